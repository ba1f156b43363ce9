// Stand-in for the IAM client SDK (com.zoho.accounts.clientframework), which no registry serves: an access token.
package com.zoho.accounts.clientframework;

public class IAMToken {

    private final String token;
    private final long expiresAt;

    public IAMToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public String getToken() {
        return token;
    }

    /** Milliseconds left before the token expires. */
    public long getExpiresIn() {
        return expiresAt - System.currentTimeMillis();
    }
}
