package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm

object ZOHOCreatorNew {

    /**
     * Parameters that tell the server a form is opened from a lookup field of another form (to add
     * a record for that lookup): the lookup field and the form holding it, with the subform when the
     * lookup sits inside one.
     */
    @JvmStatic
    fun getRelatedParamsForFormV2(form: ZCForm, baseLookupField: ZCField): List<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("baseFieldLinkName", baseLookupField.fieldName))
        val baseForm = baseLookupField.baseForm
        if (baseForm != null) {
            val subFormField = baseForm.getBaseSubFormField()
            if (subFormField != null) {
                params.add(BasicNameValuePair("baseSubFormLinkName", subFormField.fieldName))
                val parentForm = subFormField.baseForm
                if (parentForm != null) {
                    params.add(BasicNameValuePair("baseFormLinkName", parentForm.componentLinkName))
                    params.add(BasicNameValuePair("baseAppLinkName", parentForm.appLinkName))
                    params.add(BasicNameValuePair("baseAppOwner", parentForm.appOwner))
                }
            } else {
                params.add(BasicNameValuePair("baseFormLinkName", baseForm.componentLinkName))
                params.add(BasicNameValuePair("baseAppLinkName", baseForm.appLinkName))
                params.add(BasicNameValuePair("baseAppOwner", baseForm.appOwner))
            }
        }
        return params
    }
}
