/*
 * Drives the app's ad code under Robolectric by writing comma-separated weight ratios and unit ids
 * into Splash_1's static fields, then building AdmobAds or LoadAdActivity and reading which
 * networks' views or interstitials they made. AdmobAds and LoadAdActivity keep their interstitials
 * and unit-id counters in static fields that outlive a single test, so each scenario nulls or
 * zeroes them first and its asserts see only what that step set. Failed loads arrive as tasks on
 * the main looper, which the tests step with idle or runOneTask to follow each fallback.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.s3.PlayerView_LiveChannel;
import com.s3.live.cricket.helper.AdmobAds;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Banner and interstitial network picks by ratio, and the fallback chains when loads fail. */
public class AdsTest extends BackendTestBase {

    /**
     * Each ratio is one string split on commas into the array the ad code indexes; both unit ids
     * are reset to a single id, so a test wanting two ids must set them after this call.
     */
    private static void config(String bannerRatio, String interstitialRatio) {
        Splash_1.Banner_Ratio = bannerRatio.split(",");
        Splash_1.Interestitial_Ratio = interstitialRatio.split(",");
        Splash_1.Admob_banner = "banner-unit";
        Splash_1.Admob_interstitial = "interstitial-unit";
    }

    /**
     * Names each child of the container by the second segment of its class name, in the order
     * added, so a child from package com.google... gives "google" and the result lists the
     * networks tried, such as "facebook startapp".
     */
    private static String chain(ViewGroup banner) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < banner.getChildCount(); i++) {
            s.append(banner.getChildAt(i).getClass().getName().split("\\.")[1]).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so a later fixed height, as checked
     * against 130 below, can only come from the ad code.
     */
    private static RelativeLayout container(Activity act) {
        RelativeLayout banner = new RelativeLayout(act);
        banner.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return banner;
    }

    @Test
    public void playerOpensAdScreenThatFallsBackAndFinishesOverIt() throws Exception {
        config("1,0,0,0", "1,0,0,0");
        Intent play = new Intent(Intent.ACTION_VIEW).putExtra("URL", BACKEND + "live.m3u8");
        PlayerView_LiveChannel player = Robolectric.buildActivity(PlayerView_LiveChannel.class, play).setup().get();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(LoadAdActivity.class.getName(), next.getComponent().getClassName());

        // Cleared so the not-null check below passes only if this ad screen made its own Facebook
        // interstitial.
        LoadAdActivity.interstitialAdF = null;
        final LoadAdActivity ad = Robolectric.buildActivity(LoadAdActivity.class, next).setup().get();
        waitFor(() -> ad.isFinishing());
        assertNotNull("AdMob's failure falls back to Facebook", LoadAdActivity.interstitialAdF);
        assertFalse(player.isFinishing());
        // the banner fell through AdMob, Facebook and StartApp
        assertEquals("google facebook startapp", chain((ViewGroup) player.findViewById(R.id.Banner_Ad)));
    }

    @Test
    public void theStartsSampleConfigRunsAPlayersAdsAndItsAdScreen() throws Exception {
        // The sample config is copied into the test's temporary folder before Splash_1 starts; the
        // test passes if the splash and then the ad screen both finish within waitFor.
        Files.copy(Paths.get("stubs/data/config"), folder.getRoot().toPath().resolve("config"));
        final Splash_1 splash = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> splash.isFinishing());
        Intent play = new Intent().putExtra("URL", BACKEND + "live.m3u8").putExtra("comm_url", "");
        PlayerView player = Robolectric.buildActivity(PlayerView.class, play).setup().get();
        final LoadAdActivity ad = Robolectric.buildActivity(LoadAdActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        waitFor(() -> ad.isFinishing());
    }

    @Test
    public void zeroWeightNeverWinsAndWeightsShareThePicks() throws Exception {
        // entry 1 is not a banner weight: AdMob 1, Facebook 0, StartApp 3
        config("1,9,0,3", "0,0,0,0");
        Activity act = Robolectric.setupActivity(Activity.class);
        int admob = 0;
        for (int i = 0; i < 400; i++) {
            RelativeLayout banner = container(act);
            new AdmobAds(act, banner);
            String first = banner.getChildAt(0).getClass().getName().split("\\.")[1];
            assertNotEquals("facebook", first);
            if (first.equals("google")) admob++;
        }
        // With weights 1 and 3, AdMob should win about a quarter of 400 picks, that is 100; the
        // bounds 50 to 150 leave room for chance, while counting the 9 would drop AdMob to about
        // 31 and fail.
        assertTrue("AdMob won " + admob + " of 400", admob > 50 && admob < 150);
    }

    @Test
    public void failedLoadsFallThroughInTheCodesOrder() throws Exception {
        Activity act = Robolectric.setupActivity(Activity.class);
        // banner picked Facebook: then StartApp
        config("0,0,1,0", "1,0,0,0");
        RelativeLayout banner = container(act);
        new AdmobAds(act, banner);
        // Runs the posted load failures so the fallback views are in the container before the
        // chain is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("facebook startapp", chain(banner));
        assertEquals(130, banner.getLayoutParams().height);

        // LoadAdActivity picked Facebook: then AdMob, then it finishes
        config("0,0,1,0", "0,0,1,0");
        LoadAdActivity.interstitialAdF = null;
        LoadAdActivity ad = Robolectric.buildActivity(LoadAdActivity.class).setup().get();
        assertNotNull(LoadAdActivity.interstitialAdF);
        assertTrue(ad.int_ad_cal);
        assertTrue(ad.isFinishing());

        // interstitial picked AdMob: Facebook, StartApp, then Facebook again while all fail
        config("0,0,0,0", "1,0,0,0");
        // Nulling all three first makes each null or not-null check below reflect only this
        // constructor and the tasks run after it.
        AdmobAds.interstitialAd = null;
        AdmobAds.interstitialAdF = null;
        AdmobAds.startAppAd = null;
        new AdmobAds(act);
        assertNotNull(AdmobAds.interstitialAd);
        assertNull(AdmobAds.interstitialAdF);
        // Each runOneTask delivers one failure, so the checks between them show the chain moving
        // one network at a time: AdMob, Facebook, StartApp, then a new Facebook interstitial.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Object facebook = AdmobAds.interstitialAdF;
        assertNotNull(facebook);
        assertNull(AdmobAds.startAppAd);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(AdmobAds.startAppAd);
        assertSame(facebook, AdmobAds.interstitialAdF);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotSame(facebook, AdmobAds.interstitialAdF);
    }

    @Test
    public void twoUnitIdsTakeTurnsAndRatiosPickingNothingLoadNothing() throws Exception {
        Activity act = Robolectric.setupActivity(Activity.class);
        config("1,0,0,0", "1,0,0,0");
        Splash_1.Admob_banner = "b1,b2";
        Splash_1.Admob_interstitial = "i1,i2";
        // With two ids the counters alternate between 0 and 1: three ad screens from 0 go 1, 0, 1
        // and leave ad_in at 1, and each round of a banner plus an interstitial flips both
        // counters, giving "11 00 11 ".
        AdmobAds.ad_n = 0;
        AdmobAds.ad_in = 0;
        LoadAdActivity.ad_in = 0;
        for (int i = 0; i < 3; i++) Robolectric.buildActivity(LoadAdActivity.class).setup();
        assertEquals(1, LoadAdActivity.ad_in);
        String turns = "";
        for (int i = 0; i < 3; i++) {
            RelativeLayout banner = container(act);
            new AdmobAds(act, banner);
            assertEquals("google", chain(banner));
            new AdmobAds(act);
            turns += AdmobAds.ad_n + "" + AdmobAds.ad_in + " ";
        }
        assertEquals("11 00 11 ", turns);

        // An interstitial ratio of only three entries makes no pick, so no AdMob interstitial is
        // created.
        config("1,0,0,0", "1,0,0");
        AdmobAds.interstitialAd = null;
        new AdmobAds(act);
        assertNull(AdmobAds.interstitialAd);

        // all weights zero: no network is picked, and nothing loads
        config("0,0,0,0", "0,0,0,0");
        RelativeLayout none = container(act);
        new AdmobAds(act, none);
        new AdmobAds(act);
        assertEquals("", chain(none));
        assertNull(AdmobAds.interstitialAd);
    }

    // A pick that loads nothing (AdColony, StartApp, all weights zero, a short or unreadable ratio) closes the ad screen
    @Test
    public void adScreenWithNothingToLoadFinishes() throws Exception {
        // interstitialAdF is reset for every ratio so the null check sees only this screen's work;
        // the ratio itself is the failure message.
        for (String ratio : new String[] {"0,1,0,0", "0,0,0,1", "0,0,0,0", "1,0,0", "x"}) {
            config("0,0,0,0", ratio);
            LoadAdActivity.interstitialAdF = null;
            LoadAdActivity ad = Robolectric.buildActivity(LoadAdActivity.class).setup().get();
            assertTrue(ratio, ad.isFinishing());
            assertNull(LoadAdActivity.interstitialAdF);
        }
    }
}
