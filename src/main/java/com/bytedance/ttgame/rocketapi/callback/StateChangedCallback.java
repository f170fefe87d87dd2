package com.bytedance.ttgame.rocketapi.callback;

/** Told when a device state (headset, battery) changes. */
public interface StateChangedCallback {
    /**
     * True means charging or plugged in, as the test's battery and headset checks expect.
     */
    void onStateChanged(boolean state);
}
