// Stand-in for the week-view library's event (com.alamkanak.weekview, the fork with grouped records): one block on the day timeline.
package com.alamkanak.weekview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekViewEvent {
    private long id;
    private String name;
    private Calendar startTime;
    private Calendar endTime;
    private int color;
    private int textColor;
    private boolean allDay;
    private List<Object> groupRecords;

    public WeekViewEvent() {
    }

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    /** 0 means the view's default event colour. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /** The records shown by this block: one, or several merged into one block. */
    public List<Object> getGroupRecords() {
        return groupRecords;
    }

    public void setGroupRecords(List<?> groupRecords) {
        this.groupRecords = groupRecords == null ? null : new ArrayList<Object>(groupRecords);
    }
}
