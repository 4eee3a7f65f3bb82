// Stand-in for the ad service's banner view (stubs/, see README): not the real ad SDK. It fetches
// and shows no ad: it takes the banner's height in a plain grey box and keeps the unit id, the
// last request and whether it is paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * There is no setAdListener, unlike the SDK's view, so no listener callback ever fires.
 */
public class AdView extends View {
	private AdSize _adSize = null;
	private String _adUnitId = null;
	private AdRequest _request = null;
	private boolean _paused = false;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdSize(AdSize Size) {
		_adSize = Size;
	}

	public void setAdUnitId(String UnitId) {
		_adUnitId = UnitId;
	}

	public String getAdUnitId() {
		return _adUnitId;
	}

	public void loadAd(AdRequest Request) {
		_request = Request;
		_paused = false;
	}

	public AdRequest getRequest() {
		return _request;
	}

	public void pause() {
		_paused = true;
	}

	public boolean isPaused() {
		return _paused;
	}

	// The stand-in holds no ad, web view or timer to release.
	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = _adSize == null ? 0 : (int) (_adSize.heightDp * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}
}
