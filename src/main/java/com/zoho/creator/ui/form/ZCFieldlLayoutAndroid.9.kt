package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * A LinearLayout holding one form field's views for the given ZCField. formLayoutType chooses
 * between dimming each view (values 2 and 3) and dimming the whole field layout (other values).
 * maxInlineChoiceCount is the choice count up to which checkboxes and radios use the inline
 * tooltip layout.
 */
class ZCFieldlLayoutAndroid(context : Context, value: ZCField, formLayoutType : Int, maxInlineChoiceCount : Int) : LinearLayout(context) {
    /**
     * This must be assigned before enableFieldUI runs, because label colours are read from its
     * resources. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentContext : Context
    private val formLayoutType : Int
    /**
     * This is the root for most lookups in enableFieldUI. It must be set before that call for
     * every handled type except DECISION_CHECK_BOX, or the !! throws.
     */
    var v : View? = null
    private val zcField : ZCField
    private val inlineChoiceMaxCount : Int
    /**
     * When true, enableFieldUI leaves the enabled state of the main value edit text alone for
     * text-like and URL fields only.
     */
    var isManualEntryEnabled = false

    init {
        zcField = value
        this.formLayoutType = formLayoutType
        inlineChoiceMaxCount = maxInlineChoiceCount
    }

    /**
     * Greys out or restores this field's views based on its base type and form layout, and sets
     * isEnabled on the views that take input. A field type with no branch below is left unchanged.
     * Labels, dimming and enabled flags are all set again on each call.
     */
    @SuppressLint("NewApi")
    fun enableFieldUI(mSetEnableField: Boolean) {
        val fieldTypeEnum: ZCFieldType = zcField.getBaseFieldType()
        // With duration 0 and fillAfter, the 0.3 alpha applies at once and stays after the
        // animation ends. clearAnimation removes it and restores full opacity. A view animation
        // only changes how the view is drawn, so every branch also sets isEnabled to block input.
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
        // This is read once up front; only the checkbox and radio path dereferences it.
        val choiceRecordValue: ZCRecordValue? = zcField.getRecordValue()
        // The branches are tested in order and the first match wins, so a type listed here never
        // reaches a later branch.
        if (fieldTypeEnum === ZCFieldType.SINGLE_LINE || fieldTypeEnum === ZCFieldType.DECIMAL || fieldTypeEnum === ZCFieldType.NUMBER
            || fieldTypeEnum === ZCFieldType.EMAIL || fieldTypeEnum === ZCFieldType.FORMULA || fieldTypeEnum === ZCFieldType.CURRENCY ||
            fieldTypeEnum === ZCFieldType.PERCENTAGE || fieldTypeEnum === ZCFieldType.MULTI_LINE || fieldTypeEnum === ZCFieldType.RICH_TEXT
            || fieldTypeEnum === ZCFieldType.EXTERNAL_LINK || fieldTypeEnum === ZCFieldType.DATE || fieldTypeEnum === ZCFieldType.TIME ||
            fieldTypeEnum === ZCFieldType.DATE_TIME || fieldTypeEnum === ZCFieldType.SUB_FORM
        ) {
            // Disabling a SUB_FORM that already has entries returns before anything is dimmed or
            // disabled, so its views keep their current state. Enabling it, or disabling one with
            // no entries, takes the normal path.
            if ((fieldTypeEnum === ZCFieldType.SUB_FORM) && !mSetEnableField && zcField.getSubFormEntriesSize() > 0) {
                return
            }
            // The field's views are expected under the first child; a layout with no children
            // fails this cast.
            linearLayout = getChildAt(0) as View
            scanImage = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = v!!.findViewById<View>(R.id.ToolTipView) as LinearLayout
            // Layouts 2 and 3 dim each inner view and use right_left_form_label_font for the
            // enabled label. Any other value dims the whole fieldLayout at once and uses
            // android_form_field_display_name_color.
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
            // While manual entry is enabled, the main edit text keeps whatever enabled state it
            // already had. The rest of the field is still dimmed and toggled.
            if (!isManualEntryEnabled) {
                scanImage.isEnabled = mSetEnableField
            }

            // SUB_FORM skips this lookup. Every other type in this group must have a
            // scanInputButton_ImageView view, since a null result fails the cast.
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
            // This view is looked up for both layout styles, unlike in the text branch, because it
            // is disabled below in every layout. It must therefore exist in all URL layouts.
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
            val scanImageButton = v!!.findViewById<View>(R.id.scanInputButton) as LinearLayout
            scanImageButton.isEnabled = mSetEnableField
            linearLayout.isEnabled = mSetEnableField
            // The manual-entry rule here is the same as in the text branch.
            if (!isManualEntryEnabled) {
                scanImage.isEnabled = mSetEnableField
            }
            linkName.isEnabled = mSetEnableField
            title.isEnabled = mSetEnableField
            // In layouts other than 2 and 3, this view is disabled but not dimmed individually;
            // dimming fieldLayout covers it.
            toolTipLayout.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.AR_FIELD) {
            scanImage = v!!.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            // This container is found in v by id, not taken from the first child.
            linearLayout = v!!.findViewById<LinearLayout>(R.id.linearlayoutForARField)
            val toolTipLayoutForAr: LinearLayout
            toolTipLayoutForAr = v!!.findViewById<View>(R.id.toolTipViewLayout) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    // This branch dims with the alpha property instead of the animation. The value
                    // persists on the view, so the enable path must set it back to 1 explicitly.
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
            // Unlike the text and URL branches, this edit text is toggled even when manual entry
            // is enabled.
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
            // Lookup fields and all other choice types always use toolTipViewLayout.
            if ((!zcField.isLookup)) {
                if (fieldTypeEnum === ZCFieldType.CHECKBOXES || fieldTypeEnum === ZCFieldType.RADIO) {
                    // Inline checkbox and radio choices use their own tooltip layout. For example,
                    // with inlineChoiceMaxCount 5, a field with 5 choices uses
                    // inlineChoiceToolTipViewLayout, while one with 6 falls back to
                    // toolTipViewLayout. The record value must be non-null here, or the !! throws.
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
                // This is the same id as manualEntryEditText above, so both names refer to the
                // same view.
                inlineChoiceManualEntryEditText = v!!.findViewById<View>(R.id.allowOtherChoiceEdittext) as ZCCustomEditText
                toolTipLayoutForInlineChoice.isEnabled = mSetEnableField
                if (!mSetEnableField) {
                    displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                    scanImage.startAnimation(anim)
                    dropDownIcon.startAnimation(anim)
                    // These views are dimmed through alpha, which stays until reset, so the enable
                    // path below sets each one back to 1.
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
            // This edit text is toggled regardless of isManualEntryEnabled.
            scanImage.isEnabled = mSetEnableField
            manualEntryEditText.isEnabled = mSetEnableField
            inlineListView.isEnabled = mSetEnableField
        } else if (fieldTypeEnum === ZCFieldType.DECISION_CHECK_BOX) {
            // This branch looks everything up from this layout and never reads v, so it works even
            // when v is unset. mandatoryAlertView is looked up in every layout, so it must exist,
            // but it is only dimmed when formLayoutType is 1.
            val mandatoryAlertLayout = findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
            linearLayout = findViewById<View>(R.id.fieldLayout) as View
            val isChoosePhotoFromDeviceCheckBox = findViewById<View>(R.id.switchButton) as SwitchCompat
            toolTipLayout = findViewById<View>(R.id.ToolTipView) as LinearLayout
            displayTextView = findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
            if (!mSetEnableField) {
                toolTipLayout.startAnimation(anim)
                displayTextView.setTextColor(fragmentContext!!.getResources().getColor(R.color.field_name_disabled_color))
                // The mandatory alert is dimmed only in layout 1, and is always cleared on enable
                // in that same layout.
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
            // The VIDEO thumbnail is found under fieldLayout and is enabled or disabled with the
            // rest of the field.
            if (fieldTypeEnum === ZCFieldType.VIDEO) {
                (lineraLayoutForEdittext.findViewById<View>(R.id.previewImageView) as ImageView).isEnabled = mSetEnableField
            }
        } else if (fieldTypeEnum === ZCFieldType.SIGNATURE) {
            linearLayout = getChildAt(0) as View
            // Unlike the other branches, this edit text is found from this layout rather than from
            // v.
            scanImage = findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText
            val signatureContainerLayout: LinearLayout
            signatureContainerLayout = v!!.findViewById<View>(R.id.signatureContainerLayout) as LinearLayout
            val signatureImageView: ImageView
            signatureImageView = v!!.findViewById<View>(R.id.signatureImageView) as ImageView
            displayTextView = v!!.findViewById<View>(R.id.fieldDispalyName) as ZCCustomTextView
            toolTipLayoutForInlineChoice = findViewById<View>(R.id.ToolTipView) as LinearLayout
            if (formLayoutType == 3 || formLayoutType == 2) {
                // The after-select layout is dimmed on its own only in layouts 2 and 3; in the
                // others, dimming fieldLayout covers it.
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
            // The audio tooltip is only dimmed, and only in layouts 2 and 3; its enabled flag is
            // never changed.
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
            // The four name parts are looked up under the first child. The tooltip uses the
            // toolTipLayout id, not ToolTipView as most other branches do.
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
            // When disabling, layouts 2 and 3 dim each part while the others dim fieldLayout.
            // Enabling clears both, so no dimming from either style remains.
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
                // By this point the enable path has cleared and enabled all four parts. This loop
                // then dims and disables again each part whose sub-field is flagged disabled, so
                // it must run after those resets. Null entries, and sub-fields whose link name
                // matches no label, are skipped. When disabling, the loop does not run because
                // every part is already off.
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
            // Address parts are enabled or disabled as a block first. The sub-field loop below may
            // then disable individual parts again.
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
                // The rule is the same as for the name field: after the blanket enable, each
                // address part whose sub-field is flagged disabled is dimmed and disabled again. A
                // part with no matching sub-field stays enabled. The lat/lng views have no
                // sub-field and are not touched by this loop.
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
            // The dial code and number views are found under the first child; the contacts icon
            // and label come from v.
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
}
