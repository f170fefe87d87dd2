// Stand-in for the maker's JS bridge library: bridge options (log each call; add the page entry, on by default).
package g.wrapper_jsbridge;

public final class WebBridgeConfig {
    public final boolean logEnabled;
    public final boolean injectJs;

    private WebBridgeConfig(boolean logEnabled, boolean injectJs) {
        this.logEnabled = logEnabled;
        this.injectJs = injectJs;
    }

    public static final class Builder {
        private boolean logEnabled;
        private boolean injectJs = true;

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setInjectJs(boolean injectJs) {
            this.injectJs = injectJs;
            return this;
        }

        public WebBridgeConfig build() {
            return new WebBridgeConfig(logEnabled, injectJs);
        }
    }
}
