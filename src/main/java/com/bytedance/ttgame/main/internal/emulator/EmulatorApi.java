package com.bytedance.ttgame.main.internal.emulator;

import android.os.Build;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.HashMap;
import java.util.Map;

/** Asks the server whether this device is an emulator, from the device fields it is sent. */
public interface EmulatorApi {
    /**
     * The path is resolved against the Retrofit base URL.
     */
    @GET("/gsdk/device/emulator")
    Call<EmulatorResponse> whetherDeviceIsSimulator(@AddCommonParam boolean addCommonParam,
                                                    @QueryMap Map<String, String> device);

    /** Sends this device's model, brand, manufacturer and fingerprint. */
    default Call<EmulatorResponse> whetherDeviceIsSimulator(boolean addCommonParam) {
        // Build fields are sent as they are, even when empty or unknown on a device.
        Map<String, String> device = new HashMap<>();
        device.put("device_model", Build.MODEL);
        device.put("device_brand", Build.BRAND);
        device.put("device_manufacturer", Build.MANUFACTURER);
        device.put("device_fingerprint", Build.FINGERPRINT);
        // Delegates to the annotated method, so each key added to this map becomes a query
        // parameter.
        return whetherDeviceIsSimulator(addCommonParam, device);
    }
}
