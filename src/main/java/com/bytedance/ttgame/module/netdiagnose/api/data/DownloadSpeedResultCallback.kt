package com.bytedance.ttgame.module.netdiagnose.api.data

/** Told the result of a speed test, once. */
fun interface DownloadSpeedResultCallback {
    /**
     * Called once per test. fileSize is in bytes and downloadTime in ms.
     */
    fun onFinish(result: DownloadSpeedResult)
}
