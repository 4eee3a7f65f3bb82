package net.jalsaza.admob;

import com.google.android.gms.ads.AdListener;

import net.jalsaza.tools.PLog;

/**
 * Forwards ad load and open events to the listener given at construction. With a null listener,
 * events are only logged.
 */
public class AdViewListener extends AdListener {
	private static final String TAG = AdViewListener.class.getSimpleName();
	
	private OnAdViewChangedListener activity = null;
	
	public AdViewListener (OnAdViewChangedListener activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdLoaded() {
		PLog.d(TAG, "onAdLoaded(): ...");
		if (activity!=null)
			activity.onAdDisplayed();
	}
	
	@Override
	public void onAdOpened() {
		PLog.d(TAG, "onAdOpened(): ...");
		if (activity!=null)
			activity.onAdDisplayed();
	}	
	
}
