/*
 * Static Android helpers for building view backgrounds, loading app and notification icons through
 * Glide, reading this week's calendar events, reverse-geocoding a place name, turning times,
 * temperatures and calendar fields into display strings from resources, and painting weather-card
 * and battery bitmaps on a Canvas. The class keeps no fields, so no state is shared between calls;
 * the only carried state is the caller's Paint, whose text size and alignment drawRectTextFit and
 * getMinTextString change and later draws reuse. makeWeatherBig is the largest consumer: it calls
 * dayToString, monthToString, getTemp, getThemeIcon, getMinTextString and getCurrentDayWeekCamel
 * to lay out one bitmap.
 */
package com.zentenix.phone.ios.utils;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.item.ItemApplication;
import com.zentenix.phone.ios.item.ItemEvent;
import com.zentenix.phone.ios.item_weather.Daily;
import com.zentenix.phone.ios.item_weather.Hourly;
import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.item_weather.Weather;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and declares no fields, so callers need no instance and calls cannot
 * affect each other except through the objects passed in.
 */
public class OtherUtils {

    /**
     * Takes the smaller of the two display dimensions so the result does not change with
     * orientation, e.g. 1080 x 2340 gives 1080 both in portrait and landscape.
     */
    public static int getWidthScreen(Context context) {
        return Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Solid rectangle whose corner radius, in pixels, is applied equally to all four corners.
     */
    public static GradientDrawable bgLayout(int color, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * The oval stretches to the view's bounds, so it is a circle only on a square view.
     */
    public static GradientDrawable bgOval(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Returns true if either the GPS or the network provider is switched on; it does not check
     * location permission or whether a fix exists.
     */
    public static boolean checkLocation(Context con) {
        LocationManager lm = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Any exception from the provider query is swallowed and that provider counts as disabled,
        // so a failure lowers the result to false rather than crashing.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (gps_enabled || network_enabled) {
            return true;
        }
        return false;
    }

    public static ArrayList<ItemEvent> getAllCalendar(Context context) {
        ArrayList<ItemEvent> itemEvents = new ArrayList<>();
        // Without calendar read permission no query runs and the empty list is returned.
        if (CheckUtils.checkPer(context, Manifest.permission.READ_CALENDAR)) {
            // Builds a window from local midnight today to local midnight seven days later, e.g.
            // called on a Monday afternoon it covers Monday 00:00 up to the next Monday 00:00.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startToDay = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            // Both bounds are inclusive and the millisecond values are written straight into the
            // selection, so no selection arguments are passed to the query.
            String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + startToDay + " ) AND ( " + CalendarContract.Events.DTSTART + " <= " + calendar.getTimeInMillis() + " ))";
            String[] projection =
                    new String[]{
                            CalendarContract.Events.TITLE,
                            CalendarContract.Events.DESCRIPTION,
                            CalendarContract.Events.DTSTART,
                            CalendarContract.Events.DTEND,
                            CalendarContract.Events.ALL_DAY,
                            CalendarContract.Events.DISPLAY_COLOR};
            // Columns are read below by position (0 = title ... 5 = display colour), so the
            // projection order and the getString/getLong/getInt indexes must change together.
            Cursor calendarCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, selection, null, null);
            if (calendarCursor != null) {
                // The count check guards the do-while, which reads a row before testing moveToNext
                // and would otherwise read from an empty cursor.
                if (calendarCursor.getCount() > 0) {
                    calendarCursor.moveToFirst();
                    do {
                        String title = calendarCursor.getString(0);
                        String description = calendarCursor.getString(1);
                        long startDate = calendarCursor.getLong(2);
                        long endDate = calendarCursor.getLong(3);
                        int allDay = calendarCursor.getInt(4);
                        int color = calendarCursor.getInt(5);
                        // All-day events stay even if they began earlier, while timed events must
                        // start at or after the current instant, e.g. at 10:00 a 09:00 meeting
                        // today is dropped but an all-day event today is kept.
                        if (allDay == 1) {
                            ItemEvent itemEvent = new ItemEvent(title, description, startDate, endDate, allDay, color);
                            itemEvents.add(itemEvent);
                        } else {
                            if (startDate >= System.currentTimeMillis()) {
                                ItemEvent itemEvent = new ItemEvent(title, description, startDate, endDate, allDay, color);
                                itemEvents.add(itemEvent);
                            }
                        }
                    } while (calendarCursor.moveToNext());
                }
                calendarCursor.close();
            }
            if (itemEvents.size() > 0) {
                // All-day events (allDay 1) sort before timed ones because y - x puts the larger
                // flag first; within each group the earlier start comes first.
                Collections.sort(itemEvents, (x, y) -> {
                    if (x.getAllDay() != y.getAllDay()) {
                        return y.getAllDay() - x.getAllDay();
                    }
                    return (int) (x.getStartDate() - y.getStartDate());
                });
            }
        }
        return itemEvents;
    }

    /**
     * Pressed state shows the same colour at alpha 200 over a 150 ms exit fade; the caller's
     * radius is scaled down before use.
     */
    public static StateListDrawable bgSel(int color, float radius) {
        // Scales the radius by 11/45, e.g. a 180-pixel icon width passed as radius gives a
        // 44-pixel corner.
        radius = radius * 11 / 45;
        GradientDrawable gradientDrawablePre = new GradientDrawable();
        gradientDrawablePre.setShape(GradientDrawable.RECTANGLE);
        gradientDrawablePre.setCornerRadius(radius);
        // Keeps the colour's RGB but replaces its alpha with 200, so an already translucent colour
        // may become more opaque when pressed.
        gradientDrawablePre.setColor(Color.argb(200, Color.red(color), Color.green(color), Color.blue(color)));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(150);
        // StateListDrawable picks the first matching entry, and the empty state set matches every
        // state, so the pressed entry must be added before it.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawablePre);
        stateListDrawable.addState(new int[]{}, gradientDrawable);
        return stateListDrawable;
    }

    public static GradientDrawable bgItemNotification(int color, float radius) {
        GradientDrawable itemColor = new GradientDrawable();
        itemColor.setShape(GradientDrawable.RECTANGLE);
        itemColor.setCornerRadius(radius);
        itemColor.setColor(color);
        return itemColor;
    }

    /**
     * Loads the app's drawable, or the built-in placeholder when the app or its drawable is
     * missing, as a square of widthScreen pixels with rounded corners; Glide failures leave the
     * view as it was.
     */
    public static void setIcon(ImageView imgIcon, ItemApplication application, int widthScreen) {
        imgIcon.setBackgroundColor(Color.TRANSPARENT);
        // Corner radius is 42/180 of the side with integer division, e.g. 180 gives 42 and 1000
        // gives 233.
        RequestOptions requestOptions = new RequestOptions().override(widthScreen, widthScreen).transform(new CenterCrop(), new RoundedCorners(42 * widthScreen / 180));
        if (application != null && application.getDrawable() != null) {
            try {
                Glide.with(imgIcon).load(application.getDrawable()).apply(requestOptions).into(imgIcon);
            } catch (Exception ignored) {
            }
        } else {
            try {
                Glide.with(imgIcon).load(R.drawable.music_icon).apply(requestOptions).into(imgIcon);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Formats milliseconds as minutes and zero-padded seconds, e.g. 125000 gives "2:05" and with
     * minus set "-2:05"; minutes are not capped at 59, so 3700000 gives "61:40".
     */
    public static String longToTime(long time, boolean minus) {
        long second = time / 1000;
        StringBuilder timeAudio = new StringBuilder();
        if (minus)
            timeAudio.append("-");
        timeAudio.append((second / 60));
        timeAudio.append(":");
        if ((second % 60) < 10) {
            timeAudio.append("0");
        }
        timeAudio.append((second % 60));
        return timeAudio.toString();
    }

    /**
     * Pads a single digit with a leading zero, e.g. 7 gives "07" and 12 gives "12".
     */
    public static String setNum(int num) {
        if (num < 10) {
            return "0" + num;
        }
        return num + "";
    }

    /**
     * Expects the zero-based Calendar.MONTH value; anything outside 0 to 11 falls back to the
     * December string.
     */
    public static String monthToString(Context context, int month) {
        switch (month) {
            case Calendar.JANUARY:
                return context.getResources().getString(R.string.january);
            case Calendar.FEBRUARY:
                return context.getResources().getString(R.string.february);
            case Calendar.MARCH:
                return context.getResources().getString(R.string.march);
            case Calendar.APRIL:
                return context.getResources().getString(R.string.april);
            case Calendar.MAY:
                return context.getResources().getString(R.string.may);
            case Calendar.JUNE:
                return context.getResources().getString(R.string.june);
            case Calendar.JULY:
                return context.getResources().getString(R.string.july);
            case Calendar.AUGUST:
                return context.getResources().getString(R.string.august);
            case Calendar.SEPTEMBER:
                return context.getResources().getString(R.string.september);
            case Calendar.OCTOBER:
                return context.getResources().getString(R.string.october);
            case Calendar.NOVEMBER:
                return context.getResources().getString(R.string.november);
            case Calendar.DECEMBER:
                return context.getResources().getString(R.string.december);
            default:
                return context.getResources().getString(R.string.december);
        }
    }

    /**
     * Expects a Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7; anything else falls back to the
     * Sunday string.
     */
    public static String dayToString(Context context, int day) {
        switch (day) {
            case Calendar.SUNDAY:
                return context.getResources().getString(R.string.sunday);
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.monday);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.wednesday);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.thursday);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.friday);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.saturday);
            default:
                return context.getResources().getString(R.string.sunday);
        }
    }

    /**
     * Asks the Geocoder for at most one result in the default locale; an empty result or any
     * exception thrown by the lookup yields an empty string.
     */
    public static String getAddress(Context con, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(con, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() != 0) {
                return getAddress(addresses.get(0));
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Prefers the street name, then the sub-admin area, then the admin area, treating null and
     * empty alike; if all three are missing the result is an empty string.
     */
    public static String getAddress(Address a) {
        String address = a.getThoroughfare();
        if (address == null || address.isEmpty()) {
            address = a.getSubAdminArea();
            if (address == null || address.isEmpty()) {
                address = a.getAdminArea();
                if (address == null || address.isEmpty()) {
                    return "";
                }
            }
        }
        return address;
    }

    /**
     * Coordinates are truncated to int when the Rect is built, so fractional layout positions lose
     * up to one pixel.
     */
    private static void drawRectTextFit(Canvas canvas, Paint paint, Paint.Align textAlign, String text, float left, float top, float right, float bottom) {
        drawRectTextFit(canvas, paint, textAlign, text, new Rect((int) left, (int) top, (int) right, (int) bottom));
    }

    /**
     * Public entry point that fits and centres the text horizontally inside the rect.
     */
    public static void drawRectTextFit(Canvas canvas, Paint paint, String text, Rect rect) {
        drawRectTextFit(canvas, paint, Paint.Align.CENTER, text, rect);
    }

    /**
     * Measures the text at size 100 and scales the size so the text fills 95% of the rect on
     * whichever axis is tighter, e.g. a 200 x 50 rect with bounds 400 x 70 gives ratios 0.475 and
     * 0.679, so size 47.5. The paint keeps this size and alignment after the call.
     */
    private static void drawRectTextFit(Canvas canvas, Paint paint, Paint.Align textAlign, String text, Rect rect) {
        int originTextSize = 100;
        paint.setTextSize(originTextSize);
        paint.setTextAlign(textAlign);

        // get text bounds
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // measure text width
        float widthRatio = 95f * rect.width() / 100f / textBounds.width();
        float heightRatio = 95f * rect.height() / 100f / textBounds.height();

        // set text fit at given width and height
        paint.setTextSize(originTextSize * Math.min(widthRatio, heightRatio));

        // center text in x and y
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline sits half the re-measured text height below the rect's centre, which
        // approximately centres the glyphs vertically.
        float y = rect.top + (rect.height() / 2f) + (textBounds.height() / 2f);
        float x = rect.exactCenterX();
        // x must match the paint's alignment because drawText anchors at the left edge, centre or
        // right edge accordingly.
        if (textAlign == Paint.Align.LEFT) {
            x = rect.left;
        } else if (textAlign == Paint.Align.RIGHT) {
            x = rect.right;
        }

        // draw text
        canvas.drawText(text, x, y, paint);
    }

    /**
     * When the preference returns true the value is rounded as given; otherwise it goes through
     * the Celsius-to-Fahrenheit formula, e.g. 20 gives 68, before TEMP_END is appended.
     */
    public static String getTemp(Context context, float temp) {
        if (MyShare.getTemp(context)) {
            return Math.round(temp) + MyConst.TEMP_END;
        } else {
            return Math.round(temp * 1.8f + 32) + MyConst.TEMP_END;
        }
    }

    /**
     * Resolves the asset path for the condition and decodes it, falling back to the app icon when
     * the asset cannot be opened.
     */
    public static Bitmap getThemeIcon(Context context, Weather weatherTemp) {
        String iconPath = getPathIconWeather(weatherTemp);
        return getBitmapFromAsset(context, iconPath);
    }

    /**
     * Builds a path under weather_big/ in two passes: certain condition ids map straight to a
     * file, and everything else is chosen from the icon code.
     */
    private static String getPathIconWeather(Weather weatherTemp) {
        String pathIcon = "weather_big/";
        // Each listed id group returns a fixed file regardless of the icon code; ids not listed
        // skip to the icon-code switch.
        switch (weatherTemp.getId()) {
            case 200:
            case 201:
            case 202:
            case 230:
            case 231:
            case 232:
                return pathIcon + "11dn.png";
            case 500:
            case 501:
                try {
                    // Appends the icon code's characters from index 2 on, e.g. icon "10d" gives
                    // "weather_big/10dd.png".
                    return pathIcon + weatherTemp.getIcon() + weatherTemp.getIcon().substring(2) + ".png";
                } catch (Exception ignored) {
                }
                // Reached only when building the name threw, e.g. an icon code shorter than two
                // characters, and then the icon-code switch decides the file.
                break;
            case 612:
            case 613:
            case 615:
            case 616:
            case 620:
                return pathIcon + "13dn.png";
            case 731:
            case 751:
            case 761:
            case 762:
            case 781:
                return pathIcon + "51d.png";
        }
        String icon;
        // Day and night variants of these codes share the day file, e.g. "04n" gives "04d.png".
        switch (weatherTemp.getIcon()) {
            case "03d":
            case "03n":
                icon = "03d.png";
                break;
            case "04d":
            case "04n":
                icon = "04d.png";
                break;
            case "09d":
            case "09n":
                icon = "09d.png";
                break;
            case "10d":
            case "10n":
                icon = "10d.png";
                break;
            case "11d":
            case "11n":
                icon = "11d.png";
                break;
            case "13d":
            case "13n":
                icon = "13d.png";
                break;
            case "50d":
            case "50n":
                icon = "50d.png";
                break;
            default:
                // Codes not collapsed keep their own name, so "01n" gives "01n.png".
                icon = weatherTemp.getIcon() + ".png";
                break;
        }
        return pathIcon + icon;
    }

    /**
     * Decodes the asset at strName into a bitmap; an IOException, such as a missing file, switches
     * to the app icon resource instead.
     */
    private static Bitmap getBitmapFromAsset(Context context, String strName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            // Only IOException triggers this fallback; a stream that opens but fails to decode is
            // returned as whatever decodeStream produced.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app);
        }
        return bitmap;
    }

    /**
     * Applies the same 95% fit as drawRectTextFit to each string and returns the smallest size, so
     * all the strings can share one size that fits each. The paint is left at size 100 and the
     * caller must set the result itself.
     */
    private static float getMinTextString(int width, int height, Paint paint, String[] texts) {
        int originTextSize = 100;
        Rect rect = new Rect(0, 0, width, height);
        // Starting value large enough that the first string always replaces it; an empty array
        // returns it unchanged.
        float minTextSize = 1000000;
        for (String text : texts) {
            paint.setTextSize(originTextSize);
            // get text bounds
            Rect textBounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), textBounds);

            // measure text width
            float widthRatio = 95f * rect.width() / 100f / textBounds.width();
            float heightRatio = 95f * rect.height() / 100f / textBounds.height();

            // set text fit at given width and height
            float thisTextSize = originTextSize * Math.min(widthRatio, heightRatio);
            if (minTextSize > thisTextSize) {
                minTextSize = thisTextSize;
            }
        }
        return minTextSize;
    }

    /**
     * Short weekday names for the forecast columns; values outside 1 to 7 fall back to Sunday.
     */
    private static String getCurrentDayWeekCamel(int dayOfWeek, Context context) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return context.getResources().getString(R.string.sun_camel);
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.mon_camel);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.tue_camel);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.wed_camel);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.thu_camel);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.fri_camel);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.sat_camel);
            default:
                return context.getResources().getString(R.string.sun_camel);
        }
    }

    /**
     * Paints a black card in a 512 x 240 layout grid scaled to the bitmap: day, date, place,
     * temperature, condition and icon on the left, UV, humidity and wind on the right, and up to
     * four daily forecast columns on a translucent panel.
     */
    public static Bitmap makeWeatherBig(Context context, ItemWeather current) {
        // Width is at least 1000 pixels or four fifths of the short screen side, e.g. 1080 gives
        // 864, so 1000; height is 240/512 of that with integer division, e.g. 1000 gives 468.
        int widthWeather = Math.max(1000, getWidthScreen(context) * 4 / 5);
        int heightWeather = widthWeather * 240 / 512;
        Bitmap bitmap = Bitmap.createBitmap(widthWeather, heightWeather, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.WHITE);
        // Missing or empty current, weather, daily or hourly data returns the plain black bitmap,
        // since later steps read the first element of each list.
        if (current == null || current.getCurrent() == null
                || current.getCurrent().getWeather() == null
                || current.getCurrent().getWeather().size() == 0
                || current.getDaily() == null
                || current.getDaily().size() == 0
                || current.getHourly() == null
                || current.getHourly().size() == 0) {
            return bitmap;
        }
        Calendar calendar = Calendar.getInstance();
        String day = dayToString(context, calendar.get(Calendar.DAY_OF_WEEK));
        // Every coordinate is a fraction of the 512 x 240 grid, so the layout scales with the
        // bitmap; right and bottom edges are written as width minus an offset.
        drawRectTextFit(canvas, paint, Paint.Align.LEFT, day, widthWeather * 17 / 512f, heightWeather * 17 / 240f, widthWeather - widthWeather * 325 / 512f, heightWeather - heightWeather * 202 / 240f);

        String date = calendar.get(Calendar.DAY_OF_MONTH) + ", " + monthToString(context, calendar.get(Calendar.MONTH));
        drawRectTextFit(canvas, paint, Paint.Align.LEFT, date, widthWeather * 17 / 512f, heightWeather * 44 / 240f, widthWeather - widthWeather * 325 / 512f, heightWeather - heightWeather * 180 / 240f);

        String nameCity = current.getName();
        if (nameCity == null || nameCity.isEmpty()) {
            nameCity = current.getTimezone();
        }
        // City name and condition text use no fitting of their own and inherit the size and left
        // alignment left on the paint by the date fit above; an empty name falls back to the
        // timezone.
        canvas.drawText(nameCity, widthWeather * 17 / 512f, heightWeather * 81 / 240f, paint);
        canvas.drawText(current.getCurrent().getWeather().get(0).getMain(), widthWeather * 17 / 512f, heightWeather * 224 / 240f, paint);

        Paint paintWeather = new Paint(Paint.FILTER_BITMAP_FLAG);
        // A null source rect scales the whole icon into the destination rectangle;
        // FILTER_BITMAP_FLAG smooths that scaling.
        canvas.drawBitmap(getThemeIcon(context, current.getCurrent().getWeather().get(0)), null, new RectF(widthWeather * 16 / 512f, heightWeather * 117 / 240f, widthWeather - widthWeather * 460 / 512f, heightWeather - heightWeather * 87 / 240f), paintWeather);

        String temp = getTemp(context, current.getCurrent().getTemp());
        drawRectTextFit(canvas, paint, Paint.Align.LEFT, temp, widthWeather * 17 / 512f, heightWeather * 162 / 240f, widthWeather - widthWeather * 325 / 512f, heightWeather - heightWeather * 42 / 240f);

        String uvIndex = context.getString(R.string.uv_index).toUpperCase();
        String humidity = context.getString(R.string.humidity).toUpperCase();
        String wind = context.getString(R.string.wind).toUpperCase();
        // The three labels share the smallest size that fits each into the full width and 1/24 of
        // the height, and stay left aligned from the temperature fit.
        float textSizeInfo = getMinTextString(widthWeather, heightWeather / 24, paint, new String[]{uvIndex, humidity, wind});
        paint.setTextSize(textSizeInfo);
        canvas.drawText(uvIndex, widthWeather * 222 / 512f, heightWeather * 37 / 240f, paint);
        canvas.drawText(humidity, widthWeather * 222 / 512f, heightWeather * 56 / 240f, paint);
        canvas.drawText(wind, widthWeather * 222 / 512f, heightWeather * 75 / 240f, paint);

        paint.setTextSize(paint.getTextSize() * 0.95f);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The UV figure comes from the first hourly entry, not from the current conditions.
        canvas.drawText(Math.round(current.getHourly().get(0).getUvi()) + "", widthWeather - widthWeather * 18 / 512f, heightWeather * 37 / 240f, paint);
        canvas.drawText(current.getCurrent().getHumidity() + "%", widthWeather - widthWeather * 18 / 512f, heightWeather * 56 / 240f, paint);

        int windSpeed = MyShare.getWindSpeed(context);
        String windSpeedEnd = MyShare.getWindSpeedEnd(windSpeed);
        // SPEED_KM multiplies by 3.6 and the default case by 2.2369363, which are the
        // metres-per-second to km/h and to mph factors. The stored speed is therefore treated as
        // metres per second, and SPEED_M shows it unchanged.
        switch (windSpeed) {
            case MyConst.SPEED_KM:
                canvas.drawText(Math.round(current.getCurrent().getWindSpeed() * 3.6f) + " " + windSpeedEnd, widthWeather - widthWeather * 18 / 512f, heightWeather * 75 / 240f, paint);
                break;
            case MyConst.SPEED_M:
                canvas.drawText(Math.round(current.getCurrent().getWindSpeed()) + " " + windSpeedEnd, widthWeather - widthWeather * 18 / 512f, heightWeather * 75 / 240f, paint);
                break;
            default:
                canvas.drawText(Math.round(current.getCurrent().getWindSpeed() * 2.2369363f) + " " + windSpeedEnd, widthWeather - widthWeather * 18 / 512f, heightWeather * 75 / 240f, paint);
                break;
        }

        paint.setTextSize(paint.getTextSize() / 0.95f);
        paint.setAlpha(50);
        paint.setTextAlign(Paint.Align.CENTER);
        // The white paint at alpha 50 draws the translucent forecast panel; alpha is then reset to
        // 255 so the column text and icons are opaque.
        canvas.drawRoundRect(new RectF(widthWeather * 221 / 512f, heightWeather * 101 / 240f, widthWeather - widthWeather * 239 / 512f, heightWeather - heightWeather * 23 / 240f), heightWeather * 8 / 240f, heightWeather * 8 / 240f, paint);
        paint.setAlpha(255);
        float columnGap = widthWeather * 78 / 512f;
        float iconWidth = widthWeather * 30 / 512f;
        // At most four daily columns are drawn (indices 0 to 3), each 78/512 of the width apart
        // and centred on columnX.
        for (int i = 0; i < current.getDaily().size(); i++) {
            float columnX = widthWeather * 247 / 512f + columnGap * i;
            Daily dailyTemp = current.getDaily().get(i);
            // The daily timestamp is in seconds and is multiplied by 1000L as a long before use,
            // so the weekday is taken from the local calendar.
            calendar.setTimeInMillis(dailyTemp.getDt() * 1000L);
            canvas.drawText(getCurrentDayWeekCamel(calendar.get(Calendar.DAY_OF_WEEK), context), columnX, heightWeather * 125 / 240f, paint);
            canvas.drawText(" " + getTemp(context, dailyTemp.getTemp().getDay()), columnX, heightWeather * 202 / 240f, paint);
            canvas.drawBitmap(getThemeIcon(context, dailyTemp.getWeather().get(0)), null, new RectF(columnX - iconWidth / 2, heightWeather * 144 / 240f, columnX + iconWidth / 2, heightWeather * 144 / 240f + iconWidth), paintWeather);
            if (i == 3) {
                break;
            }
        }
        return bitmap;
    }

    /**
     * Draws a square battery icon: the two parsed outlines form a clip, a faint gradient fills the
     * whole outline, and the same gradient at full opacity fills the left share given by percent.
     */
    public static Bitmap makeBattery(Context context, int percent) {
        // Side is 9.1% of the short screen side, truncated, e.g. 1080 gives 98 pixels.
        int widthBattery = (int) (getWidthScreen(context) * 9.1f / 100);
        android.graphics.Path path = new android.graphics.Path();
        android.graphics.Path path1 = androidx.core.graphics.PathParser.createPathFromPathData("M0 54c0-9.94 8.06-18 18-18h89.06c9.94 0 18 8.06 18 18v30.13c0 9.94-8.06 18-18 18h-89.06c-9.94 0-18-8.06-18-18z");
        path.addPath(path1);
        android.graphics.Path path2 = androidx.core.graphics.PathParser.createPathFromPathData("M129.38 59.13c0-1.66 1.34-3 3-3h2.63c1.66 0 3 1.34 3 3v19.88c0 1.66-1.34 3-3 3h-2.63c-1.66 0-3-1.34-3-3z");
        path.addPath(path2);
        Bitmap bitmap = Bitmap.createBitmap(widthBattery, widthBattery, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        // Scales the path so its extent plus its own left and top offsets fits the bitmap side,
        // which leaves an equal margin on the far edges.
        float scale = widthBattery / Math.max(rectF.width() + rectF.left * 2, rectF.height() + rectF.top * 2);
        // The clip is set in path coordinates and then the scale is undone, so the clip remains
        // while later drawing uses bitmap pixels.
        canvas.scale(scale, scale);
        canvas.clipPath(path);
        canvas.scale(1f / scale, 1f / scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        LinearGradient gradient = new LinearGradient(0, 0, widthBattery, 0, new int[]{Color.parseColor("#88f9b7"), Color.parseColor("#8ff973"), Color.parseColor("#67f222")}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        paint.setAlpha(100);
        // The gradient at alpha 100 paints every pixel inside the clip, showing the empty part of
        // the battery.
        canvas.drawPaint(paint);
        paint.setAlpha(255);
        // The full-opacity bar runs from the left edge to percent of the width, e.g. 50 on a
        // 98-pixel side ends at 49; the clip limits it to the outline.
        canvas.drawRect(0, 0, widthBattery * percent / 100f, widthBattery, paint);
        return bitmap;
    }

    /**
     * Shows the notification's large icon as given when one exists, otherwise the posting app's
     * icon or a placeholder, circle-cropped to widthIcon pixels.
     */
    public static void getImage(StatusBarNotification sbn, ImageView img, int widthIcon) {
        boolean setIcon = false;
        // API 23 and later read the large icon as an Icon and load it with the view's context;
        // older versions read the large icon bitmap field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon icon = sbn.getNotification().getLargeIcon();
            if (icon == null) {
                setIcon = true;
            } else {
                Drawable drawable = icon.loadDrawable(img.getContext());
                if (drawable == null) {
                    setIcon = true;
                } else {
                    img.setImageDrawable(drawable);
                }
            }
        } else {
            if (sbn.getNotification().largeIcon == null) {
                setIcon = true;
            } else {
                img.setImageBitmap(sbn.getNotification().largeIcon);
            }
        }
        // Reached when no large icon was found or its drawable failed to load; only this path is
        // resized and circle-cropped.
        if (setIcon) {
            ItemApplication application = LoadApps.findAppForPackage(img.getContext(), sbn.getPackageName());
            RequestOptions requestOptions = new RequestOptions().override(widthIcon, widthIcon).transform(new CenterCrop(), new CircleCrop());
            if (application != null && application.getDrawable() != null) {
                try {
                    Glide.with(img).load(application.getDrawable()).apply(requestOptions).into(img);
                } catch (Exception ignored) {
                    // A Glide exception while loading the app drawable retries with the
                    // notification placeholder using the same crop and size.
                    Glide.with(img).load(R.drawable.ic_notification).apply(requestOptions).into(img);
                }
            } else {
                Glide.with(img).load(R.drawable.ic_notification).apply(requestOptions).into(img);
            }
        }
    }

    /**
     * Turns a past timestamp into relative text: now, minutes or hours ago, or a day label
     * followed by the clock time.
     */
    public static String timeToString(Context context, long time) {
        StringBuilder stringBuilder = new StringBuilder();
        // Anything under 60 seconds old, including a timestamp in the future, gives the now
        // string.
        if (System.currentTimeMillis() - time < 60 * 1000) {
            return context.getString(R.string.now);
        }
        // Between 1 minute and 9 hours, the age is computed from clock fields, not elapsed time.
        // If the hour matches, the minute difference is shown; otherwise the difference in clock
        // hours is shown, e.g. 10:55 to 11:05 gives "1h", and 23:55 to 00:05 too.
        if (System.currentTimeMillis() - time < 9 * 60 * 60 * 1000) {
            Calendar calendarSample = Calendar.getInstance();
            int hourSystem = calendarSample.get(Calendar.HOUR_OF_DAY);
            int minuteSystem = calendarSample.get(Calendar.MINUTE);
            calendarSample.setTimeInMillis(time);
            int hour = calendarSample.get(Calendar.HOUR_OF_DAY);
            int minute = calendarSample.get(Calendar.MINUTE);
            if (hourSystem == hour) {
                // Within the same clock hour the minutes subtract directly, e.g. 10:05 to 10:50
                // gives "45min".
                int timeMinute = minuteSystem - minute;
                return timeMinute + "min " + context.getString(R.string.ago);
            } else {
                return (hourSystem - hour + 24) % 24 + "h " + context.getString(R.string.ago);
            }
        }
        // From nine hours on, the comparison uses days of the year rather than elapsed time, so a
        // 08:00 item seen at 18:00 the same day still gets the today label.
        Calendar calendarSample = Calendar.getInstance();
        int dayToSample = calendarSample.get(Calendar.DAY_OF_YEAR);
        int yearToSample = calendarSample.get(Calendar.YEAR);
        calendarSample.setTimeInMillis(time);
        int dayGetTime = calendarSample.get(Calendar.DAY_OF_YEAR);
        // Each earlier year's days are added to today, so Dec 31 seen on Jan 1 is one day back.
        for (int year = calendarSample.get(Calendar.YEAR); year < yearToSample; year++) {
            dayToSample += new GregorianCalendar(year, Calendar.JANUARY, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // The same day gives today, one day earlier gives yesterday, up to seven days
        // gives a short weekday name, and anything else gives the full date from makeDate.
        if (dayGetTime == dayToSample) {
            stringBuilder.append(context.getString(R.string.today));
        } else if ((dayToSample - dayGetTime) == 1) {
            stringBuilder.append(context.getString(R.string.yesterday));
        } else if ((dayToSample - dayGetTime) <= 7) {
            switch (calendarSample.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    stringBuilder.append(context.getString(R.string.mon_camel));
                    break;
                case Calendar.TUESDAY:
                    stringBuilder.append(context.getString(R.string.tue_camel));
                    break;
                case Calendar.WEDNESDAY:
                    stringBuilder.append(context.getString(R.string.wed_camel));
                    break;
                case Calendar.THURSDAY:
                    stringBuilder.append(context.getString(R.string.thu_camel));
                    break;
                case Calendar.FRIDAY:
                    stringBuilder.append(context.getString(R.string.fri_camel));
                    break;
                case Calendar.SATURDAY:
                    stringBuilder.append(context.getString(R.string.sat_camel));
                    break;
                default:
                    stringBuilder.append(context.getString(R.string.sun_camel));
                    break;
            }
        } else {
            stringBuilder.append(makeDate(context, time));
        }
        // calendarSample now holds the item's own time, so the suffix is its zero-padded hour and
        // minute, e.g. 9:05 gives "09:05".
        stringBuilder.append(" ");
        int hour = calendarSample.get(Calendar.HOUR_OF_DAY);
        int min = calendarSample.get(Calendar.MINUTE);
        if (hour < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(hour);
        stringBuilder.append(":");
        if (min < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(min);
        return stringBuilder.toString();
    }

    /**
     * Produces the full weekday name, a comma, the day of the month and the full month name from
     * string resources; unknown fields fall back to Sunday and December.
     */
    private static String makeDate(Context context, long time) {
        StringBuilder string = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                string.append(context.getString(R.string.monday));
                break;
            case Calendar.TUESDAY:
                string.append(context.getString(R.string.tuesday));
                break;
            case Calendar.WEDNESDAY:
                string.append(context.getString(R.string.wednesday));
                break;
            case Calendar.THURSDAY:
                string.append(context.getString(R.string.thursday));
                break;
            case Calendar.FRIDAY:
                string.append(context.getString(R.string.friday));
                break;
            case Calendar.SATURDAY:
                string.append(context.getString(R.string.saturday));
                break;
            default:
                string.append(context.getString(R.string.sunday));
                break;
        }
        string.append(", ");
        string.append(calendar.get(Calendar.DATE));
        string.append(" ");
        switch (calendar.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                string.append(context.getString(R.string.full_january));
                break;
            case Calendar.FEBRUARY:
                string.append(context.getString(R.string.full_february));
                break;
            case Calendar.MARCH:
                string.append(context.getString(R.string.full_march));
                break;
            case Calendar.APRIL:
                string.append(context.getString(R.string.full_april));
                break;
            case Calendar.MAY:
                string.append(context.getString(R.string.full_may));
                break;
            case Calendar.JUNE:
                string.append(context.getString(R.string.full_june));
                break;
            case Calendar.JULY:
                string.append(context.getString(R.string.full_july));
                break;
            case Calendar.AUGUST:
                string.append(context.getString(R.string.full_august));
                break;
            case Calendar.SEPTEMBER:
                string.append(context.getString(R.string.full_september));
                break;
            case Calendar.OCTOBER:
                string.append(context.getString(R.string.full_october));
                break;
            case Calendar.NOVEMBER:
                string.append(context.getString(R.string.full_november));
                break;
            default:
                string.append(context.getString(R.string.full_december));
                break;
        }
        return string.toString();
    }

    /**
     * Below one minute shows whole seconds, otherwise whole minutes truncated, e.g. 59999 gives 59
     * seconds and 150000 gives 2 minutes with the resource unit appended.
     */
    public static String makeTime(Context context, long data) {
        if (data < 1000 * 60) {
            return (data / 1000) + " " + context.getString(R.string.seconds);
        } else {
            return (data / (1000 * 60)) + " " + context.getString(R.string.minute);
        }
    }
}
