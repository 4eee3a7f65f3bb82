// Stand-in for the ad service's event listener (stubs/, see README): not the real ad SDK.
package com.google.android.gms.ads;

/**
 * Only these two callbacks exist here, while the SDK's AdListener also has onAdClosed and
 * onAdFailedToLoad.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
