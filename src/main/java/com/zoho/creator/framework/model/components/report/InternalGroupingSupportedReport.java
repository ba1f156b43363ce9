package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A report that keeps its records in groups of its own (list and calendar reports).
 */
public interface InternalGroupingSupportedReport {

    ArrayList<ZCGroup> getGroups();

    void setIsGrouped(boolean isEnabled, boolean isInternal, List<String> fieldLinkNames);

    void setIsGrouped(boolean isEnabled);
}
