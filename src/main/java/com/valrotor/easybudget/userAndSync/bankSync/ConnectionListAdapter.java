/*
 * ListView adapter that shows one row per ConnectionData with provider name, linked accounts, a
 * subtitle with the update date and id, a health colour, and refresh and revoke buttons. A row
 * counts as healthy when the connection is active, was updated within 7 days and has no error code
 * in its last attempt. Buttons use ConnectionClickListener, which holds this adapter and the row's
 * connection. openConnectionFragment opens the detail dialog, debounced through the static
 * BankSyncFragment.lastClickMs.
 */
package com.valrotor.easybudget.userAndSync.bankSync;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BankSyncDialogFragment;
import unnamed.BankSyncFragment;
import unnamed.ComputeUtils;
import unnamed.ConnectionClickListener;
import unnamed.DateFormatHelper;
import unnamed.StringUtils;

public final class ConnectionListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Raw list; getView casts each element to ConnectionData, so every element must be one.
     */
    public final List connections;

    public ConnectionListAdapter(AppCompatActivity activity, ArrayList connections) {
        this.context = activity;
        this.connections = connections;
    }

    /**
     * A tap within 300 ms of the previous one (a timestamp shared through BankSyncFragment) is
     * ignored. refresh true stores 1 under VARIABLE_1, otherwise 2.
     */
    public final void openConnectionFragment(ConnectionData connectionData, boolean refresh) {
        if (SystemClock.elapsedRealtime() - BankSyncFragment.lastClickMs < 300) {
            return;
        }
        BankSyncFragment.lastClickMs = SystemClock.elapsedRealtime();
        Fragment bankSyncDialogFragment = new BankSyncDialogFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.VARIABLE_1", refresh ? 1 : 2);
        args.putInt("com.valrotor.easybudget.VARIABLE_2", 10);
        args.putString("com.valrotor.easybudget.ID", connectionData.getId());
        args.putInt("com.valrotor.easybudget.VARIABLE_5", BankSyncFragment.viewMode);
        bankSyncDialogFragment.setArguments(args);
        MainActivity.showFragment(this.context, 5, bankSyncDialogFragment, null, true, null, false);
    }

    @Override
    public int getCount() {
        return this.connections.size();
    }

    @Override
    public Object getItem(int position) {
        return this.connections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ConnectionData does not override hashCode, so the id is the object's identity hash and
        // changes when the list is rebuilt from new objects.
        return this.connections.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View conView = convertView;
        // Recycled rows are reused as-is, so every view and listener below is reset on each call.
        if (conView == null) {
            conView = LayoutInflater.from(context).inflate(R.layout.item_bs_connection, null);
        }

        ConnectionData connectionData = (ConnectionData) connections.get(position);

        ConnectionData.LastAttempt lastAttempt = connectionData.getLastAttempt();

        // 604,800,000 ms is 7 days; an active connection last updated 8 days ago already counts as
        // not healthy.
        boolean connectionOk = "active".equals(connectionData.getStatus()) &&
                connectionData.getUpdatedAtMs() > System.currentTimeMillis() - 604800000;

        // The error code is checked only when the status and age tests passed; an empty or null
        // code keeps the row healthy.
        if (connectionOk && lastAttempt != null) {
            connectionOk = TextUtils.isEmpty(lastAttempt.errorCode);
        }

        ((TextView) conView.findViewById(R.id.textview_item_bs_connection_provider)).setText(connectionData.getProviderName());
        ((TextView) conView.findViewById(R.id.textview_item_bs_accounts_list)).setText(connectionData.getRelatedAccounts());

        String subtitle = ComputeUtils.concat3(DateFormatHelper.formatDate(context, connectionData.getUpdatedAtMs()), " - Id: ", connectionData.getId());

        // Unhealthy rows get a second subtitle line: the fail message, or the support text when
        // the code is "ProviderError" or the message is empty. String.replace drops every period,
        // not just the last, and a non-empty code is appended in parentheses.
        if (!connectionOk && lastAttempt != null) {
            String errorCode = lastAttempt.errorCode;
            String failMessageStr = lastAttempt.getFailMessage();

            if (!"ProviderError".equals(errorCode) && !TextUtils.isEmpty(failMessageStr)) {
                subtitle = StringUtils.concat(subtitle, "\n", failMessageStr.replace(".", ""));
            } else {
                subtitle = StringUtils.concat(subtitle, "\n", context.getString(R.string.contact_the_support).replace(".", ""));
            }

            if (!TextUtils.isEmpty(errorCode)) {
                subtitle = ComputeUtils.concat4(subtitle, " (", errorCode, ")");
            }
        }

        TextView statusTextView = conView.findViewById(R.id.textview_item_bs_details);
        statusTextView.setText(subtitle);
        ImageView refreshImageView = conView.findViewById(R.id.imageview_item_bs_refresh);
        // Healthy and updated within 24 h (86,400,000 ms) shows green with no refresh button.
        // Healthy but older shows orange with refresh mode 0, and unhealthy shows red with refresh
        // mode 1.
        if (connectionOk) {
            if (connectionData.getUpdatedAtMs() > System.currentTimeMillis() - 86400000) {
                statusTextView.setTextColor(context.getColor(R.color.green_text_color));
                refreshImageView.setVisibility(View.GONE);
            } else {
                statusTextView.setTextColor(context.getColor(R.color.orange_primary_color));
                refreshImageView.setVisibility(View.VISIBLE);
                refreshImageView.setOnClickListener(new ConnectionClickListener(this, connectionData, 0));
            }
        } else {
            statusTextView.setTextColor(context.getColor(R.color.red_text_color));
            refreshImageView.setVisibility(View.VISIBLE);
            refreshImageView.setOnClickListener(new ConnectionClickListener(this, connectionData, 1));
        }
        // Revoke is wired on every row, healthy or not, with mode 2.
        conView.findViewById(R.id.imageview_item_bs_revoke).setOnClickListener(new ConnectionClickListener(this, connectionData, 2));
        return conView;
    }
}
