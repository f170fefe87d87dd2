/*
 * Fragment that shows the consent prompt as a two-item list, with agree and disagree buttons.
 * Agree or disagree saves the consent flag to shared preferences and finishes the hosting
 * activity. It then posts a PrivacyEvent carrying the choice, which PrivacyService passes to its
 * waiting callback. The config's screen orientation picks a portrait or landscape layout.
 */
package com.bytedance.ttgame.module.privacy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.ui.BaseFragment;

import app.main.PrivacyAdapter;
import app.main.PrivacyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PrivacyProtectionFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Button agreeButton;
    private Button disagreeButton;
    private ImageView closeImage;
    private PrivacyAdapter adapter;
    private String contentText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // The key equals PrivacyService.CONTENTTEXT. With no arguments, contentText stays null
            // and buildItems uses the default string.
            contentText = getArguments().getString("contentText");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(R.id.nav_host_fragment);
        View view = null;
        // Only the exact value "sensorPortrait" picks the portrait layout. Any other value, null
        // included, gets the landscape one.
        if ("sensorPortrait".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation)) {
            view = inflater.inflate(R.layout.fragment_privacy_protection, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_privacy_protection_land, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        disagreeButton = view.findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);
        agreeButton = view.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);
        // Runs after every view lookup, because initAdapter needs recyclerView to be set.
        initAdapter();
    }

    private void initAdapter() {
        adapter = new PrivacyAdapter(getActivity(), buildItems());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    private List<String> buildItems() {
        List<String> list = new ArrayList<>();
        // Null or empty text falls back to the default first item. The list always has two
        // entries, for example content "X" gives ["X", item_forth string].
        if (TextUtils.isEmpty(contentText)) {
            list.add(getActivity().getResources().getString(R.string.gsdk_privacy_protection_item_first));
        } else {
            list.add(contentText);
        }
        list.add(getActivity().getResources().getString(R.string.gsdk_privacy_protection_item_forth));
        return list;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_agree) {
            // Once true is stored, later privacyProtection calls answer true without showing this
            // screen.
            SpUtil.setSharedPreferences("is_agree_privacy_protection", true, getActivity());
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
                try {
                    // Called after finish to drop the closing animation. A failure is only logged
                    // under "gsdk" and does not stop the event below.
                    getActivity().overridePendingTransition(0, 0);
                } catch (Exception e) {
                    Timber.tag("gsdk").e(e);
                }
            }
            // Posted even when the activity was null or already finishing, so a waiting callback
            // is still answered. With the default thread mode, PrivacyService.onEvent runs inside
            // this post, on the click thread.
            EventBus.getDefault().post(new PrivacyEvent(true));
            return;
        }
        if (id == R.id.btn_disagree) {
            // Storing false means the next privacyProtection call shows the prompt again.
            SpUtil.setSharedPreferences("is_agree_privacy_protection", false, getActivity());
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            EventBus.getDefault().post(new PrivacyEvent(false));
            return;
        }

    }
}
