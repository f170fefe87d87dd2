/*
 * Drives the privacy consent gate through the SDK component as the example game sets it up. ask
 * calls privacyProtection from a freshly started MainActivity and records the Boolean answer; if
 * an intent for PrivacyActivity was started, it builds and shows that screen. row, nav and loaded
 * read the consent list rows, the current navigation destination and the WebView's URL. Agreement
 * is stored under the shared preference "is_agree_privacy_protection", which tests set explicitly.
 * Changes to the shared SdkConfig are undone in finally blocks.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.privacy.api.IPrivacyService;
import com.bytedance.ttgame.module.privacy.ui.PrivacyActivity;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.GameApp;
import com.example.game.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Comparator;

/** The privacy consent gate as the example game (isNeedPrivacyProtection on) calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class PrivacyTest {
    /**
     * Made anew before each test, so intents started in one test do not leak into the next.
     */
    private Activity game;
    /**
     * Stays null until the callback answers, which tells "not answered yet" apart from true and
     * false.
     */
    private Boolean answer;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void start() {
        Init.await();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Asks through getComponent; gives the consent screen it started, or null. */
    private PrivacyActivity ask(String text) {
        // Cleared first, so an answer from an earlier ask is not mistaken for this one.
        answer = null;
        GameApp.sdk.getComponent(IPrivacyService.class).privacyProtection(game, text, new ICallback<Boolean>() {
            @Override public void onSuccess(Boolean result) { answer = result; }
            // A failure callback fails the test at once.
            @Override public void onFailed(Boolean result) { fail(); }
        });
        // Takes the started intent off the queue; null means the gate answered without showing a
        // screen.
        Intent next = shadowOf(game).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        // Built with that intent, so the screen receives any extras the SDK put in it.
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static TextView row(Activity screen, int i) {
        // Reads the row'th child view of the list, which is a shown row rather than an adapter
        // position.
        return (TextView) ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(i);
    }

    private static NavController nav(PrivacyActivity screen) {
        return ((NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    private static String loaded(Activity screen) {
        // The WebView is the first child of webview_parent; the shadow gives the last URL it was
        // asked to load.
        return shadowOf((WebView) ((ViewGroup) screen.findViewById(R.id.webview_parent)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void consentScreenShowsTextAndItemsDisagreeThenAgree() {
        PrivacyActivity screen = ask("Our words");
        assertEquals(R.id.privacy_protection, nav(screen).getCurrentDestination().getId());
        // Row 0 shows the text passed in, and row 1 the two links.
        assertEquals("Our words", row(screen, 0).getText().toString());
        String links = row(screen, 1).getText().toString();
        assertTrue(links.contains("[User Agreement]") && links.contains("[Privacy Policy]"));
        // Disagreeing answers false and closes the screen.
        screen.findViewById(R.id.btn_disagree).performClick();
        assertEquals(Boolean.FALSE, answer);
        assertTrue(screen.isFinishing());

        // A null text falls back to the default first item, and an earlier refusal still shows the
        // screen again.
        screen = ask(null);
        assertNotNull("a stored refusal asks again", screen);
        assertEquals(game.getString(R.string.gsdk_privacy_protection_item_first), row(screen, 0).getText().toString());
        screen.findViewById(R.id.btn_agree).performClick();
        assertEquals(Boolean.TRUE, answer);
        assertTrue(screen.isFinishing());
        // Agreeing answers true and is stored in the shared preference.
        assertTrue(SpUtil.getSharedPreferences("is_agree_privacy_protection", game, false));
        assertTrue(GameApp.sdk.getComponent(IPrivacyService.class).isAgreedPrivacyProtection(game));
    }

    @Test
    public void agreedOrProtectionOffAnswersAtOnce() {
        // A stored agreement answers true at once, with no screen.
        SpUtil.setSharedPreferences("is_agree_privacy_protection", true, game);
        assertNull(ask("x"));
        assertEquals(Boolean.TRUE, answer);

        SpUtil.setSharedPreferences("is_agree_privacy_protection", false, game);
        SdkConfig config = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        // With protection off, the answer is also true at once, and isAgreed then reports true
        // although the preference was set to false above.
        config.isNeedPrivacyProtection = false;
        try {
            assertNull(ask("x"));
            assertEquals(Boolean.TRUE, answer);
            assertTrue(GameApp.sdk.getComponent(IPrivacyService.class).isAgreedPrivacyProtection(game));
        } finally {
            // Restored in finally, because the config object is shared by later tests.
            config.isNeedPrivacyProtection = true;
        }
    }

    @Test
    public void linkOpensProtocolTabsSwitchAndBackReturns() {
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        PrivacyActivity screen = ask("x");
        TextView links = row(screen, 1);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Spans come back in no set order; sorting by start position makes index 0 the first link
        // in the text (User Agreement) and index 1 the second.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        spans[0].onClick(links);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.privacy_protocol, nav(screen).getCurrentDestination().getId());
        assertEquals(cloud.userProtocolUrl(), loaded(screen));
        RadioButton second = screen.findViewById(R.id.rb_two);
        assertEquals("User Agreement", ((RadioButton) screen.findViewById(R.id.rb_one)).getText().toString());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("Privacy Policy", second.getText().toString());
        // Tapping the other link while the protocol screen is shown leaves the loaded URL
        // unchanged.
        spans[1].onClick(links);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a link tapped on the protocol screen does nothing", cloud.userProtocolUrl(), loaded(screen));

        // Switching tabs loads the privacy policy URL.
        second.performClick();
        assertEquals(cloud.privatePolicyUrl(), loaded(screen));

        // Back returns to the consent screen without finishing the activity.
        screen.findViewById(R.id.img_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.privacy_protection, nav(screen).getCurrentDestination().getId());
        assertNotNull(screen.findViewById(R.id.btn_agree));
        assertFalse(screen.isFinishing());

        // Reads the row and its spans again rather than reusing the ones taken before navigating
        // away.
        links = row(screen, 1);
        text = (Spanned) links.getText();
        spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        // Opening the second link puts the privacy policy in the first tab and loads it first.
        spans[1].onClick(links);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the tapped protocol comes first", cloud.privatePolicyUrl(), loaded(screen));
        assertEquals("Privacy Policy", ((RadioButton) screen.findViewById(R.id.rb_one)).getText().toString());
    }
}
