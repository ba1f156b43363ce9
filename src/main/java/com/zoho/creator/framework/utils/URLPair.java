package com.zoho.creator.framework.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the URL builders return it: the URL without query, its parameters, the extra
 * request headers and a short API name used in error details.
 */
public class URLPair {

    private String url;
    private List<BasicNameValuePair> nvPair;
    private Map<String, String> headers;
    private String zcApi;

    public URLPair(String url, List<BasicNameValuePair> nvPair, Map<String, String> headers) {
        this(url, nvPair, headers, url);
    }

    public URLPair(String url, List<BasicNameValuePair> nvPair, Map<String, String> headers, String zcApi) {
        this.url = url;
        this.nvPair = nvPair;
        this.headers = headers;
        this.zcApi = zcApi == null ? "" : zcApi;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<BasicNameValuePair> getNvPair() {
        return nvPair;
    }

    public void setNvPair(List<BasicNameValuePair> nvPair) {
        this.nvPair = nvPair;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(name, value);
    }

    public String getZcApi() {
        return zcApi;
    }

    public void setZcApi(String zcApi) {
        this.zcApi = zcApi;
    }

    /**
     * Appends the given parameters to this pair's own list (created when missing).
     */
    public void addParamsToParamList(List<BasicNameValuePair> params) {
        if (params == null) {
            return;
        }
        if (nvPair == null) {
            nvPair = new ArrayList<>();
        }
        nvPair.addAll(params);
    }

    @Override
    public String toString() {
        return ZCURL.getEncodedURLString(this);
    }
}
