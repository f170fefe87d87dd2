package com.bytedance.ttgame.module.cdkey.api

/**
 * The key to redeem and the role and server it is redeemed for.
 */
class CDKeyInfo(val cdkey: String?, val role_id: String?, val server_id: String?)
