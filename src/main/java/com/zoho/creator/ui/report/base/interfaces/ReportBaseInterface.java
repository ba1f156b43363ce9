package com.zoho.creator.ui.report.base.interfaces;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.report.base.ReportBaseFragment;

/**
 * What every report type helper gives: the fragment that shows a report of the type, and the
 * activity that hosts it.
 */
public interface ReportBaseInterface {

	public ReportBaseFragment<?> getFragment(ZCComponentType reportType);

	public Class<?> getIntentClass();
}
