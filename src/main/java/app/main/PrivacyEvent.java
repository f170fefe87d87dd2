/*
 * Carries one boolean; the Boolean argument is unboxed, so null throws.
 */
package app.main;

public class PrivacyEvent {
    public boolean value;

    public PrivacyEvent(Boolean value) {
        this.value = value;
    }
}
