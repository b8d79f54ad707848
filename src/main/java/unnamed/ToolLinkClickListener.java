/*
 * Opens a partner web link from the tools screen and logs the click. Index 0 targets the luce-gas
 * page and any other index the internet page, each through an ACTION_VIEW intent built from
 * PartnerUrls.forType.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.valrotor.easybudget.Fragment_Tools;

public final class ToolLinkClickListener implements View.OnClickListener {
    public final int linkType;
    public final Fragment_Tools.SwitchoPartnerFragment fragment;

    public ToolLinkClickListener(Fragment_Tools.SwitchoPartnerFragment parentFragment, int index) {
        linkType = index;
        fragment = parentFragment;
    }

    @Override
    public final void onClick(View v) {
        int linkIndex = linkType;
        Fragment_Tools.SwitchoPartnerFragment parent = fragment;
        switch (linkIndex) {
            case 0: {
                // The bundle records the page type and that the click came from tools. Both
                // branches log under the same event name, so type_str is what tells them apart.
                Bundle electricArgs = new Bundle();
                electricArgs.putString("type_str", "luce-gas");
                electricArgs.putString("where", "tools");
                // If startActivity throws, for example when no app can handle the link, the click
                // returns without logging, so only launched links are counted.
                try {
                    parent.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(PartnerUrls.forType("luce-gas"))));
                } catch (Exception e) {
                    return;
                }
                String trackingEvent = "p_switcho_mex_click";
                Analytics.logEvent(parent.activity, trackingEvent, electricArgs);
                return;
            }
            default: {
                Bundle internetArgs = new Bundle();
                internetArgs.putString("type_str", "internet");
                internetArgs.putString("where", "tools");
                try {
                    parent.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(PartnerUrls.forType("internet"))));
                } catch (Exception e) {
                    return;
                }
                Analytics.logEvent(parent.activity, "p_switcho_mex_click", internetArgs);
                return;
            }
        }
    }
}
