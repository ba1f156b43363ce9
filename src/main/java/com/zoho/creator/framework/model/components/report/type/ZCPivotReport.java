/*
 * Adds only a URL string, stored and returned as given, to the inherited report metadata; since it
 * is not a ZCReport, columns added to it get no base view.
 */
package com.zoho.creator.framework.model.components.report.type;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponentType;

/**
 * A pivot report, shown from the URL the server renders it at.
 */
public class ZCPivotReport extends ZCBaseReport {

    private String urlString;

    public ZCPivotReport(ZCApplication zcApp, ZCComponentType componentType, String componentName, String componentLinkName) {
        super(zcApp, componentType, componentName, componentLinkName);
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
}
