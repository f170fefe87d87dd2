/*
 * Reports APM as ready only when ApmState is both available and ready, checking availability
 * first.
 */
package app.main;

/**
 * APM 状态检查器
 */
public class ApmReadinessCheck {
    ApmReadinessCheck() {
    }

    boolean isApmReady() {
        if (!app.wrapper_apm.ApmState.isAvailable()) {
            return false;
        }

        return app.wrapper_apm.ApmState.isReady();
    }
}
