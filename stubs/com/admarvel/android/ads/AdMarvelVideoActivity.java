// Stand-in for the AdMarvel ad SDK's video ad screen: plain, no ads are served, so it is never
// launched.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
