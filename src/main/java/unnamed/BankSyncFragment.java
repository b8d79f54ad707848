package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionListAdapter;

import java.util.ArrayList;

/**
 * The user's bank connections (tag fragment_bank_sync): loads the Salt Edge customer of the user,
 * lists its connections from the bank-sync backend and opens BankSyncDialogFragment to add,
 * reconnect, refresh or delete one.
 */
public class BankSyncFragment extends Fragment {
    // Last tap on a connection row or button, shared by the rows to ignore double taps.
    public static long lastClickMs;
    // Colour of the screen that opened the bank-sync pages, handed on to BankSyncDialogFragment.
    public static int viewMode;
    // The connections last shown.
    public static ArrayList cachedItems;

    public AppCompatActivity activity;
    public Context context;
    public View rootView;
    public View progressView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (AppCompatActivity) context;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_bank_sync, container, false);
        progressView = rootView.findViewById(R.id.progressbar_user_bs);
        activity.setTitle(R.string.bank_sync);
        rootView.findViewById(R.id.button_user_bs_new_connection).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickMs < 300) {
                return;
            }
            lastClickMs = SystemClock.elapsedRealtime();
            Fragment dialogFragment = new BankSyncDialogFragment();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
            args.putInt("com.valrotor.easybudget.VARIABLE_5", viewMode);
            dialogFragment.setArguments(args);
            MainActivity.showFragment(activity, 5, dialogFragment, null, true, null, false);
        });
        reload();
        return rootView;
    }

    /** Called with true (code 110/1) when a connection was added, changed or deleted. */
    public void setSyncEnabled(boolean changed) {
        if (changed && rootView != null) {
            reload();
        }
    }

    /** Loads the customer ids, then the connection list (BankSyncCallback, ConnectionListCallback). */
    public void reload() {
        progressView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.textview_user_bs_message).setVisibility(View.GONE);
        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(context);
        if (user == null) {
            showMessage(context.getString(R.string.user_not_found));
            return;
        }
        String uid = user.getUid();
        BankSyncApi.loadCustomer(context, uid, ids -> {
            int apiType = (Integer) ids.first;
            String seCid = (String) ids.second;
            if (android.text.TextUtils.isEmpty(seCid)) {
                showMessage(context.getString(R.string.no_consents_found));
                showConnections(new ArrayList());
                return;
            }
            user.getIdToken(false).addOnCompleteListener(new BankSyncCallback(this, apiType, uid, seCid));
        });
    }

    public void showConnections(ArrayList connections) {
        cachedItems = connections;
        ((ListView) rootView.findViewById(R.id.listview_user_bs_connections))
                .setAdapter(new ConnectionListAdapter(activity, connections));
    }

    public void showMessage(String message) {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
        TextView messageView = (TextView) rootView.findViewById(R.id.textview_user_bs_message);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
