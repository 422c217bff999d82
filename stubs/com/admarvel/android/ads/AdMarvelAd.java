// Stand-in for the AdMarvel ad SDK's received ad: plain, no ads are served, so none is ever made.
package com.admarvel.android.ads;

public class AdMarvelAd {
}
