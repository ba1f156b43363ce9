package com.zoho.creator.framework.api

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew

object FormAPI {

    object V2 {

        /**
         * POST (multipart, one part named "file"): uploads the file of a field before the record
         * is submitted. [params] (form access type, record id, annotation …) travel in the query
         * string. The answer is `{"code":3000,"data":{"filename","field","filepath","filesize","filetype"}}`.
         */
        @JvmStatic
        fun fileUploadURL(
            appOwner: String?,
            appLinkName: String?,
            formLinkName: String?,
            fieldLinkName: String?,
            formType: Int,
            params: List<BasicNameValuePair>?,
            zcApp: ZCApplication?
        ): URLPair {
            val url = ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "form", formLinkName) +
                    "/field/" + ZCURL.encodePathSegment(fieldLinkName) + "/upload"
            val nvPair = ArrayList<BasicNameValuePair>()
            if (params != null) {
                nvPair.addAll(params)
            }
            return ZCURLNew.urlPair(url, nvPair, ZCURLNew.getHeadersForApplication(zcApp))
        }

        /**
         * POST (JSON body {"data": field values}; params formAccessType and geolocation in the
         * query string): adds a record through the form. The answer is the action-result JSON
         * (JSONParserNew.parseForZCActionResultV2).
         */
        @JvmStatic
        fun addRecordURL(appOwner: String?, appLinkName: String?, formLinkName: String?, params: List<BasicNameValuePair>, zcApp: ZCApplication?): URLPair {
            return ZCURLNew.urlPair(ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "form", formLinkName), ArrayList(params),
                ZCURLNew.getHeadersForApplication(zcApp))
        }

        /** PATCH (body and params as for addRecordURL): updates a record of the report. */
        @JvmStatic
        fun updateRecordURL(appOwner: String?, appLinkName: String?, reportLinkName: String?, recordId: String?, params: List<BasicNameValuePair>,
                            zcApp: ZCApplication?): URLPair {
            val url = ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "report", reportLinkName) + "/" + ZCURL.encodePathSegment(recordId)
            return ZCURLNew.urlPair(url, ArrayList(params), ZCURLNew.getHeadersForApplication(zcApp))
        }

        /** GET: the form's metadata `{"code":3000,"meta":{…}}` (JSONParserNew.parseForFormV2). */
        @JvmStatic
        fun formMetaURL(appOwner: String?, appLinkName: String?, formLinkName: String?, zcApp: ZCApplication?): URLPair {
            return ZCURLNew.urlPair(ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "form", formLinkName) + "/meta", ArrayList(),
                ZCURLNew.getHeadersForApplication(zcApp))
        }

        /** GET: the metadata of the form whose records the report shows (the report's add and edit form). */
        @JvmStatic
        fun reportFormMetaURL(appOwner: String?, appLinkName: String?, reportLinkName: String?, zcApp: ZCApplication?): URLPair {
            return ZCURLNew.urlPair(ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "report", reportLinkName) + "/form/meta", ArrayList(),
                ZCURLNew.getHeadersForApplication(zcApp))
        }

        /** GET: one record of the report `{"code":3000,"data":{"ID",…field values}}`, for editing it in its form. */
        @JvmStatic
        fun recordURL(appOwner: String?, appLinkName: String?, reportLinkName: String?, recordId: String?, zcApp: ZCApplication?): URLPair {
            val url = ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "report", reportLinkName) + "/" + ZCURL.encodePathSegment(recordId)
            return ZCURLNew.urlPair(url, ArrayList(), ZCURLNew.getHeadersForApplication(zcApp))
        }

        /** "<form base URL>/field/<field>", a subform field named "<subform>.<field>". */
        private fun fieldURL(form: ZCForm, field: ZCField): String {
            var fieldName = field.fieldName
            val subFormField = field.baseForm?.baseSubFormField
            if (field.isSubformField && subFormField != null) {
                fieldName = subFormField.fieldName + "." + fieldName
            }
            return ZCURLNew.getComponentBaseURL(form.appOwner, form.appLinkName, "form", form.componentLinkName) +
                    "/field/" + ZCURL.encodePathSegment(fieldName)
        }

        /**
         * GET: one page of a lookup field's choices (params from_index – 0-based count already
         * loaded –, limit, search when given). The answer is
         * `{"code":3000,"choices":[{"key":"<record id>","value":"<display>"}]}`; fewer than limit
         * choices mean the last page.
         */
        @JvmStatic
        fun lookupChoicesURL(form: ZCForm, field: ZCField, searchString: String?, fromIndex: Int, limit: Int): URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.add(BasicNameValuePair("from_index", fromIndex.toString()))
            params.add(BasicNameValuePair("limit", limit.toString()))
            if (searchString != null) {
                params.add(BasicNameValuePair("search", searchString))
            }
            return ZCURLNew.urlPair(fieldURL(form, field) + "/choices", params, ZCURLNew.getHeadersForApplication(form.zCApp))
        }

        /**
         * POST (JSON body {"field_name","row_number","data"}): runs the on-delete-row script of a
         * subform; the answer is the form-events JSON (JSONParserNew.parseAndCallFormEventsV2).
         */
        @JvmStatic
        fun onDeleteRowURL(form: ZCForm, subFormField: ZCField): URLPair {
            return ZCURLNew.urlPair(fieldURL(form, subFormField) + "/ondeleterow", headers = ZCURLNew.getHeadersForApplication(form.zCApp))
        }

        /**
         * POST (JSON body {"field_name", ["row_number"], "data"}): runs the on-user-input script of
         * a field; the answer is the form-events JSON (JSONParserNew.parseAndCallFormEventsV2).
         */
        @JvmStatic
        fun onUserInputURL(form: ZCForm, field: ZCField): URLPair {
            return ZCURLNew.urlPair(fieldURL(form, field) + "/onuserinput", headers = ZCURLNew.getHeadersForApplication(form.zCApp))
        }

        /**
         * GET: the fields of a lookup's target form that its choices show and can be searched by
         * (JSONParserNew.parseDisplayFieldsForSearch: `{"code":3000,"fields":[{"link_name",
         * "display_name","type","display_order","separator","form_component_id"}]}`).
         */
        @JvmStatic
        fun lookupDisplayFieldsURL(form: ZCForm, field: ZCField): URLPair {
            return ZCURLNew.urlPair(fieldURL(form, field) + "/displayfields", headers = ZCURLNew.getHeadersForApplication(form.zCApp))
        }

        /**
         * GET: like lookupChoicesURL, the choices whose records meet every condition of
         * [criteria], a JSON array `[{"field","operator","value"}]` (operator as
         * AdvancedLookUpSearchCondition's operator text).
         */
        @JvmStatic
        fun lookupAdvancedSearchURL(form: ZCForm, field: ZCField, criteria: String, fromIndex: Int, limit: Int): URLPair {
            val pair = lookupChoicesURL(form, field, null, fromIndex, limit)
            val params = ArrayList(pair.nvPair ?: emptyList())
            params.add(BasicNameValuePair("criteria", criteria))
            return ZCURLNew.urlPair(pair.url, params, ZCURLNew.getHeadersForApplication(form.zCApp))
        }

        /**
         * The form's drafts: GET lists them (`{"code":3000,"drafts":[{"draft_id","modified_date",
         * "content":[{field: value}]}]}`), POST saves one (JSON body {"data": values}, param
         * draft_id to overwrite one), DELETE removes all (`{"code":3000,"status"}`).
         */
        @JvmStatic
        fun draftsURL(appOwner: String?, appLinkName: String?, formLinkName: String?, zcApp: ZCApplication?): URLPair {
            return ZCURLNew.urlPair(ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "form", formLinkName) + "/drafts", ArrayList(),
                ZCURLNew.getHeadersForApplication(zcApp))
        }

        /** One draft: GET gives `{"code":3000,"draft":{field: {"field_value",…}}}`, DELETE removes it. */
        @JvmStatic
        fun draftURL(appOwner: String?, appLinkName: String?, formLinkName: String?, draftId: String, zcApp: ZCApplication?): URLPair {
            return ZCURLNew.urlPair(ZCURLNew.getComponentBaseURL(appOwner, appLinkName, "form", formLinkName) + "/drafts/" +
                    ZCURL.encodePathSegment(draftId), ArrayList(), ZCURLNew.getHeadersForApplication(zcApp))
        }
    }
}
