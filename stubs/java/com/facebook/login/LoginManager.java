// Stand-in for the Facebook SDK's LoginManager: signs in as the identity whose email the system
// property "facebook.identity" names, answering the registered callback on the main looper
// (onCancel when the property is not set); logOut clears the current login.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;

public class LoginManager {

    public static final String IDENTITY_PROPERTY = "facebook.identity";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The CallbackManager argument is ignored here, whereas the SDK registers this callback with
     * the CallbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, final Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String email = System.getProperty(IDENTITY_PROPERTY);
                if (email == null || email.trim().isEmpty()) {
                    if (answer != null) {
                        answer.onCancel();
                    }
                    return;
                }
                email = email.trim();
                // The id is a name-based UUID of the lowercased email, so it stays the same across
                // sign-ins; the SDK gets ids from Facebook.
                String userId = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes()).toString();
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, email,
                        new HashSet<>(permissions));
                AccessToken.setCurrentAccessToken(token);
                if (answer != null) {
                    answer.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
