package com.zoho.creator.ui.report.map

import com.zoho.creator.ui.report.base.interfaces.MapReportInterface

class MapReportInterfaceImpl : MapReportInterface
