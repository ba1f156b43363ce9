package com.zoho.creator.framework.model.components.page.jswidget;

/**
 * The reply handed back to a JS widget: the body (Base64 on success) and the HTTP status code,
 * -1 when no connection could be made.
 */
public class ZCJSWidgetResponse {

    private final String body;
    private final int code;

    public ZCJSWidgetResponse(String body, int code) {
        this.body = body;
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }
}
