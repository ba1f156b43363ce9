package com.zoho.creator.framework.exception;

import com.zoho.creator.framework.utils.ZCAPI;

/**
 * The error every framework call throws. The message is meant for the user; the type tells what
 * went wrong (1 no network, 2 generic or I/O failure, 5 server answered with an error code,
 * 10 invalid token, ...), the detail is the log text kept for support.
 */
public class ZCException extends Exception {

    private int type;
    private String detail;
    private boolean reportable = true;
    private int responseCode = -1;
    private String apiDescription;
    private String apiDetails;
    private ZCAPI zcApi;

    public ZCException(String message, int type) {
        this(message, type, null);
    }

    public ZCException(String message, int type, String detail) {
        super(message);
        this.type = type;
        this.detail = detail;
    }

    public ZCException(String message, int type, String detail, boolean reportable) {
        this(message, type, detail);
        this.reportable = reportable;
    }

    public ZCException(String message, int type, int responseCode, String detail) {
        this(message, type, detail);
        this.responseCode = responseCode;
    }

    public ZCException(String message, Throwable cause) {
        super(message, cause);
        this.type = 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The detail given at creation, or null. */
    public String getLogMessage() {
        return detail;
    }

    public void setLogMessage(String detail) {
        this.detail = detail;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    /** The code the server answered with, or -1 when unknown. */
    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Records which API failed: a short description and the API name or URL. Returns this
     * exception so it can be chained on a throw.
     */
    public ZCException setApiDetails(String apiDescription, String apiDetails) {
        this.apiDescription = apiDescription;
        this.apiDetails = apiDetails;
        return this;
    }

    public String getApiDescription() {
        return apiDescription;
    }

    public String getApiDetails() {
        return apiDetails;
    }

    public void setZcApi(ZCAPI zcApi) {
        this.zcApi = zcApi;
    }

    /**
     * The API information for support: the one set with setZcApi, else one built from
     * setApiDetails, else null.
     */
    public ZCAPI getZcApi() {
        if (zcApi == null && apiDescription != null) {
            return new ZCAPI(apiDescription, null, null, null, null, apiDetails);
        }
        return zcApi;
    }

    /** The API information as text for a code-signed app's feedback form, or "" when none. */
    public String getApiDetailsForCodesignedApp() {
        ZCAPI api = getZcApi();
        return api == null ? "" : api.getZCAPIDetails(false);
    }
}
