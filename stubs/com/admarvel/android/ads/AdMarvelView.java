// Stand-in for the AdMarvel ad SDK's banner view: plain, no ads are served. Every request
// answers "no ad" to its listener, posted to the main thread; the view shows nothing.
package com.admarvel.android.ads;

import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdMarvelView extends View {

	// Error code handed to onFailedToReceiveAd: no ad to serve
	static final int NO_AD_ERROR_CODE = 204;

	public interface AdMarvelViewListener {
		void onClickAd(AdMarvelView adMarvelView, String clickUrl);

		void onClose();

		void onExpand();

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, Utils.ErrorReason errorReason);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onRequestAd(AdMarvelView adMarvelView);
	}

	private AdMarvelViewListener listener;

	public AdMarvelView(Context context) {
		super(context);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These three setters keep nothing in this stub, so the settings have no effect; in the SDK
	 * they shape how the ad view behaves.
	 */
	public void setEnableClickRedirect(boolean enable) {
	}

	public void setDisableAnimation(boolean disable) {
	}

	public void setEnableInAppBrowser(boolean enable) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	// Answers "no ad" later on the main thread, never inside this call.
	public void requestNewAd(Map<String, String> targetParams, String partnerId, String siteId) {
		final AdMarvelViewListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onFailedToReceiveAd(AdMarvelView.this, NO_AD_ERROR_CODE, Utils.ErrorReason.NO_AD_FOUND);
			}
		});
	}
}
