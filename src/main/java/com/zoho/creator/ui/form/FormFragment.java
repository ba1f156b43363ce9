/*
 * Loads a form, or a record of it for editing, and submits it. All service work goes through
 * startTask: a FormTask on ZCAsyncTask runs runTask off the main thread, then finishTask on
 * return, and taskType remembers the last type started. Loading fills loadedForm, built locally
 * for the feedback form, shares it through a ZCBaseUtil user object, prefills calendar dates and
 * draws one row per field. Rows report edits through checkAndCallOnUserInput, which queues the
 * field, runs its on-user-input on the service and then redraws the rows. Submit runs the
 * mandatory check and waits for the file upload threads. On success it finishes when editing, or
 * reloads a blank form after an add. exitFormWithAlert tracks unsaved changes and makes back ask
 * first.
 */
package com.zoho.creator.ui.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.FileUploaderThread;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment;
import com.zoho.creator.ui.form.audio.AudioOnActivityResultHandler;
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerFragment;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.ui.form.image.ImageFieldHelper;
import com.zoho.creator.ui.form.subform.SubFormActivity;
import com.zoho.creator.ui.form.video.VideoCompressionHandler;
import com.zoho.creator.ui.form.video.VideoCompressionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The form screen: loads the form (and, for editing, the record), shows one ZCFieldlLayoutAndroid
 * row per field, runs the fields' on-user-input, checks the required fields and submits the
 * record. Arguments: the component session, and for editing REPORT_LINK_NAME and RECORD_ID.
 */
public class FormFragment extends ZCComponentBasedUIContainerFragment implements ZCFormMethodsInterface, ZCTaskInvoker, PaymentHandling {

    /** Videos waiting to be compressed, shared by the form screens. */
    public static final List<VideoCompressionManager> videoQueue = new ArrayList<>();

    /**
     * Task codes carried by FormTask and stored in taskType; runTask and finishTask branch on
     * them.
     */
    private static final int TASK_LOAD = 1;
    private static final int TASK_SUBMIT = 2;
    private static final int TASK_ON_USER_INPUT = 3;
    private static final int TASK_SAVE_DRAFT = 4;
    private static final int TASK_LOAD_DRAFT = 5;
    private static final int DRAFTS_REQUEST_CODE = 25;
    /**
     * Menu ids are offset from Menu.FIRST for the two draft items added in onCreateOptionsMenu.
     */
    private static final int MENU_SAVE_DRAFT = Menu.FIRST + 10;
    private static final int MENU_DRAFTS = Menu.FIRST + 11;

    private View fragmentView;
    private LinearLayout fieldsLayout;
    private View extraView;
    /**
     * Null until loading finishes, and set to null again after an add is submitted, so the reload
     * builds a fresh form.
     */
    private ZCForm loadedForm;
    /**
     * The last task started. Only the fragment's own ZCTaskInvoker members read it, while each
     * FormTask keeps its own type.
     */
    private int taskType = TASK_LOAD;
    private ZCActionResult submitResult;
    /**
     * Fields waiting for on-user-input, oldest first. It is locked on itself because the main
     * thread adds to it while runTask removes from it on the background thread.
     */
    private final List<ZCField> pendingOnUserInputFields = new ArrayList<>();

    private boolean isRulesRunning = false;
    private boolean exitFormWithAlert = false;
    private boolean isBackButtonPressed = false;
    private boolean isRebuildingUI = false;
    private boolean ignoreOnSoftKeyBoardHideFocusHandling = false;
    private ZCField focusedField;
    private int focusedFieldLocation;
    /**
     * Null for a new entry; "-1" is also treated as new wherever an edit is tested.
     */
    private String recordID;
    private String reportLinkName;
    private List<ZCChoice> tempChoices;
    private Snackbar snackbar;
    /**
     * Set before a file or lookup screen opens, and cleared at the end of each onActivityResult,
     * so it serves one result only.
     */
    private ZCRecordValue fileRequestRecordValue;
    private String draftIdToLoad;
    private ZCActionResult draftResult;

    private AudioOnActivityResultHandler audioRecordHandler;
    private VideoCompressionHandler videoCompressionHandler;
    private ZCField baseSubFormField;
    private LinearLayout containerSubformEntries;

    public static FormFragment newInstance(Bundle arguments) {
        FormFragment fragment = new FormFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The src of an HTML img tag ("<img src=\"x\" …>" gives x); the text itself when it has none. */
    public static String getSrcFromImageTag(String imageTag) {
        // Only the first img tag counts: `<img alt="a" src='p.png'>` gives p.png, and plain
        // "p.png" has no match and comes back unchanged.
        Matcher matcher = Pattern.compile("<img[^>]*src\\s*=\\s*[\"']([^\"']*)[\"']").matcher(imageTag);
        return matcher.find() ? matcher.group(1) : imageTag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            recordID = arguments.getString("RECORD_ID");
            reportLinkName = arguments.getString("REPORT_LINK_NAME");
            // Opening with FORM_TYPE ADD drops any RECORD_ID, so the form loads without record
            // values.
            if ("ADD".equals(arguments.getString("FORM_TYPE"))) {
                recordID = null;
            }
        }
        ZCComponent component = getZCComponent();
        // When opened from a report without REPORT_LINK_NAME, the report's own link name is passed
        // to loadForm.
        if (reportLinkName == null && component != null && component.getType() != ZCComponentType.FORM) {
            reportLinkName = component.getComponentLinkName();
        }
        // Needed for onCreateOptionsMenu to be called, which adds the draft items.
        setHasOptionsMenu(true);
        audioRecordHandler = new AudioOnActivityResultHandler(this);
        videoCompressionHandler = new VideoCompressionHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.activity_form_layout, container, false);
        fieldsLayout = fragmentView.findViewById(R.id.linearlayout_scrollview);
        extraView = fragmentView.findViewById(R.id.extraInfoLayout);
        fragmentView.findViewById(R.id.buttonSubmit).setOnClickListener(v -> submit());
        View retry = fragmentView.findViewById(R.id.networkerrorlayout);
        // The network error page acts as the retry button for a failed load.
        retry.setOnClickListener(v -> reloadComponent());
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view recreated from the back stack keeps the loaded form and is only redrawn.
        if (loadedForm == null) {
            reloadComponent();
        } else {
            buildUI();
        }
    }

    private boolean isFeedbackForm() {
        Activity activity = getActivity();
        return activity != null && activity.getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false);
    }

    @Override
    public void reloadComponent() {
        startTask(TASK_LOAD);
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /** Runs one piece of the screen's work on ZCAsyncTask, remembering which piece it is. */
    private void startTask(int type) {
        taskType = type;
        // Each call starts a new task, so several can run at once, such as a load and an
        // on-user-input. Each task finishes with its own type.
        new ZCAsyncTask(new FormTask(type)).execute();
    }

    private final class FormTask implements ZCTaskInvoker {
        private final int type;

        FormTask(int type) {
            this.type = type;
        }

        @Override
        public void doInBackground() throws ZCException {
            runTask(type);
        }

        @Override
        public void onPostExecute() {
            // Skips all screen work when the fragment was detached while the task ran.
            if (isAdded()) {
                finishTask(type);
            }
        }

        @Override
        public int getProgressBarId() {
            return R.id.relativelayout_progressbar;
        }

        @Override
        public int getReloadPageId() {
            // Only a failed load shows the reload page; other tasks report errors as a crouton
            // instead.
            return type == TASK_LOAD ? R.id.networkerrorlayout : 0;
        }

        @Override
        public boolean getShowCrouton() {
            return type != TASK_LOAD;
        }

        @Override
        public Context getContext() {
            return FormFragment.this.getContext();
        }
    }

    // ZCTaskInvoker: the screen's last started piece of work

    @Override
    public void doInBackground() throws ZCException {
        runTask(taskType);
    }

    @Override
    public void onPostExecute() {
        finishTask(taskType);
    }

    private void runTask(int type) throws ZCException {
        if (type == TASK_LOAD) {
            ZCForm form;
            if (isFeedbackForm()) {
                form = FeedbackFormBuilder.buildFeedbackForm(requireActivity());
            } else {
                ZCComponent component = getZCComponent();
                if (component == null) {
                    throw new ZCException(getString(R.string.commonerror_erroroccured), 5, "No form component");
                }
                // A null recordID loads a blank form; an id loads that record's values into it.
                form = ZCFormUtil.loadForm(component, reportLinkName, recordID);
            }
            loadedForm = form;
        } else if (type == TASK_SUBMIT) {
            // Submit waits for the file upload threads of the form on the background thread. An
            // interrupt restores the flag and the loop moves on to the next thread.
            for (Thread thread : loadedForm.getFileUploadThreads()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            submitResult = ZCFormUtil.submitForm(loadedForm, 1);
        } else if (type == TASK_SAVE_DRAFT) {
            draftResult = ZOHOCreatorFormUtil.saveDraft(loadedForm, null);
        } else if (type == TASK_LOAD_DRAFT && draftIdToLoad != null) {
            ZOHOCreatorFormUtil.loadDraft(loadedForm, draftIdToLoad);
        } else if (type == TASK_ON_USER_INPUT) {
            ZCField field;
            synchronized (pendingOnUserInputFields) {
                // Each task takes the oldest queued field. Every queued field starts its own task,
                // so the queue drains as the tasks run.
                field = pendingOnUserInputFields.isEmpty() ? null : pendingOnUserInputFields.remove(0);
            }
            if (field != null) {
                ZCFormUtil.callOnUserInput(loadedForm, field);
            }
        }
    }

    private void finishTask(int type) {
        if (type == TASK_LOAD) {
            // A load that produced no form shows the generic error and draws nothing.
            if (loadedForm == null) {
                ZCBaseUtil.showAlertDialog(getActivity(), getString(R.string.commonerror_erroroccured), "");
                return;
            }
            // Sub-screens read the loaded form from this user object key.
            ZCBaseUtil.setUserObject(FormSubScreenContainerFragment.LOADED_FORM_KEY, loadedForm);
            Activity activity = getActivity();
            // Opened from a report, the toolbar shows the form's name instead of the report's
            // title.
            if (activity instanceof FormActivity && !isFeedbackForm() && reportLinkName != null
                    && getZCComponent() != null && getZCComponent().getType() != ZCComponentType.FORM) {
                ((FormActivity) activity).setFormTitle(loadedForm.getComponentName());
            }
            prefillFromCalendar();
            buildUI();
            // The menu is rebuilt so the draft items appear once isSaveDraftEnabled is known.
            requireActivity().invalidateOptionsMenu();
        } else if (type == TASK_SAVE_DRAFT) {
            if (draftResult != null && draftResult.isError()) {
                ZCBaseUtil.showAlertDialog(getActivity(), draftResult.getStatus(), "");
            } else {
                exitFormWithAlert = false;
                loadedForm.setDraftsAvailable(true);
                Toast.makeText(requireContext(), getString(R.string.form_draft_success_msg), Toast.LENGTH_SHORT).show();
            }
        } else if (type == TASK_LOAD_DRAFT) {
            // A loaded draft replaces what the user saw, so leaving now asks first.
            exitFormWithAlert = true;
            buildUI();
        } else if (type == TASK_SUBMIT) {
            onSubmitFinished();
        } else if (type == TASK_ON_USER_INPUT) {
            // The service may have changed values, visibility or messages, so the rows are redrawn
            // before the messages are shown.
            reBuildUI();
            showFormMessages();
        }
    }

    @Override
    public int getProgressBarId() {
        return R.id.relativelayout_progressbar;
    }

    @Override
    public int getReloadPageId() {
        // The same rules as FormTask, applied to the last task started.
        return taskType == TASK_LOAD ? R.id.networkerrorlayout : 0;
    }

    @Override
    public boolean getShowCrouton() {
        return taskType != TASK_LOAD;
    }

    // Rows

    private void buildUI() {
        if (fieldsLayout == null || loadedForm == null) {
            return;
        }
        isRebuildingUI = true;
        fieldsLayout.removeAllViews();
        for (ZCField field : loadedForm.getFields()) {
            fieldsLayout.addView(ZCFieldlLayoutAndroid.Companion.getInstance(this, field, loadedForm.getFormLayoutType()));
        }
        // The Submit button is made visible once the rows are drawn.
        fragmentView.findViewById(R.id.buttonSubmit).setVisibility(View.VISIBLE);
        isRebuildingUI = false;
    }

    /** Redraws every row from the fields' current values, visibility and enabled state. */
    public void reBuildUI() {
        if (fieldsLayout == null || loadedForm == null) {
            return;
        }
        isRebuildingUI = true;
        for (ZCField field : loadedForm.getFields()) {
            View row = fieldsLayout.findViewWithTag(field.getFieldName());
            if (row == null) {
                continue;
            }
            // A row is replaced when its field is flagged, when its hidden state disagrees with
            // the row's visibility, or when focus is not inside it. An unchanged row holding the
            // focus is kept, so typing there is not interrupted.
            if (field.isRebuildRequired() || field.isHidden() != (row.getVisibility() == View.GONE)
                    || row.findFocus() == null) {
                ZCFieldlLayoutAndroid.Companion.removeAndReplaceFieldLayout(row,
                        ZCFieldlLayoutAndroid.Companion.getInstance(this, field, loadedForm.getFormLayoutType()));
                // Cleared so the next pass does not redraw this row again without cause.
                field.setRebuildRequired(false);
            }
        }
        isRebuildingUI = false;
    }

    /** Runs the field's on-user-input on the service when the field has one. */
    public void checkAndCallOnUserInput(ZCField field) {
        // The feedback form never runs service scripts.
        if (field == null || loadedForm == null || isFeedbackForm()) {
            return;
        }
        // Fields without an on-user-input or formula script queue nothing and trigger no redraw.
        if (field.isHasOnUserInput() || field.isHasOnUserInputForFormula()) {
            synchronized (pendingOnUserInputFields) {
                pendingOnUserInputFields.add(field);
            }
            startTask(TASK_ON_USER_INPUT);
        }
    }

    /** Starts uploading the value's file; submit waits for it. */
    public void checkAndDoUploadFile(ZCField field, ZCRecordValue recordValue) {
        if (loadedForm == null || recordValue == null || !recordValue.isFileSelected()) {
            return;
        }
        FileUploaderThread.getInstance(recordValue, loadedForm).start();
    }

    private void showFormMessages() {
        if (loadedForm == null) {
            return;
        }
        String error = loadedForm.getErrorMessage();
        // Each message is shown once and then cleared, so later redraws do not repeat it.
        if (error != null && error.length() > 0) {
            ZCBaseUtil.showAlertDialog(getActivity(), error, "");
            loadedForm.setErrorMessage("");
        }
        List<String> alerts = loadedForm.getAlertMessages();
        if (alerts != null && !alerts.isEmpty()) {
            // All alerts are shown in one dialog, one per line, and the list is emptied
            // afterwards.
            ZCBaseUtil.showAlertDialog(getActivity(), android.text.TextUtils.join("\n", alerts), "");
            alerts.clear();
        }
    }

    // Submit

    private void submit() {
        if (loadedForm == null) {
            return;
        }
        hideKeyboard();
        // The check is given the rows, so the failing field can be focused below.
        MandatoryCheckResult result = MandatoryCheckUtil.INSTANCE.checkMandatoryFields(loadedForm.getFields(), fieldsLayout, requireContext());
        if (!result.isSuccess()) {
            // The check's message may contain HTML and is turned into plain text; with no message,
            // the generic invalid-entries text is shown.
            String message = result.getErrorMessage() != null ? Html.fromHtml(result.getErrorMessage()).toString()
                    : getString(R.string.form_submit_invalidentries);
            ZCBaseUtil.showAlertDialog(getActivity(), message, "");
            if (result.getZcField() != null) {
                View row = fieldsLayout.findViewWithTag(result.getZcField().getFieldName());
                if (row != null) {
                    row.requestFocus();
                }
            }
            return;
        }
        // The feedback form never goes to the service: it opens the share sheet and the screen
        // closes.
        if (isFeedbackForm()) {
            FeedbackFormBuilder.sendFeedback(requireActivity(), loadedForm);
            requireActivity().finish();
            return;
        }
        startTask(TASK_SUBMIT);
    }

    private void onSubmitFinished() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (submitResult == null) {
            ZCBaseUtil.showAlertDialog(activity, getString(R.string.commonerror_erroroccured), "");
            return;
        }
        if (submitResult.isError()) {
            String message = submitResult.getMainErrorMessage();
            if (message == null || message.isEmpty()) {
                message = submitResult.getStatus();
                // A status such as "Failure, Invalid value" is shown as "Invalid value".
                if (message != null && message.startsWith("Failure, ")) {
                    message = message.substring("Failure, ".length());
                }
            }
            ZCBaseUtil.showAlertDialog(activity, message == null || message.isEmpty() ? getString(R.string.form_submit_invalidentries) : message, "");
            return;
        }
        exitFormWithAlert = false;
        // The same edit test used elsewhere: a null recordID or "-1" means a new entry.
        boolean isEdit = recordID != null && !"-1".equals(recordID);
        String message = submitResult.getSuccessMessage();
        if (message == null || message.isEmpty()) {
            // An edit without a service message gets the fixed updated text; an add gets the
            // form's own success message.
            message = isEdit ? getString(R.string.data_updated_successfully) : loadedForm.getSuccessMessage();
        }
        if (message != null && !message.isEmpty()) {
            Toast.makeText(activity, Html.fromHtml(message), Toast.LENGTH_LONG).show();
        }
        String openUrl = submitResult.getOpenUrlValue();
        if (openUrl != null && !openUrl.isEmpty() && activity instanceof AppCompatActivity) {
            ZCBaseUtil.openUrl(openUrl, (AppCompatActivity) activity, this, null, submitResult.getOpenUrlWindowType(), null, -1, submitResult.getOpenUrls());
        }
        Intent data = new Intent();
        // Every successful submit sets RESULT_OK with the record id as a string. After several
        // adds, the caller sees the last one.
        data.putExtra("RECORD_ID", String.valueOf(submitResult.getSuccessRecordID()));
        activity.setResult(Activity.RESULT_OK, data);
        if (isEdit) {
            activity.finish();
        } else {
            // Clearing the form makes the reload build a fresh blank form for the next entry.
            loadedForm = null;
            reloadComponent();
        }
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        // With no focused view there is no window token to hide the keyboard from.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /** Back: asks before leaving a form with unsaved changes. */
    @Override
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // False lets FormActivity carry on with the normal back.
        if (!exitFormWithAlert) {
            return false;
        }
        // Rows can read this through isBackButtonPressed while the dialog is open.
        isBackButtonPressed = true;
        final androidx.appcompat.app.AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(getActivity(), "",
                getString(recordID != null && !"-1".equals(recordID) ? R.string.form_message_exitformupdate : R.string.form_message_exitform),
                getString(R.string.ui_label_ok));
        // Only OK leaves: the dialog closes, the flag is cleared, and onBackPressed finishes the
        // activity without asking again.
        ZCBaseUtil.getAlertDialogButton(dialog, android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            exitFormWithAlert = false;
            onBackPressed();
        });
        return true;
    }

    // Members the rows use

    @Override
    public void setTempChoices(List<? extends ZCChoice> choices) {
        // Keeps its own copy, so later changes to the caller's list do not reach it.
        tempChoices = choices == null ? null : new ArrayList<>(choices);
    }

    public List<ZCChoice> getTempChoices() {
        return tempChoices;
    }

    public void showSnackbar(View view, String message) {
        // At most one snackbar is kept; any earlier one is dismissed first.
        dismissSnackbarIfShowing();
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void dismissSnackbarIfShowing() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        snackbar = null;
    }

    public void setMandatoryAlertColorFilter(EditText editText, int color) {
        Drawable background = editText.getBackground();
        if (background != null) {
            // mutate keeps the tint on this EditText's background from reaching other views that
            // share the same drawable state.
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void requestFocusToParent() {
        if (fieldsLayout != null) {
            fieldsLayout.requestFocus();
        }
    }

    /** No address or scan suggestions are kept by this screen. */
    public void clearSuggestions() {
    }

    /** Values scanned for this field before it was drawn are written into it. */
    public void checkForScannedValuesList(ZCField field, EditText editText, ZCRecordValue recordValue, ZCFieldlLayoutAndroid layout) {
        // A scanned value is written once; the field is then removed from the list.
        if (loadedForm == null || !loadedForm.getOnLoadInputScanningList().contains(field)) {
            return;
        }
        loadedForm.getOnLoadInputScanningList().remove(field);
        if (recordValue != null && recordValue.getValue() != null) {
            editText.setText(recordValue.getValue());
        }
    }

    /** AR model selection is not part of this build; the callback gets null. */
    public void launchModelSelectionPage(Activity activity, String value, String fileId, boolean first, boolean second, Function1<Object, Unit> callback) {
        // The callback is called at once with null.
        callback.invoke(null);
    }

    public ZCForm getLoadedForm() {
        return loadedForm;
    }

    public boolean isRulesRunning() {
        return isRulesRunning;
    }

    public void setRulesRunning(boolean rulesRunning) {
        isRulesRunning = rulesRunning;
    }

    public boolean getExitFormWithAlert() {
        return exitFormWithAlert;
    }

    public void setExitFormWithAlert(boolean exitFormWithAlert) {
        this.exitFormWithAlert = exitFormWithAlert;
    }

    public boolean isBackButtonPressed() {
        return isBackButtonPressed;
    }

    public void setBackButtonPressed(boolean backButtonPressed) {
        isBackButtonPressed = backButtonPressed;
    }

    public boolean isRebuildingUI() {
        return isRebuildingUI;
    }

    public View getExtraView() {
        return extraView;
    }

    public boolean getIgnoreOnSoftKeyBoardHideFocusHandling() {
        return ignoreOnSoftKeyBoardHideFocusHandling;
    }

    public void setIgnoreOnSoftKeyBoardHideFocusHandling(boolean ignore) {
        ignoreOnSoftKeyBoardHideFocusHandling = ignore;
    }

    public ZCField getFocusedField() {
        return focusedField;
    }

    public void setFocusedField(ZCField focusedField) {
        this.focusedField = focusedField;
    }

    public void setfocusedFieldLocation(int location) {
        focusedFieldLocation = location;
    }

    public String getRecordID() {
        return recordID;
    }

    public AudioOnActivityResultHandler getAudioRecordHandler() {
        return audioRecordHandler;
    }

    public VideoCompressionHandler getVideoCompressionHandler() {
        return videoCompressionHandler;
    }

    public ZCField getBaseSubFormField() {
        return baseSubFormField;
    }

    public void setBaseSubFormField(ZCField baseSubFormField) {
        this.baseSubFormField = baseSubFormField;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The draft items appear only once a loaded form allows drafts.
        if (loadedForm != null && loadedForm.isSaveDraftEnabled()) {
            menu.add(Menu.NONE, MENU_SAVE_DRAFT, Menu.NONE, R.string.ui_label_save_draft);
            menu.add(Menu.NONE, MENU_DRAFTS, Menu.NONE, R.string.ui_label_drafts);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_SAVE_DRAFT && loadedForm != null) {
            startTask(TASK_SAVE_DRAFT);
            return true;
        }
        if (item.getItemId() == MENU_DRAFTS && loadedForm != null) {
            Intent intent = new Intent(requireContext(), PreviewDraftsActivity.class);
            // Passes the component session on to the drafts screen, along with the app and form
            // names.
            addZCCompSessionId(intent);
            intent.putExtra("appOwner", loadedForm.getAppOwner());
            intent.putExtra("appLinkName", loadedForm.getAppLinkName());
            intent.putExtra("formName", loadedForm.getComponentLinkName());
            startActivityForResult(intent, DRAFTS_REQUEST_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new entry opened from a calendar report's day gets that date in the report's start and end
     * date fields (extras CALENDAR_START_DATE(_FIELD), CALENDAR_END_DATE(_FIELD)).
     */
    private void prefillFromCalendar() {
        Activity activity = getActivity();
        // Only new entries are prefilled; an edited record keeps its values.
        if (activity == null || loadedForm == null || (recordID != null && !"-1".equals(recordID))) {
            return;
        }
        Intent intent = activity.getIntent();
        String[][] extras = {{"CALENDAR_START_DATE", "CALENDAR_START_DATE_FIELD"}, {"CALENDAR_END_DATE", "CALENDAR_END_DATE_FIELD"}};
        for (String[] extra : extras) {
            String fieldName = intent.getStringExtra(extra[1]);
            // Both the date extra and its field-name extra must be present.
            if (!intent.hasExtra(extra[0]) || fieldName == null) {
                continue;
            }
            ZCField field = loadedForm.getZCFieldByLinkName(fieldName);
            if (field == null || field.getRecordValue() == null) {
                continue;
            }
            // Falls back to dd-MMM-yyyy when the form has no date format. A DATE_TIME field
            // appends " HH:mm:ss" to that pattern.
            String dateFormat = loadedForm.getDateFormat() == null || loadedForm.getDateFormat().isEmpty() ? "dd-MMM-yyyy" : loadedForm.getDateFormat();
            String pattern = field.getType() == ZCFieldType.DATE_TIME ? dateFormat + " HH:mm:ss" : dateFormat;
            // Locale.ENGLISH keeps month names the same whatever the device language, and the date
            // is formatted in the device's time zone.
            field.getRecordValue().setValue(new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(intent.getLongExtra(extra[0], 0L))));
        }
    }

    /** The value whose file the picker started with startActivityForResult will fill. */
    public void setFileRequestRecordValue(ZCRecordValue recordValue) {
        fileRequestRecordValue = recordValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image helper takes its own request codes first; when it handles the result, nothing
        // below runs.
        if (ImageFieldHelper.INSTANCE.onActivityResult(this, requestCode, resultCode, data, fieldsLayout)) {
            return;
        }
        if ((requestCode == AdvancedLookUpSearchActivity.REQUEST_CODE || requestCode == SubFormActivity.REQUEST_CODE)
                && resultCode == Activity.RESULT_OK) {
            exitFormWithAlert = true;
            reBuildUI();
            // A lookup result also reruns on-user-input for the field that opened the lookup.
            if (requestCode == AdvancedLookUpSearchActivity.REQUEST_CODE && fileRequestRecordValue != null) {
                checkAndCallOnUserInput(fileRequestRecordValue.getField());
            }
        } else if (requestCode == DRAFTS_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("DRAFT_ID") != null) {
            draftIdToLoad = data.getStringExtra("DRAFT_ID");
            startTask(TASK_LOAD_DRAFT);
        }
        // A picked gallery file is uploaded with FileUploadTask into the value that started the
        // picker, and counts as an edit.
        if (requestCode == ImageOptionClickListener.IMAGE_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null && fileRequestRecordValue != null) {
            exitFormWithAlert = true;
            new FileUploadTask(data.getData(), fileRequestRecordValue, getActivity(), this, fieldsLayout).execute();
        }
        // Cleared after every result, so a stale value never serves a later one.
        fileRequestRecordValue = null;
    }

    public LinearLayout getContainerSubformEntries() {
        return containerSubformEntries;
    }
}
