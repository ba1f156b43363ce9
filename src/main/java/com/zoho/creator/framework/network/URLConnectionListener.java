package com.zoho.creator.framework.network;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Called once the response of a download has arrived, before its body is copied.
 */
public interface URLConnectionListener {
    void onConnectionEstablished(HttpURLConnection urlConnection) throws IOException;
}
