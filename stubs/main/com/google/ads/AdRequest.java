package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad request (the ad service is not reached here): a plain request
 * with nothing in it.
 */
public class AdRequest {
}
