// Stand-in for the week-view library's timeline view (com.alamkanak.weekview, the fork with one-day layout, grouped events and an add-event overlay).
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The 24 hours of the day of {@link #setCal}, one hour per hourHeight pixels below a top padding;
 * the events given by {@link #setEventsList} are laid out side by side where they overlap (at
 * most horizontalMaxEventCount columns; further overlapping events join the last column's block,
 * whose getGroupRecords then holds all their records). The hour labels are drawn by
 * {@link #drawTimeColumnAndAxes}, which the scrolling parent calls so they stay in place.
 */
public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time, float y);
    }

    private static final class Block {
        final WeekViewEvent event;
        final RectF rect = new RectF();
        int column;
        int columns = 1;

        Block(WeekViewEvent event) {
            this.event = event;
        }
    }

    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerBgPaint = new Paint();
    private final Paint nowPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final List<Block> blocks = new ArrayList<>();
    private List<WeekViewEvent> events = new ArrayList<>();
    private Calendar cal = Calendar.getInstance();
    private int hourHeight;
    private float headerColumnWidth;
    private float topPadding;
    private float eventPadding;
    private int horizontalMaxEventCount = 3;
    private boolean showNowLine;
    private int defaultEventColor = Color.parseColor("#9fc6e7");
    private boolean refreshEvents = true;
    private DateTimeInterpreter dateTimeInterpreter;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;
    private MonthLoader.MonthChangeListener monthChangeListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hourHeight = (int) dp(60);
        headerColumnWidth = dp(56);
        topPadding = dp(12);
        eventPadding = dp(4);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(Math.max(1f, dp(0.5f)));
        textPaint.setColor(Color.parseColor("#757575"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        headerBgPaint.setColor(Color.WHITE);
        nowPaint.setColor(Color.RED);
        nowPaint.setStrokeWidth(dp(1.5f));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Block block = blockAt(e.getX(), e.getY());
                if (block != null && eventClickListener != null) {
                    eventClickListener.onEventClick(block.event, block.rect);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Block block = blockAt(e.getX(), e.getY());
                if (block != null) {
                    if (eventLongPressListener != null) {
                        eventLongPressListener.onEventLongPress(block.event, block.rect);
                    }
                } else if (emptyViewLongPressListener != null && e.getX() > headerColumnWidth) {
                    Calendar time = (Calendar) cal.clone();
                    int minutes = Math.max(0, Math.min(24 * 60 - 1, getMinutesFromY(e.getY())));
                    time.set(Calendar.HOUR_OF_DAY, minutes / 60);
                    time.set(Calendar.MINUTE, minutes % 60);
                    time.set(Calendar.SECOND, 0);
                    time.set(Calendar.MILLISECOND, 0);
                    emptyViewLongPressListener.onEmptyViewLongPress(time, e.getY());
                }
            }
        });
        setBackgroundColor(Color.WHITE);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(getSuggestedMinimumWidth(), MeasureSpec.getSize(widthMeasureSpec));
        int height = (int) (topPadding * 2 + 24 * hourHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshEvents = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int hour = 0; hour <= 24; hour++) {
            float y = topPadding + hour * hourHeight;
            canvas.drawLine(headerColumnWidth, y, getWidth(), y, linePaint);
        }
        canvas.drawLine(headerColumnWidth, topPadding, headerColumnWidth, topPadding + 24 * hourHeight, linePaint);
        if (refreshEvents) {
            layoutBlocks();
            refreshEvents = false;
        }
        for (Block block : blocks) {
            eventPaint.setColor(block.event.getColor() != 0 ? block.event.getColor() : defaultEventColor);
            canvas.drawRoundRect(block.rect, dp(2), dp(2), eventPaint);
            // Only the name is drawn, on one line cut to the block's width; the library's WeekView
            // also draws the location, wrapped over several lines with an ellipsis.
            String name = block.event.getName();
            if (name != null && block.rect.height() > eventTextPaint.getTextSize()) {
                eventTextPaint.setColor(block.event.getTextColor() != 0 ? block.event.getTextColor() : Color.WHITE);
                float available = block.rect.width() - 2 * eventPadding;
                int count = eventTextPaint.breakText(name, true, Math.max(0f, available), null);
                canvas.drawText(name, 0, count, block.rect.left + eventPadding, block.rect.top + eventPadding + eventTextPaint.getTextSize(), eventTextPaint);
            }
        }
        Calendar now = Calendar.getInstance();
        if (showNowLine && isSameDay(now, cal)) {
            float y = topPadding + (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * hourHeight / 60f;
            canvas.drawLine(headerColumnWidth, y, getWidth(), y, nowPaint);
        }
    }

    /** The hour labels and the column behind them, drawn over the content at its left edge. */
    public void drawTimeColumnAndAxes(Canvas canvas) {
        canvas.drawRect(0, 0, headerColumnWidth, topPadding * 2 + 24 * hourHeight, headerBgPaint);
        for (int hour = 0; hour < 24; hour++) {
            // With no interpreter set, the label is the bare hour number; the library's WeekView
            // formats hours with a default interpreter instead.
            String label = dateTimeInterpreter != null ? dateTimeInterpreter.interpretTime(hour) : String.valueOf(hour);
            float y = topPadding + hour * hourHeight + textPaint.getTextSize() / 2;
            canvas.drawText(label, headerColumnWidth - dp(6), y, textPaint);
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private int minuteOfDay(Calendar time, boolean end) {
        if (time == null) {
            return end ? 24 * 60 : 0;
        }
        Calendar dayStart = (Calendar) cal.clone();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        long minutes = (time.getTimeInMillis() - dayStart.getTimeInMillis()) / 60000L;
        return (int) Math.max(0, Math.min(24 * 60, minutes));
    }

    private void layoutBlocks() {
        blocks.clear();
        List<WeekViewEvent> sorted = new ArrayList<>(events);
        Collections.sort(sorted, (a, b) -> Integer.compare(minuteOfDay(a.getStartTime(), false), minuteOfDay(b.getStartTime(), false)));
        int maxColumns = Math.max(1, horizontalMaxEventCount);
        List<Block> cluster = new ArrayList<>();
        List<Integer> columnEnds = new ArrayList<>();
        int clusterEnd = -1;
        for (WeekViewEvent event : sorted) {
            int start = minuteOfDay(event.getStartTime(), false);
            int end = Math.max(start + 15, minuteOfDay(event.getEndTime(), true));
            if (start >= clusterEnd) {
                finishCluster(cluster, columnEnds.size());
                cluster.clear();
                columnEnds.clear();
            }
            clusterEnd = Math.max(clusterEnd, end);
            int column = -1;
            for (int i = 0; i < columnEnds.size(); i++) {
                if (columnEnds.get(i) <= start) {
                    column = i;
                    break;
                }
            }
            if (column == -1 && columnEnds.size() < maxColumns) {
                column = columnEnds.size();
                columnEnds.add(end);
            } else if (column == -1) {
                Block last = null;
                for (Block block : cluster) {
                    if (block.column == maxColumns - 1) {
                        last = block;
                    }
                }
                if (last != null) {
                    List<Object> records = new ArrayList<>();
                    if (last.event.getGroupRecords() != null) {
                        records.addAll(last.event.getGroupRecords());
                    }
                    if (event.getGroupRecords() != null) {
                        records.addAll(event.getGroupRecords());
                    }
                    last.event.setGroupRecords(records);
                    last.event.setName("+" + records.size());
                    if (minuteOfDay(last.event.getEndTime(), true) < end) {
                        last.event.setEndTime(event.getEndTime());
                    }
                    columnEnds.set(maxColumns - 1, Math.max(columnEnds.get(maxColumns - 1), end));
                    continue;
                }
                column = maxColumns - 1;
            } else {
                columnEnds.set(column, end);
            }
            Block block = new Block(copy(event));
            block.column = column;
            cluster.add(block);
            blocks.add(block);
        }
        finishCluster(cluster, columnEnds.size());
    }

    private static WeekViewEvent copy(WeekViewEvent event) {
        WeekViewEvent copy = new WeekViewEvent(event.getId(), event.getName(), event.getStartTime(), event.getEndTime());
        copy.setColor(event.getColor());
        copy.setTextColor(event.getTextColor());
        copy.setAllDay(event.isAllDay());
        copy.setGroupRecords(event.getGroupRecords());
        return copy;
    }

    private void finishCluster(List<Block> cluster, int columns) {
        float width = getEventVisibleWidth();
        for (Block block : cluster) {
            block.columns = Math.max(1, columns);
            float columnWidth = width / block.columns;
            int start = minuteOfDay(block.event.getStartTime(), false);
            int end = Math.max(start + 15, minuteOfDay(block.event.getEndTime(), true));
            block.rect.left = headerColumnWidth + block.column * columnWidth + 1;
            block.rect.right = block.rect.left + columnWidth - 2;
            block.rect.top = topPadding + start * hourHeight / 60f + 1;
            block.rect.bottom = topPadding + end * hourHeight / 60f - 1;
        }
    }

    private Block blockAt(float x, float y) {
        for (int i = blocks.size() - 1; i >= 0; i--) {
            if (blocks.get(i).rect.contains(x, y)) {
                return blocks.get(i);
            }
        }
        return null;
    }

    /** The y of the half hour at or above y. */
    public float getNearestStartTime(float y) {
        float half = hourHeight / 2f;
        float steps = (float) Math.floor((y - topPadding) / half);
        return Math.max(topPadding, Math.min(topPadding + 24 * hourHeight - half, topPadding + steps * half));
    }

    public int getMinutesFromY(float y) {
        return Math.round((y - topPadding) * 60f / hourHeight);
    }

    public int getHourHeight() {
        return hourHeight;
    }

    public float getTopTimeLineY() {
        return topPadding;
    }

    public float getBottomTimeLineY() {
        return topPadding + 24 * hourHeight;
    }

    public float getHeaderColumnWidth() {
        return headerColumnWidth;
    }

    public float getEventVisibleWidth() {
        return Math.max(0f, getWidth() - headerColumnWidth);
    }

    public void setEventsList(List<WeekViewEvent> events) {
        this.events = events == null ? new ArrayList<WeekViewEvent>() : new ArrayList<>(events);
        refreshEvents = true;
        invalidate();
    }

    public List<WeekViewEvent> getEventsList() {
        return events;
    }

    public void setRefreshEvents(boolean refreshEvents) {
        this.refreshEvents = refreshEvents;
    }

    /** The fork keeps no scroll of its own (its parents scroll); only the layout is redone. */
    public void resetScrollPositions() {
        refreshEvents = true;
    }

    public void setCal(Calendar cal) {
        this.cal = (Calendar) cal.clone();
        refreshEvents = true;
    }

    public Calendar getCal() {
        return cal;
    }

    public void setHorizontalMaxEventCount(int count, boolean refresh) {
        this.horizontalMaxEventCount = Math.max(1, count);
        if (refresh) {
            refreshEvents = true;
            invalidate();
        }
    }

    public void setShowNowLine(boolean showNowLine) {
        this.showNowLine = showNowLine;
        invalidate();
    }

    public void setNowLineColor(int color) {
        nowPaint.setColor(color);
        invalidate();
    }

    public void setDefaultEventColor(int color) {
        this.defaultEventColor = color;
        invalidate();
    }

    /**
     * Gives null until an interpreter is set; the library's WeekView creates a default one here on
     * first call and returns it.
     */
    public DateTimeInterpreter getDateTimeInterpreter() {
        return dateTimeInterpreter;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
        this.dateTimeInterpreter = dateTimeInterpreter;
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        this.eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        this.eventLongPressListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        this.emptyViewLongPressListener = listener;
    }

    /**
     * Only stored: this view never asks the listener for events, which come from setEventsList
     * alone, while the library's WeekView loads each month's events through it.
     */
    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public MonthLoader.MonthChangeListener getMonthChangeListener() {
        return monthChangeListener;
    }
}
