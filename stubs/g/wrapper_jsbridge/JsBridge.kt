// Stand-in for the maker's JS bridge library: holds the bridge configuration.
package g.wrapper_jsbridge

object JsBridge {
    @JvmField
    @Volatile
    var config: WebBridgeConfig = WebBridgeConfig.Builder().build()

    fun setConfig(config: WebBridgeConfig) {
        this.config = config
    }
}
