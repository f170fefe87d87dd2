package com.bytedance.ttgame.module.cdkey.api

/**
 * What an H5 activity page hands over for a gift exchange; only fromH5 == false is refused outright.
 */
class GMUserInfo(
    var fromH5: Boolean? = null,
    var activityId: String? = null,
    var processId: String? = null,
    var serverId: String? = null,
    var roleID: String? = null,
    var fromSource: String? = null
)
