package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCCustomEditText

@SuppressLint("ViewConstructor")
class ZCFieldlLayoutAndroid private constructor(private val fragment: FormFragment, private val zcField: ZCField, val formLayoutType: Int) : LinearLayout(fragment.activity) {
    private val MAX_CLICK_DURATION: Int
    private val MAX_CLICK_DISTANCE: Int

    lateinit var fragmentContext: Context

    private var mActivity: AppCompatActivity? = null

    private var recValue: ZCRecordValue? = null

    private var v: View? = null

    /**
     * For a disabled field, the ACTION_DOWN is taken from the children so its inputs never react.
     * Sections are left alone, and a subform is only blocked while it has no entries.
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
     * Returns the distance in dp so the click threshold is the same on every screen density. For
     * example, a 30 px move at density 3 is 10 dp.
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

    private var pressStartTime: Long = 0
    private var pressedX: Float = 0.toFloat()
    private var pressedY: Float = 0.toFloat()

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (zcField != null && isFieldDisabled() && zcField.type != ZCFieldType.SECTION) {
            if (zcField.type != ZCFieldType.SECTION && (zcField.type != ZCFieldType.SUB_FORM || (zcField.type == ZCFieldType.SUB_FORM) && (zcField.subFormEntriesSize == 0))) {
                // A touch counts as a tap only if it is both short and nearly still. Any other
                // gesture goes to the default handling.
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressStartTime = System.currentTimeMillis();
                        pressedX = ev.x;
                        pressedY = ev.y;
                    }
                    MotionEvent.ACTION_UP -> {
                        val pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration < MAX_CLICK_DURATION && distance(pressedX, pressedY, ev.x, ev.y) < MAX_CLICK_DISTANCE) {
                            // Focus is taken off a ZCCustomEditText before the disabled message
                            // appears.
                            val focussedView = mActivity!!.currentFocus;
                            if (focussedView is ZCCustomEditText) {
                                val editText = focussedView as EditText
                                editText.clearFocus()
                            }
                            if (fragment != null) {
                                fragment.showSnackbar(v, fragmentContext.getResources().getString(R.string.form_message_fieldhasbeendisabled));
                            }
                            // The tap is consumed, so no click reaches this layout.
                            return true
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }



    fun isFieldDisabled():Boolean {
        // Subform fields are disabled or hidden per row. With no row value they count as enabled
        // and visible.
        if (zcField.isSubformField) {
            if (recValue != null) {
                return recValue?.isSubformFieldDisabledForRow!!;
            } else {
                return false;
            }
        }
        return zcField.isDisabled;
    }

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

    fun clearFileUploadField(){
        // Flags the form for an exit alert. The file path is read for deletion before the upload
        // values are cleared.
        fragment.setExitFormWithAlert(true);
        ZCFormUtil.deleteFileFromPath(recValue!!.filePath);
        recValue!!.clearFileUploadValues();
        MandatoryCheckUtil.hideErrorAlertForField(this)
        fragment.checkAndCallOnUserInput(zcField);
        fragment.loadedForm!!.clearFileUploadThread(recValue!!.fileUploaderThreadId);
    }


    companion object{
        fun getInstance(fragment: FormFragment, zcField: ZCField, formLayoutType: Int): ZCFieldlLayoutAndroid {
            val zcFieldlLayoutAndroid = ZCFieldlLayoutAndroid(fragment, zcField, formLayoutType);
            zcFieldlLayoutAndroid.constructLayout();

            // The tag holds the field name, and sections never get the field_parent id.
            zcFieldlLayoutAndroid.tag = zcField.fieldName;
            if (zcField.type != ZCFieldType.SECTION) {
                zcFieldlLayoutAndroid.id = R.id.field_parent
            }
            return zcFieldlLayoutAndroid;
        }

        fun removeAndReplaceFieldLayout(layoutToRemove: View, layoutToReplace: View) {
            // Precondition: layoutToRemove must have a ViewGroup parent, or the cast throws. The
            // replacement is added at the same index to keep the field order.
            val parent = layoutToRemove.parent as ViewGroup
            val indexOfViewToRemove = parent.indexOfChild(layoutToRemove)
            parent.removeViewAt(indexOfViewToRemove)
            parent.addView(layoutToReplace, indexOfViewToRemove)
        }}

}
