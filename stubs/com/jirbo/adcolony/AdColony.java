// Stand-in for the AdColony SDK's AdColony: no ad service here; it is never configured and
// pause/resume do nothing.
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {
    private AdColony() {
    }

    public static boolean isConfigured() {
        return false;
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
