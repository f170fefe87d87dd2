/*
 * Answers device-state queries by reading the last sticky broadcast for headset plug and battery
 * change, and reports changes through at most one live receiver of each kind, held in static
 * fields. Receivers are bound to the application context, so they aren't tied to any one Activity.
 * Brightness is read from and written to the given Activity's window only.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Device state: headset and battery from the system's sticky broadcasts and receivers, screen brightness
 * through the window's attributes.
 */
public class Manager {
    private static BroadcastReceiver headsetReceiver;
    private static BroadcastReceiver batteryReceiver;

    private static Intent sticky(Context context, String action) {
        // A null receiver only fetches the current sticky intent and registers nothing; the result
        // is null if that broadcast was never sent.
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(action));
    }

    private static boolean plugged(Intent intent) {
        // A headset intent carries state 1 when plugged; a missing extra counts as unplugged.
        return intent != null && intent.getIntExtra("state", 0) == 1;
    }

    private static boolean charging(Intent intent) {
        int status = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging; a null intent or a missing status gives -1, and so
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isHeadsetPlugged(Context context) {
        return plugged(sticky(context, AudioManager.ACTION_HEADSET_PLUG));
    }

    public static synchronized void headsetRegisterReceiver(Context context, final StateChangedCallback callback) {
        // Dropping the old receiver first keeps a single headset receiver, so registering again
        // doesn't stack callbacks.
        headsetUnregisterReceiver(context);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                callback.onStateChanged(plugged(intent));
            }
        };
        // Headset plug is a sticky broadcast, so the new receiver is called at once with the
        // current state.
        context.getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }

    public static synchronized void headsetUnregisterReceiver(Context context) {
        if (headsetReceiver != null) {
            context.getApplicationContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    public static boolean isCharging(Context context) {
        return charging(sticky(context, Intent.ACTION_BATTERY_CHANGED));
    }

    public static synchronized void batteryRegisterReceiver(Context context, final StateChangedCallback callback) {
        batteryUnregisterReceiver(context);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                callback.onStateChanged(charging(intent));
            }
        };
        // Battery change is sticky too, so the callback fires right after registering and then on
        // every level or status change, not only when charging flips.
        context.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static synchronized void batteryUnregisterReceiver(Context context) {
        if (batteryReceiver != null) {
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /** The battery level from 0 to 1, or -1 when unknown. */
    public static double getBatteryLevel(Context context) {
        Intent intent = sticky(context, Intent.ACTION_BATTERY_CHANGED);
        int level = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 with scale 100 gives 0.45.
        return level < 0 || scale <= 0 ? -1 : (double) level / scale;
    }

    /** The window's brightness from 0 to 1; the system's when the window sets none. */
    public static float getScreenBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window sets nothing, so the system setting is used.
        if (value >= 0) {
            return value;
        }
        // The system setting is on a 0 to 255 scale, with 255 when it is unset; for example, 128
        // gives about 0.50.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public static void setScreenBrightness(Activity activity, float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The attributes must be set back on the window for the change to take effect; a negative
        // value hands control back to the system setting.
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
    }
}
