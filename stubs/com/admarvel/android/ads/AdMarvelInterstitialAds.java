// Stand-in for the AdMarvel ad SDK's interstitial ads: plain, no ads are served. Every request
// answers "no ad" to the listener set through the static setListener, posted to the main thread.
package com.admarvel.android.ads;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdMarvelInterstitialAds {

	public interface AdMarvelInterstitialAdListener {
		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity);

		void onAdmarvelActivityLaunched(AdMarvelActivity activity);

		void onCloseInterstitialAd();

		void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, int errorCode,
				Utils.ErrorReason errorReason);

		void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd adMarvelAd);

		void onRequestInterstitialAd();
	}

	// One listener for the class, as the callers set it statically
	private static AdMarvelInterstitialAdListener listener;

	// The four ints are the ad's colours; nothing is drawn, so they are not kept.
	public AdMarvelInterstitialAds(Context context, int color1, int color2, int color3, int color4) {
	}

	public static void setListener(AdMarvelInterstitialAdListener l) {
		listener = l;
	}

	// Answers "no ad" later on the main thread to the listener set at that time.
	public void requestNewInterstitialAd(Context context, Map<String, String> targetParams,
			final String partnerId, String siteId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdMarvelInterstitialAdListener l = listener;
				if (l != null) {
					l.onFailedToReceiveInterstitialAd(SDKAdNetwork.ADMARVEL, partnerId,
							AdMarvelView.NO_AD_ERROR_CODE, Utils.ErrorReason.NO_AD_FOUND);
				}
			}
		});
	}

	// No ad is ever received, so there is nothing to show.
	public void displayInterstitial(Activity activity, SDKAdNetwork sdkAdNetwork, String publisherId,
			AdMarvelAd adMarvelAd) {
	}
}
