/*
 * Fetches an OAuth access token and hands it to a callback prefixed with "Zoho-oauthtoken ", or as
 * an empty string when the helper throws ZCException. getAccessToken picks the path. On the main
 * thread a task runs where onPreExecute signals start, doInBackground does the blocking fetch and
 * onPostExecute delivers the result. Off the main thread the token is fetched inline, and callers
 * on that path never receive onTokenFetchStart.
 */
package com.zoho.creator.ui.base;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class AccessTokenFetchTask extends AsyncTask<Object, Object, String> {
    private AccessTokenFetchCallback accessTokenFetchCallback;

    /**
     * A null callback is ignored. On the main thread the fetch runs on the serial executor. Off
     * the main thread it runs synchronously and the callback fires on the caller's thread. A
     * ZCException there makes the callback receive an empty string.
     */
    public static void getAccessToken(AccessTokenFetchCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            if (isMainThread()) {
                new AccessTokenFetchTask(callback).executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR, new Object[0]);
            } else {
                callback.onTokenFetchCompleted("Zoho-oauthtoken " + ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessTokenSync());
            }
        } catch (ZCException e) {
            callback.onTokenFetchCompleted("");
        }
    }

    public static boolean isMainThread() {
        // API 23 and above can ask the main Looper directly; older versions compare the current
        // thread with the Looper's thread.
        if (Build.VERSION.SDK_INT >= 23) {
            return Looper.getMainLooper().isCurrentThread();
        }
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Private, and in this class only getAccessToken constructs it, after it has already rejected
     * a null callback.
     */
    private AccessTokenFetchTask(AccessTokenFetchCallback callback) {
        this.accessTokenFetchCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        AccessTokenFetchCallback callback = this.accessTokenFetchCallback;
        if (callback != null) {
            callback.onTokenFetchStart();
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            return "Zoho-oauthtoken " + ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessTokenSync();
        } catch (ZCException e) {
            // Failure becomes an empty string so that onPostExecute still runs and the callback
            // gets the same value the inline path gives.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String token) {
        AccessTokenFetchCallback callback = this.accessTokenFetchCallback;
        if (callback != null) {
            callback.onTokenFetchCompleted(token);
        }
    }

    public interface AccessTokenFetchCallback {
        void onTokenFetchCompleted(String token);

        void onTokenFetchStart();
    }
}
