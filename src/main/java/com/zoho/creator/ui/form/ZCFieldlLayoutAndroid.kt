/*
 * Builds and runs one row of a form screen for a single ZCField: the label, the input widgets for
 * its type, tooltips, inline alerts, and its enabled, hidden and disabled look. getInstance
 * creates the row and runs constructLayout, which binds each input to the field's ZCRecordValue.
 * Each edit writes into that value, then calls the FormFragment's on-user-input and, for condition
 * fields, executeRuleActions and reBuildUI, with isRulesRunning blocking re-entry. Most other
 * methods look views up through v, so they work only after constructLayout. Dialogs and pickers
 * share state through the fragment, bottomSheetDialogFragment, the file-level tooltip popup and
 * ZCBaseUtil.setUserObject keys.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.ui.form.subform.SubFormActivity
import com.zoho.creator.ui.form.video.VideoFieldHelper
import com.zoho.creator.ui.form.audio.AudioFieldHelper
import java.util.Calendar
import java.text.SimpleDateFormat
import android.widget.CheckBox
import android.text.TextWatcher
import android.text.InputType
import android.text.Html
import android.text.Editable
import android.app.TimePickerDialog
import android.app.DatePickerDialog
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.InputFilter
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.form.model.OCRFileType
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.DialogActivity
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.image.ImageFieldHelper
import com.zoho.creator.ui.form.video.VideoUtil
import java.io.File
import java.util.ArrayList
import java.util.Locale


// Shared by all field layouts
private var toolTipPopUpWindow: PopupWindow? = null

/**
 * Only a private constructor exists and there is no (Context, AttributeSet) constructor, so this
 * view cannot be inflated from XML.
 *
 * Form row for one ZCField. The click handlers take the layout as a parameter and read its
 * recValue, mActivity and fragmentContext, which must be set before any click because they are
 * dereferenced with !! or are lateinit.
 * Layout that renders a single form field: file preview options, OCR warnings and AR model selection.
 * Wraps one form field's input row and wires its focus, IME action and long-press handling to the
 * owning FormFragment.
 * Row view for one form field. For NAME and ADDRESS fields it also shows or hides each sub-field's
 * input, using whichever views the form layout type provides.
 * A LinearLayout holding one form field's views for the given ZCField. formLayoutType chooses
 * between dimming each view (values 2 and 3) and dimming the whole field layout (other values).
 * The inline choice count (inlineChoiceMaxCount) is the choice count up to which checkboxes and
 * radios use the inline tooltip layout.
 */
@SuppressLint("ViewConstructor")
class ZCFieldlLayoutAndroid : LinearLayout {

    /**
     * Root view of the inflated row, set in constructLayout. constructToolTipPopupWindow reads its
     * width with !! to centre the popup, so a tooltip must not be built before constructLayout has
     * run.
     */
    private var fieldLinearlayout: View? = null
    /**
     * Set in the constructor from the fragment's activity. It is declared nullable but
     * dereferenced with !! throughout, so it must stay set for as long as the row gets clicks.
     */
    var mActivity: AppCompatActivity? = null
    /**
     * Assigned from zcField.recordValue at the start of constructLayout. It is public and
     * writable, so other code can point the row at another value. For subform fields,
     * isFieldDisabled and isFieldHidden read their per-row flags from it.
     */
    var recValue: ZCRecordValue? = null
    /**
     * Wall-clock time of the last ACTION_DOWN in milliseconds. onTouchEvent compares it with
     * MAX_CLICK_DURATION on ACTION_UP.
     */
    private var pressStartTime: Long = 0
    /**
     * Changed and read only through getRecordcompleted and setRecordcompleted.
     */
    private var recordcompleted = false
    /**
     * Backing flag for the public bitmapLoaderRunning property.
     */
    private var isBitmapLoaderRunning = false
    /**
     * Touch-down position in pixels. onTouchEvent passes it to distance(), which returns the gap
     * in dp.
     */
    private var pressedX = 0F
    private var pressedY = 0F
    /**
     * Set by the edit text's long-press listener and by setLongPress. While it is true, doScroll
     * treats the keyboard height as 0 and skips the suggestions-bar offset. setFieldProperties
     * clears it after each doScroll.
     */
    private var isLongPress = false
    /**
     * Written only through setFileExist.
     */
    private var isFileExist = false
    /**
     * Path exposed through getTargetfilePath and setTargetfilePath.
     */
    private var targetfilePath: String? = null
    /**
     * The picker sheet last opened from this row. Keeping it lets a second tap see isVisible and
     * return instead of stacking another sheet, and lets a rebuild call refreshChoices on the
     * sheet that is open.
     */
    private var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    /**
     * Tag passed to DialogFragment.show for every sheet opened from this row.
     */
    private val bottomSheetTag = "BottomSheetTag"
    private var subFormRecord: ZCRecord? = null
    /**
     * Captured in the constructor. Its width sets the label's maximum measure width in
     * measureAndSetFieldValueLayoutMinHeight.
     */
    private var defaultDisplay: Display?=null
    /**
     * The inflated row view, or the section view for SECTION fields. Nearly every lookup goes
     * through v!!, so those methods throw NullPointerException until constructLayout has assigned
     * it.
     */
    var v: View? = null

    /**
     * Starts at -1 and changes only through setAppTheme.
     */
    private var appTheme = -1
    private var cursorDrawableId = -1

    /**
     * Card margin in dp. It is converted with (18 * scale + 0.5f).toInt(), so at scale 3 it
     * becomes 54 px.
     */
    private val formCardRightLeftMargin=18

    private var isUpdateEnabled: Boolean = true
    /**
     * Backing flag for imageObtained, true until a caller sets it otherwise.
     */
    private var isImageObtained = true
    /**
     * When true, enableFieldUI leaves the main edit text's enabled state untouched for text-like
     * and URL fields while still enabling or disabling the rest of the row.
     */
    var isManualEntryEnabled = false

    /**
     * Example: a non-lookup radio field with 10 choices renders inline, while one with 11 switches
     * to the tap-to-open picker. The same bound picks the tooltip layout in enableFieldUI.
     */
    private val inlineChoiceMaxCount : Int = 10



    /**
     * In milliseconds. A touch must be released within 1000 ms to count as a tap on a disabled
     * field.
     */
    private val MAX_CLICK_DURATION = 1000
    /**
     * In dp, because distance() converts pixels to dp. At density 2, a 30 px move is 15 dp, which
     * is not below 15, so it is not treated as a tap.
     */
    private val MAX_CLICK_DISTANCE = 15

    /**
     * lateinit, but the constructor sets it from requireContext, so it is initialised before any
     * other method can run.
     */
    lateinit var fragmentContext: Context

    val fragment:FormFragment
    val zcField:ZCField
    val formLayoutType:Int

    /**
     * The owning fragment seen through ZCFormMethodsInterface. The multi-choice launcher stores
     * the current selections on it before opening a sheet.
     */
    private var zcFormMethodInterface : ZCFormMethodsInterface? = null
    /**
     * Created only for SUB_FORM fields and left null for every other type.
     */
    private var subFormRecordsObjectList : MutableList<ZCRecord>? = null
    private var isNewChoiceField = false

    /**
     * Display density, set in the constructor. dp values become pixels as (dp * scale +
     * 0.5).toInt(), which rounds to the nearest pixel: 5 dp at scale 2 gives 10.5, then 10.
     */
    private var scale: Float = 0F

    /**
     * requireContext and requireActivity throw IllegalStateException if the fragment is not
     * attached. The cast throws ClassCastException unless the host is an AppCompatActivity. It
     * does not build views; getInstance calls constructLayout afterwards.
     */
    private constructor(fragment: FormFragment, zcField: ZCField, formLayoutType: Int) : super(fragment.context){
        this.fragment = fragment
        this.zcField = zcField
        this.formLayoutType = formLayoutType
        this.fragmentContext = fragment.requireContext()
        this.mActivity = fragment.requireActivity() as AppCompatActivity
        this.zcFormMethodInterface = fragment
        // Only subform rows get a record list; other types keep null.
        if (zcField.type == ZCFieldType.SUB_FORM) {
            this.subFormRecordsObjectList = mutableListOf()
        }
        isNewChoiceField = true
        scale = fragmentContext.resources.displayMetrics.density
        // WindowManager.defaultDisplay is read once here and reused for label sizing.
        defaultDisplay = mActivity!!.windowManager.defaultDisplay

    }

    fun getSubFormRecord() = subFormRecord

    fun setSubFormRecord(subFormRecord: ZCRecord?) {
        this.subFormRecord = subFormRecord
    }

    fun getBottomSheetDialogFragment(): BottomSheetDialogFragment? {
        return bottomSheetDialogFragment
    }

    fun setBottomSheetDialogFragment(bottomSheetDialogFragment: BottomSheetDialogFragment?) {
        this.bottomSheetDialogFragment = bottomSheetDialogFragment
    }

    fun getBottomSheetTag() = bottomSheetTag

    fun getDefaultDisplay() = defaultDisplay
    fun setDefaultDisplay(defaultDisplay: Display?) {this.defaultDisplay = defaultDisplay }

    fun getAppTheme() = appTheme
    fun setAppTheme(appTheme: Int) {
        this.appTheme = appTheme
    }

    fun getCursorDrawableId() = cursorDrawableId
    fun setCursorDrawableId(cursorDrawableId: Int) { this.cursorDrawableId = cursorDrawableId }

    fun getFieldLinearlayout() = fieldLinearlayout
    fun setFieldLinearlayout(fieldLinearlayout: View?) {
        this.fieldLinearlayout = fieldLinearlayout
    }

    fun setLongPress(isLongPress: Boolean) {this.isLongPress = isLongPress}

    /**
     * Public view of isImageObtained, so other code reads and writes the flag through one
     * property.
     */
    var imageObtained: Boolean
        get() = isImageObtained
        set(imageObtained) {
        this.isImageObtained = imageObtained
    }

    fun setFileExist(fileExist: Boolean) {this.isFileExist = fileExist}

    fun getTargetfilePath() = targetfilePath
    fun setTargetfilePath(targetfilePath: String?) { this.targetfilePath = targetfilePath}

    fun getRecordcompleted() = recordcompleted
    fun setRecordcompleted(recordcompleted: Boolean) { this.recordcompleted = recordcompleted
    }

    /**
     * Exposes the inline bound so other code applies the same 10-choice limit.
     */
    fun getInlineChoiceMaxCount() = inlineChoiceMaxCount


    /**
     * Returns true only for text that, after trimming, starts with one of four scheme prefixes.
     * The check is case-sensitive, so "TEL:1" returns false; null or empty input returns false.
     */
    private fun isClickToOptionsUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) return false
        var start = 0
        var end = url.length - 1
        var startFound = false
        var prefix: Boolean
        // Skip leading and trailing whitespace and control characters
        while (start <= end) {
            // Looks at the front character until the first printable one is found, then at the
            // back character. Any char with code at or below a space counts as trimmable, the same
            // rule String.trim uses.
            prefix = url[if (!startFound) start else end] <= ' '
            if (!startFound) {
                if (!prefix) startFound = true else start++
            } else {
                if (!prefix) break else end--
            }
        }
        // Example: "  tel:555 \n" gives start 2 and end at the last '5', so the substring is
        // "tel:555". For an all-space string, start passes end and the substring is empty, so the
        // result is false.
        val urlNew = url.subSequence(start, end + 1).toString()
        return urlNew.startsWith("tel:") || urlNew.startsWith("mailto:") || urlNew.startsWith(
            "geo:") || urlNew.startsWith("maps:")
    }


    /**
     * Handles a tap in the audio options dialog. An item is recognised by comparing its label with
     * the play and remove string resources, so the adapter's labels must be those exact strings.
     * The options dialog is dismissed at the end whatever was tapped.
     */
    private fun constructLayoutItemClickListener(
        zcFieldlLayoutAndroid: ZCFieldlLayoutAndroid,
        alertDialog: AlertDialog,
        chooseFileLayout: RelativeLayout,
        playBackLayout: LinearLayout,
        videoThumbnailLayout: LinearLayout,
        adapterView: AdapterView<*>?,
        mView: View?,
        pos: Int,
        id: Long
    ) {
        // adapterView!! throws if the list passes null. Items from any other adapter type fall
        // through to the final dismiss.
        if (adapterView!!.adapter != null && adapterView.adapter is AlertDialogListviewAdapter) {
            val recValue = zcFieldlLayoutAndroid.recValue
            val valueAndIconPair =
                (adapterView.adapter as AlertDialogListviewAdapter).getItem(pos)!! as ValueAndIconPair
            val string: String = valueAndIconPair.getValue()
            if (string == zcFieldlLayoutAndroid.fragmentContext.resources.getString(R.string.form_label_playaudio)) {

                val fileUri: Uri? = Uri.parse(recValue!!.getFilePath())
                val intent = Intent(Intent.ACTION_VIEW)
                // The extension is the text after the last dot: "/x/rec.v2.mp3" gives "mp3". A
                // path with no dot yields the whole path, which is then passed to the MIME lookup.
                val extension1 = zcFieldlLayoutAndroid.recValue!!.getFilePath()!!
                    .split("\\.".toRegex()).toTypedArray()
                val extension = extension1[extension1.size - 1]
                val mimeType1: String? =
                    if (extension != null) MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension) else null
                if (FormUtilBase.isInternalStorage(recValue.getFilePath()!!)) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                            FileProvider.getUriForFile(zcFieldlLayoutAndroid.mActivity!!, zcFieldlLayoutAndroid.mActivity!!.packageName + ".provider",
                                File(recValue.getFilePath())), mimeType1)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                        FileProvider.getUriForFile(zcFieldlLayoutAndroid.mActivity!!, zcFieldlLayoutAndroid.mActivity!!.packageName + ".provider",
                            File(recValue.getFilePath())), mimeType1)
                } else {
                    intent.setDataAndType(fileUri, mimeType1)
                }
                // Launches an external player only when at least one activity can handle the
                // intent. Otherwise it falls back to ZCBaseUtil.getCustomAudioPlayer with the same
                // path.
                val activities = zcFieldlLayoutAndroid.context.packageManager.queryIntentActivities(intent, 0)
                if (activities.size > 0) {
                    zcFieldlLayoutAndroid.mActivity!!.startActivity(intent)
                } else {
                    ZCBaseUtil.getCustomAudioPlayer(recValue.getFilePath(), zcFieldlLayoutAndroid.mActivity)
                }
            } else if (string == zcFieldlLayoutAndroid.fragmentContext.resources
                    .getString(R.string.form_label_removeaudio)) {
                // Marks the form as edited so leaving it asks for confirmation.
                zcFieldlLayoutAndroid.fragment.setExitFormWithAlert(true)
                // displayName!! throws if the field has no display name. The name is lowercased
                // with the default locale for the message.
                val alertDialog1 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    zcFieldlLayoutAndroid.mActivity,
                    "",
                    zcFieldlLayoutAndroid.fragmentContext.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        zcFieldlLayoutAndroid.zcField.displayName!!.lowercase(Locale.getDefault())
                    ),
                    zcFieldlLayoutAndroid.fragmentContext.getString(R.string.ui_label_remove)
                )
                val positiveButton =
                    ZCBaseUtil.getAlertDialogButton(alertDialog1, DialogInterface.BUTTON_POSITIVE)
                // Runs only on the positive button. It deletes the file, blanks every file-related
                // value, cancels the upload thread for this value, and shows the chooser again.
                // on-user-input is called last so it sees the cleared value.
                positiveButton.setOnClickListener {
                    ZCFormUtil.deleteFileFromPath(zcFieldlLayoutAndroid.recValue!!.getFilePath())
                    zcFieldlLayoutAndroid.recValue!!.setFileSelected(false)
                    zcFieldlLayoutAndroid.recValue!!.setFilePath("")
                    zcFieldlLayoutAndroid.recValue!!.setOrgFilePath("")
                    zcFieldlLayoutAndroid.recValue!!.setValue("")
                    zcFieldlLayoutAndroid.recValue!!.setFileValueId("")
                    zcFieldlLayoutAndroid.recValue!!.setFileName("")
                    zcFieldlLayoutAndroid.fragment.loadedForm!!.clearFileUploadThread(zcFieldlLayoutAndroid.recValue!!.fileUploaderThreadId)
                    chooseFileLayout.visibility = VISIBLE
                    playBackLayout.visibility = GONE
                    videoThumbnailLayout.visibility = GONE
                    alertDialog1.dismiss()
                    zcFieldlLayoutAndroid.fragment.checkAndCallOnUserInput(zcFieldlLayoutAndroid.recValue!!.field)
                }
            }
        }
        // Dismisses the options dialog on every path, including taps that match neither label.
        alertDialog.dismiss()
    }

    /**
     * Clears a visible alert, registers this row under "SCAN_TEXT_FIELD_UI_OBJECT" plus the field
     * name when it is a subform field, then opens the QR/barcode scanner for the field.
     */
    private fun onScanClick(fieldValueScanLayout: LinearLayout, fieldLayout: ZCFieldlLayoutAndroid, button: View) {
        if (fieldValueScanLayout.visibility == View.VISIBLE) {
            MandatoryCheckUtil.hideErrorAlertForField(fieldLayout)
        }

        if (fieldLayout.zcField.isSubformField) {
            ZCBaseUtil.setUserObject(
                "SCAN_TEXT_FIELD_UI_OBJECT" + fieldLayout.zcField.fieldName,
                fieldLayout
            )
        }
        ZCFormUtil.callQRCodeBarCodeScannerActivity(
            fieldLayout.zcField,
            fieldLayout.mActivity!!,
            fieldLayout.fragment
        )
    }

    /**
     * Same steps as onScanClick: hide a visible alert, register a subform row under the scan key,
     * then start the scanner.
     */
    private fun onScanClickSecond(fieldValueScanLayout: LinearLayout, fieldLayout: ZCFieldlLayoutAndroid, button: View) {
        if (fieldValueScanLayout.visibility == View.VISIBLE) {
            MandatoryCheckUtil.hideErrorAlertForField(fieldLayout)
        }
        if (fieldLayout.zcField.isSubformField) {
            ZCBaseUtil.setUserObject(
                "SCAN_TEXT_FIELD_UI_OBJECT" + fieldLayout.zcField.fieldName,
                fieldLayout
            )
        }
        ZCFormUtil.callQRCodeBarCodeScannerActivity(
            fieldLayout.zcField,
            fieldLayout.mActivity!!,
            fieldLayout.fragment
        )
    }

    /**
     * Starts image capture or selection. Subform rows are first registered under
     * "IMAGE_FIELD_UI_OBJECT" plus the field name. The row then either goes straight to the camera
     * or shows an options dialog, whose taps ImageOptionClickListener handles.
     */
    private fun onImageFieldClick(
        fieldLayout: ZCFieldlLayoutAndroid,
        mandatoryAlertView: LinearLayout,
        zcUserInput: ZCUserInput?,
        fieldLayoutContainer0: RelativeLayout,
        fieldValueBeforeSelectLayout: RelativeLayout,
        alphaOneOut: AlphaAnimation,
        linkValueEditText: ZCCustomEditText,
        button: View?
    ) {
        if (fieldLayout.zcField.isSubformField) {
            ZCBaseUtil.setUserObject(
                "IMAGE_FIELD_UI_OBJECT" + fieldLayout.zcField.fieldName,
                fieldLayout
            )
        }
        // For annotatable fields, annotationType 1 is switched to 3 before capture starts. The
        // same switch is made when an image is removed.
        if (fieldLayout.zcField.isAnnotate
            && fieldLayout.zcField.annotationType == 1
        ) {
            fieldLayout.zcField.annotationType = 3
        }
        fieldLayout.requestFocus()
        // For subform fields the error is also stored on the record value, so its flag and message
        // are reset along with the on-screen alert.
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            MandatoryCheckUtil.hideErrorAlertForField(fieldLayout)
            if (fieldLayout.zcField.isSubformField) {
                fieldLayout.recValue!!.setErrorOccured(false)
                fieldLayout.recValue!!.errorMessage = ""
            }
        }
        // Without gallery access this image type goes straight to the camera
        if (fieldLayout.zcField.imageType == 2
            && zcUserInput != null && !zcUserInput.isImageFromGalleryAllowed
        ) {
            ImageFieldHelper.createCameraRequest(fieldLayout)
        } else {
            // Builds a list dialog from the alert_dialog_listview layout. It always offers
            // take-photo, plus upload when gallery access is allowed and link when imageType is 3.
            // With imageType 3 and gallery allowed, the list has three entries.
            val builder = AlertDialog.Builder(fieldLayout.mActivity!!)

            var inflater: LayoutInflater = fieldLayout.mActivity!!.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            var view: View = inflater.inflate(R.layout.alert_dialog_listview, null)
            builder.setView(view)

            val listView = view.findViewById<View>(R.id.alertDialogListview) as ListView

            // For description type 1 the field description is also shown inside this dialog's
            // tooltip label.
            if (fieldLayout.zcField.descriptiontype == 1) {
                val tooltipLabel = view.findViewById<View>(R.id.ToolTipMessage) as ZCCustomTextView
                tooltipLabel.visibility = View.VISIBLE
                tooltipLabel.text = fieldLayout.zcField.descriptionMessage
            }

            val valuePairList = ArrayList<ValueAndIconPair>()

            valuePairList.add(
                ValueAndIconPair(
                    fieldLayout.fragmentContext.resources.getString(R.string.form_label_takephoto),
                    fieldLayout.fragmentContext.resources.getString(R.string.icon_Camera)
                )
            )

            if (zcUserInput != null && zcUserInput.isImageFromGalleryAllowed) {
                valuePairList.add(
                    ValueAndIconPair(
                        fieldLayout.fragmentContext.resources.getString(R.string.form_label_uploadphoto),
                        fieldLayout.fragmentContext.resources.getString(R.string.icon_Upload)
                    )
                )
            }

            if (fieldLayout.zcField.imageType == 3) {
                valuePairList.add(
                    ValueAndIconPair(
                        fieldLayout.fragmentContext.resources.getString(R.string.form_urlfield_label_link),
                        fieldLayout.fragmentContext.resources.getString(R.string.icon_Link)
                    )
                )
            }

            listView.adapter = AlertDialogListviewAdapter(fieldLayout.mActivity!!, valuePairList)

            builder.setNegativeButton(
                fieldLayout.fragmentContext.resources.getString(R.string.ui_label_cancel),
                null
            )

            builder.create()
            val cancelDialog = builder.show()
            val negativeButton = cancelDialog
                .getButton(DialogInterface.BUTTON_NEGATIVE)
            // getButton returns the button only after show(), so colouring happens after the
            // dialog is on screen.
            negativeButton.setTextColor(ZCBaseUtil.getThemeColor(fieldLayout.fragmentContext))

            ZCBaseUtil.customizeTextInAlertDialog(cancelDialog, fieldLayout.mActivity)
            // The listener receives the dialog as well as the views, so it can dismiss the dialog
            // and update the row after an option is picked.
            listView.onItemClickListener = ImageOptionClickListener(
                fieldLayout,
                fieldLayoutContainer0,
                fieldValueBeforeSelectLayout,
                alphaOneOut,
                linkValueEditText,
                cancelDialog
            )
        }
    }

    /**
     * Handles the view and remove options for an already chosen image. View needs the preview
     * bitmap stored as the preview layout's tag. Remove asks for confirmation first. The options
     * dialog is dismissed at the end unless the annotation branch returns early.
     */
    private fun onImageOptionSelected(
        fieldLayout: ZCFieldlLayoutAndroid,
        previewLayoutAfterSelect: RelativeLayout,
        mediaImageViewThumb: ImageView,
        cancelDialog: AlertDialog,
        fieldValueBeforeSelectLayout: RelativeLayout,
        adapter: AdapterView<*>,
        button: View,
        pos: Int,
        id: Long
    ) {
        if (adapter.adapter != null && adapter.adapter is AlertDialogListviewAdapter) {
            val item = (adapter.adapter as AlertDialogListviewAdapter).getItem(pos) as ValueAndIconPair
            val choosenOption = item.value
            if (choosenOption == fieldLayout.fragmentContext.resources.getString(R.string.form_label_viewphoto)) {
                // The preview's tag holds the Bitmap loaded for the thumbnail. Without it, an
                // error alert is shown instead of a preview.
                if (previewLayoutAfterSelect.tag != null) {
                    val bitmap = previewLayoutAfterSelect.tag as Bitmap

                    // A stored file on an annotatable field whose annotationType is not 1 opens
                    // the annotation editor instead of the preview. The branch dismisses the
                    // dialog itself because the return skips the final dismiss.
                    if (fieldLayout.recValue!!.filePath.isNotEmpty()
                        && fieldLayout.recValue!!.field.isAnnotate
                        && (fieldLayout.recValue!!.field.annotationType
                                != 1)
                    ) {

                        ImageFieldHelper.createAnnotationRequest(fieldLayout)

                        cancelDialog.dismiss()
                        return
                    }

                    // loadedForm!! throws if the fragment has no loaded form. Its owner, link
                    // names and app identify the image for previewImageFromThumb.
                    val loadedForm = fieldLayout.fragment.loadedForm
                    ZCFormUtil.previewImageFromThumb(
                        fieldLayout.mActivity!!,
                        mediaImageViewThumb,
                        fieldLayout.recValue,
                        bitmap,
                        loadedForm!!.appOwner,
                        loadedForm.componentLinkName,
                        loadedForm.viewLinkName,
                        loadedForm.zCApp
                    )
                } else {
                    ZCBaseUtil.showAlertDialog(
                        fieldLayout.mActivity,
                        fieldLayout.fragmentContext.getString(R.string.form_mediafield_error_message),
                        ""
                    )
                }
            } else if (choosenOption == fieldLayout.fragmentContext.resources
                    .getString(R.string.form_label_removephoto)
            ) {
                fieldLayout.fragment.setExitFormWithAlert(true)
                val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    fieldLayout.mActivity,
                    "",
                    fieldLayout.fragmentContext.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        fieldLayout.zcField.displayName!!.lowercase(Locale.getDefault())
                    ),
                    fieldLayout.fragmentContext.getString(R.string.ui_label_remove)
                )

                val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
                // On confirmation: clears the image data, deletes the local file, resets
                // annotationType from 1 to 3 when annotatable, swaps back to the empty layout, and
                // then runs on-user-input.
                positiveButton.setOnClickListener { v ->
                    if (fieldLayout.recValue != null) {
                        fieldLayout.recValue!!.clearImage()
                    }
                    ZCFormUtil.deleteFileFromPath(fieldLayout.recValue!!.filePath)
                    if (fieldLayout.zcField.isAnnotate
                        && fieldLayout.zcField.annotationType == 1
                    ) {
                        fieldLayout.zcField.annotationType = 3
                    }
                    previewLayoutAfterSelect.visibility = LinearLayout.GONE
                    fieldValueBeforeSelectLayout.visibility = LinearLayout.VISIBLE
                    alertDialog.dismiss()
                    fieldLayout.fragment
                        .checkAndCallOnUserInput(fieldLayout.recValue!!.field)
                }
                fieldLayout.recValue!!.isFileSelected = true
            }
        }
        cancelDialog.dismiss()
    }

    /**
     * Handles the audio options dialog. Only the remove option does work here. On confirmation it
     * deletes the file and resets every file value, including the draft flag and the stored JSON,
     * then cancels the upload thread and restores the empty layout.
     */
    private fun onAudioOptionSelected(
        fieldLayout: ZCFieldlLayoutAndroid,
        cancelDialog: AlertDialog,
        fieldValueBeforeSelect: RelativeLayout,
        fieldValueAfterSelectLayout: LinearLayout,
        playBackLayoutContainer: LinearLayout,
        adapter: AdapterView<*>,
        button: View,
        pos: Int,
        id: Long
    ) {
        if (adapter.adapter != null && adapter.adapter is AlertDialogListviewAdapter) {
            val item = (adapter.adapter as AlertDialogListviewAdapter).getItem(pos) as ValueAndIconPair
            val choosenOption = item.value
            if (choosenOption == fieldLayout.fragmentContext
                    .resources
                    .getString(R.string.form_label_removeaudio)
            ) {
                // Marks the form edited before asking, so it counts as edited even if the user
                // cancels the removal.
                fieldLayout.fragment.setExitFormWithAlert(true)
                val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    fieldLayout.mActivity,
                    "",
                    fieldLayout.fragmentContext.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        fieldLayout.zcField.displayName!!.lowercase(Locale.getDefault())
                    ),
                    fieldLayout.fragmentContext.getString(R.string.ui_label_remove)
                )

                val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)

                positiveButton.setOnClickListener { v ->
                    ZCFormUtil.deleteFileFromPath(fieldLayout.recValue!!.filePath)
                    fieldLayout.recValue!!.isFileSelected = false
                    fieldLayout.recValue!!.filePath = ""
                    fieldLayout.recValue!!.orgFilePath = ""
                    fieldLayout.recValue!!.setValue("")
                    fieldLayout.recValue!!.fileValueId = ""
                    fieldLayout.recValue!!.fileName = ""
                    fieldLayout.recValue!!.isFileFromDraft = false
                    fieldLayout.recValue!!.setStratusJSON(null)

                    // The upload thread is looked up by the value's fileUploaderThreadId, so it
                    // must be cleared before that id changes.
                    fieldLayout.fragment.loadedForm!!
                        .clearFileUploadThread(fieldLayout.recValue!!.fileUploaderThreadId)

                    fieldValueBeforeSelect.visibility = LinearLayout.VISIBLE
                    fieldValueAfterSelectLayout.visibility = LinearLayout.GONE
                    playBackLayoutContainer.visibility = LinearLayout.GONE
                    alertDialog.dismiss()

                    // on-user-input runs after the layouts are reset, so any rule it triggers sees
                    // the empty value.
                    fieldLayout.fragment
                        .checkAndCallOnUserInput(fieldLayout.recValue!!.field)
                }
            }
        }
        cancelDialog.dismiss()
    }

    // Handles the "view photo" / "remove photo" options of the file preview dialog
    private fun onFilePreviewOptionSelected(previewLayoutAfterSelect: RelativeLayout, previewImageView: ImageView, optionsDialog: AlertDialog,
                                            fieldValueBeforeSelect: RelativeLayout, filePreviewTextView: ZCCustomTextView,
                                            parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
            val item = (parent.adapter as AlertDialogListviewAdapter).getItem(position)!!
            val value = (item as ValueAndIconPair).value
            if (value == fragmentContext.resources.getString(R.string.form_label_viewphoto)) {
                // Precondition: the preview layout's tag holds the Bitmap. A null tag makes this
                // cast throw.
                val bitmap = previewLayoutAfterSelect.tag as Bitmap
                // Publishes the activity, the record value and the bitmap under fixed keys before
                // the preview starts.
                ZCBaseUtil.setUserObject("FORMACTIVITY", mActivity)
                ZCBaseUtil.setUserObject("CAMERA_FIELD", recValue)
                ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap)
                val loadedForm = fragment.getLoadedForm()
                ZCFormUtil.previewImageFromThumb(mActivity!!, previewImageView, recValue, bitmap, loadedForm!!.appOwner,
                        loadedForm.componentLinkName, loadedForm.viewLinkName, loadedForm.zcApp)
            }
            else if (value == fragmentContext.resources.getString(R.string.form_label_removephoto)) {
                val message = fragmentContext.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        zcField.displayName!!.lowercase(Locale.getDefault()))
                val removeDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", message,
                        fragmentContext.getString(R.string.ui_label_remove))
                // On confirmation the row returns to its empty state, the file name text is
                // cleared, and clearFileUploadField deletes the file, resets the value, hides the
                // alert, runs on-user-input and cancels the upload thread.
                ZCBaseUtil.getAlertDialogButton(removeDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    fieldValueBeforeSelect.visibility = View.VISIBLE
                    previewLayoutAfterSelect.visibility = View.GONE
                    filePreviewTextView.text = ""
                    clearFileUploadField()
                    removeDialog.dismiss()
                }
            }
        }
        optionsDialog.dismiss()
    }

    /**
     * Only fields with a Zia flag are checked. A disallowed file type wins over the size check.
     * Its message depends on which types are allowed: with only IMAGE allowed, the upload-image
     * text is chosen. When neither problem applies, or neither type is in the list, nothing is
     * shown.
     */
    private fun showOCRWarningIfNeeded() {
        val isZiaField = zcField.isHasZiaField
        if (isZiaField) {
            val errorMessage = if (zcField.isNotOCRAllowedFileType) {
                if (zcField.ocrAllowedFileTypes.contains(
                        OCRFileType.IMAGE) && zcField.ocrAllowedFileTypes.contains(
                        OCRFileType.PDF)) {
                    fragment.requireContext().resources.getString(R.string.form_label_uploadimageorpdf)
                }
                else if (zcField.ocrAllowedFileTypes.contains(OCRFileType.IMAGE)) {
                    fragment.requireContext().resources.getString(R.string.form_label_uploadimage)
                }
                else if (zcField.ocrAllowedFileTypes.contains(OCRFileType.PDF)) {
                    fragment.requireContext().resources.getString(R.string.form_label_uploadpdf)
                }
                else ""
            }
            else if(!zcField.isFileSizeWithinLimit) {
                fragment.requireContext().resources.getString(R.string.form_label_ocrfilesizeexceeded)
            }
            else ""

            if(errorMessage.isNotEmpty()) {
                // The message is wrapped in a font colour tag, so showErrorAlertForField receives
                // HTML rather than plain text.
                val htmlOCRWarningText = "<font color=#D3943C>${errorMessage}</font>"
                MandatoryCheckUtil.showErrorAlertForField(this, htmlOCRWarningText)
            }
        }
    }

    /**
     * Wires the AR field: a tap on the empty area or the edit text opens the model-picker sheet.
     * For description type 2, the inline tooltip is filled and, in layouts 2 and 3, made tappable
     * with the same listener.
     */
    fun buildARBottomSheet() {
        val inputView = v!!.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val fieldBeforeSelect = v!!.findViewById<View>(R.id.fieldValueBeforeSelect)
        val mandatoryAlertView = v!!.findViewById<LinearLayout>(R.id.mandatoryAlertView)
        val toolTipLayout = v!!.findViewById<LinearLayout>(R.id.toolTipViewLayout)
        // Each tap takes focus to this row, hides the keyboard if an input is focused, clears a
        // visible alert, and registers subform rows under "CHOICE_FIELD_UI_OBJECT" plus the field
        // name before opening the sheet.
        val clickLister = OnClickListener {
            requestFocus()
            if (mActivity!!.currentFocus != null) {
                val imm =
                    mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
            }
            if(mandatoryAlertView.visibility == View.VISIBLE){
                MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
            }
            if (zcField.isSubformField) {
                ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this@ZCFieldlLayoutAndroid)
            }
            // A new sheet is created only when none exists or the old one is not visible, so
            // repeated taps do not stack sheets. Its callback re-renders the chosen model through
            // setValueToARField.
            if(bottomSheetDialogFragment==null || bottomSheetDialogFragment?.isVisible==false){
                bottomSheetDialogFragment = ARModelBottomSheetFragment(fragment, fragment.getLoadedForm()!!,recValue!!,{
                    setValueToARField(recValue!!)
                })
                bottomSheetDialogFragment?.show(mActivity!!.supportFragmentManager,bottomSheetTag)
            }
        }
        fieldBeforeSelect.setOnClickListener(clickLister)
        inputView.setOnClickListener(clickLister)
        if (zcField.getDescriptiontype() == 2) {
            toolTipLayout.visibility = View.VISIBLE
            val toolTipView = toolTipLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
            if (formLayoutType == 3 || formLayoutType == 2) {
                // Padding is 5 dp on start, end and bottom with none on top. At scale 2 that is
                // (10 + 0.5).toInt() = 10 px.
                toolTipView.setPaddingRelative(((5 * scale) + 0.5).toInt()
                                               , 0
                                               , ((5 * scale) + 0.5).toInt()
                                               , ((5 * scale) + 0.5).toInt())
            }
            toolTipView.text = zcField.descriptionMessage
            toolTipView.setTextColor(fragmentContext.resources.getColor(R.color.form_tooltip_message_color))
            if (formLayoutType == 2 || formLayoutType == 3) {
                toolTipLayout.setOnClickListener(clickLister)
            }
        }

    }


    /**
     * Renders the AR model chosen in recordValue. With a model, it shows the after-select view
     * with name, thumbnail and annotation marker, wires a tap to reopen model selection, then runs
     * rules and on-user-input. Without one, it resets to the empty view.
     */
    fun setValueToARField(recordValue: ZCRecordValue) {
        val selectedModel = recordValue.selectedARModel
        if (selectedModel != null) {
            val view = v
            if (view != null) {
                val fieldValueBeforeSelect = view.findViewById<View>(R.id.fieldValueBeforeSelect)
                val fieldValueAfterSelect = view.findViewById<View>(R.id.fieldValueAfterSelect)

                fieldValueBeforeSelect.visibility = View.GONE
                fieldValueAfterSelect.visibility = View.VISIBLE

                val modelNameTextView = view.findViewById<ZCCustomTextView>(R.id.modelNameTextView)
                modelNameTextView.text = selectedModel.name

                val thumbImageView = view.findViewById<ImageView>(R.id.ar_model_thumbnail_imageview)
                // The thumbnail URL is built from the field and the model's thumbnail file key.
                // When getGlideUrl returns null, the image view is left unchanged. Otherwise Glide
                // loads it with a placeholder on error.
                val thumbURL =  ZOHOCreatorFormUtil.arAssetFileDownloadURL(zcField,selectedModel.thumbnailFileKey);
                val glideUrl = ZCBaseUtilKt.getGlideUrl(thumbURL)
                if (glideUrl != null) {
                    ZCBaseUtilKt.getGlideRequestManager(fragment.context!!).load(glideUrl).error(R.drawable.ic_imageplaceholder).into(thumbImageView)
                }

                val annotatedNotifier = view.findViewById<View>(R.id.arAnnotationNotifier)
                // The marker is shown only for models that report annotations, and hidden again
                // otherwise, since the same view is reused across selections.
                if (selectedModel.hasAnnotations()) {
                    annotatedNotifier.visibility = View.VISIBLE
                }else{
                    annotatedNotifier.visibility = View.GONE
                }

                fieldValueAfterSelect.setOnClickListener {

                    // The selection page opens only after isDeviceSupportAR reports support. When
                    // support is missing, the tap does nothing.
                    ARUtil.isDeviceSupportAR(mActivity!!,{yes->

                        if(yes){
                            // Clears recordValue.value (when set) before launching. formValue is
                            // cast to String, so it must hold a string at this point.
                            val value = recordValue.value != null
                            if (value) {
                                recordValue.value = null
                            }

                            fragment.launchModelSelectionPage(
                                    mActivity!!,
                                    recordValue.formValue as String,
                                    selectedModel.fileId, true, true,
                                    { result ->
                                        result?.let {
                                            setValueToARField(recordValue)
                                        } ?: run {
                                            if (mActivity!!.isFinishing) {
                                                return@run
                                            }
                                            ZCBaseUtil.showAlertDialog(mActivity as Context?, "", fragment.requireContext().resources.getString(
                                                    R.string.data_load_failure_message)).show()
                                        }

                                    }
                            )


                        }

                    })
                }

                // Runs after the view is updated, so rules and on-user-input see the field as it
                // is now shown.
                arFieldRulesAndOnUserInput(zcField)
            }
        }
        else {

            // No model selected: the name is cleared, setImageResource(0) removes the thumbnail
            // drawable, and the empty layout is shown.
            v!!.findViewById<ZCCustomTextView>(R.id.modelNameTextView).setText("")
            v!!.findViewById<ImageView>(R.id.ar_model_thumbnail_imageview).setImageResource(0)
            val fieldValueBeforeSelect = v!!.findViewById<View>(R.id.fieldValueBeforeSelect)
            val fieldValueAfterSelect = v!!.findViewById<View>(R.id.fieldValueAfterSelect)
            fieldValueBeforeSelect.visibility = View.VISIBLE
            fieldValueAfterSelect.visibility = View.GONE
        }
    }

    /**
     * Rules run only when the field both has actions and is a condition field. on-user-input
     * always runs afterwards.
     */
    fun arFieldRulesAndOnUserInput(field: ZCField){
        if (field.isFieldActionsExists && field.isConditionField) {
            field.executeRuleActions()
            fragment.reBuildUI()
        }
        fragment.checkAndCallOnUserInput(field)
    }

    /**
     * Builds the single-choice field UI: an inline choice list for radio fields with few choices,
     * otherwise a picker opened on click, plus the inline tooltip.
     */
    fun buildSingleChoiceList(fieldType:ZCFieldType){
        // Every lookup uses v!! and a hard cast, so the row's layout must contain all these ids. A
        // missing id throws NullPointerException at the cast.
        val fieldValueEditText = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
        val allowOtherChoiceEdittext = v!!.findViewById<View>(R.id.allowOtherChoiceEdittext) as ZCCustomEditText
        val inlineChoiceListView = v!!.findViewById<View>(R.id.inlineChoiceListView) as ExpandableHeightListViewConditions
        val fieldDisplayNameTextView = v!!.findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
        val noChoiceAvailableTextView: TextView = v!!.findViewById<View>(R.id.no_choice_available_text) as ZCCustomTextView
        val mandatoryAlertView = v!!.findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
        val fieldLayout = v!!.findViewById<View>(R.id.fieldLayout) as View
        val inlineChoiceToolTipViewLayout = v!!.findViewById<View>(R.id.inlineChoiceToolTipViewLayout) as LinearLayout
        val toolTipViewLayout = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout
        val dropdownIconTextView = v!!.findViewById<View>(R.id.dropdownIconTextView) as ZCCustomTextView

        // Captured before branching. It is used to restore the "other" text when the inline
        // adapter is first created.
        val choiceValue = recValue!!.choiceValue

        val choices = recValue!!.choices
        // Inline radio list only for non-lookup RADIO fields with at most 10 choices. Lookups and
        // larger lists use the picker branch below.
        if(fieldType == ZCFieldType.RADIO && !zcField.isLookup && choices.size<= inlineChoiceMaxCount){
            dropdownIconTextView.visibility = View.GONE
            // No choices: the placeholder text replaces both the list and the edit text.
            if(choices.size == 0){
                noChoiceAvailableTextView.visibility = View.VISIBLE
                inlineChoiceListView.visibility = View.GONE
                fieldValueEditText.visibility = View.GONE
            } else if(inlineChoiceListView.adapter!= null){
                noChoiceAvailableTextView.visibility = View.GONE
                inlineChoiceListView.visibility = View.VISIBLE
                fieldValueEditText.visibility = View.GONE
                val inlineChoiceListAdapter = inlineChoiceListView.adapter as SingleSelectAdapter
                inlineChoiceListAdapter.setZCChoicesAndSelChoice(choices, choiceValue)
                inlineChoiceListAdapter.notifyDataSetChanged()
            } else {
                noChoiceAvailableTextView.visibility = View.GONE
                inlineChoiceListView.visibility = View.VISIBLE
                fieldValueEditText.visibility = View.GONE
                val inlineChoiceListAdapter = SingleSelectAdapter.getInstance(fragmentContext, recValue!!.choices, recValue!!.choiceValue, false, fieldType, true, formLayoutType)

                inlineChoiceListView.setExpanded(true)
                inlineChoiceListView.setAdapter(inlineChoiceListAdapter)
                // When the current choice is the allow-other key, the stored other text is
                // restored and its box shown. Any other choice hides the box.
                choiceValue?.let {
                    if(it.key == ZCRecordValue.allowOtherChoiceKey){
                        allowOtherChoiceEdittext.setText(recValue!!.otherChoiceValue)
                        allowOtherChoiceEdittext.visibility = View.VISIBLE
                    }
                    else {
                        allowOtherChoiceEdittext.visibility = View.GONE
                    }
                }
                // Handles an inline radio tap: update the selection and record value, keep
                // previousRecordValue in step, run rules, show the tooltip briefly, then run
                // on-user-input.
                val mOnItemClickListener = AdapterView.OnItemClickListener { parent, itemView, position, id ->
                    fragment.setExitFormWithAlert(true)
                    requestFocus()
                    if (mActivity!!.getCurrentFocus() != null) {
                        val imm = mActivity!!.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.getWindowToken(), 0)
                    }

                    val inlineChoiceListAdapter = inlineChoiceListView.adapter as SingleSelectAdapter
                    // toggleChecked may uncheck the tapped item, in which case checkedItem is null
                    // and the branch below clears the value.
                    inlineChoiceListAdapter.toggleChecked(position)
                    val selectedItem = inlineChoiceListAdapter.checkedItem

                    var callMandatoryCheckUtil: Boolean

                    if (selectedItem != null) {
                        // Picking "other" shows an empty text box and moves focus to it 100 ms
                        // later with the keyboard. callMandatoryCheckUtil stays false, so the
                        // tooltip and on-user-input wait until the other text is entered.
                        if (selectedItem.key == ZCRecordValue.allowOtherChoiceKey) {
                            allowOtherChoiceEdittext.setText("")
                            allowOtherChoiceEdittext.visibility = View.VISIBLE
                            fieldValueEditText.setText(selectedItem.value)
                            allowOtherChoiceEdittext.clearFocus()
                            val finalImm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // The delay lets the list click and the clearFocus above be processed
                            // before focus moves to the other box.
                            allowOtherChoiceEdittext.postDelayed({
                                allowOtherChoiceEdittext.requestFocus()
                                finalImm.showSoftInput(allowOtherChoiceEdittext, 0)
                            }, 100)

                            recValue!!.choiceValue = selectedItem
                            callMandatoryCheckUtil = false
                        } else {
                            allowOtherChoiceEdittext.visibility = View.GONE

                            if (mandatoryAlertView.visibility == View.VISIBLE) {
                                MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                            }

                            // A normal choice clears any earlier other text so it cannot be saved
                            // with the new choice.
                            recValue!!.choiceValue = selectedItem
                            recValue!!.setOtherChoiceValue(null)
                            fieldValueEditText.setText(selectedItem.displayValue)
                            callMandatoryCheckUtil = true
                        }

                    } else {
                        allowOtherChoiceEdittext.visibility = View.GONE
                        fieldValueEditText.setText("")
                        recValue!!.choiceValue = null
                        recValue!!.setOtherChoiceValue(null)
                        callMandatoryCheckUtil = true
                    }
                    // Outside a rules pass, previousRecordValue is kept equal to the current
                    // choice. previousRecordValue!! throws if the field has none.
                    if (!fragment.isRulesRunning && ZCFieldType.isSingleChoiceField(fieldType)) {
                        zcField.previousRecordValue!!.choiceValue = zcField.recordValue!!.choiceValue
                    }
                    // isRulesRunning is set before executeRuleActions and reBuildUI and cleared
                    // afterwards. Listeners fired by the rebuild therefore see it and do not start
                    // a second rules pass.
                    if (zcField.isFieldActionsExists && zcField.isConditionField && !fragment.isRulesRunning) {
                        fragment.isRulesRunning = true
                        zcField.executeRuleActions()
                        fragment.reBuildUI()
                        fragment.isRulesRunning = false
                    }

                    // Shows the tooltip popup briefly unless one is already on screen
                    if (zcField.descriptiontype == 1 && callMandatoryCheckUtil) {
                        if (toolTipPopUpWindow == null || !toolTipPopUpWindow!!.isShowing()) {
                            constructToolTipPopupWindow(fieldDisplayNameTextView, true)
                            // The runnable dismisses whatever popup the shared file-level variable
                            // holds 3 seconds later, which may be one opened by another field in
                            // the meantime.
                            Handler().postDelayed(Runnable { toolTipPopUpWindow!!.dismiss() }, 3000)
                        }
                    }
                    // on-user-input is skipped for the other choice until its text is entered. It
                    // runs for normal choices and when the selection is cleared.
                    if (selectedItem == null || selectedItem.key != ZCRecordValue.allowOtherChoiceKey) {
                        fragment.checkAndCallOnUserInput(zcField)
                    }

                }
                inlineChoiceListView.setOnItemClickListener(mOnItemClickListener)
            }
            // Inline lists use their own tooltip layout, so the standard tooltip layout is hidden
            // to avoid showing the description twice.
            if(zcField.descriptiontype == 2){
                toolTipViewLayout.visibility = View.GONE
                inlineChoiceToolTipViewLayout.visibility = View.VISIBLE
                val toolTipTextView = inlineChoiceToolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
                when (formLayoutType) {
                    3, 2 -> toolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }
                toolTipTextView.text = zcField.descriptionMessage
                toolTipTextView.setTextColor(fragmentContext.resources.getColor(R.color.form_tooltip_message_color))
            }

        } else {
            // Picker mode: the edit text shows the value and a tap opens a picker. An open
            // single-select sheet is refreshed so it shows the current choices.
            noChoiceAvailableTextView.visibility = View.GONE
            inlineChoiceListView.visibility = View.GONE
            fieldValueEditText.visibility = View.VISIBLE
            if(bottomSheetDialogFragment != null) {
                if(bottomSheetDialogFragment!!.isVisible && bottomSheetDialogFragment is SingleSelectBottomSheetFragment){
                    // The subform row is registered again before refreshing, so the sheet works
                    // with this row instance.
                    if (this.zcField.isSubformField) {
                        ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + this.zcField.fieldName, this)
                    }
                    (bottomSheetDialogFragment as SingleSelectBottomSheetFragment).refreshChoices()
                }
            }
            val fieldValueEllipsesListener = View.OnClickListener {
                requestFocus()
                if (mActivity!!.getCurrentFocus() != null) {
                    val imm = mActivity!!.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.getWindowToken(), 0)
                }

                if (mandatoryAlertView.visibility == View.VISIBLE) {
                    MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                }
                // The record value is published under "choiceValue" and, for subform rows, the row
                // under its choice key before any picker opens.
                ZCBaseUtil.setUserObject("choiceValue", recValue)
                if (this.zcField.isSubformField) {
                    ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this)
                }

                if (fieldType == ZCFieldType.EXTERNAL_FIELD) {
                    // One external field type is handled here, branching on its module type. Any
                    // other external type does nothing on tap.
                    if (this.zcField.externalFieldType == "ZOHOCRM") {
                        // The users module always opens SingleSelectChoiceActivity with ISCRM and
                        // ISUSERS set, passing the tooltip settings and form layout type as
                        // extras.
                        if (this.zcField.moduleType.equals("users", ignoreCase = true)) {
                            val singleSelectActivty = Intent(this.context, SingleSelectChoiceActivity::class.java)
                            fragment.addZCCompSessionId(singleSelectActivty)
                            singleSelectActivty.putExtra("ISCRM", true)
                            singleSelectActivty.putExtra("ISUSERS", true)
                            ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                            singleSelectActivty.putExtra("formLayout", ZCTheme.getLayoutType())
                            singleSelectActivty.putExtra("TOOLTIP_TYPE", zcField.descriptiontype)
                            singleSelectActivty.putExtra("TOOLTIP_MESSAGE", zcField.descriptionMessage)
                            fragment.startActivityForResult(singleSelectActivty, 17)
                        } else {
                            // With an existing choice, DialogActivity opens with no transition
                            // animation. Without one, the single-select activity opens with its
                            // tooltip extras.
                            if (this.recValue!!.choiceValue != null) {
                                var lookupIntent = Intent(this.context, DialogActivity::class.java)
                                fragment.startActivityForResult(lookupIntent, 16)
                                mActivity!!.overridePendingTransition(0, 0)

                            } else {
                                val singleSelectActivty = Intent(this.context, SingleSelectChoiceActivity::class.java)
                                fragment.addZCCompSessionId(singleSelectActivty)
                                singleSelectActivty.putExtra("ISCRM", true)
                                singleSelectActivty.putExtra("formLayout", ZCTheme.getLayoutType())
                                ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                                singleSelectActivty.putExtra("TOOLTIP_TYPE", zcField.descriptiontype)
                                singleSelectActivty.putExtra("TOOLTIP_MESSAGE", zcField.descriptionMessage)
                                fragment.startActivityForResult(singleSelectActivty, 9)
                            }
                        }
                    }

                } else {
                    dropdownIconTextView.visibility = View.VISIBLE
                    ZCBaseUtil.setUserObject("choiceValue", recValue)
                    ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)

                    // A visible sheet means a sheet is already showing, so the tap does nothing
                    // instead of opening a second one.
                    if (bottomSheetDialogFragment != null && bottomSheetDialogFragment!!.isVisible)
                        return@OnClickListener
                    // The sheet is shown on the fragment's child fragment manager and remembered
                    // in bottomSheetDialogFragment for the visibility check and refreshChoices.
                    bottomSheetDialogFragment = SingleSelectBottomSheetFragment(fragment, recValue, formLayoutType)
                    bottomSheetDialogFragment!!.show(fragment.childFragmentManager, bottomSheetTag)
                }
            }

            fieldValueEditText.setOnClickListener(fieldValueEllipsesListener)

            // Picker-mode tooltip: the inline tooltip layout is hidden and the standard one
            // filled. In layouts 2 and 3 a tap on it opens the same picker.
            if(zcField.descriptiontype == 2){
                inlineChoiceToolTipViewLayout.visibility = View.GONE
                toolTipViewLayout.visibility = View.VISIBLE
                val toolTipTextView = toolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
                when (formLayoutType) {
                    3, 2 -> toolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }
                toolTipTextView.text = zcField.descriptionMessage
                toolTipTextView.setTextColor(fragmentContext.resources.getColor(R.color.form_tooltip_message_color))
                when (formLayoutType) {
                    2, 3 -> toolTipViewLayout.setOnClickListener(fieldValueEllipsesListener)
                }
            }
        }

    }

    /**
     * Builds a multi-choice row: an inline checkbox list for non-lookup CHECKBOXES fields with at
     * most 10 choices, otherwise a tap-to-open multi-select sheet. It follows the same
     * record-value, rules and tooltip steps as buildSingleChoiceList.
     */
    fun buildMultiChoiceList(fieldType: ZCFieldType) {
        val fieldValueEditText = v!!.findViewById(R.id.fieldValueEditText) as ZCCustomEditText

        val choiceListView = v!!.findViewById(R.id.inlineChoiceListView) as ExpandableHeightListViewConditions

        val no_choice_available_text = v!!.findViewById(R.id.no_choice_available_text) as ZCCustomTextView

        val mandatoryAlertView = v!!.findViewById(R.id.mandatoryAlertView) as LinearLayout
        val fieldLayout = v!!.findViewById(R.id.fieldLayout) as View

        // for auto tool tip
        val fieldDisplayName = v!!.findViewById(R.id.fieldDisplayName) as ZCCustomTextView
        var lookupFieldToolTipLayout =
                v!!.findViewById(R.id.inlineChoiceToolTipViewLayout) as LinearLayout
        var checkBoxesFieldToolTipLayout =
                v!!.findViewById(R.id.toolTipViewLayout) as LinearLayout

        val dropdownIconTextView = v!!.findViewById(R.id.dropdownIconTextView) as ZCCustomTextView

        val choiceValues = recValue!!.choiceValues
        val choices = recValue!!.choices


        // Example: a non-lookup CHECKBOXES field with 8 choices renders inline, while a
        // MULTISELECT field or a lookup always uses the sheet.
        if (fieldType == ZCFieldType.CHECKBOXES && !zcField.isLookup && choices.size <= inlineChoiceMaxCount) {
            dropdownIconTextView.visibility = View.GONE
            if (choices.size == 0) {
                no_choice_available_text.visibility = View.VISIBLE
                choiceListView.visibility = View.GONE
                fieldValueEditText.visibility = View.GONE
            } else {
                // On a rebuild the existing adapter gets the new choices and selections in place,
                // keeping its click listener.
                if (choiceListView.adapter != null) {
                    no_choice_available_text.visibility = View.GONE
                    choiceListView.visibility = View.VISIBLE
                    fieldValueEditText.visibility = View.GONE
                    val adapter = choiceListView.adapter as MultiChoiceAdapter
                    adapter.setZCChoicesAndSelChoice(choices, choiceValues)
                    adapter.notifyDataSetChanged()
                } else {
                    no_choice_available_text.visibility = View.GONE
                    choiceListView.visibility = View.VISIBLE
                    fieldValueEditText.visibility = View.GONE
                    choiceListView.isExpanded = true
                    choiceListView.adapter =
                            MultiChoiceAdapter.getInstance(
                                null, fragmentContext, recValue!!.choices,
                                    recValue!!.choiceValues, fieldType, true, formLayoutType
                            )
                    // Handles an inline tap: focus and keyboard handling, mark the form edited,
                    // toggle the item, write all selected items into recValue, then sync
                    // previousRecordValue, run guarded rules, show the tooltip briefly and run
                    // on-user-input on every tap.
                    choiceListView.setOnItemClickListener { parent, view, position, id ->

                        this@ZCFieldlLayoutAndroid.requestFocus()
                        if (mActivity!!.currentFocus != null) {
                            val imm =
                                    mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
                        }

                        fragment.exitFormWithAlert = true
                        val adapter = choiceListView.adapter as MultiChoiceAdapter
                        adapter.toggleChecked(position)
                        adapter.notifyDataSetChanged()
                        val choiceValues = adapter.selectedItems
                        // The whole selected list is stored, replacing recValue.choiceValues
                        // rather than adding one item.
                        recValue!!.choiceValues = choiceValues
                        if (mandatoryAlertView.visibility == View.VISIBLE) {
                            MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                        }

                        if (!this.fragment.isRulesRunning && ZCFieldType.isMultiChoiceField(
                                        this.zcField.type
                                )
                        ) {
                            // previousRecordValue!! throws if the field has no previous record
                            // value while rules are idle.
                            this.zcField.previousRecordValue!!.choiceValues =
                                    this.zcField.recordValue!!.choiceValues
                        }
                        if (this.zcField.isFieldActionsExists && this.zcField.isConditionField
                                && !this.fragment.isRulesRunning
                        ) {
                            // Same re-entry guard as single choice: the flag is held while rules
                            // run and the UI rebuilds.
                            this.fragment.isRulesRunning = true
                            this.zcField.executeRuleActions()
                            this.fragment.reBuildUI()
                            this.fragment.isRulesRunning = false
                        }




                        if (this.zcField.descriptiontype == 1
                                && (toolTipPopUpWindow == null || !toolTipPopUpWindow!!.isShowing)) {
                            constructToolTipPopupWindow(fieldDisplayName, true)
                            Handler().postDelayed(Runnable {
                                toolTipPopUpWindow!!.dismiss()
                            }, 3000)
                        }
                        this.fragment.checkAndCallOnUserInput(this.zcField)
                    }
                }
            }
            // Inline mode shows the description in the inline tooltip layout and hides the
            // standard one.
            if (zcField.descriptiontype == 2) {
                checkBoxesFieldToolTipLayout.visibility = View.GONE
                lookupFieldToolTipLayout.visibility = View.VISIBLE
                val lookupToolTipTextView = lookupFieldToolTipLayout.findViewById(R.id.ToolTipTextView) as ZCCustomTextView

                if (formLayoutType == 3 || formLayoutType == 2) {
                    lookupToolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }

                //toolTip display
                lookupToolTipTextView.text = zcField.descriptionMessage

                lookupToolTipTextView.setTextColor(fragmentContext.getResources().getColor(R.color.form_tooltip_message_color))
            }


        } else {
            dropdownIconTextView.visibility = View.VISIBLE
            no_choice_available_text.visibility = View.GONE
            choiceListView.visibility = View.GONE
            fieldValueEditText.visibility = View.VISIBLE
            //Refresh the choices of the bottom sheet fragment if it exists and is visible
            if (bottomSheetDialogFragment != null) {
                if (bottomSheetDialogFragment!!.isVisible
                        && bottomSheetDialogFragment is MultiSelectBottomSheetFragment) {
                    if (zcField.isSubformField) {
                        ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this)
                    }
                    (bottomSheetDialogFragment as MultiSelectBottomSheetFragment).refreshChoices()
                }
            }

            //Launch the bottom sheet fragment to render the choices
            val bottomSheetLaunchListener = OnClickListener { v ->
                this@ZCFieldlLayoutAndroid.requestFocus()
                // The choice count is read at tap time, so a list that grew past 10 since the row
                // was built also opens the sheet.
                val choices = recValue!!.choices
                if (mandatoryAlertView.visibility == View.VISIBLE) {
                    MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
                }

                ZCBaseUtil.setUserObject("choiceValue", recValue)
                // The current selections are handed to the fragment before the sheet opens.
                zcFormMethodInterface!!.setTempChoices(recValue!!.choiceValues)


                if (this.zcField.isSubformField) {
                    ZCBaseUtil.setUserObject(
                            "CHOICE_FIELD_UI_OBJECT" + this.zcField.fieldName,
                            this@ZCFieldlLayoutAndroid
                    )
                }

                // The sheet opens only for lookups, MULTISELECT, USERS_MULTISELECT or more than 10
                // choices. For any other case a tap just clears the alert and publishes the
                // objects above.
                if (this.zcField.isLookup || fieldType == ZCFieldType.MULTISELECT || fieldType == ZCFieldType.USERS_MULTISELECT
                        || choices.size > inlineChoiceMaxCount
                ) {
                    ZCBaseUtil.setUserObject("LOOKUP_FIELD", this.zcField)

                    // A visible sheet means the tap does nothing, so at most one multi-select
                    // sheet is open from this row.
                    if (bottomSheetDialogFragment != null && bottomSheetDialogFragment!!.isVisible) {
                        return@OnClickListener
                    }

                    bottomSheetDialogFragment =
                            MultiSelectBottomSheetFragment(fragment, recValue, formLayoutType)
                    bottomSheetDialogFragment!!.show(
                            fragment.childFragmentManager,
                            bottomSheetTag
                    )
                }
            }

            // Both the field area and the edit text open the sheet, so a tap anywhere on the row
            // works.
            fieldLayout.setOnClickListener(bottomSheetLaunchListener)
            fieldValueEditText.setOnClickListener(bottomSheetLaunchListener)

            // Picker-mode tooltip: the standard layout shows the description, and in layouts 2 and
            // 3 tapping it opens the sheet too.
            if (this.zcField.descriptiontype == 2) {
                lookupFieldToolTipLayout.visibility = View.GONE
                val checkBoxesToolTipTextView = checkBoxesFieldToolTipLayout.findViewById(R.id.ToolTipTextView) as ZCCustomTextView
                checkBoxesFieldToolTipLayout.visibility = View.VISIBLE

                if (formLayoutType == 3 || formLayoutType == 2) {
                    checkBoxesToolTipTextView.setPaddingRelative((5 * scale + 0.5).toInt(), 0, (5 * scale + 0.5).toInt(), (5 * scale + 0.5).toInt())
                }

                checkBoxesToolTipTextView.text = zcField.descriptionMessage

                checkBoxesToolTipTextView.setTextColor(fragmentContext.getResources().getColor(R.color.form_tooltip_message_color))
                if (formLayoutType == 2 || formLayoutType == 3) {
                    checkBoxesFieldToolTipLayout.setOnClickListener(bottomSheetLaunchListener)
                }
            }


        }
    }

    /**
     * Example: "Name" becomes "Name<font ...> *</font>", which the caller renders with
     * Html.fromHtml.
     */
    private fun addMandatorySymbolToDisplayName(fieldDisplayName: String): String {
        return fieldDisplayName + "<font color=#ea3030> *</font>";
    }


    @SuppressLint("NewApi")
    private fun setGravityForDisplayName(fieldDisplayName: ZCCustomTextView) {
        // Layout 2 aligns the label to the start. Every other layout aligns it to the end.
        if (formLayoutType == 2) {
            fieldDisplayName.setGravity(Gravity.START);
            fieldDisplayName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        } else {
            fieldDisplayName.setGravity(Gravity.END);
            fieldDisplayName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
    }

    private fun measureAndSetFieldValueLayoutMinHeight(fieldDisplayNameTxtView: ZCCustomTextView) {
        // The label is measured at most 40% of the display width less the card margin. At width
        // 1080 and scale 2.75, the margin is (49.5 + 0.5).toInt() = 50, so the limit is (1030 *
        // 0.4).toInt() = 412 px.
        fieldDisplayNameTxtView.measure(
                View.MeasureSpec.makeMeasureSpec(((defaultDisplay!!.width
                        - (formCardRightLeftMargin * scale + 0.5f).toInt()) * 0.4).toInt(),
                View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val fieldDisplayNameTxtViewHeight = fieldDisplayNameTxtView!!.measuredHeight
        // 48 dp rounded to pixels; at scale 2.75 that is 132 px. The field area grows only when
        // the label is taller than this.
        val inputValueMinHeight = (48 * scale + 0.5f).toInt()
        val fieldlayout = v!!.findViewById(R.id.fieldLayout) as View
        if (fieldDisplayNameTxtViewHeight > inputValueMinHeight) {
            // ConstraintLayout keeps its own minimum height, so it is set through setMinHeight.
            // Other views use View.setMinimumHeight.
            if (fieldlayout is ConstraintLayout) (fieldlayout as ConstraintLayout).setMinHeight(fieldDisplayNameTxtViewHeight)
            else fieldlayout.setMinimumHeight(fieldDisplayNameTxtViewHeight)
        }
    }

    /**
     * A tap on the tooltip focuses the edit text and asks for the keyboard with SHOW_IMPLICIT.
     */
    fun gainFocusOnTapOfToolTipMessage(toolTipView: View, fieldValueEditText: ZCCustomEditText) {
        toolTipView.setOnClickListener {
            fieldValueEditText.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(fieldValueEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Installs the edit text's focus, IME action and long-press handlers. Gaining focus prepares
     * the field for typing. Losing focus validates and reformats the value, then runs
     * on-user-input.
     */
    private fun setFieldProperties(editText: ZCCustomEditText, mandatoryEditText: LinearLayout) {
        val baseFieldType = zcField.getBaseFieldType()
        editText.setOnFocusChangeListener { view, hasFocus ->
            // Description type 1 shows the field description as a tooltip while the field has focus
            if ((zcField.getDescriptiontype() == 1)) {
                if (hasFocus) {
                    // Any showing popup is dismissed first, because the popup variable is shared
                    // and a new one replaces it.
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing()) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                    constructToolTipPopupWindow(view, false)
                } else {
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing()) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                }
            }
            // When focus moves to something that is not a ZCCustomEditText and back was not
            // pressed, the keyboard is hidden, the fragment's extra view is hidden, and the
            // fragment is told to ignore its focus handling for this hide.
            if (fragment.isBackButtonPressed() == false && mActivity!!.getCurrentFocus() is ZCCustomEditText == false) {
                if (fragment.getExtraView() != null) {
                    fragment.getExtraView()!!.setVisibility(View.GONE)
                }
                fragment.setIgnoreOnSoftKeyBoardHideFocusHandling(true)
                val inputMethodManager: InputMethodManager = mActivity!!.getApplication()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
            }
            // The back-pressed flag is reset on every focus change, so it applies to one change
            // only.
            fragment.setBackButtonPressed(false)
            // The gain-focus steps also run while the fragment is rebuilding the UI, whether or
            // not this field has focus.
            if (hasFocus || fragment.isRebuildingUI()) {
                fragment.dismissSnackbarIfShowing()
                if (mandatoryEditText.getVisibility() == View.VISIBLE) {
                    MandatoryCheckUtil.hideErrorAlertForField(this)
                }
                fragment.checkForScannedValuesList(zcField, editText, recValue, this)
                // Layouts 2 and 3 scroll at once and clear the long-press flag. Other layouts only
                // record the field and its on-screen y when the keyboard height is still 0,
                // leaving the scroll to the fragment.
                if (((formLayoutType == 2) || (formLayoutType == 3))) {
                    doScroll(view)
                    isLongPress = false
                } else {
                    if (ZCFieldType.isNumberField(baseFieldType) || (baseFieldType == ZCFieldType.PHONE_NUMBER)) {
                        if (ZCFormUtil.getKeyboardHeightForNumberPad(mActivity!!) == 0) {
                            fragment.setFocusedField(zcField)
                            val location: IntArray = kotlin.IntArray((2).toInt())
                            view.getLocationOnScreen(location)
                            fragment.setfocusedFieldLocation(location.get(1))
                        }
                    } else {
                        if ((ZCFormUtil.getKeyboardHeight(fragmentContext) == 0)) {
                            fragment.setFocusedField(zcField)
                            val location: IntArray = kotlin.IntArray((2).toInt())
                            view.getLocationOnScreen(location)
                            fragment.setfocusedFieldLocation(location.get(1))
                        }
                    }
                }
                // For formatted numbers, the thousand separators are removed while editing. With a
                // comma separator, "1,234,567" becomes "1234567".
                if (((ZCFieldType.isNumberFormattingSupported(baseFieldType) && (zcField.getNumberFormat() != 0)) == true) && (editText.getText().toString().length > 0)) {
                    editText.setText(editText.getText().toString().replace(NumberFormattingUtil.getThousandSeparatorForFormat(zcField.getNumberFormat()), ""))
                }
            } else {
                // Phone numbers are checked as the dial-code text followed by the number, for
                // example "+1" and "5550100" giving "+15550100". An empty number is never an error
                // and clears any earlier alert.
                if (baseFieldType == ZCFieldType.PHONE_NUMBER) {
                    val dialCode: String = ((v!!.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode) as ZCCustomEditText).getText().toString())
                    val phoneNumber: String = editText.getText().toString()
                    if ((phoneNumber.length > 0) && (ZCFormUtil.validatePhoneNumber(dialCode + phoneNumber) == false)) {
                        mandatoryEditText.setVisibility(View.VISIBLE)
                        val mandatoryAlertText: TextView = (v!!.findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView) as ZCCustomTextView)
                        mandatoryAlertText.setVisibility(View.VISIBLE)
                        mandatoryAlertText.setText(fragmentContext.getResources().getString(R.string.form_field_phonenumber_enteravalidphonenumber))
                        fragment.setMandatoryAlertColorFilter(editText, Color.TRANSPARENT)
                        if (recValue != null) {
                            recValue!!.setErrorOccured(true)
                        }
                    } else {
                        if (mandatoryEditText.getVisibility() == View.VISIBLE) {
                            MandatoryCheckUtil.hideErrorAlertForField(this)
                        }
                        if (recValue != null) {
                            recValue!!.setErrorOccured(false)
                        }
                    }
                }
                // Address fields that capture coordinates register the row under their key.
                // Otherwise formatted numbers are normalised. A null result from
                // validateCurrencyValue leaves the text as typed.
                if (baseFieldType == ZCFieldType.ADDRESS && zcField.isCaptureGeoCoordinates()) {
                    ZCBaseUtil.setUserObject("ADDRESS_FIELD_COORDINATES_UI_OBJECT" + zcField.getFieldName(), this)
                } else {
                    if (ZCFieldType.isNumberFormattingSupported(baseFieldType)) {
                        val validNumber: String? = NumberFormattingUtil.validateCurrencyValue(editText.getText().toString(), zcField.getNumberFormat())
                        if (validNumber != null) {
                            editText.setText(validNumber)
                        }
                    }
                }
                // Flags the record value as changed before on-user-input reads it.
                recValue!!.setChoiceValueChange(true, false)
                // Fields with dynamic lookups depending on this one trigger a full rebuild before
                // on-user-input.
                if (zcField.getDynamicLookupFields().size > 0) {
                    fragment.reBuildUI()
                }
                fragment.checkAndCallOnUserInput(zcField)
                fragment.clearSuggestions()
            }
        }
        // On DONE, the dashboard's bottom bar is shown again and focus moves to the row. Returning
        // false lets the editor still run its default DONE handling.
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if ((actionId == EditorInfo.IME_ACTION_DONE)) {
                    val uiProjectHelper: UIProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                    if (uiProjectHelper!!.isApplicationDashBoardActivity(mActivity!!)) {
                        uiProjectHelper.makeBottomBarVisibileForApplicationDashBoard(mActivity!!)
                    }
                    requestFocus()
                }
                return false
            }
        })
        // Records the long press for doScroll. Returning false lets the normal long-press
        // behaviour, such as text selection, continue.
        val longPressListener: View.OnLongClickListener = object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                isLongPress = true
                return false
            }
        }
        editText.setOnLongClickListener(longPressListener)
    }

    /**
     * setFilters replaces every existing filter, so calling this again drops any filter added
     * earlier.
     */
    fun setMaxCharInputFilter(editText: ZCCustomEditText) {
        val baseFieldType = zcField.getBaseFieldType()
        if (ZCFieldType.isNumberField(baseFieldType)) {
            if (ZCFieldType.isNumberFormattingSupported(baseFieldType)) {
                // Number fields get a digit filter limited by total and decimal lengths. Fields
                // that support formatting use the variant that also knows the number format.
                editText.setFilters(arrayOf(NumberFormattingInputFilter(zcField.getMaxChar(), zcField.getMaxDecimalCharLength(), zcField.getNumberFormat())))
            } else {
                editText.setFilters(arrayOf(DecimalDigitsInputFilter(zcField.getMaxChar(), zcField.getMaxDecimalCharLength())))
            }
        } else {
            editText.setFilters(setMaxChar(zcField.getMaxChar()))
        }
    }

    /**
     * MULTI_LINE and RICH_TEXT get an empty array, so they have no length limit. Other text gets
     * LengthFilter: with maxchar 255, the 256th character is rejected.
     */
    private fun setMaxChar(maxchar: Int): Array<InputFilter> {
        return if ((((zcField.getBaseFieldType() != ZCFieldType.MULTI_LINE) && (zcField.getBaseFieldType() != ZCFieldType.RICH_TEXT)))) {
            arrayOf<InputFilter>(InputFilter.LengthFilter(maxchar) as InputFilter)
        } else arrayOf<InputFilter>()
    }

    // Shows the field description in a tooltip below the field when the field sits within the
    // keyboard height from the top of the screen, otherwise above it.
    fun constructToolTipPopupWindow(editTextView: View, alignLeft: Boolean) {

        // Each call creates a new popup and stores it in the file-level variable that every field
        // layout shares.
        toolTipPopUpWindow = PopupWindow(context)

        val fieldRootLayout_location = IntArray(2)
        editTextView.getLocationOnScreen(fieldRootLayout_location)
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null) as View
        val textV = layout.findViewById(R.id.toolTip_Text_message) as ZCCustomTextView
        textV.text = zcField.descriptionMessage
        textV.setTextColor(Color.WHITE)
        toolTipPopUpWindow!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        textV.setBackgroundDrawable(
            fragmentContext.resources
                .getDrawable(R.drawable.tooltip_popup)
        )

        // Both arrows are styled the same, and exactly one of them is made visible below,
        // depending on placement.
        val upArrow = layout.findViewById(R.id.TooltipArrow_Up) as CustomTooltipArrowView
        upArrow.setFillColorArrow(Color.parseColor("#616161"))
        upArrow.setStrokeWidth(0.0)
        upArrow.setDisableArrowShadowLayer(true)

        val downArrow = layout.findViewById(R.id.TooltipArrow_Down) as CustomTooltipArrowView
        downArrow.setFillColorArrow(Color.parseColor("#616161"))
        downArrow.setStrokeWidth(0.0)
        downArrow.setDisableArrowShadowLayer(true)

        toolTipPopUpWindow!!.contentView = layout

        toolTipPopUpWindow!!.setOutsideTouchable(true)

        textV.elevation = 3 * scale

        // Measuring unconstrained gives the popup's natural width and height, which the offsets
        // below depend on.
        layout.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )

        editTextView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val itemHeight = layout.measuredHeight

        // The popup goes below the anchor, with the up arrow, when the anchor's screen y is at
        // most the keyboard height. Otherwise it goes above with the down arrow. With an 800 px
        // keyboard, an anchor at y 600 gets the popup below.
        if (fieldRootLayout_location[1] <= ZCFormUtil.getKeyboardHeight(mActivity!!)) {
            upArrow.visibility = View.VISIBLE
            downArrow.visibility = View.GONE
            if (formLayoutType != 2 && formLayoutType != 3) {
                // Left-aligned in layouts other than 2 and 3: the arrow sits 10 dp from the left
                // and the popup 20 dp right of the anchor's left edge.
                if (alignLeft) {
                    val param = upArrow
                        .layoutParams as FrameLayout.LayoutParams
                    param.gravity = Gravity.LEFT or Gravity.TOP
                    param.leftMargin = (10 * scale).toInt()
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (20 * scale).toInt(),
                        editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                    )
                } else {
                    // Centred on the row: at width 1000, popup width 400 and scale 2, the x offset
                    // is 500 - 200 - 20 = 280 px.
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, fieldLinearlayout!!
                            .getWidth() / 2 - layout.measuredWidth / 2
                                - (10 * scale).toInt(), editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                    )
                }
            } else {
                if (alignLeft) {
                    if (formLayoutType == 2) {
                        val param = upArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.LEFT or Gravity.TOP
                        param.leftMargin = (10 * scale).toInt()
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, (10 * scale).toInt(),
                            editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                        )
                    } else {
                        // Layout 3 aligns right: a negative offset of the popup's width with
                        // Gravity.RIGHT lines its right edge up with the anchor, and the arrow
                        // sits 20 dp from the right.
                        val param = upArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.RIGHT or Gravity.TOP
                        param.rightMargin = (20 * scale).toInt()
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, -layout.measuredWidth,
                            editTextView.scrollY, Gravity.RIGHT or Gravity.TOP
                        )
                    }
                } else {
                    // Layouts 2 and 3 leave 40% of the screen for labels. At width 1080 and scale
                    // 2, x = 432 + 20 = 452 px.
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (resources.displayMetrics.widthPixels * 0.4).toInt() + (10 * scale + 0.5f).toInt(),
                        editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                    )
                }
            }
        } else {
            upArrow.visibility = View.GONE
            downArrow.visibility = View.VISIBLE
            if (formLayoutType != 2 && formLayoutType != 3) {
                if (alignLeft) {
                    val param = downArrow
                        .layoutParams as FrameLayout.LayoutParams
                    param.gravity = Gravity.LEFT or Gravity.BOTTOM
                    param.leftMargin = (10 * scale).toInt()
                    // Above placement lifts the popup by the anchor's height plus its own. With
                    // scrollY 0, an anchor 100 px tall and a popup 150 px tall give a y offset of
                    // -250.
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (20 * scale).toInt()
                        , editTextView.scrollY - editTextView.measuredHeight - itemHeight, Gravity.LEFT or Gravity.TOP
                    )
                } else {
                    // NAME, ADDRESS and URL rows are lifted a further 45 dp, which is 90 px at
                    // scale 2.
                    if (zcField.type == ZCFieldType.NAME || zcField.type == ZCFieldType.ADDRESS || zcField.type == ZCFieldType.URL) {
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, fieldLinearlayout!!
                                .getWidth() / 2 - layout.measuredWidth / 2
                                    - (10 * scale).toInt(),
                            editTextView.scrollY - editTextView.measuredHeight - itemHeight
                                    - (45 * scale).toInt(), Gravity.LEFT or Gravity.TOP
                        )
                    } else {
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, fieldLinearlayout!!
                                .getWidth() / 2 - layout.measuredWidth / 2
                                    - (10 * scale).toInt(),
                            editTextView.scrollY - editTextView.measuredHeight - itemHeight, Gravity.LEFT or Gravity.TOP
                        )
                    }
                }
            } else {
                if (alignLeft) {
                    if (formLayoutType == 2) {
                        val param = downArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.LEFT or Gravity.BOTTOM
                        param.leftMargin = (10 * scale).toInt()
                        // Layouts 2 and 3 use the anchor's laid-out height and always add the 45
                        // dp lift.
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView,
                            (10 * scale).toInt(),
                            editTextView.scrollY - editTextView.height - itemHeight - (45 * scale).toInt(),
                            Gravity.LEFT or Gravity.TOP
                        )
                    } else {
                        val param = downArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.RIGHT or Gravity.BOTTOM
                        param.rightMargin = (20 * scale).toInt()
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, -layout.measuredWidth,
                            editTextView.scrollY - editTextView.height - itemHeight - (45 * scale).toInt(),
                            Gravity.RIGHT or Gravity.TOP
                        )
                    }
                } else {
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (resources.displayMetrics.widthPixels * 0.4).toInt() + (10 * scale + 0.5f).toInt(),
                        editTextView.scrollY - editTextView.height - itemHeight - (45 * scale).toInt(),
                        Gravity.LEFT or Gravity.TOP
                    )
                }
            }
        }
    }

    // Scrolls the form so that the focused field stays visible above the soft keyboard and
    // slides the suggestions bar into place.
    fun doScroll(editTextView: View) {
        var scrollView =
            mActivity!!.findViewById<View>(R.id.scrollview)
        if (scrollView is ScrollView) {
            scrollView = scrollView as ScrollView
        } else if (scrollView is NestedScrollView) {
            scrollView = scrollView as NestedScrollView
        }
        // The suggestions bar may be absent from the activity. Its height and slide distance are
        // then both 0.
        val actionBarLinearLayout: RelativeLayout? =
            mActivity!!.findViewById(R.id.suggestions_parent_layout)
        val linearLayoutScrollView = fragment.extraView
        var distanceToGo = 0
        val keyboardHeight: Int
        var actionBarHeight: Int
        var actionBarAnimationHeight: Int
        val calculatedScrollbyHeight: Int
        val marginPixel: Float
        val fieldRootLayout_location = IntArray(2)
        editTextView.getLocationOnScreen(fieldRootLayout_location)
        val screenHeight = editTextView.rootView.height
        // The margin added on top of the needed scroll is 45 dp in layout 1 and 30 dp otherwise;
        // 30 dp at density 2 is 60 px.
        if (formLayoutType == 1) {
            marginPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45F,
                fragmentContext.resources.displayMetrics
            )
        } else {
            marginPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f,
                fragmentContext.resources.displayMetrics
            )
        }

        if (isLongPress) {
            keyboardHeight = 0
        } else {
            // Number and phone fields use the number pad's height, which can differ from the text
            // keyboard's.
            if (ZCFieldType.isNumberField(zcField.type) || zcField.type === ZCFieldType.PHONE_NUMBER) {
                keyboardHeight = ZCFormUtil.getKeyboardHeightForNumberPad(mActivity!!)
            } else {
                keyboardHeight = ZCFormUtil.getKeyboardHeight(mActivity!!)
            }
        }

        if (actionBarLinearLayout != null) {
            actionBarLinearLayout.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            actionBarHeight = actionBarLinearLayout.measuredHeight

            // An unmeasured bar falls back to 53 dp.
            if (actionBarHeight == 0) {
                actionBarHeight = (53 * scale).toInt()
            }

            if (!isLongPress) {
                // The bar slides by the gap between its bottom edge plus its height and the
                // keyboard top: screen 2000, keyboard 800, bar bottom 300 and height 100 give 800
                // px.
                actionBarAnimationHeight = screenHeight - keyboardHeight - (actionBarLinearLayout.bottom + actionBarHeight)
            } else {
                actionBarAnimationHeight = 0
            }
        } else {
            actionBarHeight = 0
            actionBarAnimationHeight = 0
        }

        // With the keyboard height still unknown, the window resizes itself and the fragment
        // remembers the field and its y for later.
        if (keyboardHeight == 0 && !isLongPress) {
            mActivity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            fragment.setFocusedField(zcField)
            fragment.setfocusedFieldLocation(fieldRootLayout_location[1])
        } else {
            // With a known height, the window is not resized, so the extra view is shown and the
            // form is scrolled by hand.
            mActivity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            val extraView = fragment.extraView
            extraView!!.visibility = View.VISIBLE

            // Example: screen 2000, field y 1500, keyboard 800, bar 120 give 800 + 120 - 500 =
            // 420. Adding the 60 px margin gives a scroll of 480.
            distanceToGo = keyboardHeight + actionBarHeight - (screenHeight - fieldRootLayout_location[1])

            calculatedScrollbyHeight = distanceToGo + marginPixel.toInt()

            // Scrolls only when the space below the field (500 in the example) is less than
            // keyboard plus bar (920). The 200 ms delay lets the keyboard appear first.
            if (screenHeight - fieldRootLayout_location[1] < (keyboardHeight + actionBarHeight)) {
                Handler().postDelayed({
                    scrollView.scrollBy(0, calculatedScrollbyHeight)
                }, 200)
            }

            if (actionBarLinearLayout != null) {
                val currentLayout = mActivity!!.findViewById(R.id.linearlayout_scrollview) as SoftKeyboardHandledLinearLayout
                val set = AnimatorSet()

                // The bar is hidden, then 200 ms later shown and moved with translationY from 0 to
                // the slide distance over 200 ms with deceleration.
                val anim1 = ObjectAnimator.ofFloat(actionBarLinearLayout, "translationY", 0f, actionBarAnimationHeight.toFloat())
                actionBarLinearLayout.visibility = View.GONE
                Handler().postDelayed({
                    actionBarLinearLayout.visibility = View.VISIBLE
                    set.playTogether(anim1)
                    set.interpolator = DecelerateInterpolator()
                    set.duration = 200
                    set.start()
                }, 200)
            }
        }
    }

    /**
     * Hidden fields collapse with GONE. Visible NAME and ADDRESS fields then show or hide each
     * enabled part to match its sub-field's hidden flag. Parts not found in zcSubFieldsList keep
     * their current visibility.
     */
    fun setFieldVisiblity(zcField: ZCField) {
        if (isFieldHidden()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            if (zcField.type == ZCFieldType.NAME) {
                if (formLayoutType == 1) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size
                    for (index in 0 until subFieldDetailSize) {
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            // A sub-field is matched to its part by link name, and only when that
                            // part is enabled on the field (isPrefix and the like).
                            if (zcField.isPrefix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.prefixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPrefix).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPrefix).visibility = VISIBLE
                                }
                            } else if (zcField.isFirstName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.firstNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextFirstName).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextFirstName).visibility = VISIBLE
                                }
                            } else if (zcField.isLastName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.lastNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextLastName).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextLastName).visibility = VISIBLE
                                }
                            } else if (zcField.isSuffix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.suffixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextSuffix).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextSuffix).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }

                // Layouts 2 and 3 toggle a ConstraintLayout Group, which also hides the part's
                // label and other views in that group.
                if (formLayoutType == 3 || formLayoutType == 2) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size

                    for (index in 0 until subFieldDetailSize) {
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            if (zcField.isPrefix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.prefixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<Group>(R.id.prefixGroup).visibility = GONE
                                } else {
                                    findViewById<Group>(R.id.prefixGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isFirstName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.firstNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.firstNameGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.firstNameGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isLastName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.lastNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.lastNameGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.lastNameGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isSuffix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.suffixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.suffixGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.suffixGroup).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }
            } else if (zcField.type == ZCFieldType.ADDRESS) {
                // Address parts follow the same rule as name parts: layout 1 toggles each edit
                // text, and layouts 2 and 3 toggle the part's Group.
                if (formLayoutType == 1) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size
                    for (index in 0 until subFieldDetailSize) {
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            if (zcField.isAddressLine1 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine1LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine1).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine1).visibility = VISIBLE
                                }
                            } else if (zcField.isAddressLine2 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine2LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine2).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine2).visibility = VISIBLE
                                }
                            } else if (zcField.isDistrictCity && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.districtCityLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCity).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCity).visibility = VISIBLE
                                }
                            } else if (zcField.isStateProvince && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.stateProvinceLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextState).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextState).visibility = VISIBLE
                                }
                            } else if (zcField.isPostalCode && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.postalCodeLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPostalCode).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPostalCode).visibility = VISIBLE
                                }
                            } else if (zcField.isCountry && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.countryLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCountry).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCountry).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }

                if (formLayoutType == 3 || formLayoutType == 2) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size

                    for (index in 0 until subFieldDetailSize) {
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            if (zcField.isAddressLine1 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine1LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.addressLine1Group).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.addressLine1Group).visibility = VISIBLE
                                }
                            } else if (zcField.isAddressLine2 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine2LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.addressLine2Group).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.addressLine2Group).visibility = VISIBLE
                                }
                            } else if (zcField.isDistrictCity && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.districtCityLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.cityGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.cityGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isStateProvince && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.stateProvinceLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.stateGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.stateGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isPostalCode && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.postalCodeLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.postalCodeGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.postalCodeGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isCountry && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.countryLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.countryGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.countryGroup).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * SUB_FORM rows are never changed here. Types that are always disabled for their type and Zia
     * type are disabled even if the field itself is enabled.
     */
    fun setFieldEnable(zcField: ZCField) {
        if (zcField.type != ZCFieldType.SUB_FORM) {
            if (ZCFieldType.isAlwaysDisabledFields(zcField.type, zcField.ziaType)) {
                enableFieldUI(false)
            } else if (isFieldDisabled()) {
                enableFieldUI(false)
            } else {
                enableFieldUI(true)
            }
        }
    }

    @SuppressLint("NewApi")
    fun enableFieldUI(mSetEnableField: Boolean) {
        val fieldTypeEnum: ZCFieldType = zcField.getBaseFieldType()
        // A zero-length AlphaAnimation with fillAfter dims a view to 0.3 at once and holds it
        // until clearAnimation. The view's alpha property is not changed, so branches that set
        // alpha directly must reset it to 1 themselves.
        val anim = AlphaAnimation(1.0f, 0.3f)
        anim.duration = 0
        anim.fillAfter = true
        var linearLayout: View
        var scanImage: ZCCustomEditText
        var displayTextView: ZCCustomTextView
        var linkName: ZCCustomEditText
        var title: ZCCustomEditText
        var toolTipLayout: LinearLayout
        val toolTipLayoutForInlineChoice: LinearLayout
        var lineraLayoutForEdittext: View
        val choiceRecordValue: ZCRecordValue? = zcField.getRecordValue()
        // Text-like types share one handling. SUB_FORM is listed here, but setFieldEnable never
        // passes subforms in.
        if (fieldTypeEnum === ZCFieldType.SINGLE_LINE || fieldTypeEnum === ZCFieldType.DECIMAL || fieldTypeEnum === ZCFieldType.NUMBER
            || fieldTypeEnum === ZCFieldType.EMAIL || fieldTypeEnum === ZCFieldType.FORMULA || fieldTypeEnum === ZCFieldType.CURRENCY ||
            fieldTypeEnum === ZCFieldType.PERCENTAGE || fieldTypeEnum === ZCFieldType.MULTI_LINE || fieldTypeEnum === ZCFieldType.RICH_TEXT
            || fieldTypeEnum === ZCFieldType.EXTERNAL_LINK || fieldTypeEnum === ZCFieldType.DATE || fieldTypeEnum === ZCFieldType.TIME ||
            fieldTypeEnum === ZCFieldType.DATE_TIME || fieldTypeEnum === ZCFieldType.SUB_FORM
        ) {
            // A subform with entries keeps its current state when disabling is requested, so this
            // call changes nothing for it.
            if ((fieldTypeEnum === ZCFieldType.SUB_FORM) && !mSetEnableField && zcField.getSubFormEntriesSize() > 0) {
                return
            }
            linearLayout = getChildAt(0) as View
            scanImage = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = v!!.findViewById<View>(R.id.ToolTipView) as LinearLayout
            // Layouts 2 and 3 dim each view and use their own label colour. Other layouts dim the
            // whole field area.
            if (formLayoutType == 3 || formLayoutType == 2) {
                toolTipLayoutForInlineChoice.isEnabled = mSetEnableField
                toolTipLayout = findViewById<View>(R.id.extraInfoLayout) as LinearLayout
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    toolTipLayout.startAnimation(anim)
                    toolTipLayoutForInlineChoice.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    toolTipLayout.clearAnimation()
                    toolTipLayoutForInlineChoice.clearAnimation()
                }
            } else {
                lineraLayoutForEdittext = findViewById<View>(R.id.fieldLayout) as View
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                }
            }
            linearLayout.isEnabled = mSetEnableField
            if (!isManualEntryEnabled) {
                scanImage.isEnabled = mSetEnableField
            }

            // Subform rows have no scan button lookup, so only other text types toggle it.
            if (fieldTypeEnum != ZCFieldType.SUB_FORM) {
                val scanInputButton = v!!.findViewById<View>(R.id.scanInputButton_ImageView) as View
                scanInputButton.isEnabled = mSetEnableField
            }

        } else if (fieldTypeEnum === ZCFieldType.URL) {
            linearLayout = getChildAt(0) as View
            scanImage = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            linkName = v!!.findViewById<View>(R.id.linkNameEdittext) as ZCCustomEditText
            title = v!!.findViewById<View>(R.id.titleEditText) as ZCCustomEditText
            toolTipLayout = findViewById<View>(R.id.extraInfoLayout) as LinearLayout
            toolTipLayoutForInlineChoice = v!!.findViewById<View>(R.id.ToolTipView) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                toolTipLayoutForInlineChoice.isEnabled = mSetEnableField
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    linkName.startAnimation(anim)
                    title.startAnimation(anim)
                    toolTipLayout.startAnimation(anim)
                    toolTipLayoutForInlineChoice.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    linkName.clearAnimation()
                    title.clearAnimation()
                    toolTipLayout.clearAnimation()
                    toolTipLayoutForInlineChoice.clearAnimation()
                }
            } else {
                lineraLayoutForEdittext = findViewById<View>(R.id.fieldLayout) as LinearLayout
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                }
            }
            // URL fields also enable or disable the scan button, the link name, the title and the
            // tooltip.
            val scanImageButton = v!!.findViewById<View>(R.id.scanInputButton) as LinearLayout
            scanImageButton.isEnabled = mSetEnableField
            linearLayout.isEnabled = mSetEnableField
            if (!isManualEntryEnabled) {
                scanImage.isEnabled = mSetEnableField
            }
            linkName.isEnabled = mSetEnableField
            title.isEnabled = mSetEnableField
            toolTipLayout.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.AR_FIELD) {
            scanImage = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            // AR rows dim with the alpha property, reset to 1 when enabling, instead of
            // animations.
            linearLayout = v!!.findViewById<LinearLayout>(R.id.linearlayoutForARField)
            val toolTipLayoutForAr: LinearLayout
            toolTipLayoutForAr = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    toolTipLayoutForAr.alpha = 0.3f
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    toolTipLayoutForAr.alpha = 1f
                }
            } else {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    linearLayout.alpha = 0.3f
                    toolTipLayoutForAr.alpha = 0.3f
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    linearLayout.alpha = 1f
                    toolTipLayoutForAr.alpha = 1f
                }
            }
            linearLayout.isEnabled = mSetEnableField
            scanImage.isEnabled = mSetEnableField
        } else if (ZCFieldType.isChoiceField(fieldTypeEnum) == true) {
            linearLayout = getChildAt(0) as View
            scanImage = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
            lineraLayoutForEdittext = findViewById<View>(R.id.fieldLayout) as View
            val manualEntryEditText = v!!.findViewById<View>(R.id.allowOtherChoiceEdittext) as ZCCustomEditText
            val noChoiceAvailableTextView = v!!.findViewById<View>(R.id.no_choice_available_text) as ZCCustomTextView
            val toolTipLayout2: LinearLayout
            toolTipLayout2 = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout
            if ((!zcField.isLookup)) {
                if (fieldTypeEnum === ZCFieldType.CHECKBOXES || fieldTypeEnum === ZCFieldType.RADIO) {
                    // choiceRecordValue!! throws if the field has no record value.
                    if (choiceRecordValue!!.choices.size <= inlineChoiceMaxCount) {
                        val tooltipLayout = v!!.findViewById<View>(R.id.inlineChoiceToolTipViewLayout) as LinearLayout
                        toolTipLayoutForInlineChoice = tooltipLayout
                    } else {
                        toolTipLayoutForInlineChoice = toolTipLayout2
                    }
                } else {
                    toolTipLayoutForInlineChoice = toolTipLayout2
                }
            } else {
                toolTipLayoutForInlineChoice = toolTipLayout2
            }
            val inlineListView: ExpandableHeightListViewConditions?
            inlineListView = v!!.findViewById<View>(R.id.inlineChoiceListView) as ExpandableHeightListViewConditions
            if (formLayoutType == 3 || formLayoutType == 2) {
                val dropDownIcon = v!!.findViewById<View>(R.id.dropdownIconTextView) as ZCCustomTextView
                val inlineChoiceManualEntryEditText: ZCCustomEditText
                inlineChoiceManualEntryEditText = v!!.findViewById<View>(R.id.allowOtherChoiceEdittext) as ZCCustomEditText
                toolTipLayoutForInlineChoice.isEnabled = mSetEnableField
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    dropDownIcon.startAnimation(anim)
                    inlineListView.alpha = 0.3f
                    inlineChoiceManualEntryEditText.alpha = 0.3f
                    noChoiceAvailableTextView.alpha = 0.3f
                    toolTipLayoutForInlineChoice.alpha = 0.3f
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    dropDownIcon.clearAnimation()
                    inlineListView.alpha = 1f
                    inlineChoiceManualEntryEditText.alpha = 1f
                    noChoiceAvailableTextView.alpha = 1f
                    toolTipLayoutForInlineChoice.alpha = 1f
                }
            } else {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                    manualEntryEditText.alpha = 0.3f
                    toolTipLayoutForInlineChoice.alpha = 0.3f
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                    manualEntryEditText.alpha = 1f
                    toolTipLayoutForInlineChoice.alpha = 1f
                }
            }
            linearLayout.isEnabled = mSetEnableField
            scanImage.isEnabled = mSetEnableField
            manualEntryEditText.isEnabled = mSetEnableField
            inlineListView.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.DECISION_CHECK_BOX) {
            val mandatoryAlertLayout = findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
            linearLayout = findViewById<View>(R.id.fieldLayout) as View
            val isChoosePhotoFromDeviceCheckBox = findViewById<View>(R.id.switchButton) as SwitchCompat
            toolTipLayout = findViewById<View>(R.id.ToolTipView) as LinearLayout
            displayTextView = findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
            if (!mSetEnableField) {
                toolTipLayout.startAnimation(anim)
                displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                if (formLayoutType == 1) {
                    mandatoryAlertLayout.startAnimation(anim)
                }
            } else {
                if (formLayoutType == 3 || formLayoutType == 2) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                }
                toolTipLayout.clearAnimation()
                if (formLayoutType == 1) {
                    mandatoryAlertLayout.clearAnimation()
                }
            }
            linearLayout.isEnabled = mSetEnableField
            isChoosePhotoFromDeviceCheckBox.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.IMAGE && zcField.getImageType() == 1) {
            linearLayout = getChildAt(0) as View
            scanImage = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = findViewById<View>(R.id.ToolTipView) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                toolTipLayout = findViewById<View>(R.id.extraInfoLayout) as LinearLayout
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    toolTipLayout.startAnimation(anim)
                    toolTipLayoutForInlineChoice.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    toolTipLayout.clearAnimation()
                    toolTipLayoutForInlineChoice.clearAnimation()
                }
            } else {
                lineraLayoutForEdittext = findViewById<View>(R.id.fieldLayout) as View
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                }
            }
            linearLayout.isEnabled = mSetEnableField
            scanImage.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.IMAGE || fieldTypeEnum === ZCFieldType.FILE_UPLOAD
            || fieldTypeEnum === ZCFieldType.VIDEO) {
            linearLayout = getChildAt(0) as View
            lineraLayoutForEdittext = findViewById<View>(R.id.fieldLayout) as LinearLayout
            val fieldValueBeforeSelectLayout = v!!.findViewById<View>(R.id.fieldValueBeforeSelect) as RelativeLayout
            val linkValueEditText = v!!.findViewById<View>(R.id.linkValueEditText) as ZCCustomEditText
            val removeLinkLayout = v!!.findViewById<View>(R.id.removeLink) as LinearLayout
            scanImage = v!!.findViewById<View>(R.id.mediaFieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = findViewById<View>(R.id.ToolTipView) as LinearLayout
            val previewImageLayout = v!!.findViewById<View>(R.id.previewImageLayout) as RelativeLayout
            val filePreviewLayout = v!!.findViewById<View>(R.id.filePreviewLayout) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    linkValueEditText.startAnimation(anim)
                    removeLinkLayout.startAnimation(anim)
                    previewImageLayout.startAnimation(anim)
                    filePreviewLayout.startAnimation(anim)
                    toolTipLayoutForInlineChoice.startAnimation(anim)
                    // Video fields also show a preview thumbnail
                    if (fieldTypeEnum === ZCFieldType.VIDEO) {
                        (lineraLayoutForEdittext.findViewById<View>(R.id.previewImageView) as ImageView).startAnimation(anim)
                    }
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    linkValueEditText.clearAnimation()
                    removeLinkLayout.clearAnimation()
                    previewImageLayout.clearAnimation()
                    filePreviewLayout.clearAnimation()
                    toolTipLayoutForInlineChoice.clearAnimation()
                    if (fieldTypeEnum === ZCFieldType.VIDEO) {
                        (lineraLayoutForEdittext.findViewById<View>(R.id.previewImageView) as ImageView).clearAnimation()
                    }
                }
            } else {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                }
            }
            linkValueEditText.isEnabled = mSetEnableField
            removeLinkLayout.isEnabled = mSetEnableField
            filePreviewLayout.isEnabled = mSetEnableField
            scanImage.isEnabled = mSetEnableField
            linearLayout.isEnabled = mSetEnableField
            previewImageLayout.isEnabled = mSetEnableField
            fieldValueBeforeSelectLayout.isEnabled = mSetEnableField
            lineraLayoutForEdittext.isEnabled = mSetEnableField
            if (fieldTypeEnum === ZCFieldType.VIDEO) {
                (lineraLayoutForEdittext.findViewById<View>(R.id.previewImageView) as ImageView).isEnabled = mSetEnableField
            }
        } else if (fieldTypeEnum === ZCFieldType.SIGNATURE) {
            linearLayout = getChildAt(0) as View
            scanImage = findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            val signatureContainerLayout: LinearLayout
            signatureContainerLayout = v!!.findViewById<View>(R.id.signatureContainerLayout) as LinearLayout
            val signatureImageView: ImageView
            signatureImageView = v!!.findViewById<View>(R.id.signatureImageView) as ImageView
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = findViewById<View>(R.id.ToolTipView) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                val signatureAfterScanLayout = v!!.findViewById<View>(R.id.signatureAfterSelectLayout) as LinearLayout
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    signatureAfterScanLayout.startAnimation(anim)
                    toolTipLayoutForInlineChoice.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    signatureAfterScanLayout.clearAnimation()
                    toolTipLayoutForInlineChoice.clearAnimation()
                }
            } else {
                lineraLayoutForEdittext = findViewById<View>(R.id.fieldLayout) as LinearLayout
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                }
            }
            linearLayout.isEnabled = mSetEnableField
            scanImage.isEnabled = mSetEnableField
            signatureImageView.isEnabled = mSetEnableField
            signatureContainerLayout.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.AUDIO) {
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            val toolTipLayoutForAudio: LinearLayout
            toolTipLayoutForAudio = findViewById<View>(R.id.ToolTipView) as LinearLayout
            linearLayout = getChildAt(0) as View
            lineraLayoutForEdittext = findViewById<View>(R.id.fieldLayout) as LinearLayout
            val fieldValueBeforeSelectLayout: RelativeLayout
            fieldValueBeforeSelectLayout = v!!.findViewById<View>(R.id.fieldValueBeforeSelect) as RelativeLayout
            scanImage = v!!.findViewById<View>(R.id.mediaFieldValueEditText) as ZCCustomEditText
            val playBackLayout = v!!.findViewById<View>(R.id.playBackLayout) as LinearLayout
            val playBackLayoutContainer = v!!.findViewById<View>(R.id.playBackLayoutContainer) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    playBackLayout.startAnimation(anim)
                    playBackLayoutContainer.startAnimation(anim)
                    toolTipLayoutForAudio.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    scanImage.clearAnimation()
                    playBackLayout.clearAnimation()
                    playBackLayoutContainer.clearAnimation()
                    toolTipLayoutForAudio.clearAnimation()
                }
            } else {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                }
            }
            lineraLayoutForEdittext.isEnabled = mSetEnableField
            linearLayout.isEnabled = mSetEnableField
            scanImage.isEnabled = mSetEnableField
            playBackLayout.isEnabled = mSetEnableField
            playBackLayoutContainer.isEnabled = mSetEnableField
            fieldValueBeforeSelectLayout.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.NAME) {
            val nameFullView = getChildAt(0) as View
            linearLayout = nameFullView.findViewById<View>(R.id.fieldLayout) as View
            val fieldValueEditTextPrefix = nameFullView.findViewById<View>(R.id.fieldValueEditTextPrefix) as ZCCustomEditText
            val fieldValueEditTextFirstName = nameFullView.findViewById<View>(R.id.fieldValueEditTextFirstName) as ZCCustomEditText
            val fieldValueEditTextLastName = nameFullView.findViewById<View>(R.id.fieldValueEditTextLastName) as ZCCustomEditText
            val fieldValueEditTextSuffix = nameFullView.findViewById<View>(R.id.fieldValueEditTextSuffix) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = findViewById<View>(R.id.toolTipLayout) as LinearLayout
            nameFullView.isEnabled = mSetEnableField
            fieldValueEditTextFirstName.isEnabled = mSetEnableField
            fieldValueEditTextLastName.isEnabled = mSetEnableField
            fieldValueEditTextSuffix.isEnabled = mSetEnableField
            fieldValueEditTextPrefix.isEnabled = mSetEnableField
            toolTipLayoutForInlineChoice.isEnabled = mSetEnableField
            if (!mSetEnableField) {
                displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                if ((formLayoutType == 3) || (formLayoutType == 2)) {
                    fieldValueEditTextPrefix.startAnimation(anim)
                    fieldValueEditTextFirstName.startAnimation(anim)
                    fieldValueEditTextLastName.startAnimation(anim)
                    fieldValueEditTextSuffix.startAnimation(anim)
                    toolTipLayoutForInlineChoice.startAnimation(anim)
                } else {
                    linearLayout.startAnimation(anim)
                }
            } else {
                if ((formLayoutType == 3) || (formLayoutType == 2)) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                }
                linearLayout.clearAnimation()
                fieldValueEditTextPrefix.clearAnimation()
                fieldValueEditTextFirstName.clearAnimation()
                fieldValueEditTextLastName.clearAnimation()
                fieldValueEditTextSuffix.clearAnimation()
                toolTipLayoutForInlineChoice.clearAnimation()
                // Example: with the last-name sub-field disabled, enabling the field leaves last
                // name dimmed and disabled while the other parts become editable. Disabling does
                // not loop, because every part is already off.
                for (i in 0 until zcField.getZcSubFieldsList().size) {
                    if (zcField.getZcSubFieldsList().get(i) != null) {
                        if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getPrefixLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextPrefix.startAnimation(anim)
                            } else {
                                fieldValueEditTextPrefix.clearAnimation()
                            }
                            fieldValueEditTextPrefix.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getFirstNameLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextFirstName.startAnimation(anim)
                            } else {
                                fieldValueEditTextFirstName.clearAnimation()
                            }
                            fieldValueEditTextFirstName.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getLastNameLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextLastName.startAnimation(anim)
                            } else {
                                fieldValueEditTextLastName.clearAnimation()
                            }
                            fieldValueEditTextLastName.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getSuffixLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextSuffix.startAnimation(anim)
                            } else {
                                fieldValueEditTextSuffix.clearAnimation()
                            }
                            fieldValueEditTextSuffix.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        }
                    }

                }
            }
        } else if (fieldTypeEnum === ZCFieldType.ADDRESS) {
            val addressFullView = getChildAt(0) as View
            linearLayout = addressFullView.findViewById<View>(R.id.fieldLayout) as View
            val fieldValueEditTextAddress1 = addressFullView.findViewById<View>(R.id.fieldValueEditTextAddressLine1) as ZCCustomEditText
            val fieldValueEditTextAddress2 = addressFullView.findViewById<View>(R.id.fieldValueEditTextAddressLine2) as ZCCustomEditText
            val fieldValueEditTextCity = addressFullView.findViewById<View>(R.id.fieldValueEditTextCity) as ZCCustomEditText
            val fieldValueEditTextState = addressFullView.findViewById<View>(R.id.fieldValueEditTextState) as ZCCustomEditText
            val fieldValueEditTextPostalCode = addressFullView.findViewById<View>(R.id.fieldValueEditTextPostalCode) as ZCCustomEditText
            val fieldValueEditTextCountry = addressFullView.findViewById<View>(R.id.fieldValueEditTextCountry) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
            val toolTipLayoutForAddress = findViewById<View>(R.id.toolTipLayout) as LinearLayout
            val latLngBackGround = v!!.findViewById<View>(R.id.backgroundForLatLong) as View
            val latLngLocationValueTextview = v!!.findViewById<View>(R.id.fieldValueLatLng) as ZCCustomTextView
            val latLngLocationIcon = v!!.findViewById<View>(R.id.location_icon) as ZCCustomTextView
            val latLngTextView = v!!.findViewById<View>(R.id.latLngValueInfo) as ZCCustomTextView
            addressFullView.isEnabled = mSetEnableField
            fieldValueEditTextAddress1.isEnabled = mSetEnableField
            fieldValueEditTextAddress2.isEnabled = mSetEnableField
            fieldValueEditTextCity.isEnabled = mSetEnableField
            fieldValueEditTextState.isEnabled = mSetEnableField
            fieldValueEditTextPostalCode.isEnabled = mSetEnableField
            fieldValueEditTextCountry.isEnabled = mSetEnableField
            latLngBackGround.isEnabled = mSetEnableField
            latLngTextView.isEnabled = mSetEnableField
            toolTipLayoutForAddress.isEnabled = mSetEnableField
            latLngLocationValueTextview.isEnabled = mSetEnableField
            latLngLocationIcon.isEnabled = mSetEnableField
            if (!mSetEnableField) {
                displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                if ((formLayoutType == 3) || (formLayoutType == 2)) {
                    fieldValueEditTextAddress1.startAnimation(anim)
                    fieldValueEditTextAddress2.startAnimation(anim)
                    fieldValueEditTextCity.startAnimation(anim)
                    fieldValueEditTextCountry.startAnimation(anim)
                    fieldValueEditTextPostalCode.startAnimation(anim)
                    fieldValueEditTextState.startAnimation(anim)
                    latLngBackGround.startAnimation(anim)
                    latLngTextView.startAnimation(anim)
                    toolTipLayoutForAddress.startAnimation(anim)
                    latLngLocationValueTextview.startAnimation(anim)
                    latLngLocationIcon.startAnimation(anim)
                } else {
                    linearLayout.startAnimation(anim)
                }
            } else {
                if ((formLayoutType == 3) || (formLayoutType == 2)) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                }
                linearLayout.clearAnimation()
                fieldValueEditTextAddress1.clearAnimation()
                fieldValueEditTextAddress2.clearAnimation()
                fieldValueEditTextCity.clearAnimation()
                fieldValueEditTextCountry.clearAnimation()
                fieldValueEditTextPostalCode.clearAnimation()
                fieldValueEditTextState.clearAnimation()
                latLngBackGround.clearAnimation()
                latLngTextView.clearAnimation()
                toolTipLayoutForAddress.clearAnimation()
                latLngLocationValueTextview.clearAnimation()
                latLngLocationIcon.clearAnimation()
                // Same per-part rule as the name field, matched by each address part's label name.
                for (i in 0 until zcField.getZcSubFieldsList().size) {
                    if (zcField.getZcSubFieldsList().get(i) != null) {
                        if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getAddressLine1LabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextAddress1.startAnimation(anim)
                            } else {
                                fieldValueEditTextAddress1.clearAnimation()
                            }
                            fieldValueEditTextAddress1.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getAddressLine2LabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextAddress2.startAnimation(anim)
                            } else {
                                fieldValueEditTextAddress2.clearAnimation()
                            }
                            fieldValueEditTextAddress2.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getDistrictCityLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextCity.startAnimation(anim)
                            } else {
                                fieldValueEditTextCity.clearAnimation()
                            }
                            fieldValueEditTextCity.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getStateProvinceLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextState.startAnimation(anim)
                            } else {
                                fieldValueEditTextState.clearAnimation()
                            }
                            fieldValueEditTextState.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getPostalCodeLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextPostalCode.startAnimation(anim)
                            } else {
                                fieldValueEditTextPostalCode.clearAnimation()
                            }
                            fieldValueEditTextPostalCode.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        } else if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).subFieldLinkName == zcField.getCountryLabelName()) {
                            if ((zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled) {
                                fieldValueEditTextCountry.startAnimation(anim)
                            } else {
                                fieldValueEditTextCountry.clearAnimation()
                            }
                            fieldValueEditTextCountry.isEnabled = !(zcField.getZcSubFieldsList().get(i) as ZCSubField).isSubFieldDisabled
                        }
                    }
                }
            }
        } else if (fieldTypeEnum === ZCFieldType.PHONE_NUMBER) {
            linearLayout = getChildAt(0) as View
            lineraLayoutForEdittext = linearLayout.findViewById<View>(R.id.fieldLayout) as View
            val countryCode = linearLayout.findViewById<View>(R.id.fieldValueEditTextDialCode) as ZCCustomEditText
            scanImage = linearLayout.findViewById<View>(R.id.fieldValueEditTextPhoneNumber) as ZCCustomEditText
            val contactView = v!!.findViewById<View>(R.id.contacts_icon) as ZCCustomTextView
            displayTextView = v!!.findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = findViewById<View>(R.id.ToolTipView) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                toolTipLayoutForInlineChoice.isEnabled = mSetEnableField
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    countryCode.startAnimation(anim)
                    scanImage.startAnimation(anim)
                    contactView.startAnimation(anim)
                    toolTipLayoutForInlineChoice.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.right_left_form_label_font))
                    countryCode.clearAnimation()
                    scanImage.clearAnimation()
                    contactView.clearAnimation()
                    toolTipLayoutForInlineChoice.clearAnimation()
                }
            } else {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    lineraLayoutForEdittext.startAnimation(anim)
                } else {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.android_form_field_display_name_color))
                    lineraLayoutForEdittext.clearAnimation()
                }
            }
            linearLayout.isEnabled = mSetEnableField
            countryCode.isEnabled = mSetEnableField
            scanImage.isEnabled = mSetEnableField
            contactView.isEnabled = mSetEnableField
        }
    }

    /**
     * Icon-font drawable: a glyph string, a size and a colour, with padding converted from dp.
     */
    private fun getNameFieldRightDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.resources.getString(R.string.icon_dropdown), 5, fragmentContext.resources.getColor(R.color.form_dropdown_arrow_color))
        delimitterIcon.setPadding(0, ZCBaseUtil.dp2px(4, fragmentContext), ZCBaseUtil.dp2px(8, fragmentContext), 0)
        return delimitterIcon
    }

    private fun getAddressFieldRightDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.resources.getString(R.string.icon_dropdown), 5, fragmentContext.resources.getColor(R.color.form_dropdown_arrow_color))
        delimitterIcon.setPadding(0, ZCBaseUtil.dp2px(4, fragmentContext), ZCBaseUtil.dp2px(8, fragmentContext), 0)
        return delimitterIcon
    }

    /**
     * Date, date-time and time icons differ only in glyph, size and right padding: 12 dp here, 10
     * dp for the others.
     */
    private fun getDateFieldLeftDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.getString(R.string.icon_date), 14, fragmentContext.resources.getColor(R.color.form_date_field_icon_color))
        delimitterIcon.setPadding(0, 0, (12 * scale).toInt(), 0)
        return delimitterIcon
    }

    private fun getDateTimeFieldLeftDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.getString(R.string.icon_datetime), 16, fragmentContext.resources.getColor(R.color.form_date_field_icon_color))
        delimitterIcon.setPadding(0, 0, (10 * scale).toInt(), 0)
        return delimitterIcon
    }

    private fun getTimeFieldLeftDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.getString(R.string.icon_time), 16, fragmentContext.resources.getColor(R.color.form_date_field_icon_color))
        delimitterIcon.setPadding(0, 0, (10 * scale).toInt(), 0)
        return delimitterIcon
    }

    private fun getPhoneNoRightDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.getString(R.string.icon_dropdown), 5, fragmentContext.resources.getColor(R.color.form_dropdown_arrow_color))
        delimitterIcon.setPadding(0, ZCBaseUtil.dp2px(0, fragmentContext), ZCBaseUtil.dp2px(8, fragmentContext), 0)
        return delimitterIcon
    }

    /**
     * Marks the file as selected, shows the chosen-file layout with the bitmap, and hides the
     * empty one.
     */
    private fun setBitmapVideoFieldNew(bitmap: Bitmap, layField: RelativeLayout, layDef: RelativeLayout, imgPlay: ImageView) {
        recValue!!.setFileSelected(true)
        layField.visibility = View.VISIBLE
        layDef.visibility = View.GONE
        imgPlay.setImageBitmap(bitmap)
    }

    /**
     * Opens the options only for a non-empty path that exists on disk. Otherwise it does nothing.
     */
    private fun showVideoFieldOptions(previewLayoutAfterSelect: View, fieldValueBeforeSelectLayout: View, videoUrl: String) {
        if (videoUrl.isNotEmpty()) {
            val f = File(videoUrl)
            if (f.exists()) {
                showVideoFieldOptions(previewLayoutAfterSelect, fieldValueBeforeSelectLayout, f)
            }
        }
    }

    /**
     * Offers play and remove for a local video. A tap is matched by comparing its label with the
     * string resources, and the dialog is dismissed after any tap.
     */
    private fun showVideoFieldOptions(previewLayoutAfterSelect: View, fieldValueBeforeSelectLayout: View, f: File) {
        val builder = AlertDialog.Builder(mActivity!!)
        val inflater = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.alert_dialog_listview, null)
        builder.setView(dialogView)

        val alertDialogListview = dialogView.findViewById<ListView>(R.id.alertDialogListview)
        val pairs = ArrayList<ValueAndIconPair>()
        pairs.add(ValueAndIconPair(fragmentContext.resources.getString(R.string.form_label_playvideo), fragmentContext.resources.getString(R.string.icon_Play)))
        pairs.add(ValueAndIconPair(fragmentContext.resources.getString(R.string.form_label_removevideo), fragmentContext.resources.getString(R.string.icon_Remove)))
        alertDialogListview.adapter = AlertDialogListviewAdapter(mActivity!!, pairs)
        builder.setNegativeButton(fragmentContext.resources.getString(R.string.ui_label_cancel), null)
        builder.create()
        val alertDialog = builder.show()
        val btnCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnCancel.setTextColor(ZCBaseUtil.getThemeColor(fragmentContext))
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, mActivity)

        alertDialogListview.setOnItemClickListener { adapterView, _, position, _ ->
            if (adapterView.adapter != null && adapterView.adapter is AlertDialogListviewAdapter) {
                val pair = (adapterView.adapter as AlertDialogListviewAdapter).getItem(position)!!
                val value = pair.value
                if (value == fragmentContext.resources.getString(R.string.form_label_playvideo)) {
                    val viewIntent = Intent("android.intent.action.VIEW")
                    if (FormUtilBase.isInternalStorage(f.path)) {
                        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        viewIntent.setDataAndType(FileProvider.getUriForFile(mActivity!!, mActivity!!.packageName + ".provider", f), "video/*")
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        viewIntent.setDataAndType(FileProvider.getUriForFile(mActivity!!, mActivity!!.packageName + ".provider", f), "video/*")
                    } else {
                        f.setReadable(true)
                        viewIntent.setDataAndType(Uri.fromFile(f), "video/*")
                    }
                    // Without an app to play the video, a message is shown instead of starting the
                    // intent.
                    val list = mActivity!!.packageManager.queryIntentActivities(viewIntent, 0)
                    if (list.size > 0) {
                        fragment.startActivity(viewIntent)
                    } else {
                        ZCBaseUtil.showAlertDialog(mActivity, fragmentContext.resources.getString(R.string.form_message_noactionstoperform), "")
                    }
                } else if (value == fragmentContext.resources.getString(R.string.form_label_removevideo)) {
                    fragment.setExitFormWithAlert(true)
                    val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity!!, "", fragmentContext.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, zcField.displayName!!.lowercase(Locale.getDefault())), fragmentContext.getString(R.string.ui_label_remove))
                    // On confirmation the empty layout returns and VideoUtil drops the selection.
                    // on-user-input runs, then every queued video compression for this field's
                    // name is stopped.
                    val alert_dialog_btn_onclick_listener = View.OnClickListener {
                        previewLayoutAfterSelect.visibility = View.GONE
                        fieldValueBeforeSelectLayout.visibility = View.VISIBLE
                        VideoUtil.removeSelectedVideo(recValue!!, fragment.loadedForm)
                        fragment.checkAndCallOnUserInput(recValue!!.field)
                        // Stop any pending compression for this field's video
                        for (i in 0 until FormFragment.videoQueue.size) {
                            if (FormFragment.videoQueue[i].fieldLinkName == recValue!!.field.fieldName) {
                                FormFragment.videoQueue[i].stopCompression()
                            }
                        }
                        dialog.dismiss()
                    }
                    ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(alert_dialog_btn_onclick_listener)
                }
            }
            alertDialog.dismiss()

        }
    }

    var bitmapLoaderRunning: Boolean
        get() = isBitmapLoaderRunning
        set(value) {
        isBitmapLoaderRunning = value
    }

    /**
     * Chooses the phone field's starting country. An empty default uses the first allowed country,
     * or else the network, configuration and device locale countries, falling back to the first
     * entry of ZCCountries. A default outside the allowed list is replaced by the first allowed
     * country.
     */
    fun getDefaultCountryToDisplay(): Country? {
        val allowedCountries = zcField.allowedCountries
        var country: Country? = null
        if (zcField.defaultCountry == null || zcField.defaultCountry?.isEmpty()!!) {
            if(allowedCountries.size > 0){
                country = ZCFormUtil.getCountryFromRegionCode(allowedCountries.get(0))
            }else {
                // Network country first, then the configured locale, then the device locale
                var countryISO: String? = (mActivity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
                // networkCountryIso can be empty, for example with no SIM or network. The
                // configuration locale and then the device locale fill in.
                if (countryISO == null || countryISO.isEmpty()) {
                    countryISO = fragmentContext.resources.configuration.locale.country
                    if (countryISO == null || countryISO.isEmpty()) {
                        countryISO = ZOHOCreator.getDeviceLocale().country
                    }
                }
                country = ZCFormUtil.getCountryFromRegionCode(countryISO)
                // An unknown region code falls back to the first country in ZCCountries.COUNTRIES.
                if (country == null) {
                    country = ZCFormUtil.getCountryFromRegionCode(ZCCountries.COUNTRIES[0].code)
                }
            }
        } else {
            if(allowedCountries.size > 0){
                var countryExists = false
                for (allowedCountry in allowedCountries){
                    // Compared ignoring case: default "us" with allowed ["US", "CA"] gives US.
                    // With default "FR" and the same list, the result is US, the first allowed.
                    if(zcField.defaultCountry.equals(allowedCountry, true)){
                        country = ZCFormUtil.getCountryFromRegionCode(zcField.defaultCountry)
                        countryExists = true
                    }
                }
                if(!countryExists){
                    country = ZCFormUtil.getCountryFromRegionCode(allowedCountries.get(0))
                }
            }else{
                country = ZCFormUtil.getCountryFromRegionCode(zcField.defaultCountry)
            }
        }
        return country
    }

    /**
     * On ACTION_DOWN over a disabled field, returning true takes the gesture from the child views.
     * Sections are never intercepted, and subforms only when they have no entries, so existing
     * entries stay tappable.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN && zcField != null && isFieldDisabled()) {
            if (zcField.type != ZCFieldType.SECTION && (zcField.type != ZCFieldType.SUB_FORM || (zcField.type == ZCFieldType.SUB_FORM) && (zcField.subFormEntriesSize == 0))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent)
    }

    /**
     * Euclidean gap in pixels converted to dp: dx 30 and dy 40 give 50 px, which is 25 dp at
     * density 2.
     */
    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x1 - x2
        val dy = (y1 - y2).toDouble()
        val distanceInPx = Math.sqrt(dx * dx + dy * dy).toFloat()
        return pxToDp(distanceInPx)
    }

    private fun pxToDp(px: Float): Float {
        return px / resources.displayMetrics.density
    }

    /**
     * On a disabled field, a release within 1000 ms and under 15 dp from the press counts as a
     * tap. It clears focus from a focused ZCCustomEditText and shows the disabled-field snackbar.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (zcField != null && isFieldDisabled() && zcField.type != ZCFieldType.SECTION) {
            if (zcField.type != ZCFieldType.SECTION && (zcField.type != ZCFieldType.SUB_FORM || (zcField.type == ZCFieldType.SUB_FORM) && (zcField.subFormEntriesSize == 0))) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressStartTime = System.currentTimeMillis();
                        pressedX = ev.x;
                        pressedY = ev.y;
                    }
                    MotionEvent.ACTION_UP -> {
                        val pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration < MAX_CLICK_DURATION && distance(pressedX, pressedY, ev.x, ev.y) < MAX_CLICK_DISTANCE) {
                            val focussedView = mActivity!!.currentFocus;
                            if (focussedView is ZCCustomEditText) {
                                val editText = focussedView as EditText
                                editText.clearFocus()
                            }
                            if (fragment != null) {
                                fragment.showSnackbar(v, fragmentContext.getResources().getString(R.string.form_message_fieldhasbeendisabled));
                            }
                            // Returns true for that tap so the release is not handled further.
                            // Other events fall through to the superclass.
                            return true
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }



    /**
     * Subform fields read the per-row flag from recValue, or report not disabled without one.
     * Other fields use the field's own isDisabled.
     */
    fun isFieldDisabled():Boolean {
        if (zcField.isSubformField) {
            if (recValue != null) {
                return recValue?.isSubformFieldDisabledForRow!!;
            } else {
                return false;
            }
        }
        return zcField.isDisabled;
    }

    /**
     * Same rule as isFieldDisabled, using the per-row and field hidden flags.
     */
    fun isFieldHidden():Boolean{
        if (zcField.isSubformField) {
            if (recValue != null) {
                return recValue?.isSubformFieldHiddenForRow!!;
            } else {
                return false;
            }
        }
        return zcField.isHidden;
    }

    /**
     * The file is deleted using the stored path before clearFileUploadValues resets the value. The
     * alert is hidden and on-user-input runs before the upload thread is cleared.
     */
    fun clearFileUploadField(){
        fragment.setExitFormWithAlert(true);
        ZCFormUtil.deleteFileFromPath(recValue!!.filePath);
        recValue!!.clearFileUploadValues();
        MandatoryCheckUtil.hideErrorAlertForField(this)
        fragment.checkAndCallOnUserInput(zcField);
        fragment.loadedForm!!.clearFileUploadThread(recValue!!.fileUploaderThreadId);
    }

    /**
     * Builds this row for the field's type: label (with the mandatory mark), the input, the
     * field's tooltip and the inline mandatory alert. Every input writes into the field's record
     * value and runs the field's on-user-input and rules when the value changes.
     */
    private fun constructLayout() {
        // Every branch below reads recValue, so it is assigned before anything is built.
        recValue = zcField.recordValue
        orientation = VERTICAL
        val inflater = LayoutInflater.from(fragmentContext)
        // Sections get only their title view and return early, before fieldLinearlayout, the
        // inputs and the disabled or hidden checks.
        if (zcField.type == ZCFieldType.SECTION) {
            val sectionView = inflater.inflate(R.layout.android_section_field_top_bottom, this, false)
            sectionView.findViewById<TextView>(R.id.fieldDisplayName).text = zcField.displayName
            v = sectionView
            addView(sectionView)
            return
        }
        val rowView = inflater.inflate(R.layout.android_singleline_field_layout_top_bottom, this, false)
        v = rowView
        fieldLinearlayout = rowView
        addView(rowView)
        val displayNameView = rowView.findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        // Required fields get the marked label through Html.fromHtml. A null display name becomes
        // empty.
        displayNameView.text = if (zcField.isRequired) Html.fromHtml(addMandatorySymbolToDisplayName(zcField.displayName ?: "")) else zcField.displayName
        val toolTip = rowView.findViewById<TextView>(R.id.ToolTipMessage)
        if (!zcField.descriptionMessage.isNullOrEmpty()) {
            toolTip.text = zcField.descriptionMessage
            toolTip.visibility = VISIBLE
        }
        val container = rowView.findViewById<LinearLayout>(R.id.fieldValueContainerLayout)
        // Without a record value, the row keeps only its label and tooltip, and the disabled and
        // hidden checks below are skipped.
        val value = recValue ?: return
        val type = zcField.type
        // The first matching branch wins. IMAGE, FILE_UPLOAD, AUDIO and VIDEO reach the media
        // branch before the isMediaField test further down, so that test only catches media types
        // not listed here.
        when {
            // Notes show the stored HTML value, or the display name when there is none, in place
            // of the label.
            type == ZCFieldType.NOTES -> {
                displayNameView.visibility = GONE
                val notes = ZCCustomTextView(fragmentContext)
                notes.text = Html.fromHtml(value.value ?: zcField.displayName ?: "")
                container.addView(notes)
            }
            type == ZCFieldType.DECISION_CHECK_BOX -> {
                val checkBox = CheckBox(fragmentContext)
                checkBox.id = R.id.fieldValue
                // Only the exact string "true" checks the box, and changes write back "true" or
                // "false".
                checkBox.isChecked = value.value == "true"
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    value.value = if (isChecked) "true" else "false"
                    onValueChangedByUser()
                }
                container.addView(checkBox)
            }
            ZCFieldType.isChoiceField(type) || type == ZCFieldType.USERS || type == ZCFieldType.USERS_MULTISELECT
                    || type == ZCFieldType.EXTERNAL_FIELD -> {
                val choiceView = ZCCustomTextView(fragmentContext)
                choiceView.id = R.id.fieldValueAfterSelect
                choiceView.minHeight = (40 * scale).toInt()
                choiceView.gravity = Gravity.CENTER_VERTICAL
                choiceView.text = getChoiceDisplayText(value)
                choiceView.hint = fragmentContext.getString(R.string.form_label_selectvaluefor, zcField.displayName)
                choiceView.setOnClickListener {
                    // Lookups with advanced search open the search screen, after storing the value
                    // on the fragment. Other choice fields open showChoiceDialog.
                    if (zcField.isLookup && zcField.isAdvancedSearchEnabled && fragment.loadedForm != null) {
                        fragment.setFileRequestRecordValue(value)
                        AdvancedLookUpSearchActivity.start(fragment, fragment.loadedForm!!, value)
                    } else {
                        showChoiceDialog(value, choiceView)
                    }
                }
                container.addView(choiceView)
            }
            type == ZCFieldType.NAME -> {
                // Each name part gets its own edit text and alert. Parts the field does not enable
                // are built but hidden, and each writes only its own value.
                addPartEditText(container, R.id.fieldValueEditTextPrefix, R.id.mandatoryAlertViewPrefix, zcField.prefixDisplayName, value.prefixValue, zcField.isPrefix) { value.prefixValue = it }
                addPartEditText(container, R.id.fieldValueEditTextFirstName, R.id.mandatoryAlertViewFirstName, zcField.firstNameDisplayName, value.firstNameValue, zcField.isFirstName) { value.firstNameValue = it }
                addPartEditText(container, R.id.fieldValueEditTextLastName, R.id.mandatoryAlertViewLastName, zcField.lastNameDisplayName, value.lastNameValue, zcField.isLastName) { value.lastNameValue = it }
                addPartEditText(container, R.id.fieldValueEditTextSuffix, R.id.mandatoryAlertViewSuffix, zcField.suffixDisplayName, value.suffixValue, zcField.isSuffix) { value.suffixValue = it }
                container.addView(newAlertLayout(R.id.mandatoryAlertViewNameField))
            }
            type == ZCFieldType.ADDRESS -> {
                addPartEditText(container, R.id.fieldValueEditTextAddressLine1, R.id.mandatoryAlertViewAddressLine1, zcField.addressLine1DisplayName, value.addressLine1Value, zcField.isAddressLine1) { value.addressLine1Value = it }
                addPartEditText(container, R.id.fieldValueEditTextAddressLine2, R.id.mandatoryAlertViewAddressLine2, zcField.addressLine2DisplayName, value.addressLine2Value, zcField.isAddressLine2) { value.addressLine2Value = it }
                addPartEditText(container, R.id.fieldValueEditTextCity, R.id.mandatoryAlertViewCity, zcField.districtCityDisplayName, value.districtCityValue, zcField.isDistrictCity) { value.districtCityValue = it }
                addPartEditText(container, R.id.fieldValueEditTextState, R.id.mandatoryAlertViewState, zcField.stateProvinceDisplayName, value.stateProvinceValue, zcField.isStateProvince) { value.stateProvinceValue = it }
                addPartEditText(container, R.id.fieldValueEditTextPostalCode, R.id.mandatoryAlertViewPostalCode, zcField.postalCodeDisplayName, value.postalCodeValue, zcField.isPostalCode) { value.postalCodeValue = it }
                addPartEditText(container, R.id.fieldValueEditTextCountry, R.id.mandatoryAlertViewCountry, zcField.countryDisplayName, value.countryValue, zcField.isCountry) { value.countryValue = it }
                container.addView(newAlertLayout(R.id.mandatoryAlertViewAddressField))
            }
            // The edit text is not focusable, so a tap opens the picker and the keyboard does not
            // appear.
            type == ZCFieldType.DATE || type == ZCFieldType.DATE_TIME || type == ZCFieldType.TIME -> {
                val dateView = ZCCustomEditText(fragmentContext)
                dateView.id = R.id.fieldValueEditText
                dateView.isFocusable = false
                dateView.setText(value.value)
                dateView.setOnClickListener { showDateTimePicker(value, dateView) }
                container.addView(dateView)
            }
            type == ZCFieldType.IMAGE || type == ZCFieldType.FILE_UPLOAD || type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO ->
                buildMediaRow(container, value, rowView.findViewById(R.id.mandatoryAlertView))
            type == ZCFieldType.SUB_FORM || ZCFieldType.isMediaField(type) || type == ZCFieldType.SIGNATURE
                    || type == ZCFieldType.AR_FIELD || type == ZCFieldType.INTEGRATION || type == ZCFieldType.EXTERNAL_LINK -> {
                val info = ZCCustomTextView(fragmentContext)
                info.id = R.id.fieldValue
                // Subforms show their entry count. Other types here show the file name, then the
                // value, then an empty string.
                info.text = if (type == ZCFieldType.SUB_FORM) zcField.subFormEntriesSize.toString() else (value.fileName ?: value.value ?: "")
                container.addView(info)
                if (type == ZCFieldType.SUB_FORM) {
                    info.minHeight = (40 * scale).toInt()
                    info.gravity = Gravity.CENTER_VERTICAL
                    // A subform tap hides the field's alert and opens SubFormActivity when the
                    // form is loaded.
                    info.setOnClickListener {
                        MandatoryCheckUtil.hideErrorAlertForField(this)
                        fragment.loadedForm?.let { form -> SubFormActivity.start(fragment, form, zcField) }
                    }
                }
            }
            else -> {
                val editText = ZCCustomEditText(fragmentContext)
                editText.id = R.id.fieldValueEditText
                // Phone fields change id and get the dial code view added before the number field.
                if (type == ZCFieldType.PHONE_NUMBER) {
                    editText.id = R.id.fieldValueEditTextPhoneNumber
                    addDialCodeChooser(container, value)
                }
                // NUMBER allows only signed whole numbers. Other number types also allow a decimal
                // point. Multi-line and rich text allow line breaks.
                editText.inputType = when {
                    type == ZCFieldType.NUMBER -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    ZCFieldType.isNumberField(type) -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    type == ZCFieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    type == ZCFieldType.URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    type == ZCFieldType.PHONE_NUMBER -> InputType.TYPE_CLASS_PHONE
                    type == ZCFieldType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    type == ZCFieldType.MULTI_LINE || type == ZCFieldType.RICH_TEXT ->
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }
                val isUrl = type == ZCFieldType.URL
                // URLs edit urlValue. Rich text is converted with Html.fromHtml(...).toString(),
                // so the user edits plain text and the markup is not kept.
                val initialText = if (isUrl) value.urlValue else if (type == ZCFieldType.RICH_TEXT) Html.fromHtml(value.value ?: "").toString() else value.value
                editText.setText(initialText)
                setMaxCharInputFilter(editText)
                // Formula, auto-number and read-only fields are shown but cannot be edited.
                if (type == ZCFieldType.FORMULA || type == ZCFieldType.AUTO_NUMBER || zcField.isReadOnlyField) {
                    editText.isEnabled = false
                }
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Text set during a rebuild is ignored, so programmatic updates neither
                        // overwrite the value nor mark the form edited.
                        if (fragment.isRebuildingUI) return
                        if (isUrl) value.urlValue = s.toString() else value.value = s.toString()
                        fragment.exitFormWithAlert = true
                    }
                })
                editText.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus && value.isRecordValueChanged) {
                        onValueChangedByUser()
                        if (type == ZCFieldType.PHONE_NUMBER) {
                            // An error is set only for a non-empty number that fails validation
                            // with its dial code prefixed. A null dial code counts as empty.
                            value.setErrorOccured(!value.value.isNullOrEmpty() && !ZCFormUtil.validatePhoneNumber((value.dialCode ?: "") + value.value))
                            if (value.isErrorOccured) {
                                MandatoryCheckUtil.showErrorAlertForField(this, fragmentContext.getString(R.string.form_field_phonenumber_enteravalidphonenumber))
                            }
                        }
                    }
                }
                container.addView(editText)
            }
        }
        if (isFieldDisabled()) {
            // Only the container's direct children are disabled; views nested inside them are left
            // as they are.
            for (i in 0 until container.childCount) container.getChildAt(i).isEnabled = false
        }
        if (isFieldHidden()) {
            visibility = GONE
        }
    }

    /** An inline alert of one part of a NAME or ADDRESS field (hidden until MandatoryCheckUtil shows it). */
    private fun newAlertLayout(id: Int): LinearLayout {
        // Also used for the whole NAME and ADDRESS alert. Its text view uses the shared alert id,
        // so MandatoryCheckUtil can find it in any of these layouts.
        val alertLayout = LinearLayout(fragmentContext)
        alertLayout.id = id
        alertLayout.visibility = GONE
        val alertText = ZCCustomTextView(fragmentContext)
        alertText.id = R.id.mandatoryAlertTextView
        alertText.setTextColor(fragmentContext.resources.getColor(R.color.form_mandatory_fields_alert_color))
        alertLayout.addView(alertText)
        return alertLayout
    }

    /**
     * Builds one NAME or ADDRESS part: an edit text with its own alert below it, hidden when the
     * part is not enabled. Typed text goes to onChange except during a rebuild.
     */
    private fun addPartEditText(container: LinearLayout, id: Int, alertId: Int, hint: String?, text: String?, isShown: Boolean, onChange: (String) -> Unit) {
        val partLayout = LinearLayout(fragmentContext)
        partLayout.orientation = VERTICAL
        partLayout.visibility = if (isShown) VISIBLE else GONE
        val editText = ZCCustomEditText(fragmentContext)
        editText.id = id
        editText.hint = hint
        editText.setText(text)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!fragment.isRebuildingUI) onChange(s.toString())
            }
        })
        // Every blur calls onValueChangedByUser, even when the text did not change.
        editText.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) onValueChangedByUser() }
        partLayout.addView(editText)
        partLayout.addView(newAlertLayout(alertId))
        container.addView(partLayout)
    }

    /**
     * The phone field's dial code: the value's own, else the default country's; tapping it lists
     * the allowed countries (all when the field allows any).
     */
    private fun addDialCodeChooser(container: LinearLayout, value: ZCRecordValue) {
        // A value without a dial code takes the default country's code, or an empty string when no
        // country is found.
        if (value.dialCode.isNullOrEmpty()) {
            value.dialCode = getDefaultCountryToDisplay()?.dialCode ?: ""
        }
        val dialCodeView = ZCCustomTextView(fragmentContext)
        dialCodeView.minHeight = (40 * scale).toInt()
        dialCodeView.gravity = Gravity.CENTER_VERTICAL
        dialCodeView.text = value.dialCode
        dialCodeView.setOnClickListener {
            val allowed = zcField.allowedCountries
            // Example: allowed ["us", "ca"] keeps only countries whose code matches ignoring case.
            // An empty allowed list shows every country.
            val countries = if (allowed.isEmpty()) ZCCountries.COUNTRIES
            else ZCCountries.COUNTRIES.filter { country -> allowed.any { it.equals(country.code, ignoreCase = true) } }
            // The first country with the current dial code is preselected. Countries sharing a
            // dial code resolve to the one listed first.
            val selected = countries.firstOrNull { it.dialCode == value.dialCode }
            val adapter = PhoneNumberSpinnerAdapter(fragmentContext, countries, selected)
            val dialog = AlertDialog.Builder(mActivity!!).setTitle(zcField.displayName)
                .setNegativeButton(fragmentContext.getString(R.string.ui_label_cancel), null).create()
            val listView = ListView(fragmentContext)
            listView.adapter = adapter
            // A pick stores the dial code, updates the view, closes the dialog and runs the change
            // handling.
            listView.setOnItemClickListener { _, _, position, _ ->
                value.dialCode = countries[position].dialCode
                dialCodeView.text = value.dialCode
                dialog.dismiss()
                onValueChangedByUser()
            }
            dialog.setView(listView)
            dialog.show()
        }
        container.addView(dialCodeView)
    }

    /**
     * An image, file, audio or video row: a tap on the empty row starts taking/picking the file
     * (camera or gallery for images, any file, the recorder, video camera or gallery), FileUploadTask
     * and the media helpers fill the preview, and a tap on the preview offers to remove it.
     */
    private fun buildMediaRow(container: LinearLayout, value: ZCRecordValue, mandatoryAlertView: LinearLayout) {
        val media = LayoutInflater.from(fragmentContext).inflate(R.layout.android_image_field_layout_top_bottom, container, false)
        container.addView(media)
        val beforeSelect = media.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
        val afterSelect = media.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
        val playBackContainer = media.findViewById<LinearLayout>(R.id.playBackLayoutContainer)
        val linkLayout = media.findViewById<RelativeLayout>(R.id.imageLinkLayout)
        val linkEditText = media.findViewById<ZCCustomEditText>(R.id.mediaFieldValueEditText)
        val type = zcField.type
        media.findViewById<ZCCustomTextView>(R.id.fieldValue).text = fragmentContext.getString(when (type) {
            ZCFieldType.IMAGE -> R.string.icon_Camera
            ZCFieldType.AUDIO -> R.string.icon_form_audiomp3
            ZCFieldType.VIDEO -> R.string.icon_Video
            else -> R.string.icon_Upload
        })
        // The file name is preferred and the value used when the name is empty.
        val current = value.fileName?.takeIf { it.isNotEmpty() } ?: value.value
        if (!current.isNullOrEmpty()) {
            beforeSelect.visibility = GONE
            if (type == ZCFieldType.AUDIO) {
                playBackContainer.visibility = VISIBLE
                media.findViewById<ZCCustomTextView>(R.id.durationTextview).text = current
            } else {
                afterSelect.visibility = VISIBLE
                media.findViewById<LinearLayout>(R.id.filePreviewLayout).visibility = VISIBLE
                media.findViewById<RelativeLayout>(R.id.previewImageLayout).visibility = GONE
                media.findViewById<ZCCustomTextView>(R.id.filePreviewTextView).text = current
                // The icon comes from the text after the last dot: "report.pdf" gives "pdf". A
                // name with no dot passes the whole name, since lastIndexOf returns -1.
                media.findViewById<ZCCustomTextView>(R.id.imgViewForFileIconAfterFileUploaded).text =
                    ZCFormUtil.getFileTypeIconString(current.substring(current.lastIndexOf(".") + 1), fragmentContext)
            }
        }
        linkEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Link text is written to the value except during a rebuild.
                if (!fragment.isRebuildingUI) value.value = s.toString()
            }
        })
        // A tap on the empty row starts the picker for its type: the image flow, the audio
        // recorder, a record-or-upload choice for video, or a file picker for any other type.
        beforeSelect.setOnClickListener { button ->
            when (type) {
                ZCFieldType.IMAGE -> onImageFieldClick(this, mandatoryAlertView, zcField.zcUserInput, linkLayout, beforeSelect,
                    AlphaAnimation(0f, 1f).apply { duration = 300 }, linkEditText, button)
                ZCFieldType.AUDIO -> AudioFieldHelper.createAudioRecordRequest(this)
                ZCFieldType.VIDEO -> AlertDialog.Builder(mActivity!!).setTitle(zcField.displayName)
                    .setItems(arrayOf(fragmentContext.getString(R.string.form_label_recordvideo), fragmentContext.getString(R.string.form_label_uploadvideo))) { _, which ->
                        if (which == 0) VideoFieldHelper.createVideoRecordRequest(this) else VideoFieldHelper.createVideoGalleryRequest(this)
                    }.show()
                else -> {
                    // The value is stored on the fragment before the picker starts, and the
                    // picker's result is delivered to the fragment with the gallery request code.
                    fragment.setFileRequestRecordValue(value)
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    fragment.startActivityForResult(intent, ImageOptionClickListener.IMAGE_GALLERY_REQUEST_CODE)
                }
            }
        }
        val removeListener = OnClickListener {
            val removeDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "",
                fragmentContext.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, zcField.displayName!!.lowercase(Locale.getDefault())),
                fragmentContext.getString(R.string.ui_label_remove))
            // On confirmation the stored file is cleared and the row returns to its empty state.
            ZCBaseUtil.getAlertDialogButton(removeDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                clearFileUploadField()
                afterSelect.visibility = GONE
                playBackContainer.visibility = GONE
                beforeSelect.visibility = VISIBLE
                removeDialog.dismiss()
            }
        }
        afterSelect.setOnClickListener(removeListener)
        playBackContainer.setOnClickListener(removeListener)
    }

    /** The user changed this field: its alert goes, its on-user-input runs and the rules rerun. */
    private fun onValueChangedByUser() {
        // Marks the form edited, hides the alert and runs on-user-input. Rules then run only for
        // condition fields with actions and outside another rules pass.
        fragment.exitFormWithAlert = true
        MandatoryCheckUtil.hideErrorAlertForField(this)
        fragment.checkAndCallOnUserInput(zcField)
        if (zcField.isFieldActionsExists && zcField.isConditionField && !fragment.isRulesRunning) {
            fragment.isRulesRunning = true
            zcField.executeRuleActions()
            fragment.reBuildUI()
            fragment.isRulesRunning = false
        }
    }

    private fun getChoiceDisplayText(value: ZCRecordValue): String {
        // Multi-choice values are joined with ", ": choices A and B show "A, B". A single choice
        // shows its value, or "" when unset.
        return if (ZCFieldType.isMultiChoiceField(zcField.type) || zcField.type == ZCFieldType.USERS_MULTISELECT) {
            value.choiceValues.joinToString(", ") { it.value ?: "" }
        } else {
            value.choiceValue?.value ?: ""
        }
    }

    private fun showChoiceDialog(value: ZCRecordValue, choiceView: TextView) {
        // A lookup with no loaded choices fetches them first on a background thread, then reopens
        // this dialog.
        if (zcField.isLookup && value.choices.isEmpty()) {
            val loadedForm = fragment.loadedForm ?: return
            Thread {
                var failed = false
                // A failed load is treated as an empty result but flagged, so the user sees the
                // failure alert.
                val loaded = try { ZOHOCreatorFormUtil.loadLookupChoices(loadedForm, value, null, 0) } catch (e: Exception) { failed = true; emptyList() }
                // Results are applied on the UI thread. If the activity reference is null, nothing
                // happens.
                mActivity?.runOnUiThread {
                    value.addChoices(loaded)
                    // The dialog reopens only with a non-empty result, so an empty lookup cannot
                    // loop. An empty result without failure just shows nothing.
                    if (loaded.isNotEmpty()) showChoiceDialog(value, choiceView)
                    else if (failed && !mActivity!!.isFinishing) {
                        ZCBaseUtil.showAlertDialog(mActivity as Context?, "", fragmentContext.resources.getString(
                                R.string.data_load_failure_message)).show()
                    }
                }
            }.start()
            return
        }
        val choices = value.choices
        val labels = choices.map { it.value ?: "" }.toTypedArray()
        val builder = AlertDialog.Builder(mActivity!!).setTitle(zcField.displayName)
        val isMulti = ZCFieldType.isMultiChoiceField(zcField.type) || zcField.type == ZCFieldType.USERS_MULTISELECT
        if (isMulti) {
            // Checks start from the current selections, matched by key.
            val checked = BooleanArray(choices.size) { i -> value.choiceValues.any { it.key == choices[i].key } }
            builder.setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            builder.setPositiveButton(fragmentContext.getString(R.string.ui_label_done)) { _, _ ->
                value.choiceValues = choices.filterIndexed { i, _ -> checked[i] }
                value.setChoiceValueChange(true)
                choiceView.text = getChoiceDisplayText(value)
                onValueChangedByUser()
            }
        } else {
            // indexOfFirst returns -1 when nothing matches, and the dialog then opens with no item
            // preselected.
            val selected = choices.indexOfFirst { it.key == value.choiceValue?.key }
            builder.setSingleChoiceItems(labels, selected) { dialog, which ->
                value.choiceValue = choices[which]
                choiceView.text = getChoiceDisplayText(value)
                dialog.dismiss()
                onValueChangedByUser()
            }
        }
        builder.setNegativeButton(fragmentContext.getString(R.string.ui_label_cancel), null).show()
    }

    private fun showDateTimePicker(value: ZCRecordValue, dateView: ZCCustomEditText) {
        val loadedForm = fragment.loadedForm
        // The form's date format is used when set, otherwise "dd-MMM-yyyy". Date-time joins it
        // with "HH:mm:ss", for example "05-Mar-2021 14:30:00".
        val datePattern = loadedForm?.dateFormat?.takeIf { it.isNotEmpty() } ?: "dd-MMM-yyyy"
        val pattern = when (zcField.type) {
            ZCFieldType.DATE -> datePattern
            ZCFieldType.TIME -> "HH:mm:ss"
            else -> "$datePattern HH:mm:ss"
        }
        // English is fixed so month names parse and format the same whatever the device language.
        val format = SimpleDateFormat(pattern, Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        try {
            // An empty or unparsable value leaves the calendar at the current time.
            if (!value.value.isNullOrEmpty()) calendar.time = format.parse(value.value)!!
        } catch (e: Exception) {
        }
        val apply = {
            value.value = format.format(calendar.time)
            dateView.setText(value.value)
            onValueChangedByUser()
        }
        // Seconds are always reset to 0 because the time picker offers only hours and minutes.
        val askTime = {
            TimePickerDialog(mActivity, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, 0)
                apply()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), loadedForm?.is24HourFormat ?: false).show()
        }
        if (zcField.type == ZCFieldType.TIME) {
            askTime()
            return
        }
        // DatePickerDialog's month is zero-based like Calendar's, so it is passed through
        // unchanged. Date-time fields then ask for the time.
        DatePickerDialog(mActivity!!, { _, year, month, day ->
            calendar.set(year, month, day)
            if (zcField.type == ZCFieldType.DATE_TIME) askTime() else apply()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    companion object{
        /**
         * The only way to build a row: construct, then constructLayout, which needs the
         * constructor's fields. Then the row is tagged with the field name and given the shared
         * field_parent id, except for sections.
         */
        fun getInstance(fragment: FormFragment, zcField: ZCField, formLayoutType: Int): ZCFieldlLayoutAndroid {
            val zcFieldlLayoutAndroid = ZCFieldlLayoutAndroid(fragment, zcField, formLayoutType);
            zcFieldlLayoutAndroid.constructLayout();

            // Tagging with the field name lets code find a field's row with findViewWithTag.
            zcFieldlLayoutAndroid.tag = zcField.fieldName;
            if (zcField.type != ZCFieldType.SECTION) {
                zcFieldlLayoutAndroid.id = R.id.field_parent
            }
            return zcFieldlLayoutAndroid;
        }

        /**
         * Puts the new view at the old view's index, keeping the field order. The old view must
         * have a ViewGroup parent, or the cast throws.
         */
        fun removeAndReplaceFieldLayout(layoutToRemove: View, layoutToReplace: View) {
            val parent = layoutToRemove.parent as ViewGroup
            val indexOfViewToRemove = parent.indexOfChild(layoutToRemove)
            parent.removeViewAt(indexOfViewToRemove)
            parent.addView(layoutToReplace, indexOfViewToRemove)
        }}

}
