// Stand-in for com.facebook.AccessToken (Facebook Android SDK), because Facebook sign-in can't be had
// here. Only the members the app calls.
package com.facebook;

/**
 * A Facebook access token. Tests make one and set it with LoginManager.setTestAccessToken.
 */
public final class AccessToken {
    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
