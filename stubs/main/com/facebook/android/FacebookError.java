package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's service error (the sign-in service is not reached here).
 */
public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
