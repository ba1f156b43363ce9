package com.zoho.creator.framework.model.components.page;

/**
 * Result of running a page function: the response code (3000 on success), the server's message
 * and the value the function returned.
 */
public class ZCCustomFunctionResponse {

    private final int code;
    private final String message;
    private final String returnValue;

    public ZCCustomFunctionResponse(int code, String message, String returnValue) {
        this.code = code;
        this.message = message;
        this.returnValue = returnValue;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReturnValue() {
        return returnValue;
    }
}
