package net.jalsaza.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdViewFactory {

	private static final String AD_PUBLISHER_ID = "ca-app-pub-0000000000000000";
	
	private static final String[] TEST_DEVICE_IDS = new String[] {};
	
	/**
	 * Builds a smart banner ad view for the given ad unit.
	 * @param activity owning activity
	 * @param unitIdPart ad unit part appended to the publisher id
	 * @return the configured ad view
	 */
	public static AdView buildView(Activity activity, String unitIdPart) {
		AdView admob = new AdView(activity);
		admob.setAdSize(AdSize.SMART_BANNER);
		// The unit id is the publisher id, a slash, then unitIdPart; for example, part "123" gives
		// "<publisher id>/123".
		admob.setAdUnitId(String.format("%s/%s", AD_PUBLISHER_ID, unitIdPart));			

		return admob;
	} 
	
	/**
	 * This overload always asks for test ads.
	 */
	public static AdRequest createAdRequest() {
		return createAdRequest(true);
	}
	
	/**
	 * When isTest is true, the emulator and every id in TEST_DEVICE_IDS are marked as test
	 * devices. With the empty list, only the emulator is marked.
	 */
	public static AdRequest createAdRequest(boolean isTest) {
    	AdRequest.Builder builder = new AdRequest.Builder();
		
        // Request test mode on emulator as well as listed devices
		if (isTest) {
			builder = builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR); 
			for (String s: TEST_DEVICE_IDS) {
				builder = builder.addTestDevice(s); 
			}
		}
		return builder.build();
	}
	
}
