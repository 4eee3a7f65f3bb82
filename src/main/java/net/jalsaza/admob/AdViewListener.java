/*
 * Passes ad load and ad open events from the ads library to an optional OnAdViewChangedListener,
 * logging each one; both events end in the same onAdDisplayed call.
 */
package net.jalsaza.admob;

import com.google.android.gms.ads.AdListener;

import net.jalsaza.tools.PLog;

public class AdViewListener extends AdListener {
	private static final String TAG = AdViewListener.class.getSimpleName();
	
	private OnAdViewChangedListener listener = null;
	
	public AdViewListener (OnAdViewChangedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onAdLoaded() {
		PLog.d(TAG, "onAdLoaded(): ...");
		// A null listener is allowed, and events are then only logged.
		if (listener!=null)
			listener.onAdDisplayed();
	}
	
	@Override
	public void onAdOpened() {
		PLog.d(TAG, "onAdOpened(): ...");
		if (listener!=null)
			listener.onAdDisplayed();
	}	
	
}
