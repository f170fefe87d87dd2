package com.bytedance.ttgame.rocketapi.privacy;

/** Told the result of a runtime permission request. */
public interface IPermissionReqListener {
    /**
     * grantResults lines up by index with permissions, each PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    void onPermissionResult(String[] permissions, int[] grantResults);
}
