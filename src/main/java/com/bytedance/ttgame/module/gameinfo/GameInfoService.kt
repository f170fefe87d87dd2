/*
 * Fetches a player's role list, server list, or both from the game SDK server, and measures
 * latency to game servers. Each query stores its callback in a field, enqueues a Retrofit call,
 * and sends the response through doGameInfoCallback. That method treats a response as a success
 * only when the HTTP call succeeded and the body code is 0, and then clears the matching callback
 * field; transport failures go through the onFailed helpers instead. Server-list queries also send
 * start, success and failure log events, gated by isGetServerList. Pinging runs each server on a
 * background executor and posts the results to the main thread, where a shared counter detects the
 * last reply and resets the batch.
 */
package com.bytedance.ttgame.module.gameinfo

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import app.main.ExecutorManager
import app.main.PingData
import app.wrapper_net.RequestContext
import app.wrapper_utility.NetworkUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds one callback per query kind, so a later call of the same kind overwrites the stored
 * callback.
 */
class GameInfoService : IGameInfoService {

    /**
     * Built once per instance against the SDK server base URL; the !! throws if ModuleManager has
     * no IRetrofitService.
     */
    var retrofit: IRetrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(
        ChannelConstants.GSDK_SERVER_URL
    )
    var mGetRoleInfoCallback: IGameInfoService.GetGameInfoCallback<RoleList>? = null
    var mGetServerListCallback: IGameInfoService.GetGameInfoCallback<ServerList>? = null
    var mGetRoleServerCallback: IGameInfoService.GetGameInfoCallback<ServerRoleList>? = null
    var mPingServerCallback: IPingServerCallback? = null
    /**
     * Bound to the main looper, so every ping result, counter update and IPingServerCallback call
     * runs on the main thread, one at a time.
     */
    private val pingHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Counts the ping results received in the current batch; it is replaced with a fresh counter
     * when the last result arrives.
     */
    private var serverIndex = AtomicInteger(0)
    /**
     * Set by getServerList and cleared once a response or failure is handled; while it is true,
     * doGameInfoCallback sends server-list log events.
     */
    var isGetServerList = false
    /**
     * 查询角色列表
     * @param callback
     */
    override fun getRoleList(callback: IGameInfoService.GetGameInfoCallback<RoleList>?) {
        // checkOpenId with an empty argument falls back to the config service's unique id, which
        // is sent as the open id.
        val sdkOpenId = checkOpenId("")
        mGetRoleInfoCallback = callback
        retrofit.create(Request::class.java).getRoleList(sdkOpenId).enqueue(object : Callback<GameInfoResponse<RoleList>> { override fun onFailure(call: Call<GameInfoResponse<RoleList>>?, t: Throwable) {
            onFailed(t)
        } override fun onResponse(call: Call<GameInfoResponse<RoleList>>?, response: com.bytedance.retrofit2.SsResponse<GameInfoResponse<RoleList>>?
        ) {
            // The callback field is read when the response arrives, not when the call is made; if
            // onRelease has nulled it, nothing is notified.
            doGameInfoCallback(response, mGetRoleInfoCallback)
        } })
    }
    /**
     * 查询角色列表
     * @param callback
     */
    override fun getRoleList(callback: IGameInfoService.GetGameInfoCallback<RoleList>?, timeOut: Double) {
        var requestContext = RequestContext()
        // Seconds become milliseconds and the fraction is truncated: 2.5 gives 2500, so connect,
        // read and write get 4500 and the whole call gets 2500. Zero, negative or sub-millisecond
        // values (0.0004 gives 0) fall back to 17000 and 15000.
        val timeout: Long = (timeOut * 1000).toLong()
        // The socket phases get 2000 ms more than the call limit, so the overall call limit is
        // always the shorter one.
        requestContext.connectTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.readTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.writeTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.callTimeout = if (timeout > 0) timeout else 15000
        val sdkOpenId = checkOpenId("")
        mGetRoleInfoCallback = callback
        retrofit.create(Request::class.java).getRoleList(sdkOpenId, requestContext).enqueue(object : Callback<GameInfoResponse<RoleList>> {
            override fun onFailure(call: Call<GameInfoResponse<RoleList>>?, t: Throwable) {
                onFailed(t)
            }
            override fun onResponse(call: Call<GameInfoResponse<RoleList>>?, response: com.bytedance.retrofit2.SsResponse<GameInfoResponse<RoleList>>?
            ) {
                doGameInfoCallback(response, mGetRoleInfoCallback)
            } }) }
    /**
     * 查询服务区列表
     * @param gameVersion
     * @param callback
     */
    override fun getServerList(
        gameVersion: String?,
        callback: IGameInfoService.GetGameInfoCallback<ServerList>?
    ) {
        // The start event is logged before the flag is set and the request is sent.
        getServerListStart()
        isGetServerList = true
        mGetServerListCallback = callback
        val sdkOpenId = checkOpenId("")
        retrofit.create(Request::class.java).getServerList(gameVersion, sdkOpenId)
            .enqueue(object : Callback<GameInfoResponse<ServerList>> {
                override fun onFailure(call: Call<GameInfoResponse<ServerList>>?, t: Throwable) {
                    // Transport failures are logged with code -1 and the exception text, then
                    // onFailedGetServerList notifies the caller and resets the flag;
                    // doGameInfoCallback is not reached on this path.
                    getServerListFail("-1", t.message, sdkOpenId)
                    onFailedGetServerList(t)
                }

                override fun onResponse(call: Call<GameInfoResponse<ServerList>>?, response: com.bytedance.retrofit2.SsResponse<GameInfoResponse<ServerList>>?) {
                    doGameInfoCallback(response, mGetServerListCallback)
                }
            })
    }
    /**
     * 查询服务区列表
     * @param gameVersion
     * @param callback
     * @param timeOut
     */
    override fun getServerList(gameVersion: String?, callback: IGameInfoService.GetGameInfoCallback<ServerList>?, timeOut: Double
    ) {
        var requestContext = RequestContext()
        // Uses the same conversion as the role-list overload: a result that is not positive
        // selects the 17000 and 15000 defaults.
        val timeout: Long = (timeOut * 1000).toLong()
        requestContext.connectTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.readTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.writeTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.callTimeout = if (timeout > 0) timeout else 15000
        getServerListStart()
        isGetServerList = true
        mGetServerListCallback = callback
        val sdkOpenId = checkOpenId("")
        retrofit.create(Request::class.java).getServerList(gameVersion, sdkOpenId, requestContext)
            .enqueue(object : Callback<GameInfoResponse<ServerList>> {
                override fun onFailure(call: Call<GameInfoResponse<ServerList>>?, t: Throwable) {
                    getServerListFail("-1", t.message, sdkOpenId)
                    onFailedGetServerList(t)
                }

                override fun onResponse(call: Call<GameInfoResponse<ServerList>>?, response: com.bytedance.retrofit2.SsResponse<GameInfoResponse<ServerList>>?) {
                    doGameInfoCallback(response, mGetServerListCallback)
                }
            })
    }
    /**
     * 查询服务区和角色列表
     * @param gameVersion
     * @param callback
     */
    override fun getServerAndRoleList(gameVersion: String?, callback: IGameInfoService.GetGameInfoCallback<ServerRoleList>?
    ) {
        // This combined query neither sets isGetServerList nor sends the start event.
        val sdkOpenId = checkOpenId("")
        mGetRoleServerCallback = callback
        retrofit.create(Request::class.java).getServerAndRoleList(gameVersion, sdkOpenId).enqueue(object : Callback<GameInfoResponse<ServerRoleList>> { override fun onFailure(call: Call<GameInfoResponse<ServerRoleList>>?, t: Throwable) {
            onFailedRoleServer(t)
        } override fun onResponse(call: Call<GameInfoResponse<ServerRoleList>>?, response: com.bytedance.retrofit2.SsResponse<GameInfoResponse<ServerRoleList>>?
        ) {
            doGameInfoCallback(response, mGetRoleServerCallback)
        } }) }
    /**
     * 查询服务区和角色列表
     * @param gameVersion
     * @param callback
     * @param timeOut
     */
    override fun getServerAndRoleList(gameVersion: String?, callback: IGameInfoService.GetGameInfoCallback<ServerRoleList>?, timeOut: Double
    ) {
        var requestContext = RequestContext()
        val timeout: Long = (timeOut * 1000).toLong()
        requestContext.connectTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.readTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.writeTimeout = if (timeout > 0) timeout + 2000 else 17000
        requestContext.callTimeout = if (timeout > 0) timeout else 15000
        val sdkOpenId = checkOpenId("")
        mGetRoleServerCallback = callback
        retrofit.create(Request::class.java).getServerAndRoleList(gameVersion, sdkOpenId, requestContext)
            .enqueue(object : Callback<GameInfoResponse<ServerRoleList>> {
                override fun onFailure(call: Call<GameInfoResponse<ServerRoleList>>?, t: Throwable) {
                    onFailedRoleServer(t)
                }
                override fun onResponse( call: Call<GameInfoResponse<ServerRoleList>>?, response: com.bytedance.retrofit2.SsResponse<GameInfoResponse<ServerRoleList>>?) {
                    doGameInfoCallback(response, mGetRoleServerCallback)
                } }) }
    /**
     * Shared response handler for all three queries. On success, body.data, which may be null,
     * goes to onSuccess. A successful response whose body code is 5 yields GameInfoError(5,
     * message), and a null body yields GameInfoError(null, null). An unsuccessful HTTP response
     * such as 503 yields GameInfoError(503, "").
     */
    private fun<T> doGameInfoCallback(response: com.bytedance.retrofit2.SsResponse<GameInfoResponse<T>>?,
        callback: IGameInfoService.GetGameInfoCallback<T>?
    ) {
        val sdkOpenId = checkOpenId("")
        if (response?.isSuccessful == true) {
            val body = response.body()
            if (body?.code == 0) {
                callback?.onSuccess(body.data)
                if (isGetServerList) {
                    getServerListSuccess(sdkOpenId)
                }
            } else {
                if (isGetServerList) {
                    // The body code, or -1 when there is no body, is logged as text.
                    getServerListFail("${body?.code ?: -1}", body?.message, sdkOpenId)
                }
                callback?.onFail(GameInfoError(body?.code, body?.message))
            }
        } else {
            if (isGetServerList) {
                val body = response?.body()
                // The log uses a parsed body's code or -1, while the caller receives the HTTP
                // status code instead.
                getServerListFail("${body?.code ?: -1}", body?.message, sdkOpenId)
            }
            callback?.onFail(GameInfoError(response?.code(), ""))
        }
        // Cleared after every handled response, so later responses of other kinds do not log
        // server-list events.
        isGetServerList = false
        // Clears the first field equal to this callback, checked in this order: combined, server
        // list, role list.
        when(callback) {
            mGetRoleServerCallback -> {
                mGetRoleServerCallback = null
            } mGetServerListCallback -> {
            mGetServerListCallback = null
        } mGetRoleInfoCallback -> {
            mGetRoleInfoCallback = null
        } } }
    /**
     * 测试ping服务区
     * @param serverList
     * @param pingServerCallback
     */
    override fun pingServerList(serverList: List<ServerInfo>?, pingServerCallback: IPingServerCallback?) {
        // A nonzero counter means results of an earlier batch are still arriving. The new request
        // is then dropped with only a warning, and its callback is not stored.
        if (serverIndex.get() > 0) {
            Timber.tag("GameInfoService").w("ping is not finish")
            return
        }
        mPingServerCallback = pingServerCallback
        // Each server gets its own background task with a 1000 ms limit per address. A null or
        // empty list starts nothing, so the callback is never invoked.
        serverList?.forEach { pingServer(it, serverList.size,1000) }
    }

    /**
     * 测试ping服务区
     * @param serverList
     * @param pingServerCallback
     * @param timeOut
     */
    override fun pingServerList(serverList: List<ServerInfo>?, pingServerCallback: IPingServerCallback?, timeOut: Double) {
        if (serverIndex.get() > 0) {
            Timber.tag("GameInfoService").w("ping is not finish")
            return
        }
        mPingServerCallback = pingServerCallback
        // 0.5 s becomes 500 ms; zero or negative falls back to 3000 ms, unlike the 1000 ms of the
        // other overload.
        var timeout = (timeOut * 1000).toInt()
        serverList?.forEach { pingServer(it, serverList.size,if (timeout > 0) timeout else 3000) } }
    /**
     * 使用native方法ping服务区
     * @param domain
     * @return native ping结果
     */
    override fun pingMethod(domain: String, count: Int,timeout: Int): String {
        // Returns the native result string as it is; tryPingNative reads such a string as a number
        // of milliseconds.
        return PingUtil.pingNative(domain, count,timeout)
    }

    /**
     * Measures one server on executor 0. pingAddr holds ';'-separated host:port entries, tried in
     * order; the first that answers under timeOut ends the loop, and its delay stays in
     * serverInfo.time. If every entry times out, time equals timeOut from the last attempt.
     */
    private fun pingServer(serverInfo: ServerInfo, totalServer: Int,timeOut:Int) {
        ExecutorManager.getInstance().getExecutor(0).execute(Runnable {
            var currentMessage = "ping timeout"
            val pingCount = 1

            // With no address, serverInfo.time keeps its earlier value, so the reported error type
            // depends on that value.
            if (TextUtils.isEmpty(serverInfo.pingAddr)) {
                currentMessage = "ip is empty"
            } else {
                val ipList = serverInfo.pingAddr.split(";")
                Timber.tag("GameInfoService").d(ipList.toString())

                // 依次尝试各地址，直到有一个在超时内返回
                for (ipPort in ipList) {
                    Timber.tag("GameInfoService").d("ip:$ipPort")
                    var totalTime = 0
                    for (i in 1..pingCount) {
                        val pingData = ping(ipPort,timeOut)
                        totalTime += pingData.delay
                        currentMessage = pingData.error
                    }

                    // With pingCount 1, this division leaves the single delay unchanged.
                    totalTime /= pingCount
                    serverInfo.time = totalTime

                    // A failed ping reports exactly timeOut, so this test separates real answers
                    // from failures.
                    if (totalTime < timeOut) {
                        Timber.tag("GameInfoService").d("ping: $totalTime")
                        break
                    }
                }
            }
            // Posting to the main looper serializes counter updates and callback calls coming from
            // the parallel tasks.
            pingHandler.post{
                val result = serverIndex.incrementAndGet()
                // With 3 servers, whichever result arrives third (counter 3) is marked last,
                // whatever order the tasks finish in.
                val isLast = result >= totalServer
                var errorType = 0
                // Measured delays are at least 1 and failures equal timeOut, so 0 arises only when
                // time was already 0 before pinging. Any other delay gives error type 0.
                when (serverInfo.time) {
                    0-> errorType = 112 // ping失败
                    timeOut -> errorType = 111 // ping超时
                }

                val gameInfoError = GameInfoError(errorType,currentMessage)

                mPingServerCallback?.onUpdatePing(serverInfo, gameInfoError,isLast)

                if (isLast) {
                    // Resetting the counter and dropping the callback lets the next pingServerList
                    // call proceed.
                    serverIndex = AtomicInteger(0)
                    mPingServerCallback = null
                }
            }
        })
    }

    /**
     * Only the host before ':' is pinged, and the port is ignored. With a network,
     * InetAddress.isReachable is tried first and native ping second; without one, only native ping
     * is used.
     */
    private fun ping(info: String, timeoutMillis: Int): PingData {
        return try {
            val ip = info.split(":")[0]

            val mainService =
                ModuleManager.getService(IMainInternalService::class.java)!!
            val result: Boolean
            var delay = -1
            if (NetworkUtils.isNetworkAvailable(mainService.appContext)) {
                // getByName may do a DNS lookup and throws for an unknown host; the catch below
                // reports that as a timeout.
                val address = InetAddress.getByName(ip)
                val start = SystemClock.elapsedRealtime()
                result = address.isReachable(timeoutMillis)
                if (result) {
                    val usedTime = SystemClock.elapsedRealtime() - start
                    // An answer within 1 ms counts as 1 ms: a time of 0 is reported as a failure.
                    delay = maxOf(usedTime.toInt(), 1)
                    PingData(delay, "success")
                } else {
                    tryPingNative(ip, timeoutMillis)
                }
            } else {
                tryPingNative(ip, timeoutMillis)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception is reported with a delay of timeoutMillis, so the main-thread handler
            // classifies it as error type 111.
            PingData(timeoutMillis, e.message ?: "ping timeout")
        }
    }

    /**
     * Reads the native ping output as a delay in milliseconds: "23.7" gives 23, and "0.4" gives 1
     * after the floor of 1. Empty or non-numeric output is reported as a timeout of timeoutMillis.
     */
    private fun tryPingNative(ip: String, timeoutMillis: Int): PingData {
        val result = PingUtil.pingNative(ip, 1,timeoutMillis)

        if (!TextUtils.isEmpty(result)) {
            val resultFormat = result.toFloatOrNull()
            if (resultFormat != null) {
                return PingData(maxOf(result.toFloat().toInt(), 1), "success")
            }
        }
        return PingData(timeoutMillis, "ping timeout")
    }


    /**
     * A nonempty argument is returned unchanged; every caller here passes an empty string, so the
     * result is the config service's uniqueId.
     */
    private fun checkOpenId(openSdkId: String): String {
        return if (TextUtils.isEmpty(openSdkId)) {
            val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
            gameSdkConfigService.uniqueId
        } else {
            openSdkId
        }
    }

    /**
     * Reports a transport failure to the role-list caller with code -1, then clears the field.
     */
    private fun onFailed(t: Throwable) {
        mGetRoleInfoCallback?.onFail(GameInfoError(-1, t.message ?: "")) // -1 网络错误
        mGetRoleInfoCallback = null
    }

    private fun onFailedGetServerList(t: Throwable) {
        mGetServerListCallback?.onFail(GameInfoError(-1, t.message ?: "")) // -1 网络错误
        mGetServerListCallback = null
        // Unlike the other two failure helpers, this one also clears the server-list log flag.
        isGetServerList = false
    }

    private fun onFailedRoleServer(t: Throwable) {
        mGetRoleServerCallback?.onFail(GameInfoError(-1, t.message ?: "")) // -1 网络错误
        mGetRoleServerCallback = null
    }

    /**
     * Drops all three query callbacks, so responses still in flight find null fields and notify no
     * one; the ping callback is not cleared.
     */
    fun onRelease() {
        mGetRoleServerCallback = null
        mGetServerListCallback = null
        mGetRoleInfoCallback = null
    }

    private fun getServerListSuccess(sdkOpenID: String?) {
        val extraMap = JSONObject()
        extraMap.put("error_code", "0")
        extraMap.put("error_msg", "")
        extraMap.put("user_unique_id", sdkOpenID ?: "")
        val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
        val loginId = gameSdkConfigService.getLoginId()
        // An empty login id is logged as the placeholder "____"; otherwise the id is fetched from
        // the service a second time.
        extraMap.put("login_id",
            if (loginId.length > 0) ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId() else "____"
        )
        val service = ModuleManager.getService(IMainInternalService::class.java)!!
        service.sendLog("get_serverlist_success", extraMap)
    }

    private fun getServerListFail(
        errorCode: String,
        errorMsg: String?,
        sdkOpenID: String?
    ) {
        val extraMap = JSONObject()
        extraMap.put("error_code", errorCode)
        extraMap.put("error_msg", errorMsg ?: "")
        extraMap.put("user_unique_id", sdkOpenID ?: "")
        val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
        val loginId = gameSdkConfigService.getLoginId()
        extraMap.put("login_id",
            if (loginId.length > 0) ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId() else "____"
        )
        val service = ModuleManager.getService(IMainInternalService::class.java)!!
        service.sendLog("get_serverlist_fail", extraMap)
    }

    /**
     * Logs only the login id, without error fields or the unique id.
     */
    private fun getServerListStart() {
        val extraMap = JSONObject()
        val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
        val loginId = gameSdkConfigService.getLoginId()
        extraMap.put("login_id",
            if (loginId.length > 0) ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId() else "____"
        )
        val service = ModuleManager.getService(IMainInternalService::class.java)!!
        service.sendLog("start_get_serverlist", extraMap)

    }
}
