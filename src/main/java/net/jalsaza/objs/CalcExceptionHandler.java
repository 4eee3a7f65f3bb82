/*
 * Uncaught-exception handler that logs the package name, thread name and stack trace through PLog,
 * then hands the exception on to the handler that was the default when it was constructed.
 */
package net.jalsaza.objs;

import android.util.Log;

import net.jalsaza.tools.PLog;

public class CalcExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CalcExceptionHandler";

	private final String _packageName;
	private final Thread.UncaughtExceptionHandler _defaultHandler;

	public CalcExceptionHandler(String PackageName) {
		_packageName = PackageName;
		// Captured before this handler can be installed, so exceptions still reach the earlier
		// default handler.
		_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		PLog.e(TAG, "%s: uncaught exception in thread %s: %s", _packageName, thread.getName(), Log.getStackTraceString(exception));
		// With no earlier default, the exception is only logged.
		if (_defaultHandler != null)
			_defaultHandler.uncaughtException(thread, exception);
	}

}
