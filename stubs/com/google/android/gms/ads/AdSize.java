// Stand-in for the ad service's banner size (stubs/, see README): not the real ad SDK.
package com.google.android.gms.ads;

public final class AdSize {
	/** A banner as wide as the screen; heightDp is its height in dp. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	/**
	 * Always 50 here, while the SDK's smart banner height varies with screen size.
	 */
	final int heightDp;

	private AdSize(int HeightDp) {
		heightDp = HeightDp;
	}
}
