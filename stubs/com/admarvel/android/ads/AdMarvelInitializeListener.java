// Stand-in for the AdMarvel ad SDK's initialisation callback: plain, no ads are served.
package com.admarvel.android.ads;

public interface AdMarvelInitializeListener {
	void onInitialized(SDKAdNetwork sdkAdNetwork);
}
