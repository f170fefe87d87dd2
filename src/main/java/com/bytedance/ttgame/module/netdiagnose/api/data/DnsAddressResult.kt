package com.bytedance.ttgame.module.netdiagnose.api.data

/** The DNS servers in use, by address family. */
data class DnsAddressResult(
    val ipv4Dns: MutableList<String> = mutableListOf(),
    val ipv6Dns: MutableList<String> = mutableListOf(),
)
