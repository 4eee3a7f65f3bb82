/*
 * Runs the calculator screen. onCreate installs a crash handler, inflates the layout, adds a
 * banner ad view and sets up a CalcHandler on the main layout. The handler is resized and its
 * saved state restored only when the window gains focus while no skin is loaded. onPause saves
 * state and unloads the skin. Ads are requested and shown on resume, hidden and paused on pause,
 * and destroyed with the activity. Menu choices go to the handler or exit the process.
 */
package net.jalsaza.free;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import net.jalsaza.admob.AdViewFactory;
import net.jalsaza.math.AtomUtils;
import net.jalsaza.objs.CalcExceptionHandler;
import net.jalsaza.objs.CalcHandler;
import net.jalsaza.objs.CalcLCD;
import net.jalsaza.tools.PDevice;
import net.jalsaza.tools.PLog;

public class MainCalc extends Activity {
	private static final String AD_UNIT_ID = "1731928711";
	private static final String TAG = "JalsaZa+"; 
 
	private CalcLCD _lcd = null;	
	// Holds the layout of the main calculator view 
	private LinearLayout _mainLayout = null;
	// Holds the ad from AdMob
	private AdView _admob = null;
	// Main calculator handle
	private CalcHandler _handler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Only devices that PDevice reports as test devices log at DEBUG; all others log at INFO.
	    PLog.setLogLevel(PDevice.isTestDevice(this) ? PLog.DEBUG : PLog.INFO);
		AtomUtils.logDebug(TAG, "onCreate(): ...");		
		
		String packageInfo = CalcHandler.getPackageInfo(this);
		// The handler is installed before super.onCreate, so a crash during layout or handler
		// setup also reaches it, tagged with the package string.
		Thread.setDefaultUncaughtExceptionHandler(new CalcExceptionHandler(packageInfo));
		AtomUtils.logDebug(TAG, "onCreate(): Registered exception handler for Package %s", packageInfo);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		_mainLayout = (LinearLayout) findViewById(R.id.mainCalcLayout);
		LinearLayout llAds = (LinearLayout) findViewById(R.id.llAds); 
		_admob = AdViewFactory.buildView(this, AD_UNIT_ID);	
		llAds.addView(_admob);
		
		_handler = new CalcHandler(this);
		_handler.allowConstants(false);
		_handler.allowExternalSkins(false);
		// The allow flags are set before initialize, which receives the main layout.
		_handler.initialize(_mainLayout);
	}

	@Override
	protected void onResume () {
		super.onResume();
		AtomUtils.logDebug(TAG, "onResume(): ...");
		
		if (_admob != null) {
			// The no-argument createAdRequest passes true, so each request registers the emulator
			// and the listed test devices.
			_admob.loadAd(AdViewFactory.createAdRequest());
			_admob.setVisibility (View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		AtomUtils.logDebug(TAG, "onPause(): Starting...");

		// State is saved before the skin is unloaded.
		_handler.saveState();
		_handler.unloadSkin ();
		
		if (_admob != null) {
			_admob.setVisibility (View.INVISIBLE);
			_admob.pause();		
		}
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AtomUtils.logDebug(TAG, "onDestroy(): destroying...");

		if (_admob != null) {
			_admob.destroy();
		}
		
		super.onDestroy();

		if (_handler != null) {
			_handler = null;
		}
	} 

	@Override
	public void onWindowFocusChanged  (boolean hasFocus) {
		super.onWindowFocusChanged (hasFocus);

		AtomUtils.logDebug(TAG, "onWindowFocusChanged(): hasFocus=%s isVisible=%s mainLayout.height=%d admob.height=%d",
			hasFocus ? "TRUE" : "FALSE",
			_mainLayout.getVisibility () == View.VISIBLE ? "TRUE" : "FALSE",
			_mainLayout.getHeight(),
			_admob!=null ? _admob.getHeight() : 0
			);		
		
		// View heights are only set once the window has been laid out, so sizing against the main
		// layout and the ad view waits for focus.
		if (hasFocus && !_handler.isSkinLoaded()) {
			_handler.resize(_mainLayout, _admob);
			_handler.loadState();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		AtomUtils.logDebug(TAG, "onConfigurationChanged(): changing configuration...");
		
		// Keep the calculator in portrait orientation
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only settings and exit return true. Skins, mode and doc act but return false, and
		// unknown ids do nothing.
		switch(item.getItemId()) {
		case R.id.skins:
			_handler.openSkinSelectDialog();
			break;
		case R.id.workingMode:
			_handler.openModeSelectDialog();
			break;
		case R.id.settings:
			_handler.openSettings();
			result = true;
			break;
		case R.id.doc:
			_handler.openDocViewer();
			break;
		case R.id.exit:
			exitApp();
			result = true;
			break;
		}
		return result;
	}

	/**
	 * finish() closes the activity at once, and the task posted on this thread's looper ends the
	 * process 2000 ms later.
	 */
	private void exitApp() {
		Handler handler = new Handler();
		Runnable exitTask = new Runnable()
		{
		    public void run()
		    {
		        System.exit(0);
		    }
		};
		handler.postDelayed(exitTask, 2000);
		finish();
	}

	/**
	 * Builds "package-versionName-(versionCode)"; for example, versionName "1.2" with versionCode
	 * 12 gives "<package>-1.2-(12)". On any lookup failure it prints the trace and returns an
	 * empty string.
	 */
	private String getPackageInfo(){
		String info = ""; 
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			info = String.format("%s-%s-(%d)", getPackageName(), pInfo.versionName, pInfo.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

}
