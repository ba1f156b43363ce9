// Stand-in for the IAM client SDK (com.zoho.accounts.clientframework), which no registry serves. It signs a user of the
// accounts server in with login name and password (POST <accounts>/oauth/token, grant_type=password), keeps the tokens
// that server issues, refreshes them (grant_type=refresh_token) and revokes them (POST <accounts>/oauth/token/revoke).
package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IAMClientSDK {

    /** Key of the signed-in account's data; removing it signs the user out. */
    private static final String ACCOUNT_DATA_KEY = "com.zoho.accounts.data";
    private static final String ACCOUNTS_URL_KEY = "accounts_url";
    /** A token this close to its expiry is refreshed before it is handed out. */
    private static final long EXPIRY_MARGIN_MILLIS = 60_000;

    private static IAMClientSDK instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String clientId;
    private String redirectUrl;
    private String scopes;

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private IAMClientSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IAMClientSDK getInstance(Context context) {
        if (instance == null) {
            instance = new IAMClientSDK(context);
        }
        return instance;
    }

    /** Sets the accounts server (e.g. "http://host:port") that later sign-ins use. */
    public void init(String accountsUrl, String redirectUrl, String clientId, String clientSecret, String portalId, String scopes) {
        this.redirectUrl = redirectUrl;
        this.clientId = clientId;
        this.scopes = scopes;
        pref().setIntoStoredPref(ACCOUNTS_URL_KEY, trimSlash(accountsUrl));
    }

    public boolean isUserSignedIn() {
        return readAccount() != null;
    }

    /** The sign-in page address on the accounts server, with the given query parameters appended; null before init. */
    public String getIAMAuthUrl(String params) {
        String accountsUrl = pref().getFromStoredPref(ACCOUNTS_URL_KEY);
        if (accountsUrl == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(accountsUrl).append("/oauth/v2/auth?response_type=code");
        appendParam(url, "client_id", clientId);
        appendParam(url, "scope", scopes);
        appendParam(url, "redirect_uri", redirectUrl);
        if (params != null && !params.isEmpty()) {
            url.append('&').append(params);
        }
        return url.toString();
    }

    /**
     * The real SDK opens the sign-in page in a browser tab. This stand-in asks for login name and password in a
     * dialog and signs in with the accounts server named by the URL's scheme and authority.
     */
    public void startChromeTab(Activity activity, String url, int color, IAMTokenCallback callback) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getScheme() == null || uri.getAuthority() == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.general_error);
            return;
        }
        String accountsUrl = uri.getScheme() + "://" + uri.getAuthority();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);
        EditText loginName = new EditText(activity);
        loginName.setHint("Login name");
        loginName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginName.setSingleLine(true);
        EditText password = new EditText(activity);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setSingleLine(true);
        layout.addView(loginName);
        layout.addView(password);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("Sign in", null)
                .setNegativeButton("Cancel", (d, which) -> callback.onTokenFetchFailed(IAMErrorCodes.user_cancelled))
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = loginName.getText().toString().trim();
            String pass = password.getText().toString();
            if (name.isEmpty() || pass.isEmpty()) {
                (name.isEmpty() ? loginName : password).setError("Required");
                return;
            }
            v.setEnabled(false);
            callback.onTokenFetchInitiated();
            executor.execute(() -> {
                try {
                    JSONObject reply = post(accountsUrl + "/oauth/token",
                            "grant_type=password&username=" + encode(name) + "&password=" + encode(pass));
                    IAMToken token = storeTokens(accountsUrl, reply, null);
                    mainHandler.post(() -> {
                        dialog.dismiss();
                        callback.onTokenFetchComplete(token);
                    });
                } catch (TokenRefused refused) {
                    mainHandler.post(() -> {
                        v.setEnabled(true);
                        password.setError(refused.getMessage());
                    });
                } catch (IOException | JSONException e) {
                    mainHandler.post(() -> {
                        dialog.dismiss();
                        callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
                    });
                }
            });
        }));
        dialog.show();
    }

    /** The stand-in signs in inside the app, so no browser redirect arrives to be handled. */
    public void handleRedirection(Activity activity) {
    }

    /**
     * Hands out the stored access token, refreshing it first when it has expired. A refresh runs on the calling
     * thread, or on a worker thread when called from the main thread.
     */
    public void getToken(IAMTokenCallback callback) {
        JSONObject account = readAccount();
        if (account == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
            return;
        }
        long expiresAt = account.optLong("expires_at");
        if (expiresAt - EXPIRY_MARGIN_MILLIS > System.currentTimeMillis()) {
            callback.onTokenFetchComplete(new IAMToken(account.optString("access_token"), expiresAt));
            return;
        }
        Runnable refresh = () -> refreshToken(account, callback);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(refresh);
        } else {
            refresh.run();
        }
    }

    /** The accounts server grants no scopes, so an enhancement hands back the current token. */
    public void enhanceToken(String scopes, Map<String, String> extraParams, IAMTokenCallback callback) {
        callback.onTokenFetchInitiated();
        getToken(callback);
    }

    /** Revokes the refresh token (and with it its access tokens) on the accounts server, then forgets the account. */
    public void revoke(OnLogoutListener listener) {
        JSONObject account = readAccount();
        if (account == null) {
            listener.onLogoutSuccess();
            return;
        }
        executor.execute(() -> {
            boolean revoked;
            try {
                post(account.optString(ACCOUNTS_URL_KEY) + "/oauth/token/revoke",
                        "token=" + encode(account.optString("refresh_token")));
                revoked = true;
            } catch (IOException | JSONException | TokenRefused e) {
                revoked = false;
            }
            if (revoked) {
                pref().setIntoStoredPref(ACCOUNT_DATA_KEY, null);
            }
            boolean success = revoked;
            mainHandler.post(() -> {
                if (success) {
                    listener.onLogoutSuccess();
                } else {
                    listener.onLogoutFailed();
                }
            });
        });
    }

    private void refreshToken(JSONObject account, IAMTokenCallback callback) {
        String accountsUrl = account.optString(ACCOUNTS_URL_KEY);
        String refreshToken = account.optString("refresh_token");
        try {
            JSONObject reply = post(accountsUrl + "/oauth/token",
                    "grant_type=refresh_token&refresh_token=" + encode(refreshToken));
            callback.onTokenFetchComplete(storeTokens(accountsUrl, reply, refreshToken));
        } catch (TokenRefused refused) {
            callback.onTokenFetchFailed(IAMErrorCodes.INVALID_OAUTHTOKEN);
        } catch (IOException | JSONException e) {
            callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
        }
    }

    private IAMToken storeTokens(String accountsUrl, JSONObject reply, String knownRefreshToken) throws JSONException {
        String accessToken = reply.getString("access_token");
        long expiresAt = System.currentTimeMillis() + reply.optLong("expires_in", 3600) * 1000;
        JSONObject account = new JSONObject();
        account.put(ACCOUNTS_URL_KEY, accountsUrl);
        account.put("access_token", accessToken);
        account.put("refresh_token", reply.optString("refresh_token", knownRefreshToken));
        account.put("expires_at", expiresAt);
        pref().setIntoStoredPref(ACCOUNT_DATA_KEY, account.toString());
        return new IAMToken(accessToken, expiresAt);
    }

    private JSONObject readAccount() {
        String stored = pref().getFromStoredPref(ACCOUNT_DATA_KEY);
        if (stored == null) {
            return null;
        }
        try {
            return new JSONObject(stored);
        } catch (JSONException e) {
            return null;
        }
    }

    private NewSharedPref pref() {
        return new NewSharedPref(context);
    }

    /** Posts a form; a 4xx answer with an "error" field is thrown as TokenRefused. */
    private static JSONObject post(String url, String form) throws IOException, JSONException, TokenRefused {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(30_000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject reply = new JSONObject(in == null ? "{}" : read(in));
            if (code >= 400 && code < 500 && reply.has("error")) {
                throw new TokenRefused(reply.optString("error_description", reply.optString("error")));
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void appendParam(StringBuilder url, String name, String value) {
        if (value != null) {
            url.append('&').append(name).append('=').append(encode(value));
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String trimSlash(String url) {
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static final class TokenRefused extends Exception {
        TokenRefused(String message) {
            super(message);
        }
    }
}
