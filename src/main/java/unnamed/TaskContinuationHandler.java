package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.AppContext;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves two callbacks. onResult switches on type, while then() always reads the five
 * slots as a remote config fetch, whatever type holds.
 */
public final class TaskContinuationHandler implements SaltEdgeCustomerCallback
{
    // Selects which callback body runs; the five slots hold the values it captured.
    public final int type;

    public final Object
        first,
        second,
        third,
        fourth,
        fifth;

    public TaskContinuationHandler(Object first, Object second, Object third, Object fourth, Object fifth, int type)
    {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public void onResult(DateRange result)
    {
        final int type = this.type;
        final Object fifth = this.fifth;
        final Object fourth = this.fourth;
        final Object third = this.third;
        final Object second = this.second;
        final Object first = this.first;

        switch(type)
        {
        case 1:
        {
            final AccountsFragment fragment = (AccountsFragment)first;
            final androidx.appcompat.app.AlertDialog progressDialog = (androidx.appcompat.app.AlertDialog)second;
            final String uid = (String)third;
            final String token = (String)fourth;
            final String connectionToDelete = (String)fifth;
            int viewId = AccountsFragment.generatedViewId;
            // result.first must hold an Integer and result.second a String, or these casts throw.
            final int apiType = (Integer)result.first;
            final String connectionId = (String)result.second;
            // TextUtils treats null as empty. Without a connection id, no delete request is made
            // and only the progress dialog is passed to DialogRunnable on the UI thread.
            if(TextUtils.isEmpty(connectionId))
            {
                fragment.activity.runOnUiThread(progressDialog::dismiss);
            }
            else
            {
                final SeConnectionRequest active = new SeConnectionRequest(fragment.activity, uid, token, apiType, connectionId);
                active.delete(connectionToDelete, new TaggedHolder(20, fragment, progressDialog, false));
            }
            break;
        }
        // Every type other than 1 lands here, so the slots must then hold the fragment, two
        // strings and two TransactionData values.
        default:
        {
            final AddTransactionFragment fragment = (AddTransactionFragment)first;
            final String uid = (String)second;
            final String token = (String)third;
            final TransactionData transaction = (TransactionData)fourth;
            final TransactionData categoryRecord = (TransactionData)fifth;
            final int apiType = (Integer)result.first;
            final String connectionId = (String)result.second;
            // Without a connection id, no request is built and nothing is sent.
            if(!TextUtils.isEmpty(connectionId))
            {
                Context context = fragment.activity.getApplicationContext();
                if(!(context instanceof Application))
                    context = context.getApplicationContext();
                final com.android.volley.RequestQueue settings = AppContext.getSettings(context);
                final String id = transaction.bankSyncId;
                final String category = categoryRecord.category;
                final JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("uid", uid);
                    jsonObject.put("token", token);
                    jsonObject.put("api_type", apiType);
                    jsonObject.put("se_cid", connectionId);
                    jsonObject.put("se_tr_id", id);
                    jsonObject.put("category_code", category);
                    jsonObject.put("caller", "Android");
                    jsonObject.put("version", "7.0.7");
                }
                catch (JSONException ignored) {return;}
                // The response is not used.
                final com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(1, SyncHelpers.backendUrl(context, com.valrotor.easybudget.R.string.bank_sync_backend_url) + "/api/se/v6/transaction/learn", jsonObject, null, null);
                request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1f));
                settings.add(request);
            }
        }
        }
    }

    /* Left out: Firebase Remote Config fetch internals (not served; the stand-in fetches nothing); no app path builds this continuation.
    @Override
    public Object then(Task task)
    {
        final RemoteConfigFetcher remoteConfigFetcher = (RemoteConfigFetcher) this.first;
        final Task task2 = (Task) this.second;
        final Task task3 = (Task) this.third;
        final Date date = (Date) this.fourth;
        final HashMap map = (HashMap) this.fifth;
        // The installation ID is checked first. If both tasks failed, only the ID failure is
        // reported, carrying task2's exception.
        if (!task2.isSuccessful()) {
            return Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation ID for fetch.", task2.getException()));
        } else if (!task3.isSuccessful()) {
            return Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation auth token for fetch.", task3.getException()));
        } else {
            final String s = (String)task2.getResult();
            final String token = ((InstallationToken)task3.getResult()).token;
            try {
                final FetchResult fetchResult = remoteConfigFetcher.fetch(s, token, date, map);
                // A non-zero status returns the fetch result unchanged. Only status 0 activates
                // the fetched config, then continues on the fetcher's executor.
                return (fetchResult.status != 0) ? Tasks.forResult(fetchResult) : ((ConfigActivator) remoteConfigFetcher.activator).activate(fetchResult.config).onSuccessTask((Executor)remoteConfigFetcher.executor, new ChartRunnable2(fetchResult, 8));
            }
            catch (FirebaseRemoteConfigException ex) {
                // Fetch errors come back as a failed Task instead of being thrown out of then().
                return Tasks.forException(ex);
            }
        }
    }
*/
}
