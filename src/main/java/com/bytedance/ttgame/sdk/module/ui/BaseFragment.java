package com.bytedance.ttgame.sdk.module.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's screens shown inside a navigation host.
 */
public class BaseFragment extends Fragment {
    /**
     * Called by subclasses from their onCreateView with the id of the host they are shown in;
     * there is nothing to prepare here, so it gives no view.
     */
    public void onCreateView(int navHostId) {
    }
}
