package com.zoho.creator.ui.report.base.zcmodelsession.model

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder

/**
 * The report of a component session; form is set when the records shown are a form's offline entries.
 */
class ReportUIModelHolder(var report: ZCReport) : ZCComponentUIModelHolder {
    var form: ZCForm? = null
}
