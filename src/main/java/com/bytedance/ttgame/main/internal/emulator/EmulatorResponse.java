package com.bytedance.ttgame.main.internal.emulator;

import com.google.gson.annotations.SerializedName;

/** The server's emulator answer: code 0 and data on success. */
public class EmulatorResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * Ties the field to the snake_case JSON key, so renaming the field keeps parsing intact.
         */
        @SerializedName("is_emulator")
        public boolean isEmulator;
    }
}
