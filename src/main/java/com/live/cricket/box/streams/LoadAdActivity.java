package com.live.cricket.box.streams;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.s3.live.cricket.helper.RandomCollection;

/**
 * Has no layout. It shows one interstitial from AdMob or Facebook, falls back to the other on
 * failure, and then finishes.
 */
public class LoadAdActivity extends Activity {

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public static InterstitialAd interstitialAdF;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RandomizeInterestitial();

    }

    private void loadAdmobint() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        String[] inter = Splash_1.Admob_interstitial.split(",");

        // With a comma present, up to three ids are used; with fewer the turns wrap around the ones given.
        if (Splash_1.Admob_interstitial.contains(","))

        {
            String id_1 = (inter[0]);
            String id_2 = (inter[1 % inter.length]);
            String id_3 = (inter[2 % inter.length]);

            // ad_in is static, so successive launches in one process use ids id_1, id_2, id_3 in
            // turn, then wrap to id_1.
            if (ad_in == 0) {
                ad_in = 1;
                mInterstitialAd.setAdUnitId(id_1);
            } else if (ad_in == 1) {
                ad_in = 2 % inter.length;
                mInterstitialAd.setAdUnitId(id_2);

            } else if (ad_in == 2) {
                ad_in = 0;
                mInterstitialAd.setAdUnitId(id_3);
            }

        } else {

            mInterstitialAd.setAdUnitId(Splash_1.Admob_interstitial);
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mInterstitialAd.show();
                int_ad_cal = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // int_ad_cal is set on fallback as well as on show. A Facebook error after this
                // fallback therefore finishes instead of calling AdMob again, so the chain always
                // ends.
                if (int_f_ad_cal != true) {
                    loadFbInterstitialAds();
                    int_ad_cal = true;
                } else {

                    // Finishing and moving the task back leaves the user outside the app when
                    // every source fails.
                    finish();
                    moveTaskToBack(true);
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {


                finish();
            }

            @Override
            public void onAdClicked() {

            }

        });
    }

    public static int ad_in = 0;
    boolean int_ad_cal = false;
    boolean int_f_ad_cal = false;

    private void loadFbInterstitialAds() {

        // Instantiate an InterstitialAd object.
        interstitialAdF = new InterstitialAd(this, Splash_1.Facebook_intesterial);

        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {

                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (int_ad_cal != true) {
                    loadAdmobint();
                    int_ad_cal = true;
                } else {


                    finish();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.

                interstitialAdF.show();

                int_f_ad_cal = true;
            }

            @Override
            public void onAdClicked(Ad ad) {

                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }


            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });

        // load the ad
        interstitialAdF.loadAd();
    }

    /**
     * Interestitial_Ratio needs four integer entries: Admob, Adcolony, Facebook, StartApp. A
     * non-numeric entry or a shorter list is caught and leaves selectAd empty; all weights zero
     * leave it null.
     */
    public void RandomizeInterestitial() {
        RandomCollection<String> coll = new RandomCollection();
        String selectAd = "";
        try {

            if (Splash_1.Interestitial_Ratio != null) {
                if (Splash_1.Interestitial_Ratio.length != 0) {

                    coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[0]), "Admob");
                    coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[1]), "Adcolony");
                    coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[2]), "Facebook");
                    coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[3]), "StartApp");


                    selectAd = coll.next();
                }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }


        // Only Admob and Facebook load anything. Adcolony, StartApp, or an empty pick finishes
        // this activity at once, as it has no layout to show.
        if ("Admob".equals(selectAd)) {

            loadAdmobint();
        }

        else if ("Facebook".equals(selectAd)) {
            loadFbInterstitialAds();
        }

        else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
