package com.zoho.creator.ui.report.pivot

import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface

class PivotReportInterfaceImpl : PivotReportInterface
