/*
 * Single-method contract for code that registers bridge modules.
 */
package app.main;

public interface ModuleRegistrar {
    void registerModules();
}
