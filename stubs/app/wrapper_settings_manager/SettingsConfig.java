// Stand-in for the maker's settings library: context, executor, preferences source, requester and unique id of a manager.
package app.wrapper_settings_manager;

import android.content.Context;

import java.util.concurrent.Executor;

public class SettingsConfig {
    Context context;
    Executor executor;
    SharedPreferencesSource preferencesProvider;
    SettingsRequester requester;
    String uniqueId;

    private SettingsConfig() {
    }

    public static class Builder {
        private final SettingsConfig c = new SettingsConfig();

        public Builder setContext(Context context) {
            c.context = context;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            c.executor = executor;
            return this;
        }

        public Builder setPreferencesProvider(SharedPreferencesSource provider) {
            c.preferencesProvider = provider;
            return this;
        }

        public Builder setRequester(SettingsRequester requester) {
            c.requester = requester;
            return this;
        }

        public Builder setUniqueId(String uniqueId) {
            c.uniqueId = uniqueId;
            return this;
        }

        public SettingsConfig build() {
            return c;
        }
    }
}
