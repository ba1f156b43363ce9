/*
 * The constructor fixes the task id, request kind, method and URL parts, while the file stream and
 * file name are added afterwards through setters, so both stay null until a caller supplies them.
 * With the separator rules above, joining baseUrl, requestPath, '?' and urlParams gives one URL
 * with no doubled or missing separator, for example "/items" plus "?" plus "page=2". When
 * urlParams is null, the '?' is left out.
 */
package com.zoho.creator.framework.model.components.page.jswidget;

import java.io.InputStream;

/**
 * An HTTP request a JS widget asks the app to make for it. baseUrl has no trailing '/', the path
 * starts with '/' and urlParams holds the query string without '?', or null.
 */
public class ZCJSWidgetRequestTask extends ZCJSWidgetTask {

    /**
     * The class does not tie the file fields to any one kind, so the setters accept a stream or
     * file name whatever the request type is.
     */
    public enum RequestType {
        DATA, DOWNLOAD, UPLOAD
    }

    private final String taskId;
    private final RequestType requestType;
    /**
     * The HTTP method is kept as a plain string and is not checked against any set of verbs.
     */
    private final String method;
    private final String baseUrl;
    private final String requestPath;
    private final String urlParams;
    private final String requestBody;
    /**
     * The task only holds this reference and never opens or closes the stream, so whoever sets it
     * remains responsible for it.
     */
    private InputStream fileInputStream;
    private String fileName;

    public ZCJSWidgetRequestTask(String taskId, RequestType requestType, String method, String baseUrl, String requestPath, String urlParams, String requestBody) {
        this.taskId = taskId;
        this.requestType = requestType;
        this.method = method;
        this.baseUrl = baseUrl;
        this.requestPath = requestPath;
        this.urlParams = urlParams;
        this.requestBody = requestBody;
    }

    public String getTaskId() {
        return taskId;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getMethod() {
        return method;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public InputStream getFileInputStream() {
        return fileInputStream;
    }

    public void setFileInputStream(InputStream fileInputStream) {
        this.fileInputStream = fileInputStream;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
