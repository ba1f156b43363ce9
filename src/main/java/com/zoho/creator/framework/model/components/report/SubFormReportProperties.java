package com.zoho.creator.framework.model.components.report;

/**
 * Where a subform record shown in a report lives: its record id, the app and report of the
 * subform, and whether the subform is shown inline in its parent report.
 */
public class SubFormReportProperties {

    private final String subFormRecId;
    private final String subFormAppLinkName;
    private final String subFormViewLinkName;
    private final long subFormViewCompId;
    private final boolean inlineSubForm;

    public SubFormReportProperties(String subFormRecId, String subFormAppLinkName, String subFormViewLinkName,
                                   long subFormViewCompId, boolean inlineSubForm) {
        this.subFormRecId = subFormRecId;
        this.subFormAppLinkName = subFormAppLinkName;
        this.subFormViewLinkName = subFormViewLinkName;
        this.subFormViewCompId = subFormViewCompId;
        this.inlineSubForm = inlineSubForm;
    }

    public String getSubFormRecId() {
        return subFormRecId;
    }

    public String getSubFormAppLinkName() {
        return subFormAppLinkName;
    }

    public String getSubFormViewLinkName() {
        return subFormViewLinkName;
    }

    public long getSubFormViewCompId() {
        return subFormViewCompId;
    }

    public boolean isInlineSubForm() {
        return inlineSubForm;
    }
}
