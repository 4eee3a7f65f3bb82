/*
 * Static logger that drops any message whose level number is above the current threshold and sends
 * the rest either to android.util.Log or, when that class cannot be loaded, to standard output.
 * Platform detection runs on first use and is cached in shared static fields. Each output line
 * carries a millisecond time string; the varargs overloads format their text before passing it to
 * the common log method.
 */
package net.jalsaza.tools;

import android.util.Log;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class PLog
{
    // log levels, lower value is more severe
    public static final int ERROR = 0;
    public static final int WARN = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;

    /**
     * Shared by all threads; getTimeString appends milliseconds to this medium time format.
     */
    private static DateFormat dateFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.GERMAN);

    private static int _isAndroid = 0; // 0 = not initialized, 1 = true, -1 = false
    private static String _prefix = "";
    private static int _logLevel = INFO;
    private static String[] _levels = { "E", "W", "I", "D" };

    public static void setLogLevel(int level)
    {
        _logLevel = level;
    }

    public static boolean isAndroid()
    {
        // The class lookup runs only while the cached flag is 0, so later calls just read the
        // stored result.
        if (_isAndroid == 0)
        {
            try
            {
                Class.forName("android.util.Log");
                _prefix = "\r";
                _isAndroid = 1;
            }
            catch (ClassNotFoundException exception)
            {
                System.out.printf("%s", exception.getMessage());
                _isAndroid = -1;
            }
        }
        return _isAndroid > 0;
    }

    // log a message
    private static void log(int level, String tag, String msg)
    {
        // Negative levels are always dropped; for example, with the default INFO (2), DEBUG (3) is
        // dropped and ERROR (0) is kept.
        if ((level >= 0) && (level <= _logLevel))
        {
            if (isAndroid())
            {
                String message = String.format("[%s]: %s", getTimeString(), msg);
                switch (level)
                {
                    case ERROR:
                        Log.e(tag, message);
                        break;
                    case WARN:
                        Log.w(tag, message);
                        break;
                    case INFO:
                        Log.i(tag, message);
                        break;
                    // Any passing level above INFO goes to Log.d.
                    default:
                        Log.d(tag, message);
                        break;
                }
            }
            else
            {
                System.out.printf("%s%s %s/%s: %s\n", _prefix, getTimeString(), _levels[level], tag, msg);
            }
        }
    }

    /**
     * Synchronized because the shared DateFormat is not thread-safe; 1234 ms past the second gives
     * ".234", 5 ms gives ".005".
     */
    private static synchronized String getTimeString()
    {
        Date d = new Date();
        return String.format("%s.%03d", dateFormatter.format(d), d.getTime() % 1000);
    }

    // These methods are named after those of android.util.Log
    public static void e(String tag, String msg)
    {
        log(ERROR, tag, msg);
    }
    /**
     * The message is formatted before the level check, so formatting runs even for dropped
     * messages.
     */
    public static void e(String tag, String format, Object... args)
    {
        log(ERROR, tag, String.format(format, args));
    }
    public static void w(String tag, String msg)
    {
        log(WARN, tag, msg);
    }
    public static void w(String tag, String format, Object... args)
    {
        log(WARN, tag, String.format(format, args));
    }
    public static void i(String tag, String msg)
    {
        log(INFO, tag, msg);
    }
    public static void i(String tag, String format, Object... args)
    {
        log(INFO, tag, String.format(format, args));
    }
    public static void d(String tag, String msg)
    {
        log(DEBUG, tag, msg);
    }
    public static void d(String tag, String format, Object... args)
    {
        log(DEBUG, tag, String.format(format, args));
    }
}
