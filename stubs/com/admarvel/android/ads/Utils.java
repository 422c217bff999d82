// Stand-in for the AdMarvel ad SDK's Utils: only the reason handed to a failed ad request.
package com.admarvel.android.ads;

public class Utils {

	public enum ErrorReason {
		NO_AD_FOUND
	}
}
