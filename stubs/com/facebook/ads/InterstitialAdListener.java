// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: the banner callbacks
// plus the two interstitial ones the app implements.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
