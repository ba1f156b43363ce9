// Stand-in for the remote service's sign-in tokens: access and refresh tokens it issued, and the users they belong to.
package server;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Access tokens last {@code ttlSeconds}; refresh tokens last until revoked. */
public final class TokenStore {

    private static final class AccessToken {
        final String login;
        final String refreshToken;
        final long expiresAt;

        AccessToken(String login, String refreshToken, long expiresAt) {
            this.login = login;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, AccessToken> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final long ttlSeconds;

    public TokenStore(long ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
    }

    public long ttlSeconds() {
        return ttlSeconds;
    }

    /** A new refresh token for the user. */
    public String issueRefreshToken(String login) {
        String token = newToken();
        refreshTokens.put(token, login);
        return token;
    }

    /** A new access token for the user, tied to the refresh token (may be null). */
    public String issueAccessToken(String login, String refreshToken) {
        String token = newToken();
        accessTokens.put(token, new AccessToken(login, refreshToken, System.currentTimeMillis() + ttlSeconds * 1000));
        return token;
    }

    /** The login name of a refresh token, or null. */
    public String loginForRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    /** The login name of a live access token, or null (unknown, revoked or expired). */
    public String loginForAccessToken(String accessToken) {
        AccessToken token = accessToken == null ? null : accessTokens.get(accessToken);
        if (token == null) {
            return null;
        }
        if (token.expiresAt < System.currentTimeMillis()) {
            accessTokens.remove(accessToken);
            return null;
        }
        return token.login;
    }

    /** Revokes an access token, or a refresh token with every access token issued from it. */
    public boolean revoke(String token) {
        if (token == null) {
            return false;
        }
        if (accessTokens.remove(token) != null) {
            return true;
        }
        if (refreshTokens.remove(token) == null) {
            return false;
        }
        Iterator<AccessToken> iterator = accessTokens.values().iterator();
        while (iterator.hasNext()) {
            if (token.equals(iterator.next().refreshToken)) {
                iterator.remove();
            }
        }
        return true;
    }

    private String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder("1000.");
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
