package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.video.VideoUtil
import java.io.File
import java.util.ArrayList
import java.util.Locale

@SuppressLint("ViewConstructor")
class ZCFieldlLayoutAndroid @SuppressLint("WrongConstant") constructor(private var mActivity: AppCompatActivity, val zcField: ZCField, recordMode: Int, private val fragment: FormFragment, language: String) : LinearLayout(mActivity) {

    companion object

    private var isBitmapLoaderRunning: Boolean = false

    lateinit var fragmentContext: Context

    private var scale = 0f

    private var recValue: ZCRecordValue? = null

    private fun getNameFieldRightDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.resources.getString(R.string.icon_dropdown), 5, fragmentContext.resources.getColor(R.color.form_dropdown_arrow_color))
        // The padding is 4 dp on top and 8 dp on the right, converted with the fragment context's
        // density.
        delimitterIcon.setPadding(0, ZCBaseUtil.dp2px(4, fragmentContext), ZCBaseUtil.dp2px(8, fragmentContext), 0)
        return delimitterIcon
    }

    private fun getAddressFieldRightDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.resources.getString(R.string.icon_dropdown), 5, fragmentContext.resources.getColor(R.color.form_dropdown_arrow_color))
        delimitterIcon.setPadding(0, ZCBaseUtil.dp2px(4, fragmentContext), ZCBaseUtil.dp2px(8, fragmentContext), 0)
        return delimitterIcon
    }

    private fun getDateFieldLeftDrawable(): FontIconDrawable {
        val delimitterIcon = FontIconDrawable(mActivity, fragmentContext.getString(R.string.icon_date), 14, fragmentContext.resources.getColor(R.color.form_date_field_icon_color))
        // Padding is `scale` times 12, so with scale 2.0 it is 24 px, and while `scale` is 0 the
        // padding is 0.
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

    private fun setBitmapVideoFieldNew(bitmap: Bitmap, layField: RelativeLayout, layDef: RelativeLayout, imgPlay: ImageView) {
        // `recValue` must be set before this runs; the field is marked as having a file before the
        // preview replaces the default layout.
        recValue!!.setFileSelected(true)
        layField.visibility = View.VISIBLE
        layDef.visibility = View.GONE
        imgPlay.setImageBitmap(bitmap)
    }

    /**
     * This does nothing when the path is empty or the file no longer exists.
     */
    private fun showVideoFieldOptions(previewLayoutAfterSelect: View, fieldValueBeforeSelectLayout: View, videoUrl: String) {
        if (videoUrl.isNotEmpty()) {
            val f = File(videoUrl)
            if (f.exists()) {
                showVideoFieldOptions(previewLayoutAfterSelect, fieldValueBeforeSelectLayout, f)
            }
        }
    }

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
        // `getButton` returns the button only after `show()` has built the dialog.
        val btnCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnCancel.setTextColor(ZCBaseUtil.getThemeColor(fragmentContext))
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, mActivity)

        alertDialogListview.setOnItemClickListener { adapterView, _, position, _ ->
            if (adapterView.adapter != null && adapterView.adapter is AlertDialogListviewAdapter) {
                val pair = (adapterView.adapter as AlertDialogListviewAdapter).getItem(position)!!
                val value = pair.value
                // Choices are matched by their localized label text, so these strings must stay
                // identical to the ones added to `pairs`.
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
                    // Checking for a handler first avoids ActivityNotFoundException; with none, an
                    // alert is shown instead.
                    val list = mActivity!!.packageManager.queryIntentActivities(viewIntent, 0)
                    if (list.size > 0) {
                        fragment.startActivity(viewIntent)
                    } else {
                        ZCBaseUtil.showAlertDialog(mActivity, fragmentContext.resources.getString(R.string.form_message_noactionstoperform), "")
                    }
                } else if (value == fragmentContext.resources.getString(R.string.form_label_removevideo)) {
                    // This is set before the user confirms, so it stays set even if the removal
                    // dialog is cancelled.
                    fragment.setExitFormWithAlert(true)
                    val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity!!, "", fragmentContext.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, zcField.displayName!!.lowercase(Locale.getDefault())), fragmentContext.getString(R.string.ui_label_remove))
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
            // The list dialog closes after every tap; the removal confirmation is a separate
            // dialog with its own buttons.
            alertDialog.dismiss()

        }
    }

    fun setBitmapLoaderRunning(value: Boolean) {
        isBitmapLoaderRunning = value
    }

    fun getDefaultCountryToDisplay(): Country? {
        val allowedCountries = zcField.allowedCountries
        var country: Country? = null
        // The null check must come first: it short-circuits, so the forced unwrap of `isEmpty()`
        // never sees a null default country.
        if (zcField.defaultCountry == null || zcField.defaultCountry?.isEmpty()!!) {
            if(allowedCountries.size > 0){
                // With no default set, the first allowed country is used before any device-based
                // guess.
                country = ZCFormUtil.getCountryFromRegionCode(allowedCountries.get(0))
            }else {
                // Network country first, then the configured locale, then the device locale
                var countryISO: String? = (mActivity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
                // The network country ISO can be empty, for example with no mobile network, so it
                // falls back to the configuration locale and then the device locale.
                if (countryISO == null || countryISO.isEmpty()) {
                    countryISO = fragmentContext.resources.configuration.locale.country
                    if (countryISO == null || countryISO.isEmpty()) {
                        countryISO = ZOHOCreator.getDeviceLocale().country
                    }
                }
                country = ZCFormUtil.getCountryFromRegionCode(countryISO)
                if (country == null) {
                    // This is the last resort when no lookup matched, so it relies on
                    // `ZCCountries.COUNTRIES` being non-empty.
                    country = ZCFormUtil.getCountryFromRegionCode(ZCCountries.COUNTRIES[0].code)
                }
            }
        } else {
            // A default country counts only if it is in the allowed list, compared
            // case-insensitively; otherwise the first allowed country wins. For example, default
            // "in" with allowed ["US", "IN"] gives IN, while default "FR" gives US.
            if(allowedCountries.size > 0){
                var countryExists = false
                for (allowedCountry in allowedCountries){
                    if(zcField.defaultCountry.equals(allowedCountry, true)){
                        country = ZCFormUtil.getCountryFromRegionCode(zcField.defaultCountry)
                        countryExists = true
                    }
                }
                if(!countryExists){
                    country = ZCFormUtil.getCountryFromRegionCode(allowedCountries.get(0))
                }
            }else{
                // With no allowed list the default code is used as it stands, so an unknown code
                // makes this method return null.
                country = ZCFormUtil.getCountryFromRegionCode(zcField.defaultCountry)
            }
        }
        return country
    }
}
