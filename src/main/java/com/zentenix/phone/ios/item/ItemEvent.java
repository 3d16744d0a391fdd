/*
 * Gson-mapped calendar event holding title, description, start and end times as longs, an all-day
 * flag and a colour. Either Gson fills it from JSON or one of the two constructors builds it;
 * getters only read.
 */
package com.zentenix.phone.ios.item;

import com.google.gson.annotations.SerializedName;

public class ItemEvent {
    @SerializedName("title")
    private String title;

    /**
     * The JSON key is "Description" with a capital D; Gson matches names case-sensitively, so a
     * lowercase key leaves this null.
     */
    @SerializedName("Description")
    private String description;

    @SerializedName("startDate")
    private long startDate;

    @SerializedName("endDate")
    private long endDate;

    @SerializedName("allDay")
    private int allDay;

    @SerializedName("color")
    private int color;

    public ItemEvent(String title, String description, long startDate, long endDate, int allDay, int color) {
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allDay = allDay;
        this.color = color;
    }

    /**
     * Title-and-colour entry: description stays null, both dates stay 0, and allDay is -1, which
     * getAllDay returns for every entry built this way.
     */
    public ItemEvent(String title, int color) {
        this.title = title;
        this.allDay = -1;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getAllDay() {
        return allDay;
    }

    public int getColor() {
        return color;
    }
}
