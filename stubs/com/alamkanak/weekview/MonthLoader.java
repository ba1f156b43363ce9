// Stand-in for the week-view library's event loader (com.alamkanak.weekview); the fork gives its events through WeekView.setEventsList.
package com.alamkanak.weekview;

import java.util.Collections;
import java.util.List;

public class MonthLoader {

    public interface MonthChangeListener {
        /** The events of the month (month 1..12); the fork's views set their events directly, so none by default. */
        default List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
            return Collections.emptyList();
        }
    }

    private MonthChangeListener onMonthChangeListener;

    public MonthLoader(MonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public List<? extends WeekViewEvent> onLoad(int year, int month) {
        return onMonthChangeListener == null ? Collections.<WeekViewEvent>emptyList() : onMonthChangeListener.onMonthChange(year, month);
    }

    public MonthChangeListener getOnMonthChangeListener() {
        return onMonthChangeListener;
    }

    public void setOnMonthChangeListener(MonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }
}
