package com.zoho.creator.framework.user;

/**
 * Keeps the signed-in user on the device; the embedding app provides it through
 * ZOHOUser.setUserStorage.
 */
public interface UserStorage {

    void saveUser(ZOHOUser user);

    /** The stored user, or null when none is stored. */
    ZOHOUser getUser();

    void removeUser();

    /** The auth token of a sign-in made before OAuth, kept to move it to OAuth; null when none. */
    String getAuthTokenForOAuth();
}
