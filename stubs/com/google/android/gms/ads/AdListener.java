// Stand-in for Google Mobile Ads (an ad service, not served by these registries): the listener the app extends.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
