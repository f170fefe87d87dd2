package com.bytedance.ttgame.module.netdiagnose.api.data

/** A speed test: the file, whether it came, its size in bytes and the time taken in ms. */
data class DownloadSpeedResult(
    var fileUrl: String? = null,
    var downloadSuccess: Boolean = false,
    var fileSize: Long = 0,
    var downloadTime: Long = 0,
)
