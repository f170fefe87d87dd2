package com.bytedance.ttgame.module.gameinfo.api

import com.google.gson.annotations.SerializedName

/**
 * A game server to ping: pingAddr holds "host[:port]" entries separated by ';'; time is the last delay in ms.
 */
class ServerInfo(@SerializedName("ping_addr") val pingAddr: String = "", var time: Int = 0)
