// Stand-in for the AdMarvel ad SDK's ad network names: plain, no ads are served.
package com.admarvel.android.ads;

public enum SDKAdNetwork {
	ADMARVEL
}
