/*
 * Implements ReportModuleUIHelper with an empty body, relying on the interface's own member
 * bodies.
 */
package com.zoho.creator.ui.report.base

import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

class ReportModuleUIHelperImpl : ReportModuleUIHelper
