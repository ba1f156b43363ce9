// Stand-in for the date/time picker dialog of com.kunzisoft.switchdatetime (a modified fork, not
// served): a small working picker built on the platform DatePicker and TimePicker. For a date-time
// value the date is picked first; when the caller changes the positive text the time is shown.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_COLOR = "color";

    private boolean timeField;
    private boolean dateField;
    private boolean showError;
    private boolean is24Hours = true;
    private int alertStyle;
    private Date defaultDateTime = new Date();
    private Date minimumDateTime;
    private Date maximumDateTime;
    private SimpleDateFormat dayAndMonthFormat;
    private String positiveButtonText;
    private OnButtonClickListener onButtonClickListener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveText, String negativeText, int themeColor) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_POSITIVE, positiveText);
        args.putString(KEY_NEGATIVE, negativeText);
        args.putInt(KEY_COLOR, themeColor);
        fragment.setArguments(args);
        fragment.positiveButtonText = positiveText;
        return fragment;
    }

    public void setTimeField(boolean timeField) {
        this.timeField = timeField;
    }

    public void setDateField(boolean dateField) {
        this.dateField = dateField;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public boolean isShowError() {
        return showError;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public void setAlertStyle(int styleId) {
        this.alertStyle = styleId;
    }

    /** The calendar is always the first view of this picker. */
    public void startAtCalendarView() {
    }

    public void setDefaultDateTime(Date date) {
        defaultDateTime = date;
    }

    public void setMinimumDateTime(Date date) {
        minimumDateTime = date;
    }

    public void setMaximumDateTime(Date date) {
        maximumDateTime = date;
    }

    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        if (format == null) {
            throw new SimpleDateMonthAndDayFormatException("No format given");
        }
        // The format is only stored and returned, and no view here shows it, unlike the library,
        // whose dialog header shows the picked day and month in this format.
        dayAndMonthFormat = format;
    }

    public SimpleDateFormat getSimpleDateMonthAndDayFormat() {
        return dayAndMonthFormat;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    /** Changing the text moves a date-time pick from its date to its time. */
    public void setPositiveButtonText(String text) {
        positiveButtonText = text;
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setText(text);
            }
        }
        if (datePicker != null && timePicker != null && !dateField && !timeField) {
            datePicker.setVisibility(View.GONE);
            timePicker.setVisibility(View.VISIBLE);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDateTime);
        LinearLayout container = new LinearLayout(requireContext());
        container.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(requireContext());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        if (minimumDateTime != null) {
            datePicker.setMinDate(minimumDateTime.getTime());
        }
        if (maximumDateTime != null) {
            datePicker.setMaxDate(maximumDateTime.getTime());
        }
        timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(is24Hours);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        container.addView(datePicker);
        container.addView(timePicker);
        datePicker.setVisibility(timeField ? View.GONE : View.VISIBLE);
        timePicker.setVisibility(timeField ? View.VISIBLE : View.GONE);
        AlertDialog.Builder builder = alertStyle != 0 ? new AlertDialog.Builder(requireContext(), alertStyle) : new AlertDialog.Builder(requireContext());
        String title = args.getString(KEY_TITLE);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setView(container);
        builder.setPositiveButton(positiveButtonText != null ? positiveButtonText : args.getString(KEY_POSITIVE), null);
        builder.setNegativeButton(args.getString(KEY_NEGATIVE), (d, which) -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onNegativeButtonClick(selectedDate());
            }
        });
        AlertDialog dialog = builder.create();
        // The positive button does not close the dialog by itself: the listener decides (next/set).
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onPositiveButtonClick(selectedDate());
            } else {
                dismiss();
            }
        }));
        return dialog;
    }

    private Date selectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDateTime);
        if (datePicker != null && !timeField) {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null && !dateField) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            calendar.set(Calendar.SECOND, 0);
        }
        return calendar.getTime();
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        public SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }
}
