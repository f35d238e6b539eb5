// Stand-in for Audience Network's Ad (see InterstitialAd here).
package com.facebook.ads;

public interface Ad {
}
