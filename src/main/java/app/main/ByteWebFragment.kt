/*
 * Hosts an in-app web page inside a fragment, with a collapsible title bar, a bottom bar of
 * back/forward/refresh/close buttons, and JavaScript bridges that let the page drive the host.
 * onViewCreated builds the WebView and wraps it in AgentWeb. It loads the argument URL, first
 * appending device and account query parameters when BridgeService accepts the domain, and wires
 * up keyboard, scroll and orientation handling. Query flags in each started URL (hide_title_bar,
 * hide_nav_bar, orientation) toggle the bars and the requested orientation. The titleVisible and
 * bottomVisible flags they set are later read by the keyboard and configuration handlers. Bridges
 * are attached on every resume and detached in onDestroyView, and the page is told about
 * visibility on resume and pause.
 */
package app.main

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule
import com.bytedance.ttgame.module.webview.BottomNavigationViewBehavior
import com.bytedance.ttgame.module.webview.ByteWebActivity
import com.bytedance.ttgame.module.webview.GChromeClient
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.DeviceInfo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.ScrollingViewBehavior
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView
import app.wrapper_device_register.DeviceRegister
import app.wrapper_jsbridge.JsBridgeObserver
import app.wrapper_jsbridge.JsBridgeRegistry
import app.wrapper_jsbridge.JsEventSender
import app.wrapper_utility.UtilityHelper
import org.json.JSONObject
import timber.log.Timber
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Implements BrowserController, so bridges such as WebPageBridge, which is built with this
 * fragment, can reach its page controls. WebChromeListener and WebViewPageListener receive
 * callbacks from the chrome client and the web view client registered in onViewCreated.
 */
class ByteWebFragment: Fragment(), View.OnClickListener, BrowserController,
        WebChromeListener, WebViewPageListener {
    /**
     * Created in setupAgentWeb and null until then, so every use goes through a safe call.
     */
    private var agentWeb: AgentWeb? = null
    private lateinit var chromeClient:GChromeClient
    /**
     * Built in onViewCreated before setupAgentWeb and handed to AgentWeb, so bridges and
     * JsEventSender use the same view. The non-null assertions on it rely on onViewCreated having
     * run.
     */
    private var webView: WebView? = null
    private var backButton: ImageView? = null
    private var secondBackButton: ImageView? = null
    private var forwardButton: ImageView? = null
    /**
     * The three page bridges are created lazily on the first resume and reused afterwards. Each is
     * attached on every resume and detached in onDestroyView.
     */
    private var jsBridge: JsBridgeObserver? = null
    private var titleBridge: AbstractTitleBridge? = null
    private var webBridge: WebPageBridge? = null
    /**
     * Stays null when the optional network diagnosis module class is absent, which lets
     * onDestroyView skip detaching it.
     */
    private var netDiagnoseBridge: NetDiagnoseBridgeModule? = null
    private var keyboardHelper: SoftKeyboardManager? = null
    /**
     * Orientation seen at the last configuration change. Starting at -1 makes the first change
     * always count as new, so the bars are reset then.
     */
    private var lastOrientation = -1
    /**
     * Natural title bar height, measured once in onViewCreated and used to restore the bar after
     * it was collapsed to zero height.
     */
    private var titleHeight = 0
    /**
     * Whether the page wants the title bar and the bottom bar. The keyboard and configuration
     * handlers only bring back bars whose flag is true.
     */
    private var titleVisible = true
    private var bottomVisible = true

    companion object {
        /**
         * Stores the bundle as the fragment arguments, from which BYTE_URL, BYTE_TITLE,
         * BYTE_OPEN_BRIDGE_INTERNAL and BYTE_FROM_SOURCE are read later.
         */
        fun newInstance(arguments: Bundle?): ByteWebFragment{
            return ByteWebFragment().apply { this.arguments = arguments  }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View?{
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chrome client gets a file chooser bound to the host activity, and onActivityResult
        // forwards results to it.
        chromeClient = GChromeClient().apply {
            chooseFilePresenter = ActivityFileChooser(activity)
            setChromeListener(this@ByteWebFragment)
        }
        // Registers this fragment so onPageStarted runs for each page the web view client starts.
        webViewClient.setListener(this)

        backButton = requireView().findViewById(R.id.btn_back)
        secondBackButton = requireView().findViewById(R.id.btn_second_back)
        // The second back button finishes the whole activity. It is shown only for pages opened
        // through openPage, which sets this flag.
        if (arguments?.getBoolean(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL) == true) {
            secondBackButton?.visibility = View.VISIBLE
        }
        forwardButton = requireView().findViewById(R.id.btn_forward)
        val title = arguments?.getString(WebViewService.BYTE_TITLE)
        requireView().findViewById<TextView>(R.id.tv_title)?.text = title
        requireView().findViewById<ImageView>(R.id.btn_back)?.setOnClickListener (this)
        requireView().findViewById<ImageView>(R.id.btn_second_back)?.setOnClickListener (this)
        // Back and forward start disabled, and onPageFinished enables them once the history allows
        // it.
        requireView().findViewById<ImageView>(R.id.btn_back)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_forward)?.setOnClickListener (this)
        requireView().findViewById<ImageView>(R.id.btn_forward)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_refresh)?.setOnClickListener (this)
        requireView().findViewById<TextView>(R.id.btn_close)?.setOnClickListener (this)

        EmulatorChecker.isConcaveScreen(this.activity)
        adjustStatusBarHeight()

        // setCompoundDrawables needs explicit bounds, so the rollback icon is sized to an iconSize
        // square and placed left of the close text with the given padding.
        resources.getDrawable(R.drawable.gsdk_icon_web_rollback).apply {
            val padding: Int = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
            val iconSize: Int = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
            setBounds(0, 0, iconSize, iconSize)
            requireView().findViewById<TextView>(R.id.btn_close)
                ?.setCompoundDrawables(this, null, null, null)
            requireView().findViewById<TextView>(R.id.btn_close)?.compoundDrawablePadding = padding
        }

        // The web view must exist before setupAgentWeb hands it to AgentWeb, and
        // JsBridgeRegistry.setup prepares it before any bridge is attached.
        webView = NestedScrollAgentWebView(this@ByteWebFragment.activity)
        JsBridgeRegistry.setup(webView!!)
        setupAgentWeb(view)
        initKeyboardListener()

        // Measures the title bar with unspecified specs to learn its natural height, before
        // landscape handling may set that height to zero.
        requireView().findViewById<RelativeLayout>(R.id.web_title)?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        requireView().findViewById<RelativeLayout>(R.id.web_title)?.let {
            titleHeight = it.measuredHeight
        }

        val configuration = resources.configuration
        // Starting in landscape collapses the title bar and enters fullscreen, which matches what
        // onConfigurationChanged does on a later rotation.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<RelativeLayout>(R.id.web_title)?.let {
                it.layoutParams = requireView().findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                    height = 0
                }
            }
            enableFullscreen()
        }

        val layoutParams = requireView().findViewById<RelativeLayout>(R.id.web_bottom).layoutParams as CoordinatorLayout.LayoutParams
        val behavior: BottomNavigationViewBehavior = layoutParams.behavior as BottomNavigationViewBehavior
        // The bottom bar behavior reports its translation. The page is told the bar is hidden only
        // once it has moved by its full height, and shown only once it is back at zero. Positions
        // in between send nothing.
        behavior.setTranslationListener(object : BottomNavigationViewBehavior.TranslationListener{
            override fun onTranslationChanged(view: View, dependencyView: View?) {
                if (view.translationY >= view.height) {
                    sendNavBarVisible(false, dependencyView as WebView)
                } else if (view.translationY <= 0) {
                    sendNavBarVisible(true, dependencyView as WebView)
                }
            }
        })
        initWebEditor()
        // Runs the URL flag handling once for the original argument URL, so hide_title_bar,
        // hide_nav_bar and orientation apply from the first load.
        onPageStarted(webView!!, arguments?.getString(WebViewService.BYTE_URL))
        initSpeechModule()
        initNetDiagnoseModule()
    }

    /**
     * Class.forName serves as a presence check for the optional module. If it throws, the bridge
     * field stays null and nothing is attached.
     */
    private fun initNetDiagnoseModule() {
        webView?.let { webView ->
            try {
                Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService")
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module exist")
                netDiagnoseBridge = NetDiagnoseBridgeModule().also { it.setWebView(webView); JsBridgeRegistry.attach(it, webView) }
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module not exist ==>" + e.message)
            }
        }
    }

    /**
     * Uses the same presence check as initNetDiagnoseModule. The created module only receives the
     * web view, and no reference to it is kept.
     */
    private fun initSpeechModule() {
        webView?.let { webView ->
            try {
                Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService")
                SpeechRecognitionBridgeModule().also { it.setWebView(webView) }
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.message)
            }
        }
    }

    /**
     * Resizes the status bar placeholder to the height EmulatorChecker reports, truncated to whole
     * pixels.
     */
    private fun adjustStatusBarHeight() {
        requireView().findViewById<View>(R.id.status_bar_stub).let {
            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                height = EmulatorChecker.statusBarStubHeight(this@ByteWebFragment.activity).toInt()
            }.also { params ->
                requireView().findViewById<View>(R.id.status_bar_stub).layoutParams = params
            }
        }
    }

    /**
     * Runs for each started page and once from onViewCreated. A rejected URL steps back in history
     * when possible, otherwise closes the top activity, and then shows a toast. Otherwise the
     * flags compare against hideValue "1" and showValue "0". For example,
     * ...?hide_title_bar=1&hide_nav_bar=0 collapses the title bar and shows the bottom bar. Absent
     * or other values leave a bar as it is.
     */
    override fun onPageStarted(view: WebView, url: String?) {
        WebViewService.logUtil?.i("handleUrl", maskAccessToken(url))
        val uri = Uri.parse(url)
        if (uri.isOpaque || url?.startsWith("/data/data") ?: false || url?.startsWith("file:") ?: false) {
            // opaque, app-data and file urls are rejected
            val webCreator = agentWeb?.webCreator
            val webView: WebView? = webCreator?.webView
            if (webView?.canGoBack() == true) {
                agentWeb?.back()
            } else {
                ActivityStack.instance.closeTop()
            }
            Toast.makeText(this@ByteWebFragment.activity, getString(com.bytedance.ttgame.main.R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
            return
        }
        val hideTitleBar = uri.getQueryParameter("hide_title_bar")
        if (hideValue == hideTitleBar) {
            setTitleBarEnabled(false)
        } else if (showValue == hideTitleBar) {
            setTitleBarEnabled(true)
        }
        val hideNavBar = uri.getQueryParameter("hide_nav_bar")
        if (hideValue == hideNavBar) {
            setNavBarEnabled(false)
        } else if (showValue == hideNavBar) {
            setNavBarEnabled(true)
        }
        // Passes the value on even when absent, because setOrientation ignores null or empty
        // values.
        val orientation = uri.getQueryParameter("orientation")
        setOrientation(orientation)
    }

    /**
     * Loads the optional editor service by reflection and calls its init(Context) with the host
     * activity. Any failure, including a missing class, is only logged.
     */
    private fun initWebEditor() {
        try {
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val service = ModuleManager.getService(clazz)
            val func = clazz.getDeclaredMethod("init", Context::class.java)
            func.invoke(service, activity)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Sends view.onNavBarVisible with a body such as {"visible":false} to the given web view.
     * Errors are printed and swallowed.
     */
    private fun sendNavBarVisible(visible: Boolean, webView: WebView) {
        try {
            val visibleObject = JSONObject()
            visibleObject.put("visible", visible)
            JsEventSender.send("view.onNavBarVisible", visibleObject, webView)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While the keyboard is up in landscape, hides both bars and pads the web view's parent by the
     * navigation bar height. In portrait the bars stay visible. Bars whose page flag is false are
     * not touched in either case.
     */
    private fun initKeyboardListener() {
        keyboardHelper = SoftKeyboardManager()
        keyboardHelper?.attach(activity?.window?.decorView, activity?.resources?.configuration?.orientation, object : KeyboardListener {
            override fun onKeyboardShown() {
                Timber.d("keyboard up")
                if (titleVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_title)?.let {
                        it.visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                    }
                }
                if (bottomVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_bottom)?.let {
                        it.visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                    }
                }

                if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The single device model matched by isPixel3XL uses fixedPadding instead of
                    // the reported navigation bar height.
                    var navigationBarHeight = EmulatorChecker.navBarHeight(context)
                    if (isPixel3XL()) {
                        navigationBarHeight = fixedPadding
                    }
                    (webView?.parent as ViewGroup).setPadding(0, 0, 0, navigationBarHeight)

                }
            }

            // Restores only the bars the page allows and removes the bottom padding added when the
            // keyboard came up.
            override fun onKeyboardHidden() {
                Timber.d("keyboard down")
                if (titleVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_title)?.let {
                        it.visibility = View.VISIBLE
                    }
                }
                if (bottomVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_bottom)?.let {
                        it.visibility = View.VISIBLE
                    }
                }
                (webView?.parent as ViewGroup).setPadding(0, 0, 0, 0)
            }
        })
    }

    /**
     * Releases the keyboard listener that initKeyboardListener attached to the activity's decor
     * view.
     */
    override fun onDetach() {
        super.onDetach()
        keyboardHelper?.detach()
    }

    // bottom padding used instead of the navigation bar height on Pixel 3 XL
    private val fixedPadding = 171

    /**
     * Requires an exact match on both the brand string and the model string.
     */
    private fun isPixel3XL(): Boolean {
        return Build.BRAND == "google" && Build.MODEL == "Pixel 3 XL"
    }

    /**
     * Keyboard handling is told the new orientation first. Landscape collapses the title bar and
     * enters fullscreen. Portrait leaves fullscreen, restores the measured title height if the
     * page allows the title bar, and clears the keyboard padding.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        keyboardHelper?.updateKeyboardFlag(newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.findViewById<RelativeLayout>(R.id.web_title)?.let {
                it.layoutParams = view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                    height = 0
                }
            }
            enableFullscreen()
        } else {
            disableFullscreen()
            if (titleVisible) {
                view?.findViewById<RelativeLayout>(R.id.web_title)?.let {
                    it.layoutParams = view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                        height = titleHeight
                    }
                }
            }
            (webView?.parent as ViewGroup).setPadding(0, 0, 0, 0)
        }

        // Applies only when the orientation really changed and the bottom bar is allowed. The app
        // bar is expanded without animation, the bottom bar moves back to zero translation, and
        // the behavior state is reset so scrolling starts from a shown bar.
        if (bottomVisible && newConfig.orientation != lastOrientation) {
            requireView().findViewById<AppBarLayout>(R.id.web_title_container).setExpanded(true, false)
            requireView().findViewById<RelativeLayout>(R.id.web_bottom).translationY = 0f
            val layoutParams = requireView().findViewById<RelativeLayout>(R.id.web_bottom)?.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as BottomNavigationViewBehavior
            behavior.reset()
        }
        lastOrientation = newConfig.orientation
    }

    /**
     * Adds FLAG_FULLSCREEN to the window and lets EmulatorChecker adjust it. On API 28 and later
     * it also lets content extend into short-edge display cutouts.
     */
    private fun enableFullscreen() {
        activity?.run {
            window.attributes = window.attributes.apply {
                flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            }
            EmulatorChecker.fixWindow(this.window)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0 and later
                window.attributes = window.attributes.apply {
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
    }

    /**
     * Clears only the fullscreen flag.
     */
    private fun disableFullscreen() {
        activity?.run {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Bridges are re-attached on every resume because onDestroyView detaches them. The page then
     * receives view.onPageVisible.
     */
    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
        bindJsBridges()
        notifyPageVisibility(true)
    }

    /**
     * Pauses the web view, sends view.onPageInvisible and hides any open soft keyboard.
     */
    override fun onPause() {
        webView?.onPause()
        super.onPause()
        notifyPageVisibility(false)
        hideKeyboard(activity)
    }

    /**
     * Clears the title callback, which refers to this fragment's view, so the bridge stops writing
     * titles into it.
     */
    override fun onDestroy() {
        super.onDestroy()
        titleBridge?.setCallback(null)
    }

    /**
     * Forwards every result to the chrome client's file chooser presenter, which received the
     * activity in onViewCreated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        chromeClient.chooseFilePresenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * If adding the common parameters throws, url keeps its argument value and that URL is loaded
     * instead. The web view goes into web_root at index 1 with ScrollingViewBehavior, so it
     * scrolls in step with the AppBarLayout title. AgentWeb gets the shared web view and chrome
     * clients before go loads the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupAgentWeb(view: View) {
        var url = arguments?.getString(WebViewService.BYTE_URL)
        try {
            url = addCommonParams(url)
            Timber.tag("gsdk_webview").d(maskAccessToken(url))

        }catch (e : java.lang.Exception){
            e.printStackTrace()
        }
        agentWeb = AgentWeb.with(this@ByteWebFragment)
                .setAgentWebParent(view.findViewById(R.id.web_root) as ViewGroup, 1,
                        CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            behavior = ScrollingViewBehavior()
                        })
                .useDefaultIndicator()
                .setWebView(webView)
                .setWebViewClient(webViewClient)
                .setAgentWebWebSettings(ModuleManager.getService(IMainInternalService::class.java)!!.generateWebSettings())
                .setWebChromeClient(chromeClient)
                .closeWebViewClientHelper()
                .createAgentWeb()
                .ready()
                .go(url)
        enableWebDebugging()
        allowMixedContent()
    }

    /**
     * Turns on remote debugging of web contents only when the SDK reports a debug build and the
     * API level is 19 or higher.
     */
    @TargetApi(19)
    private fun enableWebDebugging() {
        val isDebug = ModuleManager.getService(IMainInternalService::class.java)!!.isDebug
        if (isDebug && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * On API 21 and later, puts the AgentWeb view into compatibility mode for mixed HTTP and HTTPS
     * content.
     */
    @TargetApi(21)
    private fun allowMixedContent() {
        if (Build.VERSION.SDK_INT >= 21) {
            agentWeb?.webCreator?.webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Masks the token before logging. For example, a?access_token=abc&x=1 becomes
     * a?access_token=***&x=1, and null stays null.
     */
    private fun maskAccessToken(url: String?): String? =
            url?.replace(Regex("access_token=[^&]*"), "access_token=***")

    /**
     * Returns the URL unchanged unless BridgeService.isSafeDomain accepts it. An exception outside
     * the inner try returns the original URL, because resultUrl is only reassigned at the end. A
     * failure inside the inner try is logged and skips only the rest of that block.
     */
    private fun addCommonParams(url: String?): String? {
        var resultUrl = url
        if(BridgeService.isSafeDomain(url)) {
            val map = HashMap<String, String?>()
            try {
                map["from_source"] = arguments?.getString(WebViewService.BYTE_FROM_SOURCE)?:""
                map["req_id"] = System.currentTimeMillis().toString()
                map["openudid"] = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId ?: ""
                map["open_id"] = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId ?: ""
                map["platform"] = "0"
                map["version_name"] = AppInfoUtil.getAppVersionName(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
                map["language"] = Locale.getDefault().language
                map["device_id"] = DeviceRegister.getDeviceId()
                map["iid"] = DeviceRegister.getIid()
                map["device_platform"] = "android"
                map["access_token"] = ModuleManager.getService(IGameSdkConfigService::class.java)!!.accessToken
                try {
                    var osVersion = Build.VERSION.RELEASE
                    // Limits os_version to 10 characters, so 12345678901 becomes 1234567890.
                    // Shorter values pass through unchanged.
                    if (osVersion != null && osVersion.length > 10) {
                        osVersion = osVersion.substring(0, 10);
                    }
                    map["os_version"] = osVersion!!
                    map["sdk_language"] = Locale.getDefault().language + "-" + Locale.getDefault().country
                    map["app_region"] = Locale.getDefault().country
                    val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
                    map["channel_op"] = sdkConfig.channelOp
                    // Takes the link channel when an activity is attached. If that is empty, it
                    // falls back to bsdk when there is no sdkConfig, else to channel_data, or to
                    // channel when channel_data is null.
                    var channel = ""
                    if (this.activity != null) {
                        channel = ModuleManager.getService(IMainInternalService::class.java)!!.getPangoLinkChannel(this.activity)
                    }
                    if (TextUtils.isEmpty(channel)) {
                        channel = if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig == null) {
                            "bsdk"
                        } else if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel_data == null) {
                            ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel!!
                        } else {
                            ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel_data!!
                        }
                    }
                    map["channel"] = channel
                    map["device_type"] = Build.MODEL
                } catch (e: Exception) { Timber.tag("gsdk_webview").e(e) }
                // The reported version depends on the build flavor: globalSdkVersion for i18n
                // builds, sdkVersion otherwise.
                if (isI18nFlavor()) {
                    map["gsdk_version"] = ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
                } else {
                    map["gsdk_version"] = ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
                }
                map["userid_b"] = WebViewService.bsdkUserInfo?.userId
                map["user_type"] = WebViewService.bsdkUserInfo?.userType
                map["aid"] = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId
                map["os"] = "android"

                // Adds screen and device values from EmulatorChecker and DeviceInfo. The status
                // bar height is truncated to an integer before being sent.
                map["status_bar_height"] = EmulatorChecker.statusBarHeight(context).toInt().toString()
                map["is_concave_screen"] = EmulatorChecker.isConcaveScreen(context).toString()
                map["total_space"] = DeviceInfo.getRomTotalSize(context)
                map["free_space"] = DeviceInfo.getRomAvailableSize(context)
                map["carrier"] = DeviceInfo.getCarrier(context)
                map["net"] = DeviceInfo.getNetworkType(context)
                map["break_jail"] = "${DeviceInfo.isRooted()}"
                map["battery"] = "${DeviceInfo.getBattery(context)}"
                map["os_language"] = DeviceInfo.getSystemLanguage()

                // A null URL becomes an empty builder. The separator is ? when the URL has no
                // query yet and & otherwise, so the builder always ends with one of them before
                // the new parameters.
                var builderUrl = if (resultUrl == null) StringBuilder("") else StringBuilder(resultUrl)
                val urlStr = builderUrl.toString()
                if (urlStr.indexOf('?') < 0){
                    builderUrl.append("?")
                } else {
                    builderUrl.append("&")
                }
                // Parsed from the URL before the separator was appended.
                val parsedUrl = Uri.parse(urlStr)
                // drop query params of the url that the common params replace
                val params = ArrayList<Pair<String, String>>()
                for(entry: Map.Entry<String, String?> in map.entries) {
                    params.add(Pair(entry.key, "${entry.value}"))
                    builderUrl = appendQueryParam(parsedUrl, builderUrl, entry.key)
                }
                // UtilityHelper.buildQuery turns the collected pairs into the query text placed
                // after the separator, with UTF-8 given as the charset.
                builderUrl.append(UtilityHelper.buildQuery(params, "UTF-8"))
                resultUrl = builderUrl.toString()
                WebViewService.logUtil?.i("addCommonParams", maskAccessToken(resultUrl))
            }catch (e : java.lang.Exception){
                WebViewService.logUtil?.e("addCommonParams", e.message + " " + e.cause, e)
            }
        }
        return resultUrl
    }

    /**
     * Removes each value of the key found in the parsed URL, matched as the literal text
     * key=value&. Only matches after index 0 are removed.
     */
    private fun appendQueryParam(parsedUrl: Uri, builderUrl: StringBuilder, key: String): StringBuilder {
        var result = builderUrl
        val params = parsedUrl.getQueryParameters (key)
        for (param in params) {
            val paramAndValueStr = "${key}=${param}&"
            val index = result.indexOf(paramAndValueStr)
            if (index > 0) {
                result = result.removeRange(index, index + paramAndValueStr.length) as StringBuilder
            }
        }
        return result
    }

    /**
     * Matches the clicked view against each button by identity. Back and forward act only when the
     * history allows. Refresh reloads, close closes the top activity in ActivityStack, and the
     * second back button finishes the whole host activity.
     */
    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.btn_back) -> {
                val webView: WebView? = agentWeb?.webCreator?.webView
                if (webView?.canGoBack() == true) {
                    agentWeb?.back()
                }
            }
            requireView().findViewById<ImageView>(R.id.btn_forward) -> {
                val webView: WebView? = agentWeb?.webCreator?.webView
                if (webView?.canGoForward() == true) {
                    agentWeb?.webCreator?.webView?.goForward()
                }
            }
            requireView().findViewById<ImageView>(R.id.btn_refresh) -> {
                agentWeb?.webCreator?.webView?.reload()
            }
            requireView().findViewById<TextView>(R.id.btn_close) -> {
                ActivityStack.instance.closeTop()
            }
            requireView().findViewById<ImageView>(R.id.btn_second_back) -> {
                activity?.finish()
            }
        }
    }

    /**
     * Created with the fragment, so it already exists when onViewCreated registers the listener
     * and hands it to AgentWeb. After each finished page, the back and forward buttons are enabled
     * to match the web view history.
     */
    private val webViewClient = object : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            backButton?.isEnabled = view?.canGoBack() == true
            forwardButton?.isEnabled = view?.canGoForward() == true
        }
    }


    /**
     * Detaches every bridge that was created, pairing with bindJsBridges and
     * initNetDiagnoseModule. This happens before AgentWeb's lifecycle destroys the web view.
     */
    override fun onDestroyView() {
        if (null != webView) {
            webBridge?.let { JsBridgeRegistry.detach(it, webView!!) }
            titleBridge?.let { JsBridgeRegistry.detach(it, webView!!) }
            jsBridge?.let { JsBridgeRegistry.detach(it, webView!!) }
            netDiagnoseBridge?.let { JsBridgeRegistry.detach(it, webView!!) }

        }
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Creates each bridge once and attaches all three to the web view on every call. The title
     * bridge writes titles set by the page into tv_title, and WebPageBridge is given this
     * fragment.
     */
    private fun bindJsBridges() {
        if (null == jsBridge) {
            jsBridge = JsBridgeObserver()
        }
        webView?.let {
            JsBridgeRegistry.attach(jsBridge!!, it)
        }
        if (null == titleBridge) {
            titleBridge = TitleBridge().also { bridge -> bridge.setCallback(object : TitleCallback{
                override fun onTitleSet(title: String?) {
                    view?.findViewById<TextView>(R.id.tv_title)?.text = title
                }
            }) }
        }
        webView?.let {
            JsBridgeRegistry.attach(titleBridge!!, it)
        }
        if (null == webBridge) {
            webBridge = WebPageBridge(this)
        }
        webView?.let {
            JsBridgeRegistry.attach(webBridge!!, it)
        }
    }

    /**
     * Returns true only when an activity exists and was not already finishing before
     * ActivityStack.finishActivity was asked to finish it.
     */
    override fun closePage(): Boolean {
        val activity = activity
        if (null != activity) {
            val finishing = activity.isFinishing
            ActivityStack.instance.finishActivity(activity)
            return !finishing
        }
        return false
    }

    /**
     * Opens the URL in a new ByteWebActivity with BYTE_OPEN_BRIDGE_INTERNAL set, so the new page
     * shows the second back button.
     */
    override fun openPage(url: String?, title: String?) {
        val intent = Intent(activity, ByteWebActivity::class.java).apply { 
            putExtra(WebViewService.BYTE_URL, url)
            putExtra(WebViewService.BYTE_TITLE, title)
            putExtra(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL, true)
        }
        activity?.startActivity(intent)
    }

    /**
     * Only non-http URLs are started with ACTION_VIEW in a new task. The result is success once
     * the start call returns without throwing. It is wrong parameter for null or http(s) URLs, or
     * when starting throws, for example because no app handles the scheme.
     */
    override fun evaluateUrlScheme(url: String?): String {
        var ret = "wrong parameter"
        if (null != url && !url.startsWith("http") && !url.startsWith("https")) {
            WebViewService.logUtil?.d("openUrlScheme", "处理自定义scheme-->" + url)
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    flags =  Intent.FLAG_ACTIVITY_NEW_TASK or  Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                activity?.startActivity(intent)
                ret = "success"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ret
    }

    /**
     * Records the page's choice and hides the bottom bar with GONE. It calls requireView, so it
     * needs a live view.
     */
    override fun setNavBarEnabled(enabled: Boolean) {
        bottomVisible = enabled
        requireView().findViewById<RelativeLayout>(R.id.web_bottom).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Collapses the title bar to zero height rather than hiding it, and restores titleHeight when
     * enabled. It does nothing while the view is absent.
     */
    override fun setTitleBarEnabled(enabled: Boolean) {
        titleVisible = enabled
        view?.findViewById<RelativeLayout>(R.id.web_title)?.let {
            it.layoutParams = view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                height = if (enabled) titleHeight else 0
            }
        }
    }

    /**
     * Maps portrait and landscape to their sensor-driven variants and any other non-empty value to
     * free sensor rotation. Null or empty leaves the current request unchanged.
     */
    override fun setOrientation(orientation: String?) {
        if(orientation == null || orientation.isEmpty()) {
            return
        }
        val requestOrientation = when (orientation) {
            portraitValue -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            landscapeValue -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        activity?.requestedOrientation = requestOrientation
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    override fun openUrlByOutBrowser(url: String?) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    override fun showNavBar() {
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = 0f
    }

    /**
     * Slides the bottom bar down by its measured height so it is fully off screen while still laid
     * out. showNavBar moves it back to zero.
     */
    override fun hideNavBar() {
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.let { bottom ->
            val height = bottom.measuredHeight
            view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = height.toFloat()
        }
    }

    override fun openEditor(url: String?) {
        try {
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val service = ModuleManager.getService(clazz)
            val func = clazz.getDeclaredMethod("showWebEditor", String::class.java)
            func.invoke(service, url)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    override fun onProgress(status: Int) {
    }

    /**
     * Shows the loaded page's title in the title bar, replacing the BYTE_TITLE argument.
     */
    override fun onPageLoaded(view: WebView?, title: String?) {
        this.view?.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * Sends view.onPageVisible or view.onPageInvisible with the body {"code":"1"}. It does nothing
     * before the web view exists and ignores any send failure.
     */
    protected fun notifyPageVisibility(isVisible: Boolean) {
        if (null != webView) {
            try {
                val codeObject = JSONObject().apply {
                    put("code", "1")
                }
                JsEventSender.send(
                        if (isVisible) "view.onPageVisible"
                        else "view.onPageInvisible",
                        codeObject,
                    webView!!)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Query values checked by onPageStarted and setOrientation. The hide flags are compared as the
     * text "1" and "0", not as numbers.
     */
    private val landscapeValue = "landscape"
    private val portraitValue = "portrait"
    private val hideValue = "1"
    private val showValue = "0"

    /**
     * Acts only when some view has focus, and hides the keyboard using the window token of the
     * fragment's view.
     */
    private fun hideKeyboard(activity: Activity?) {
        if (activity != null && null != activity.currentFocus) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager!!.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
