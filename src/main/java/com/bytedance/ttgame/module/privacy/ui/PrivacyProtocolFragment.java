/*
 * Fragment that shows one or two protocol web pages inside a navigation graph. onCreate reads a
 * list of ProtocolInfo from the arguments. initViews prepares an AgentWeb view using web settings
 * and an SSL web client supplied by IMainInternalService, then wires the close, back and radio-tab
 * controls. onViewCreated hands the list to showProtocol. With one entry, that loads the URL
 * directly and hides the second tab. With more entries, it titles the two tabs and checks the
 * first, so onCheckedChanged loads each URL as the user switches tabs. Close and back both
 * navigate up.
 */
package com.bytedance.ttgame.module.privacy.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.ui.BaseFragment;
import com.just.agentweb.AgentWeb;

import app.main.ProtocolInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivacyProtocolFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final int DEFAULT_FLAG = 1;
    private RadioGroup radioGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;

    /**
     * Replaced by the argument list, which can be null, so every reader checks for null first.
     */
    private List<ProtocolInfo> protocolList = new ArrayList<>();

    /**
     * Prepared once. Each later go(url) call loads that URL into the same web view.
     */
    private AgentWeb.PreAgentWeb agentWebBuilder;
    private AgentWeb agentWeb;
    private ImageView backImage;

    private ImageView closeImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // A missing "protocol_info" key yields null.
            protocolList = (List<ProtocolInfo>) getArguments().getSerializable("protocol_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(R.id.nav_host_fragment);
        View view = inflater.inflate(R.layout.fragment_privacy_protocol, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        FrameLayout webViewParent = view.findViewById(R.id.webview_parent);
        // The two -1 values are MATCH_PARENT, so the web view fills its parent. ready() returns
        // the builder that later go calls load into.
        agentWebBuilder = AgentWeb.with(this)
                .setAgentWebParent(webViewParent, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setAgentWebWebSettings(ModuleManager.INSTANCE.getService(IMainInternalService.class).generateWebSettings())
                .setWebViewClient(ModuleManager.INSTANCE.getService(IMainInternalService.class).newSslWebViewClient())
                .closeWebViewClientHelper()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready();

        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        backImage = view.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        // Back is always shown here. Close is made visible only in the single-entry case.
        backImage.setVisibility(View.VISIBLE);

        radioGroup = view.findViewById(R.id.rg);
        firstRadio = view.findViewById(R.id.rb_one);
        setBoldText(firstRadio);
        firstRadio.setOnClickListener(this);
        secondRadio = view.findViewById(R.id.rb_two);
        setBoldText(secondRadio);
        // The listener is attached before showProtocol runs, so the setChecked calls there can
        // trigger onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void setBoldText(TextView textView) {
        // Fakes bold text by also stroking each glyph outline, 1 pixel wide, on the view's own
        // paint.
        Paint tp = textView.getPaint();
        tp.setStrokeWidth(1);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * A single-entry list is loaded here. A longer list gets two tabs, and checking the first
     * loads it through onCheckedChanged.
     */
    private void showProtocol(List<ProtocolInfo> protocolList) {
        if (protocolList != null && !protocolList.isEmpty()) {
            if (protocolList.size() == 1) {
                // The index is always 0 here, since the size is 1.
                ProtocolInfo info = protocolList.get(protocolList.size() - 1);
                // Loaded directly because onCheckedChanged loads only when there is more than one
                // entry.
                agentWeb = agentWebBuilder.go(info.url);
                firstRadio.setText(info.title);
                secondRadio.setVisibility(View.GONE);
                firstRadio.setChecked(true);
                closeImage.setVisibility(View.VISIBLE);
                // The lone tab loses its tag and background, so it shows as a plain title.
                firstRadio.setTag(null);
                firstRadio.setBackground(null);
            } else {
                // Only indexes 0 and 1 are used, so three entries still give two tabs.
                firstRadio.setText(protocolList.get(0).title);
                secondRadio.setText(protocolList.get(1).title);
                firstRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProtocol(protocolList);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_one == checkedId) {
            // The size check keeps a single entry from loading a second time when showProtocol
            // checks its tab.
            if (protocolList != null && !protocolList.isEmpty() && protocolList.size() > 1) {
                ProtocolInfo info = protocolList.get(0);
                agentWebBuilder.go(info.url);
            }
        } else if (R.id.rb_two == checkedId && protocolList != null && protocolList.size() > 1) {
            // The second tab loads only when at least two entries exist.
            agentWebBuilder.go(protocolList.get(1).url);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            // Both buttons pop one destination off the navigation back stack.
            Navigation.findNavController(v).navigateUp();
        } else if (id == R.id.img_back) {
            Navigation.findNavController(v).navigateUp();
        }
    }
}
