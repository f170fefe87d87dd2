// Stand-in for the maker's settings library: makes instances for generated settings impls.
package app.wrapper_settings_manager;

public interface InstanceCreator {
    <T> T create(Class<T> clazz);
}
