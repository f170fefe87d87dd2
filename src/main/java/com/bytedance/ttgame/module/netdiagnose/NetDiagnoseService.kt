/*
 * Gathers network diagnostics from Android connectivity and Wi-Fi services, Java network
 * interfaces, DNS lookups, the game-info service's ping and a timed download. Address queries
 * first check for a context and an available network, and otherwise return an empty or default
 * result. Ping statistics are computed here from repeated single pings. The download speed test is
 * asynchronous: a private listener fills a DownloadSpeedResult and hands it to the caller's
 * callback.
 */
package com.bytedance.ttgame.module.netdiagnose

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult
import com.ss.android.socialbase.downloader.depend.IDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo

import app.main.NetUtils
import app.wrapper_utility.NetworkUtils

import java.io.File
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.UnknownHostException

import kotlin.math.pow
import kotlin.math.sqrt

import timber.log.Timber

class NetDiagnoseService : INetDiagnoseService {

    /**
     * Maps the NetworkUtils type to 0 for none, 1 for Wi-Fi and 2 to 5 for the mobile generations;
     * a null context, or any type not listed, gives -1.
     */
    override fun getNetworkType(context: Context?) = when (context?.let(NetworkUtils::getNetworkType)) {
        NetworkUtils.NetworkType.NONE -> 0
        NetworkUtils.NetworkType.WIFI -> 1
        NetworkUtils.NetworkType.MOBILE_2G -> 2
        NetworkUtils.NetworkType.MOBILE_3G -> 3
        NetworkUtils.NetworkType.MOBILE_4G -> 4
        NetworkUtils.NetworkType.MOBILE_5G -> 5
        else -> -1
    }

    /**
     * Returns an empty IpAddressResult when there is no context or no usable network; a
     * SocketException while listing interfaces keeps whatever was found so far.
     */
    override fun getIPAddress(context: Context?): IpAddressResult {
        val result = IpAddressResult()
        if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
            return result
        }
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface = enumeration.nextElement()
                if (!networkInterface.isUp) {
                    continue
                }
                val addresses = networkInterface.interfaceAddresses

                // Within one interface the last non-loopback IPv4 address wins, since each match
                // overwrites the previous one; the IPv6 pass below works the same way.
                addresses.forEach {
                    val address = it.address
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        result.ipv4Address = it.address.hostAddress
                    }
                }

                addresses.forEach {
                    val address = it.address
                    if (!address.isLoopbackAddress && address is Inet6Address) {
                        result.ipv6Address = it.address.hostAddress
                    }
                }

                // The scan stops only once both families are set, so a later interface can
                // overwrite earlier values: if the first up interface has only IPv4, the next
                // one's IPv4 and IPv6 both replace it.
                if (!TextUtils.isEmpty(result.ipv4Address) && !TextUtils.isEmpty(result.ipv6Address)) {
                    break
                }
            }
        } catch (ignored: SocketException) {
        }
        return result
    }

    /**
     * Gives a gateway only on Wi-Fi, read from the DHCP info as an int and turned into text by
     * NetUtils; no context, no network or a non-Wi-Fi link yields an empty string.
     */
    override fun getGatewayAddress(context: Context?): String {
        if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
            return ""
        }
        val type = context.let(NetworkUtils::getNetworkType)
        if (!type.isWifi()) {
            return ""
        }
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return NetUtils.intToIpString(wifiManager?.dhcpInfo?.gateway)
    }

    /**
     * On Wi-Fi both DHCP DNS entries go into the IPv4 list; otherwise, on API 21 and above, the
     * DNS servers of every connected network are collected, and below API 21 the result stays
     * empty.
     */
    override fun getDnsList(context: Context?): DnsAddressResult {
        val result = DnsAddressResult()
        if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
            return result
        }
        val type = context.let(NetworkUtils::getNetworkType)
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        if (type.isWifi()) {
            wifiManager?.dhcpInfo?.also {
                result.ipv4Dns.apply {
                    add(NetUtils.intToIpString(it.dns1))
                    add(NetUtils.intToIpString(it.dns2))
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A missing ConnectivityManager returns the result with nothing added.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as?
                    ConnectivityManager ?: return result
            for (network in connectivityManager.allNetworks) {
                val networkInfo = connectivityManager.getNetworkInfo(network)
                val linkProperties = connectivityManager.getLinkProperties(network)
                if (networkInfo != null && linkProperties != null && networkInfo.isConnected) {
                    val dnsServers = linkProperties.dnsServers
                    dnsServers.forEach {
                        val hostAddress = it.hostAddress
                        // The two checks are independent, so an address holding both a dot and a
                        // colon, such as an IPv4-mapped IPv6 form, lands in both lists.
                        if (NetUtils.containsDot(hostAddress)) {
                            result.ipv4Dns.add(hostAddress)
                        }
                        if (NetUtils.containsColon(hostAddress)) {
                            result.ipv6Dns.add(hostAddress)
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Pings the domain connectTimes times through IGameInfoService and summarises the replies; a
     * null context, an empty domain, a connectTimes of 0 or less, or a missing service returns a
     * default PingIPResult.
     */
    override fun pingMethod(context: Context?, domain: String?, connectTimes: Int): PingIPResult {
        val result = PingIPResult()
        val gameInfoService: IGameInfoService? =
            ModuleManager.getService(IGameInfoService::class.java)
        if (context == null || connectTimes <= 0 || TextUtils.isEmpty(domain) || gameInfoService == null) {
            return result
        }

        var minDelay = Float.MAX_VALUE
        var maxDelay = Float.MIN_VALUE
        var totalPacket = 0
        var receivedPacket = 0
        var sumDelay = 0f
        val listDelay: MutableList<Float> = mutableListOf()
        var delay: String?
        for (i in 0 until connectTimes) {
            // Each try counts as sent, but only as received if the reply is non-empty and parses
            // as a float, so a null or unparseable reply is treated as lost.
            delay = gameInfoService.pingMethod(domain!!, 1, 1000)
            totalPacket++
            if (!TextUtils.isEmpty(delay)) {
                try {
                    val delayValue = delay!!.toFloat()
                    receivedPacket++
                    listDelay.add(delayValue)
                    sumDelay += delayValue
                    if (delayValue < minDelay) {
                        minDelay = delayValue
                    }
                    if (delayValue > maxDelay) {
                        maxDelay = delayValue
                    }
                } catch (ignore: NumberFormatException) {
                }
            }
        }

        val avgDelay: Float
        val packetLoss: Float
        val stddev: Float
        // Example with four tries returning 10, 20, nothing and 30: received 3, avg 20, loss 1/4 =
        // 0.25, min 10, max 30, stddev sqrt((100 + 0 + 100) / 3) ≈ 8.16.
        if (receivedPacket > 0) {
            avgDelay = sumDelay / receivedPacket
            packetLoss = (totalPacket - receivedPacket) * 1.0f / totalPacket
            // population standard deviation of the received delays
            var squaredDiffSum = 0f
            for (delayValue in listDelay) {
                squaredDiffSum += (delayValue.toDouble() - avgDelay).pow(2.0).toFloat()
            }
            stddev = sqrt(squaredDiffSum.toDouble() / receivedPacket).toFloat()
        } else {
            // With no replies every figure is zeroed except packet loss, which is 1.
            avgDelay = 0f
            packetLoss = 1f
            stddev = 0f
            minDelay = 0f
            maxDelay = 0f
        }
        result.totalPacket = totalPacket
        result.receivedPacket = receivedPacket
        result.maxDelay = maxDelay
        result.minDelay = minDelay
        result.avgDelay = avgDelay
        result.packetLoss = packetLoss
        result.stddev = stddev
        Timber.tag(TAG).d("pingMethod -> result : $result")
        return result
    }

    /**
     * Times a download of fileUrl into the cache directory and reports through the callback; a
     * null callback makes the call do nothing, and a null context or an empty URL reports the
     * empty result at once.
     */
    override fun downloadSpeed(
        context: Context?, fileUrl: String?, callback: DownloadSpeedResultCallback?
    ) {
        if (callback == null) {
            return
        }
        val result = DownloadSpeedResult()
        if (context == null || fileUrl.isNullOrEmpty()) {
            callback.onFinish(result)
            return
        }
        result.fileUrl = fileUrl
        // The clock starts before the downloader is built, so downloadTime also covers setup and
        // any of the up to three retries.
        val startTime = System.currentTimeMillis()
        val downloader = Downloader.with(context).url(fileUrl).retryCount(3)
            .name(DOWNLOAD_NAME)
            .savePath(context.cacheDir.absolutePath)
        val file = File(
            context.cacheDir.absolutePath + File.separator + DOWNLOAD_NAME
        )
        // This path is built from the same cache directory and name given to the downloader, so a
        // file left from an earlier run is removed first.
        if (file.exists()) {
            file.delete()
        }
        downloader.mainThreadListener(SpeedTestListener(result, startTime, callback)).monitorScene(TAG).needSDKMonitor(true).download()
    }

    /**
     * Returns every non-null resolved address as text; an empty name or an unknown host gives an
     * empty array, and other exceptions from getAllByName are not caught here.
     */
    override fun resolveHostName(hostName: String?): Array<String> {
        if (hostName.isNullOrEmpty()) {
            return emptyArray()
        }
        try {
            val allByName = InetAddress.getAllByName(hostName) ?: return emptyArray()
            val result = allByName.filter {
                it != null
            }.map {
                it.hostAddress
            }.toTypedArray()
            Timber.tag(TAG).d("resolveHostName -> result : $result")
            return result
        } catch (e: UnknownHostException) {
            Timber.tag(TAG).w("resolveHostName -> unknown host : $hostName")
            return emptyArray()
        }
    }

    /**
     * Listener for one download: success fills size, elapsed milliseconds and the success flag
     * before reporting, failure and cancel report the result with only fileUrl set, and other
     * events are ignored.
     */
    private class SpeedTestListener(
        private val result: DownloadSpeedResult,
        private val startTime: Long,
        private val callback: DownloadSpeedResultCallback
    ) : IDownloadListener {

        override fun onPrepare(entity: DownloadInfo) {
        }

        override fun onFirstStart(entity: DownloadInfo) {
        }

        override fun onStart(entity: DownloadInfo) {
        }

        override fun onProgress(entity: DownloadInfo) {
        }

        override fun onPause(entity: DownloadInfo) {
        }

        override fun onSuccessed(entity: DownloadInfo) {
            result.downloadSuccess = true
            result.fileSize = entity.totalBytes
            result.downloadTime = System.currentTimeMillis() - startTime
            callback.onFinish(result)
        }

        override fun onFirstSuccess(entity: DownloadInfo) {
        }

        override fun onRetry(entity: DownloadInfo, e: BaseException) {
        }

        override fun onRetryDelay(entity: DownloadInfo, e: BaseException) {
        }

        override fun onFailed(entity: DownloadInfo, e: BaseException) {
            callback.onFinish(result)
        }

        override fun onCanceled(entity: DownloadInfo) {
            callback.onFinish(result)
        }

    }

    companion object {
        private const val TAG = "NetDiagnoseService"
        private const val DOWNLOAD_NAME = "download_speed_test_file"
    }
}
