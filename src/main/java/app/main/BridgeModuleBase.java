/*
 * Base for bridge modules; keeps the host passed at construction.
 */
package app.main;

import org.jetbrains.annotations.NotNull;

public abstract class BridgeModuleBase {
    protected BridgeHost host;

    protected BridgeModuleBase(@NotNull BridgeHost host) {
        this.host = host;
    }
}
