package com.bytedance.ttgame.module.netdiagnose.api.data

/** The device's IPv4 and IPv6 addresses, null when none was found. */
data class IpAddressResult(var ipv4Address: String? = null, var ipv6Address: String? = null)
