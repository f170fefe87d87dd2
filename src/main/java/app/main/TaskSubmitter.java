/*
 * Single-method contract for submitting a named Runnable and getting a boolean result back.
 */
package app.main;

public interface TaskSubmitter {
    boolean submitTask(String name, Runnable runnable);
}
