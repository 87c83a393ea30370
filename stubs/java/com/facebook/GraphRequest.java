// Stand-in for the Facebook SDK's GraphRequest: the "me" request, answered on the main looper from
// the identity the access token was issued for ("id" always, "email" when that permission was
// granted; the "fields" parameter narrows them). A token that is no longer the current login
// answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookException("An active access token must be used"));
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        // Without "fields", this stub answers id and, when permitted, email; the Graph API gives
        // id and name.
        List<String> wanted = fields == null ? null : Arrays.asList(fields.replace(" ", "").split(","));
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            if ((wanted == null || wanted.contains("email")) && accessToken.getPermissions().contains("email")) {
                me.put("email", accessToken.getEmail());
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(me, null);
    }
}
