/*
 * Activity that shows documentation in a full-screen WebView without a title bar. onCreate turns
 * on JavaScript, disables caching, forwards load progress to the window progress bar and shows
 * load errors as a toast. The url field is static, so onPause saves the current page and onResume
 * reloads it, even for a new instance of this activity in the same process.
 */
package net.jalsaza.objs;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.jalsaza.math.AtomUtils;

public class CalcDocViewer extends Activity {

	private static final String TAG = "CalcDocViewer";
	private static String url = "http://docs.example/doc/d.php";
	private WebView _docViewer;
	
	public CalcDocViewer() {
		super();
		_docViewer = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.calcdocviewer);
	    final Activity viewer = this;
	    _docViewer = (WebView) findViewById(R.id.docViewer);
	    if (_docViewer != null) {
	    	_docViewer.getSettings().setJavaScriptEnabled(true);
	    	_docViewer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    	_docViewer.getSettings().setJavaScriptEnabled(true);
	    	_docViewer.setWebChromeClient(new WebChromeClient() {
	    		public void onProgressChanged(WebView view, int progress) {
	    			// WebView progress runs from 0 to 100, while the window progress scale runs to
	    			// 10000, hence the factor of 100.
	    			viewer.setProgress(progress * 100);
	    		}
	    	});
	    	_docViewer.setWebViewClient(new WebViewClient() {
	    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    			Toast.makeText(viewer, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	    		}
	    	});
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		AtomUtils.logDebug(TAG, "onResume(): ..." + getPackageName());
		if (_docViewer != null) {
			// Load previous or default page:
			_docViewer.loadUrl(url);
		}
	}
	
	@Override
	protected void onPause() {
	    AtomUtils.logDebug(TAG, "onPause(): Starting...");
		// Saved here so the next onResume returns to the page the user last viewed.
		url = _docViewer.getUrl();
		super.onPause();
	}
}
