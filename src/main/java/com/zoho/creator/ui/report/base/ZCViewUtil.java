/*
 * Static helpers for the report screens: ripple and outline drawables, the search-across-apps
 * button, texts for actions, selection counts and dates, formatting of record values, file
 * download urls, and intents for maps and mail. Two public static flags and a list of
 * ReportUpdateObserver instances are process-wide state that other classes read and write.
 * notifyReportUpdateObservers calls every registered observer in the order it was added. The other
 * helpers keep no state, and each call stands on its own.
 */
package com.zoho.creator.ui.report.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.ZCURLNew;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.report.base.actions.ReportActionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * View helpers of the report screens.
 */
public class ZCViewUtil {

    /**
     * A ripple of rippleColor over content, clipped to a rectangle with corners of cornerRadius
     * pixels (Integer.MAX_VALUE gives fully rounded ends).
     */
    public static Drawable getRoundedSelector(int rippleColor, int cornerRadius, Drawable content) {
        // The mask only limits where the ripple draws and is not drawn itself; its opaque white
        // fill makes the whole rounded rectangle count.
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.RECTANGLE);
        mask.setColor(Color.WHITE);
        mask.setCornerRadius(cornerRadius);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }

    /** Set by print screens started from a report; the report leaves bulk mode on return. */
    public static boolean isPrintFromViewFragment = false;
    /** Set when an open record menu should close on return to the report. */
    public static boolean doCloseMenu = false;

    /** Told when a report screen shows a newer copy of a report. */
    public interface ReportUpdateObserver {
        void onReportUpdated(ZCReport report);
    }

    /**
     * Copy-on-write list: an observer may remove itself or add another from onReportUpdated, and
     * the running loop keeps iterating the snapshot it started with. Duplicates are kept, so an
     * observer added twice is told twice.
     */
    private static final List<ReportUpdateObserver> REPORT_UPDATE_OBSERVERS = new CopyOnWriteArrayList<>();

    public static void addReportUpdateObserver(ReportUpdateObserver observer) {
        REPORT_UPDATE_OBSERVERS.add(observer);
    }

    public static void removeReportUpdateObserver(ReportUpdateObserver observer) {
        REPORT_UPDATE_OBSERVERS.remove(observer);
    }

    public static void notifyReportUpdateObservers(ZCReport report) {
        for (ReportUpdateObserver observer : REPORT_UPDATE_OBSERVERS) {
            observer.onReportUpdated(report);
        }
    }

    /** The report's text for a message of the report screens. */
    public static String getMessage(Context context, ZCReport report, int messageResId) {
        // The text comes from messageResId alone, in the context's locale.
        return context.getString(messageResId);
    }

    public static Drawable getSelectorDrawableForRecordListing(Drawable content) {
        return ZCBaseUtil.getRippleDrawable(content);
    }

    public static Drawable getZiaSearchButtonRipple(Context context, View button) {
        // The background is a 1dp outline in the theme text colour with 20dp corners, and the
        // ripple drawn over it gets fully rounded ends.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ZCBaseUtil.dp2px(20, context));
        background.setStroke(ZCBaseUtil.dp2px(1, context), ZCBaseUtilKt.INSTANCE.getThemeTextColor(context));
        return getRoundedSelector(Color.LTGRAY, Integer.MAX_VALUE, background);
    }

    /** A search across apps is offered only for a searched report. */
    public static boolean canShowZiaSearchInReport(ZCReport report) {
        return !TextUtils.isEmpty(report.getSearchCriteria());
    }

    /**
     * Starts the app's search across applications with the report's search text, when the app
     * has a search screen.
     */
    public static void doZiaSearch(ZCReport report) {
        // ZCBaseUtil.getActivity supplies the current activity; when there is none, or the report
        // has no search text, nothing happens.
        Activity activity = ZCBaseUtil.getActivity();
        String criteria = report.getSearchCriteria();
        if (activity == null || TextUtils.isEmpty(criteria)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        // The intent is limited to this app's own package, so only its own search screen can take
        // it.
        intent.setPackage(activity.getPackageName());
        // The query is the criteria after its first double quote, with every remaining quote
        // removed: Name == "Acme" gives Acme. Criteria without quotes pass whole, because indexOf
        // returns -1 and substring(0) keeps the entire string.
        intent.putExtra("query", criteria.substring(criteria.indexOf('"') + 1).replace("\"", ""));
        // Without a matching screen the intent is dropped instead of causing
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public static View getZiaSearchFooterView(Context context, ZCReport report) {
        // A full-width centred text button with 12dp padding on every side; a tap runs doZiaSearch
        // for this report, which makes its own checks for an activity and search text.
        TextView button = new TextView(context);
        button.setText(R.string.ziasearch_searchacrossapps);
        button.setGravity(Gravity.CENTER);
        int padding = ZCBaseUtil.dp2px(12, context);
        button.setPadding(padding, padding, padding, padding);
        button.setTextColor(ZCBaseUtilKt.INSTANCE.getThemeTextColor(context));
        button.setBackground(getZiaSearchButtonRipple(context, button));
        button.setOnClickListener(view -> doZiaSearch(report));
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public static void setBulkSelectionRecordsCountInTextview(Context context, ZCReport report, TextView textView, int selectedCount) {
        // Zero, one and more than one pick three different texts, and the count is passed as text
        // into the last two: 5 fills the many-records string with "5".
        if (selectedCount == 0) {
            textView.setText(R.string.recordlisting_bulkselection_norecords);
        } else if (selectedCount == 1) {
            textView.setText(context.getString(R.string.recordlisting_bulkselection_recordselected, String.valueOf(selectedCount)));
        } else {
            textView.setText(context.getString(R.string.recordlisting_bulkselection_recordsselected, String.valueOf(selectedCount)));
        }
    }

    /** Slides the cache refresh bar down and hides it. */
    public static void dismissRefreshBar(Context context, View refreshBar) {
        // A bar that is not visible is left alone, so a repeated call, or a call on a hidden bar,
        // starts no animation.
        if (refreshBar.getVisibility() != View.VISIBLE) {
            return;
        }
        // The bar slides down by its own height over 300 ms. At the end it is hidden and its
        // translation reset to 0, so a later show places it at its normal position.
        refreshBar.animate().translationY(refreshBar.getHeight()).setDuration(300L).withEndAction(() -> {
            refreshBar.setVisibility(View.GONE);
            refreshBar.setTranslationY(0);
        }).start();
    }

    /** The label of an action type, for actions that have no display name. */
    public static String getStringForActionType(ZCActionType type, Context context) {
        switch (type) {
            case ADD:
                return context.getString(R.string.ui_label_add);
            case EDIT:
                return context.getString(R.string.ui_label_edit);
            case DELETE:
                return context.getString(R.string.ui_label_delete);
            case DUPLICATE:
                return context.getString(R.string.ui_label_duplicate);
            case PRINT:
                return context.getString(R.string.ui_label_print);
            case EXPORT:
                return context.getString(R.string.ui_label_export);
            case SEARCH:
                return context.getString(R.string.ui_label_search);
            case SAVE_OFFLINE:
                return context.getString(R.string.downloadsoffline_label_saveoffline);
            case VIEW:
                return context.getString(R.string.ui_label_open);
            // Any type without a case above, CUSTOM_ACTION among them, gets the generic more
            // label.
            default:
                return context.getString(R.string.icon_more);
        }
    }

    /** The text of a search operator (a string resource id, as ZCBaseUtil.getSearchOperatorFromEnglishKey gives). */
    public static String getSearchOperatorString(Context context, int searchOperatorKey, ZCFieldType columnType) {
        // The key is used directly as a string resource id, so it must be a valid id or getString
        // throws Resources.NotFoundException.
        return context.getString(searchOperatorKey);
    }

    /**
     * value (in inputFormat) in outputFormat; a value that does not parse is returned as it is.
     */
    public static String getDateFormatModifiedDateTime(String inputFormat, String outputFormat, String value) {
        // A null or empty value gives an empty string, not the value itself.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // Parsing uses English, so month and day names in the stored value read the same on
            // every device, while output uses the device locale. parse reads from the start of the
            // value and ignores any trailing text.
            Date date = new SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(value);
            return date == null ? value : new SimpleDateFormat(outputFormat, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /** The records a report screen shows (calendar reports: those of the chosen group). */
    public static List<ZCRecord> getRecords(ZCReport report) {
        // A null record list becomes an immutable empty list, so callers can iterate over it but
        // not add to it.
        List<ZCRecord> records = report.getAllRecords();
        return records != null ? records : Collections.emptyList();
    }

    /** Group header values joined with " - ". */
    public static String getTitle(List<String> groupHeaderValues) {
        // Null and empty values are skipped, so no doubled separators appear: [A, "", B] gives "A
        // - B", and a null list or a list of only empty values gives "".
        if (groupHeaderValues == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        for (String value : groupHeaderValues) {
            if (!TextUtils.isEmpty(value)) {
                parts.add(value);
            }
        }
        return TextUtils.join(" - ", parts);
    }

    /**
     * The code is trimmed and passed to Color.parseColor, which accepts #RRGGBB, #AARRGGBB and the
     * colour names it knows; anything else, as well as null or empty input, yields defaultColor.
     * For example, " #FF0000 " gives opaque red.
     */
    public static int getColorCodeForString(String colorCode, int defaultColor) {
        if (TextUtils.isEmpty(colorCode)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(colorCode.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static ValueAnimator slideAnimatorVertical(View view, int start, int end) {
        // Each animation frame writes the animated value into the view's height and reapplies the
        // layout params so the view lays out again. The caller sets the duration and starts the
        // animator, and the view must already have layout params.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        });
        return animator;
    }

    public static CharSequence stringFromHtml(String html) {
        // A null value gives ""; legacy mode separates block elements such as paragraphs with
        // blank lines.
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Link colour, greyed when the link is disabled. */
    public static ColorStateList getLinkColorWithDisabledState(Context context) {
        // The first matching state set wins: a disabled view matches the not-enabled entry and is
        // grey, and any other state falls to the empty set and gets the theme colour. The empty
        // set matches everything, so it must stay last.
        int[][] states = {{-android.R.attr.state_enabled}, {}};
        int[] colors = {Color.GRAY, ZCBaseUtil.getThemeColor(context)};
        return new ColorStateList(states, colors);
    }

    /** The download url of a file (image or signature) of a record's field. */
    public static String getPhotoAndSignatureFieldURL(String filePath, ZCRecord record, ZCRecordValue recordValue,
                                                      String appOwner, String appLinkName, String reportLinkName) {
        // Returns null when there is no path, or no field whose name the url needs.
        if (TextUtils.isEmpty(filePath) || recordValue == null || recordValue.getField() == null) {
            return null;
        }
        // A path that is already a full http or https url is returned unchanged.
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            return filePath;
        }
        return ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "report", reportLinkName) + "/" + record.getRecordId()
                + "/" + recordValue.getField().getFieldName() + "/download?filepath=" + Uri.encode(filePath);
    }

    /**
     * An image of a subform row as HTML for a web view: an img of the given size (dp), or the
     * plain value when the subform has no image field.
     */
    public static String getFileUploadUrlForSubformImageValue(String value, ZCReport report, Object datablock, ZCRecord record,
                                                              ZCColumn column, int size, boolean isImageField) {
        // Non-image fields and empty values are HTML-escaped so they show literally in the web
        // view; null becomes "".
        if (!isImageField || TextUtils.isEmpty(value)) {
            return value == null ? "" : TextUtils.htmlEncode(value);
        }
        String url = ZCURLNew.getComponentBaseURL(report.getAppOwner(), report.getAppLinkName(), "report", report.getComponentLinkName())
                + "/" + record.getRecordId() + "/" + column.getFieldName() + "/download?filepath=" + Uri.encode(value);
        // For example, size 40 gives an img tag with width="40" and height="40" around the
        // download url.
        return "<img src=\"" + url + "\" width=\"" + size + "\" height=\"" + size + "\"/>";
    }

    /**
     * A subform or formatted value as text: HTML is rendered, conditional text colour applied.
     */
    public static CharSequence getFormattedText(ZCReport report, View view, String value, ZCRecordValue recordValue, Object datablock,
                                                Context context, boolean isLinkEnabled, int maxLines, boolean isFromTableView, boolean isFromSummary) {
        if (value == null) {
            return "";
        }
        // Only a value containing '<' is parsed as HTML; any other value keeps its characters as
        // they are, entities such as &amp; included.
        CharSequence text = value.contains("<") ? Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY) : value;
        // The conditional colour is set on the view itself, not on the returned text, and only
        // when the view is a TextView.
        if (view instanceof TextView) {
            setConditionFormatingChanges((TextView) view, recordValue);
        }
        return text;
    }

    /** The display value of a record value in its text view, with the record's formatting. */
    public static CharSequence setTextProperty(ZCReport report, ZCRecord record, ZCRecordValue recordValue, Object datablock, Context context,
                                               TextView textView, boolean isLinkEnabled, boolean isFromSummary, ReportActionHandler actionHandler) {
        // The text view's colour may change here, but its text is not set; the caller places the
        // returned value, and a null display value gives "".
        String displayValue = recordValue.getDisplayValue();
        setConditionFormatingChanges(textView, recordValue);
        return displayValue == null ? "" : displayValue;
    }

    public static void setConditionFormatingChanges(TextView textView, ZCRecordValue recordValue) {
        // The colour is never reset here: with no conditional colour, the view keeps whatever
        // colour it already had.
        if (recordValue != null && recordValue.isTextColorApplied()) {
            textView.setTextColor(recordValue.getTextColor());
        }
    }

    public static CharSequence getPropertyAppliedSpannableStringBuilderForSummary(SpannableStringBuilder builder, String text,
                                                                                  ZCRecordValue recordValue, boolean isFromTableView,
                                                                                  Context context, boolean isLinkEnabled, int linkColor) {
        // The colour span covers the builder's entire content, and an empty builder gets no span;
        // the builder is changed in place and returned.
        if (recordValue != null && recordValue.isTextColorApplied() && builder.length() > 0) {
            builder.setSpan(new ForegroundColorSpan(recordValue.getTextColor()), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** Opens the address in a maps app: by coordinates when known, else by the address text. */
    public static void openAddressInGoogleMap(Context context, String latitude, String longitude, String address) {
        Uri uri;
        // With both coordinates, the geo uri centres on them and repeats them as the query.
        // Otherwise it uses 0,0 with the address as the query so the maps app searches for it; a
        // null address becomes an empty query.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(latitude + "," + longitude));
        } else {
            uri = Uri.parse("geo:0,0?q=" + Uri.encode(address == null ? "" : address));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When no app handles the uri, nothing happens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /** Send mail or copy the address. */
    public static void showEmailOnClickOptions(Context context, TextView textView, String emailId) {
        // Index 0 sends mail and index 1 copies, and the chosen index picks the branch below, so
        // the option order must match it.
        String[] options = {context.getString(R.string.recordlisting_action_chooserdialog_label_sendmail), context.getString(R.string.ui_label_copy)};
        new AlertDialog.Builder(context).setTitle(emailId).setItems(options, (dialog, which) -> {
            if (which == 0) {
                // ACTION_SENDTO with a mailto uri is offered only to mail apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailId));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            } else {
                // The clip's label and text are both the address, and a toast confirms the copy.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText(emailId, emailId));
                com.zoho.creator.ui.base.ZCToast.makeText(context, context.getString(R.string.common_clipboardcopy_toastmsg), android.widget.Toast.LENGTH_SHORT).show();
            }
        }).show();
    }
}
