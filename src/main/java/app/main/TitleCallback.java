/*
 * Receives the title string that a page asks to display.
 */
package app.main;

public interface TitleCallback {
    void onTitleSet(String title);
}
