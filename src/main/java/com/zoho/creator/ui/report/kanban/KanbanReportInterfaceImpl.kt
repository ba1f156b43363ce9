package com.zoho.creator.ui.report.kanban

import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface

class KanbanReportInterfaceImpl : KanbanReportInterface
