/*
 * Chooses and loads banner and interstitial ads from several networks, taking the weights and ad
 * ids from static fields of Splash_1. The two-argument constructor picks a banner network by
 * weighted random choice and fills the given layout. The one-argument constructor picks an
 * interstitial network the same way and preloads it. Failures fall back in a chain: an AdMob
 * banner falls to Facebook, then to StartApp; interstitials go from AdMob to Facebook to StartApp,
 * and StartApp hands back to Facebook. Static fields hold the rotation counters, the loaded
 * interstitials and Intadd, which tells Show() which network to use.
 */
package com.s3.live.cricket.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.live.cricket.box.streams.Splash_1;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AdmobAds {

	AdView adView;
	Context mcontext;
	/**
	 * Rotation positions for the interstitial ids (ad_in) and banner ids (ad_n), shared across
	 * instances so each new ad takes the next id in its comma list.
	 */
	public static int ad_in = 0;
	public static int ad_n = 0;
	/**
	 * Network whose interstitial last finished loading: "admob", "facebook" or "startAppAd", or
	 * empty before any load; Show() dispatches on it.
	 */
	public static String Intadd = "";
	RelativeLayout mBannerView;
	public static InterstitialAd interstitialAd;
	public static com.facebook.ads.InterstitialAd interstitialAdF;
	public static StartAppAd startAppAd;
	public static AdColonyVideoAd ad;
	boolean flag = false;
	Activity act;
	private com.facebook.ads.AdView adViewF;

	public AdmobAds(Activity activity) {
		this.mcontext = activity;
		this.act = activity;
		this.flag = true;
		RandomizeInterestitial();
	}
	
	public AdmobAds(Activity activity, RelativeLayout mBannerView) {
		this.mcontext = activity;
		this.act = activity;
		this.mBannerView = mBannerView;
		RandomizeBanner();
	}

	/**
	 * Does nothing when Splash_1.Admob_banner is null or empty, which leaves the layout untouched.
	 */
	private void ShowBanner(AdSize banner) {
		adView = new AdView(mcontext);
		adView.setAdSize(banner);

		if (Splash_1.Admob_banner != null
				&& !Splash_1.Admob_banner.equalsIgnoreCase("")) {
			String ids = Splash_1.Admob_banner;

			// A comma list is read as up to three ids, rotated 0→first, 1→second, 2→third, then
			// back to the first; with fewer ids the rotation wraps around the ones given.
			if (ids.contains(",")) {
				String[] items = ids.split(",");
				String id_1 = items[0];
				String id_2 = items[1 % items.length];
				String id_3 = items[2 % items.length];
				if(ad_n == 0)
				{
					ad_n = 1;
					adView.setAdUnitId(id_1);
				}else if(ad_n == 1)
				{
					// Example: with two ids, 2 % 2 is 0, so after the second id the next banner
					// goes back to the first and the id_3 branch is never reached.
					ad_n = 2 % items.length;
					adView.setAdUnitId(id_2);
				}else if(ad_n == 2)
				{
					ad_n = 0;
					adView.setAdUnitId(id_3);
				}
				
			} else {
				adView.setAdUnitId(Splash_1.Admob_banner);
			}

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			AdListener listener = new AdListener() {
				public void onAdLoaded() {
					// The layout becomes visible only once an ad has arrived.
					mBannerView.setVisibility(View.VISIBLE);
					mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
					super.onAdLoaded();
				}

				public void onAdFailedToLoad(int errorCode) {
					// A failed AdMob banner falls back to a Facebook banner in the same layout.
					ShowFacebookAds();
					super.onAdFailedToLoad(errorCode);
				}
			};

			adView.setAdListener(listener);
			// Clearing the layout before adding keeps only the newly built AdView in it.
			mBannerView.removeAllViews();
			mBannerView.addView(adView);
		}
	}

	private void ShowFacebookAds() {
		// Uses the Facebook banner id from Splash_1 and a 50-high banner size; an error hands over
		// to a StartApp banner.
		adViewF = new com.facebook.ads.AdView(mcontext,
				Splash_1.Facebook_banner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		
		mBannerView.addView(adViewF);
		adViewF.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				ShowStartAppAds();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				mBannerView.setVisibility(View.VISIBLE);
				mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
				adViewF.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		adViewF.loadAd();

	}

	private void ShowStartAppAds() {
		try {
			// Initialises StartApp with the ids from Splash_1; if that throws, it initialises
			// again with literal id strings so a banner can still be added.
			StartAppSDK.init(act, Splash_1.Dev_id, Splash_1.App_id, false);
			StartAppAd.disableSplash();
			StartAppAd.disableAutoInterstitial();
		} catch (Exception e) {
			StartAppSDK.init(act, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", false);
			StartAppAd.disableSplash();
			StartAppAd.disableAutoInterstitial();
		}
		Banner banner = new Banner(mcontext);
		mBannerView.setVisibility(View.VISIBLE);
		// Layout params heights are in pixels, so the banner area is set to 130 pixels; this
		// relies on the layout already having layout params.
		mBannerView.getLayoutParams().height = 130;
		mBannerView.setGravity(Gravity.CENTER);
		mBannerView.addView(banner);
	}

	/**
	 * Builds a new AdMob interstitial on every call; when Splash_1.Admob_interstitial is null or
	 * empty nothing is loaded, but interstitialAd has still been replaced.
	 */
	public void AdmobAdsInterstitialAd() {
		interstitialAd = new InterstitialAd(mcontext);
		if (Splash_1.Admob_interstitial != null
				&& !Splash_1.Admob_interstitial.equalsIgnoreCase("")) {
			String ids = Splash_1.Admob_interstitial;

			if (ids.contains(",")) {
				String[] items = ids.split(",");
				String id_1 = items[0];
				String id_2 = items[1 % items.length];
				String id_3 = items[2 % items.length];
				// Same rotation as for banners but with its own counter; with three ids,
				// successive calls use items 0, 1, 2, then 0 again.
				if(ad_in == 0)
				{
					ad_in = 1;
					interstitialAd.setAdUnitId(id_1);
				}else if(ad_in == 1)
				{
					ad_in = 2 % items.length;
					interstitialAd.setAdUnitId(id_2);
				}else if(ad_in == 2)
				{
					ad_in = 0;
					interstitialAd.setAdUnitId(id_3);
				}
				
			} else {
				interstitialAd.setAdUnitId(Splash_1.Admob_interstitial);
			}

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				public void onAdLoaded() {
					// Intadd is set only after a successful load, so Show() does nothing until an
					// ad is ready.
					if (interstitialAd.isLoaded()) {
						Intadd = "admob";
					}
				}

				public void onAdFailedToLoad(int errorCode) {
					// A failed AdMob interstitial falls back to Facebook.
					loadFbInterstitialAds();
				}
				
				public void onAdClosed() {
					super.onAdClosed();
				}
			});
		}
	}

	private void loadFbInterstitialAds() {
		interstitialAdF = new com.facebook.ads.InterstitialAd(mcontext,
				Splash_1.Facebook_intesterial);
		interstitialAdF.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(com.facebook.ads.Ad ad, AdError adError) {
				loadStartAppInterstitialAds();
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				Intadd = "facebook";
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {

			}

		});
		interstitialAdF.loadAd();

	}

	private void loadStartAppInterstitialAds() {
		try {
			StartAppSDK.init(act, Splash_1.Dev_id, Splash_1.App_id, false);
			StartAppAd.disableSplash();
			StartAppAd.disableAutoInterstitial();
		} catch (Exception e) {
			StartAppSDK.init(act, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", false);
			StartAppAd.disableSplash();
			StartAppAd.disableAutoInterstitial();
		}
		startAppAd = new StartAppAd(mcontext);
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC,
				new AdEventListener() {

					@Override
					public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
						Intadd = "startAppAd";
					}

					@Override
					public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
						// A StartApp failure goes back to Facebook, whose error in turn calls the
						// StartApp loader again, so the two alternate until one of them loads.
						loadFbInterstitialAds();
					}
				});

	}

	public void Show() {
		// Shows the interstitial that Intadd names, then picks and preloads the next one. Intadd
		// keeps its value until a new load succeeds. A NullPointerException skips the reload.
		if (!Intadd.equalsIgnoreCase("")) {
			try {
				if (Intadd.equalsIgnoreCase("admob") && interstitialAd != null) {
					interstitialAd.show();
				} else if (Intadd.equalsIgnoreCase("facebook")
						&& interstitialAdF != null) {
					interstitialAdF.show();
				} else if (Intadd.equalsIgnoreCase("startAppAd")
						&& startAppAd != null) {
					startAppAd.showAd();
				} 
				RandomizeInterestitial();
			} catch (NullPointerException e) {

			}
		}
	}
	
	public void RandomizeBanner() {
		RandomCollection<String> coll = new RandomCollection<String>();
		String selectAd = "";
		try {
			if (Splash_1.Banner_Ratio != null
					&& Splash_1.Banner_Ratio.length != 0) {
				// Index 1 of Banner_Ratio is never read; only entries 0, 2 and 3 weight the banner
				// choice. A missing or non-numeric entry is caught and leaves the choice empty; all
				// weights zero leave it null. Either way no banner is shown.
				coll.add(Integer.parseInt(Splash_1.Banner_Ratio[0]), "Admob");
				coll.add(Integer.parseInt(Splash_1.Banner_Ratio[2]), "Facebook");
				coll.add(Integer.parseInt(Splash_1.Banner_Ratio[3]), "StartApp");
				selectAd = coll.next();
			}
		} catch (Exception e) {
		}
		// Comparing from the string literal means a null or empty selection matches nothing, and
		// no banner is loaded.
		if ("Admob".equals(selectAd)) {
			ShowBanner(com.google.android.gms.ads.AdSize.SMART_BANNER);
		} else if ("Facebook".equals(selectAd)) {
			ShowFacebookAds();
		} else if ("StartApp".equals(selectAd)) {
			ShowStartAppAds();
		}
	}

	public void RandomizeInterestitial() {
		RandomCollection<String> coll = new RandomCollection<String>();
		String selectAd = "";
		try {
			if (Splash_1.Interestitial_Ratio != null
					&& Splash_1.Interestitial_Ratio.length != 0) {
				// A missing or non-numeric entry is caught and leaves the choice empty; all weights
				// zero leave it null. Either way no interstitial is loaded.
				coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[0]), "Admob");
				coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[1]), "Adcolony");
				coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[2]), "Facebook");
				coll.add(Integer.parseInt(Splash_1.Interestitial_Ratio[3]), "StartApp");
				selectAd = coll.next();
			}
		} catch (Exception e) {
			// Unlike RandomizeBanner, a failure here prints its stack trace; either way the
			// selection stays empty.
			e.printStackTrace();
		}
		// Only Admob, Facebook and StartApp picks start a load here.
		if ("Admob".equals(selectAd)) {
			AdmobAdsInterstitialAd();
		} else if ("Facebook".equals(selectAd)) {
			loadFbInterstitialAds();
		} else if ("StartApp".equals(selectAd)) {
			loadStartAppInterstitialAds();
		}
	}


}
