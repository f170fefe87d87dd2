/*
 * Actions a browser screen offers to bridge code: closing, opening pages or URL schemes, bar
 * state, editor, external browser and orientation.
 */
package app.main;

public interface BrowserController {
    boolean closePage();

    void openPage(String url, String title);

    String evaluateUrlScheme(String scheme);

    void showNavBar();

    void hideNavBar();

    void openUrlByOutBrowser(String url);

    void openEditor(String url);

    void setTitleBarEnabled(boolean enable);

    void setNavBarEnabled(boolean enable);

    void setOrientation(String orientation);
}
