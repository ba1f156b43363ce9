// Stand-in for the calendar sample's month-grid adapter (com.examples.android.calendar.CalendarAdapter), copied into the app: one cell per day, weeks in rows.
package com.examples.android.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zoho.creator.ui.report.calendarreport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The month of the given calendar as 7-column rows starting on weekStartsOn (0 = Sunday). Cells
 * before day 1 and after the last day hold the neighbouring months' dates; they are blank unless
 * setPreviousNextMonthDaysVisible(true). dayString holds every cell's date as yyyy-MM-dd. A cell
 * shows the event indicator when its day has records in the events map (keys at midnight).
 */
public class CalendarAdapter extends BaseAdapter {

    private final Context context;
    private final Calendar month;
    private final Map<Date, ? extends List<?>> events;
    private final int weekStartsOn;
    private final boolean showEventIndicator;
    private final int firstDayPosition;
    private final int daysInMonth;
    private final int cellCount;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public ArrayList<String> dayString = new ArrayList<>();
    public int selectedPosition = -1;
    private String currentDate;
    private int defaultTextColor = Color.BLACK;
    private int todayTextColor = Color.BLUE;
    private int selectedDayTextColor = Color.WHITE;
    private Drawable itemSelectorDrawable;
    private boolean selectionBgNeeded;
    private boolean previousNextMonthDaysVisible = true;

    public CalendarAdapter(Context context, Calendar monthCalendar, Map<Date, ? extends List<?>> events, int weekStartsOn, boolean showEventIndicator) {
        this.context = context;
        this.month = (Calendar) monthCalendar.clone();
        this.events = events;
        this.weekStartsOn = weekStartsOn;
        this.showEventIndicator = showEventIndicator;
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1 - weekStartsOn;
        if (offset < 0) {
            offset += 7;
        }
        firstDayPosition = offset;
        int cells = offset + daysInMonth;
        cellCount = ((cells + 6) / 7) * 7;
        Calendar cell = (Calendar) first.clone();
        cell.add(Calendar.DATE, -offset);
        for (int i = 0; i < cellCount; i++) {
            dayString.add(format.format(cell.getTime()));
            cell.add(Calendar.DATE, 1);
        }
    }

    @Override
    public int getCount() {
        return cellCount;
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getMaxWeekNumber() {
        return cellCount / 7;
    }

    private boolean isInMonth(int position) {
        return position >= firstDayPosition && position < firstDayPosition + daysInMonth;
    }

    /** The day number shown at the position, -1 for a blank cell. */
    public int getDayOfMonth(int position) {
        if (position < 0 || position >= cellCount) {
            return -1;
        }
        if (isInMonth(position)) {
            return position - firstDayPosition + 1;
        }
        if (!previousNextMonthDaysVisible) {
            return -1;
        }
        return Integer.parseInt(dayString.get(position).substring(8));
    }

    /** Today's cell, else the current date's, else the first day of the month. */
    public int getTodayPosition() {
        String today = format.format(new Date());
        int index = dayString.indexOf(today);
        if (index >= 0 && isInMonth(index)) {
            return index;
        }
        if (currentDate != null) {
            index = dayString.indexOf(currentDate);
            if (index >= 0 && isInMonth(index)) {
                return index;
            }
        }
        return firstDayPosition;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
        if (currentDate != null) {
            int index = dayString.indexOf(currentDate);
            if (index >= 0) {
                selectedPosition = index;
            }
        }
    }

    public void setDefaultTextColorForDay(int color) {
        this.defaultTextColor = color;
    }

    public void setTodayTextColor(int color) {
        this.todayTextColor = color;
    }

    public void setSelectedDayTextColor(int color) {
        this.selectedDayTextColor = color;
    }

    public void setItemSelectorDrawable(Drawable drawable) {
        this.itemSelectorDrawable = drawable;
    }

    public void setSelectionBgNeeded(boolean selectionBgNeeded) {
        this.selectionBgNeeded = selectionBgNeeded;
    }

    public void setPreviousNextMonthDaysVisible(boolean visible) {
        this.previousNextMonthDaysVisible = visible;
    }

    private boolean hasEvents(int position) {
        if (events == null) {
            return false;
        }
        try {
            Date date = format.parse(dayString.get(position));
            List<?> records = events.get(date);
            return records != null && !records.isEmpty();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.calendar_month_day_item, parent, false);
        }
        TextView dateView = view.findViewById(R.id.date);
        View indicator = view.findViewById(R.id.eventIndicat);
        int day = getDayOfMonth(position);
        boolean inMonth = isInMonth(position);
        dateView.setText(day == -1 ? "" : String.valueOf(day));
        boolean isToday = dayString.get(position).equals(format.format(new Date()));
        boolean isSelected = selectionBgNeeded && position == selectedPosition && inMonth;
        int textColor = inMonth ? defaultTextColor : Color.LTGRAY;
        if (isToday) {
            textColor = todayTextColor;
        }
        dateView.setBackground(null);
        if (isSelected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(todayTextColor);
            dateView.setBackground(circle);
            textColor = selectedDayTextColor;
        }
        dateView.setTextColor(textColor);
        if (itemSelectorDrawable != null) {
            view.setBackground(itemSelectorDrawable.getConstantState() != null ? itemSelectorDrawable.getConstantState().newDrawable() : itemSelectorDrawable);
        }
        indicator.setVisibility(showEventIndicator && day != -1 && (inMonth || previousNextMonthDaysVisible) && hasEvents(position) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    /** The month shown. */
    public Calendar getMonth() {
        return month;
    }

    public int getWeekStartsOn() {
        return weekStartsOn;
    }
}
