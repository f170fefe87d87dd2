/*
 * RecyclerView adapter that shows a list of privacy strings as one TextView row each and turns the
 * last row into text with two tappable links. onBindViewHolder sets plain text on the other rows
 * and hands the last row to applyLinks, which builds its text from string resources instead of the
 * list item. Each link calls openProtocol. That method moves from the privacy_protection
 * destination to the protocol screen and passes a list of ProtocolInfo in a Bundle. The Activity
 * given to the constructor supplies the resources and is used to find the NavController.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.sdk.module.ui.HyperlinkClickableSpan;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PrivacyAdapter extends RecyclerView.Adapter<PrivacyAdapter.ContentViewHolder> {

    /**
     * The constructor replaces this with the caller's list, which is kept as given and not copied;
     * a null list makes getItemCount throw.
     */
    private List<String> items = new ArrayList<>();
    private Activity activity;

    public PrivacyAdapter(Activity activity, List<String> itemList) {
        items = itemList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_privacy_protection, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        String text = items.get(position);
        // Only position 0 has its padding cleared.
        if (position == 0) {
            holder.contentView.setPadding(0, 0, 0, 0);
        }

        if (items != null) {
            // The last row ignores its list text and gets the linked text from applyLinks. For
            // example, with four items, position 3 gets the links and positions 0 to 2 get their
            // strings.
            if (position == items.size() - 1) {
                applyLinks(holder.contentView);
            } else {
                holder.contentView.setText(text);
            }
        } else {
            holder.contentView.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Caches the row's tv_content view, so binding doesn't look it up again.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }


    /**
     * Builds the row text from resources and ends it with a zero-width space. It then finds each
     * bracketed title (left marker + title + right marker) in that text to place the spans. If a
     * bracketed title isn't in the text, indexOf returns -1 and setSpan throws. The catch only
     * logs that, so setText never runs and the view keeps its earlier text.
     */
    private void applyLinks(TextView privacyView) {
        // With no activity the view is left untouched.
        if (activity != null) {
            final Context applicationContext = activity.getApplicationContext();
            String forthItemText = applicationContext.getResources().getString(R.string.gsdk_privacy_protection_item_forth);
            String itemText = forthItemText + "\u200B";
            String userProtocolTitle = applicationContext.getResources().getString(R.string.gsdk_privacy_protection_user_protocol);
            StringBuffer userProtocolBuffer = new StringBuffer();
            userProtocolBuffer.append(applicationContext.getResources().getString(R.string.gsdk_privacy_title_number_left));
            userProtocolBuffer.append(userProtocolTitle);
            userProtocolBuffer.append(applicationContext.getResources().getString(R.string.gsdk_privacy_title_number_right));
            String bracketedUserProtocol = userProtocolBuffer.toString();
            String privacyPolicyTitle = applicationContext.getResources().getString(R.string.gsdk_privacy_protection_privacy_policy);
            StringBuffer privacyPolicyBuffer = new StringBuffer();
            privacyPolicyBuffer.append(applicationContext.getResources().getString(R.string.gsdk_privacy_title_number_left));
            privacyPolicyBuffer.append(privacyPolicyTitle);
            privacyPolicyBuffer.append(applicationContext.getResources().getString(R.string.gsdk_privacy_title_number_right));
            String bracketedPrivacyPolicy = privacyPolicyBuffer.toString();
            final Spannable spannableString = Spannable.Factory.getInstance().newSpannable(itemText);
            int userProtocolLength = bracketedUserProtocol.length();
            int privacyPolicyLength = bracketedPrivacyPolicy.length();
            // Each link opens the protocol screen with both protocols (title and URL from
            // ICloudService), the tapped one first.
            ProtocolInfo protocolInfo = new ProtocolInfo();
            protocolInfo.title = userProtocolTitle;
            protocolInfo.url = ModuleManager.INSTANCE.getService(ICloudService.class).userProtocolUrl();
            // The policy entry is added to userList further down, before the text is set, and the
            // click listener reads the list only when tapped, so that later add is seen.
            final ArrayList<ProtocolInfo> userList = new ArrayList<>();
            userList.add(protocolInfo);
            try {
                // The span runs from the title's start to start plus its length. For example, a
                // 6-character bracketed title found at index 10 covers 10 to 16, end exclusive.
                spannableString.setSpan(new HyperlinkClickableSpan(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openProtocol(activity, userList);
                            }
                        }, applicationContext.getResources().getColor(R.color.gsdk_privacy_color_222), false),
                        itemText.indexOf(bracketedUserProtocol),
                        itemText.indexOf(bracketedUserProtocol) + userProtocolLength,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ProtocolInfo policyInfo = new ProtocolInfo();
                policyInfo.title = privacyPolicyTitle;
                policyInfo.url = ModuleManager.INSTANCE.getService(ICloudService.class).privatePolicyUrl();
                final ArrayList<ProtocolInfo> policyList = new ArrayList<>();
                policyList.add(policyInfo);
                policyList.add(protocolInfo);
                userList.add(policyInfo);
                // This list holds the same two objects as userList, in the other order.
                spannableString.setSpan(new HyperlinkClickableSpan(
                        v -> openProtocol(activity, policyList),
                        applicationContext.getResources().getColor(R.color.gsdk_privacy_color_222), false),
                        itemText.indexOf(bracketedPrivacyPolicy),
                        itemText.indexOf(bracketedPrivacyPolicy) + privacyPolicyLength,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // A transparent highlight keeps a tapped link from showing a colored background.
                privacyView.setHighlightColor(applicationContext.getResources().getColor(android.R.color.transparent));
                privacyView.setText(spannableString);
                // LinkMovementMethod is what delivers taps to the ClickableSpan listeners; without
                // it the links don't respond.
                privacyView.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                Timber.tag("gsdk").e("privacy protection adapter:" + e);
            }
        }
    }

    /**
     * Navigates only when the activity isn't finishing and the current destination is
     * privacy_protection, so a tap while another screen shows does nothing. The list goes under
     * "protocol_info" as a Serializable, which relies on ProtocolInfo being Serializable.
     */
    public void openProtocol(Activity activity, ArrayList<ProtocolInfo> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("protocol_info", list);

        if (activity != null && !activity.isFinishing()) {
            NavController navController = Navigation.findNavController(activity.findViewById(R.id.nav_host_fragment));
            if (navController != null) {
                NavDestination currentDestination = navController.getCurrentDestination();
                if (currentDestination != null && (currentDestination.getId() == R.id.privacy_protection)) {
                    navController.navigate(R.id.privacy_protection_to_protocol, bundle);
                }
            }
        }
    }
}
