// Stand-in for Audience Network's AdError (see InterstitialAd here): no member is called.
package com.facebook.ads;

public class AdError {
}
