/*
 * Two public boolean flags, didReady and syncInitDone, both false until a caller sets them.
 */
package app.main;

public class SwitchConfig {
    public boolean didReady;
    public boolean syncInitDone;
}
