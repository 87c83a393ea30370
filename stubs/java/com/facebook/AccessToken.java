// Stand-in for the Facebook SDK's AccessToken: a sign-in's token, the identity it was issued for and
// the permissions granted; the current one is kept until log-out.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String email;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, String email, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * The SDK's AccessToken has no email. Only this stub's GraphRequest reads it.
     */
    String getEmail() {
        return email;
    }
}
