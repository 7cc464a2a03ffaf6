package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's dialog error (the sign-in service is not reached here).
 */
public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
