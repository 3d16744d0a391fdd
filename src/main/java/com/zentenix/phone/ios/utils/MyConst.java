/*
 * Shared constants: wind speed unit codes stored by MyShare, intent action and extra keys, numeric
 * action codes, horizontal position codes, and fixed link, package and feedback strings.
 */
package com.zentenix.phone.ios.utils;

public class MyConst {
    /**
     * Wind speed unit codes; MyShare.getWindSpeedEnd maps SPEED_M and SPEED_KM to labels and any
     * other value, SPEED_ML included, to mph.
     */
    public final static int SPEED_KM = 0;
    public final static int SPEED_M = 1;
    public final static int SPEED_ML = 2;

    public final static String ACTION_NOTIFICATION = "action_notification";
    public final static String ACTION_SETTING_CHANGE = "action_setting_change";
    public final static String DATA_NOTIFICATION = "data_notification";
    public final static String DATA_PLAY = "data_play";
    public final static String DATA_PRE = "data_pre";
    public final static String DATA_NEX = "data_nex";
    public final static String DATA_BUNDLE = "data_bundle";
    public final static String DATA_VALUE = "data_value";


    /**
     * Codes 1 through 9 with no gaps; they are plain ints, so they must stay distinct.
     */
    public final static int ACTION_ENABLE = 1;
    public final static int ACTION_HIDE = 2;
    public final static int ACTION_WIDTH = 3;
    public final static int ACTION_HEIGHT = 4;
    public final static int ACTION_ORI = 5;
    public final static int ACTION_X = 6;
    public final static int ACTION_Y = 7;
    public final static int ACTION_DOWN = 8;
    public final static int ACTION_UP = 9;

    public final static String LINK_GUILD = "https://guide.example/video";
    public final static String LINK_POLICY = "https://policy.example";
    public final static String PKG_MAP = "com.google.android.apps.maps";

    /**
     * Position codes; MyShare.getLocation falls back to ORI_CENTER.
     */
    public final static int ORI_LEFT = 0;
    public final static int ORI_CENTER = 1;
    public final static int ORI_RIGHT = 2;

    public static final String EMAIL = "feedback@mail.example";
    public static final String TITLE_EMAIL = "Dynamic Island: Feedback";
    public static final String ID_DEV = "YOUR_DEVELOPER_ID";
    /**
     * Unicode degree sign.
     */
    public static final String TEMP_END = "\u00b0";
}
