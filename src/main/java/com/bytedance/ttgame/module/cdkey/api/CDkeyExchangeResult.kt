package com.bytedance.ttgame.module.cdkey.api

/**
 * Body of the CD-key answer, also made locally for failures; code 0 means redeemed.
 */
class CDkeyExchangeResult(val code: Int, val message: String?)
