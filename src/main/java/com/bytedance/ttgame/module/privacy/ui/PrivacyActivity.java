package com.bytedance.ttgame.module.privacy.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.main.R;

/**
 * Hosts the consent screens: a navigation host whose graph starts on the consent screen, with
 * the intent's extras (contentText) as that screen's arguments.
 */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentContainerView container = new FragmentContainerView(this);
        // The transaction below replaces into this id, so the container needs it before the
        // commit.
        container.setId(R.id.nav_host_fragment);
        setContentView(container);
        // On recreation the fragment manager restores the host itself, so adding it again would
        // stack a second graph.
        if (savedInstanceState == null) {
            NavHostFragment host = NavHostFragment.create(R.xml.privacy_navigation, getIntent().getExtras());
            // commitNow finishes before onCreate returns. Making the host primary lets it handle
            // Back.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment, host)
                    .setPrimaryNavigationFragment(host)
                    .commitNow();
        }
    }
}
