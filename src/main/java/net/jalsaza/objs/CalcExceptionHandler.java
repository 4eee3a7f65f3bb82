package net.jalsaza.objs;

/**
 * Receives exceptions that were not caught on a thread.
 */
public class CalcExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CalcExceptionHandler";

	public CalcExceptionHandler(String PackageName) {
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
	}

}
