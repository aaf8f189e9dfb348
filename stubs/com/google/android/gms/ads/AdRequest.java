// Stand-in for the AdMob SDK's AdRequest: carries nothing, since no ad service is reached here.
package com.google.android.gms.ads;

public class AdRequest {
    /** AdMob's "no fill" error code, the one every stand-in load reports. */
    static final int NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
