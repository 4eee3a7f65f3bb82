package net.jalsaza.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Static device checks; isTestDevice and isTablet both log what they detected, at debug level.
 */
public class PDevice
{
    private static final String TAG = "PUtils";
    /**
     * matches() must cover the whole model name, so the surrounding .* lets any model containing
     * "sdk" count as an emulator.
     */
    private static final String TEST_SDK_REGEX = ".*sdk.*";
    private static final String[] TEST_DEVICE_IDS =
    {
        "236ef672e952b90"
    };

    //
    // Returns the Android ID of this device
    //
    public static String getDeviceID(Context context)
    {
        if (context == null) throw new NullPointerException("Context cannot be NULL!");

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //
    // Returns true if current device is a test device
    //
    public static boolean isTestDevice(Context context)
    {
        boolean result = false;
        String model = android.os.Build.MODEL;
        String deviceID = getDeviceID(context);

        Log.d(TAG, String.format("Build.Model = %s (%s); DeviceID = %s", model, model.matches(TEST_SDK_REGEX), deviceID));

        // Check if running on emulator
        if (model.matches(TEST_SDK_REGEX))
        {
            result = true;
        }
        else
        {
            // Compare the device ID against the known test devices
            for (String id : TEST_DEVICE_IDS)
            {
                // equalsIgnoreCase returns false for a null deviceID, so a device without an
                // Android ID never matches.
                if (id.equalsIgnoreCase(deviceID))
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    //
    // Returns true if the screen size is large or bigger
    //
    public static boolean isTablet(Context context)
    {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Keep only the size bits, since screenLayout also carries other layout flags.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        PLog.d(TAG, "Detected screenLayout=%d; SCREENLAYOUT_SIZE_LARGE=%d;", screenLayout, Configuration.SCREENLAYOUT_SIZE_LARGE);

        // The size constants grow from small to xlarge, so xlarge screens also count as tablets.
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
