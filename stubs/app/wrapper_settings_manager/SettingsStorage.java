// Stand-in for the maker's settings library: the string store a generated settings impl keeps its values in.
package app.wrapper_settings_manager;

public interface SettingsStorage {
    boolean contains(String key);

    String getString(String key);

    void putString(String key, String value);

    void commit();
}
