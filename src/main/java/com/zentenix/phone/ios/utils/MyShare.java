/*
 * Reads and writes the app's settings and cached data in one private SharedPreferences file, each
 * value under its own key with a default when the key is absent. Weather data and the saved
 * notification list are stored as Gson JSON strings and parsed back on read, giving null when
 * empty or unparsable. Writes use apply, so they are queued asynchronously. isLoadWeather compares
 * the stored load time with now to decide whether weather should be fetched again. changeTime and
 * getWindSpeedEnd turn stored indexes into milliseconds and unit labels.
 */
package com.zentenix.phone.ios.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class MyShare {

    /**
     * Every accessor reopens the same file by name, so all methods share the same values.
     */
    private static SharedPreferences getShare(Context c){
        return c.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    public static void applyPolicy(Context c){
        getShare(c).edit().putBoolean("apply_policy", true).apply();
    }

    public static boolean isApplyPolicy(Context c){
        return getShare(c).getBoolean("apply_policy", false);
    }

    public static boolean isRate(Context c){
        return getShare(c).getBoolean("is_rate_app", false);
    }

    public static void rated(Context c){
        getShare(c).edit().putBoolean("is_rate_app", true).apply();
    }

    public static void putEnable(Context c, boolean isEnable){
        getShare(c).edit().putBoolean("ena_view", isEnable).apply();
    }

    public static boolean isEnable(Context c){
        return getShare(c).getBoolean("ena_view", false);
    }

    public static long getTimeLoadWeather(Context c){
        return getShare(c).getLong("time_load", 0);
    }

    public static void putItemWeather(Context c, ItemWeather itemWeather, boolean isPutTimeNow){
        // Two separate edits: the timestamp, when requested, is applied before the JSON. Passing
        // false keeps the earlier load time, so isLoadWeather still judges from the previous
        // fetch.
        if(isPutTimeNow) getShare(c).edit().putLong("time_load", System.currentTimeMillis()).apply();
        getShare(c).edit().putString("item_weather", new Gson().toJson(itemWeather)).apply();
    }

    public static ItemWeather getItemWeather(Context c){
        // An empty string means no saved weather; a parse failure also yields null rather than an
        // exception.
        String data = getShare(c).getString("item_weather", "");
        if(!data.isEmpty()){
            try{
                Type type = new TypeToken<ItemWeather>() {}.getType();
                return new Gson().fromJson(data, type);
            }catch (Exception e){}
        }
        return null;
    }

    /**
     * Reload is due if more than two hours separate now and the saved time, the day of year
     * differs, or the hour of day differs. Example: saved at 10:05 and now 10:50 the same day
     * gives false, while saved at 10:50 and now 11:05 gives true because the hour changed. With
     * nothing saved, the stored 0 makes it true.
     */
    public static boolean isLoadWeather(Context c){
        long timeL = getTimeLoadWeather(c);
        Calendar ccNow = Calendar.getInstance();
        int dayNow = ccNow.get(Calendar.DAY_OF_YEAR);
        int timeNow = ccNow.get(Calendar.HOUR_OF_DAY);

        // ccNow is reused for the saved time only after today's day and hour have been read from
        // it.
        ccNow.setTimeInMillis(timeL);
        long hourCurrent = Math.abs(System.currentTimeMillis() - timeL);
        if(hourCurrent > (60 * 60 * 1000 * 2) || dayNow != ccNow.get(Calendar.DAY_OF_YEAR) || Math.abs(timeNow - ccNow.get(Calendar.HOUR_OF_DAY)) >= 1){
            return true;
        }
        return false;
    }

    public static void putTemp(Context c, boolean isCC){
        getShare(c).edit().putBoolean("temp_value", isCC).apply();
    }

    public static boolean getTemp(Context c){
        // Defaults to true when never set.
        return getShare(c).getBoolean("temp_value", true);
    }

    public static void putTimeFormat(Context c, boolean is24h){
        getShare(c).edit().putBoolean("time_format_24h", is24h).apply();
    }

    public static boolean getTimeFormat(Context c){
        // The 24-hour format is the default.
        return getShare(c).getBoolean("time_format_24h", true);
    }

    public static void putWindSpeed(Context c, int windSpeed){
        getShare(c).edit().putInt("wind_speed", windSpeed).apply();
    }

    public static int getWindSpeed(Context c){
        return getShare(c).getInt("wind_speed", MyConst.SPEED_KM);
    }

    public static void putWidthView(Context c, int value){
        getShare(c).edit().putInt("width_dynamic", value).apply();
    }

    public static int getWidthView(Context c){
        int defW = OtherUtils.getWidthScreen(c);
        // The default comes from screen width; integer division happens in the first term before
        // the float term is added. Example: width 1080 gives 313 plus 187.92, truncated to 500.
        int defValue = (int) (defW * 29 / 100 + (defW * 8.7f / 50));
        return getShare(c).getInt("width_dynamic", defValue);
    }

    public static void putHeightView(Context c, int value){
        getShare(c).edit().putInt("height_dynamic", value).apply();
    }

    public static int getHeightView(Context c){
        int defW = OtherUtils.getWidthScreen(c);
        // The default height is 8.7 percent of screen width, so 1080 gives 93.
        int defValue = (int) (defW * 8.7f / 100);
        return getShare(c).getInt("height_dynamic", defValue);
    }

    public static void putLocation(Context c, int location){
        getShare(c).edit().putInt("location_dynamic", location).apply();
    }

    public static int getLocation(Context c){
        return getShare(c).getInt("location_dynamic", MyConst.ORI_CENTER);
    }

    public static void putXDynamic(Context c, int x){
        getShare(c).edit().putInt("x_dynamic", x).apply();
    }

    public static void putYDynamic(Context c, int y){
        getShare(c).edit().putInt("y_dynamic", y).apply();
    }

    public static int getXDynamic(Context c){
        return getShare(c).getInt("x_dynamic", 0);
    }

    public static int getYDynamic(Context c){
        // The default y offset is 10, while x defaults to 0.
        return getShare(c).getInt("y_dynamic", 10);
    }

    public static void setAutoHide(Context c, boolean enable){
        getShare(c).edit().putBoolean("auto_hide", enable).apply();
    }

    public static boolean isAutoHide(Context c){
        return getShare(c).getBoolean("auto_hide", false);
    }

    public static void putArrSave(Context c, ArrayList<String> arrSave){
        getShare(c).edit().putString("arr_notification_save", new Gson().toJson(arrSave)).apply();
    }

    /**
     * Returns null, not an empty list, when nothing was saved or the JSON fails to parse, so
     * callers must check for null.
     */
    public static ArrayList<String> getArrSave(Context c){
        String data = getShare(c).getString("arr_notification_save", "");
        if(!data.isEmpty()){
            try{
                Type type = new TypeToken<ArrayList<String>>() {}.getType();
                return new Gson().fromJson(data, type);
            }catch (Exception e){}
        }
        return null;
    }

    public static void putTimeShowDynamic(Context c, int index){
        getShare(c).edit().putInt("time_show_dynamic", index).apply();
    }

    public static int getTimeShowDynamic(Context c){
        return getShare(c).getInt("time_show_dynamic", 0);
    }

    /**
     * Maps a stored index to milliseconds; index 5 gives 120000, and 9 or any unknown index,
     * negatives included, gives 20 minutes.
     */
    public static long changeTime(int index){
        switch (index){
            case 0:
                return 5 * 1000;
            case 1:
                return 10 * 1000;
            case 2:
                return 15 * 1000;
            case 3:
                return 30 * 1000;
            case 4:
                return 60 * 1000;
            case 5:
                return 2 * 60 * 1000;
            case 6:
                return 5 * 60 * 1000;
            case 7:
                return 10 * 60 * 1000;
            case 8:
                return 15 * 60 * 1000;
            case 9:
            default:
                return 20 * 60 * 1000;
        }
    }

    /**
     * Any value other than SPEED_M or SPEED_KM falls back to mph.
     */
    public static String getWindSpeedEnd(int windSpeed){
        switch (windSpeed) {
            case MyConst.SPEED_M: return "m/s";
            case MyConst.SPEED_KM: return "km/h";
        }
        return "mph";
    }

}
