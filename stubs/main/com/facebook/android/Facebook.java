package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's session (the sign-in service is not reached here). With no
 * service to ask, authorize signs in at once with a token made here, and request answers with the
 * id of what it received, as the service would, without any network.
 */
public class Facebook {

    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        this.accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessExpires > System.currentTimeMillis();
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = appId + "|" + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    /** Nothing is ever pending: authorize completes at once. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    public String request(String graphPath, Bundle parameters, String httpMethod)
            throws FileNotFoundException, MalformedURLException, IOException {
        if (!isSessionValid()) {
            return "{\"error\":{\"message\":\"An active access token must be used\"}}";
        }
        StringBuilder received = new StringBuilder(httpMethod).append(' ').append(graphPath);
        for (String key : parameters.keySet()) {
            received.append('&').append(key).append('=').append(parameters.getString(key));
        }
        // Unlike the SDK, which sends the request to the Graph API, the id here hashes method,
        // path and parameters, so equal requests give equal ids.
        return "{\"id\":\"" + appId + "_" + Integer.toHexString(received.toString().hashCode()) + "\"}";
    }
}
