package com.zoho.creator.ui.report.listreport

import com.zoho.creator.ui.report.base.interfaces.ListReportInterface

class ListReportHelperImpl : ListReportInterface
