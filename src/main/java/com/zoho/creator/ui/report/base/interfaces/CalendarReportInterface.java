/*
 * Adds two abstract operations to the base report interface: one reloads using an
 * AppCompatActivity, and one lists the records of a given calendar report.
 */
package com.zoho.creator.ui.report.base.interfaces;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport;

import java.util.List;

public interface CalendarReportInterface extends ReportBaseInterface{

	public boolean reloadComponent(AppCompatActivity zcBaseActivity);
	
	public List<ZCRecord> getRecords(ZCCalendarReport zcCalendarReport);
}
