/*
 * Runs one of several unrelated jobs chosen by an int kind, using up to four untyped payload slots
 * filled at construction. run() switches on the kind, casts each slot to the type that branch
 * expects, and does the work in one pass: it fills the overview balance list, builds the totals
 * and trend chart of a PDF report page, handles the user-settings timestamp check and its upload
 * result, marks a row as synced after a Firebase write finishes, gathers downloaded Firebase
 * children into a DownloadQueue, or copies online account balances. The upload-result branches
 * always finish by calling SyncWorker.onOperationDone, and the download branches always finish by
 * calling syncWithCallback or startDownload. The settings branches share one preference key: the
 * upload-result branch writes it and the timestamp check reads it. A kind with no matching case
 * returns without doing anything.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseError;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DataSnapshot;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Trace;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkDatabase;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;
import com.valrotor.easybudget.userAndSync.onlineDataModels.AccountOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.BudgetOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CategoryOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CreditCardOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.DebtOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.PendingConfTrOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.RuleOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.ScheduledTransactionOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionTemplateOnlineData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

/**
 * Immutable task object: the kind and the four payload slots are final and set only by the
 * constructors, so a task always runs the same branch with the same inputs each time run() is
 * called.
 */
public final class SyncTask implements Runnable {
    /**
     * Picks the branch in run(). The meaning and expected type of every payload slot depend on
     * this value, so a task built with a mismatched kind and payload fails with ClassCastException
     * at the first cast of that branch.
     */
    public final int kind;
    /**
     * Main owner object for the branch: a LinearLayout for kind 1, a PdfReportTask for kind 3, a
     * ConnectionOwner for kind 6, a StyleAttributes whose target is read for kinds 7 and 23, a
     * SyncWorker for kinds 8 to 15, and a DownloadCallback for kinds 16 to 22 and 24 to 26.
     */
    public final Object first;
    /**
     * Holds the result or input being handled: the balance list for kind 1, the page View for kind
     * 3, a DatabaseError for kinds 6 and 8 to 15 (null when the write succeeded), and a
     * DataSnapshot for kinds 7 and 16 to 26.
     */
    public final Object second;
    /**
     * Holds a Context for kind 1, the chart entries for kind 3, a UserSettingsCallback (possibly
     * null) for kinds 6 and 7, the uploaded online data model for kinds 8 to 15, and the
     * OnlineSyncDao for kinds 16 to 26.
     */
    public final Object third;
    /**
     * Holds a NumberFormat for kind 1, the currency code for kind 3, the settings map for kinds 6
     * and 7, the OnlineSyncDao for kinds 8 to 15, the local accounts list for kind 23, and the
     * DownloadQueue for the other download kinds.
     */
    public final Object fourth;

    // The first argument is not stored.
    public SyncTask(Object req, Object first, Object transport, Object dispatchCallback, Object eventData, int kind) {
        // The parameters after the first fill the slots first to fourth in order, the same layout
        // the five-argument constructor produces, so run() handles tasks from either constructor
        // the same way.
        this.kind = kind;
        this.first = first;
        this.second = transport;
        this.third = dispatchCallback;
        this.fourth = eventData;
    }

    /**
     * Stores the four slots in parameter order with no checks; null is accepted in any slot, and
     * whether it is allowed depends on the branch that later reads it.
     */
    public SyncTask(Object first, Object second, Object transportScheduler, Object applicationContext, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = transportScheduler;
        this.fourth = applicationContext;
    }

    @Override
    public final void run() {
        // Every branch reads only these locals, so each slot is read once at the start of run().
        int kind = this.kind;
        Object third = this.third;
        Object fourth = this.fourth;
        Object second = this.second;
        Object first  = this.first;


        // Each case does all of its casts first and then returns at its end, so no case falls
        // through into the next one.
        switch (kind) {
            /* Left out: DataTransport event dispatch, WorkManager operation tracing and job-info, and Crashlytics metadata cases (not served, or internals the served library does itself); no app path reaches them.
            case 0: {
                EventScheduler eventScheduler = (EventScheduler) first;
                TransportEvent transportEvent = (TransportEvent) second;
                String backendName = transportEvent.backendName;
                DispatchCallback dispatchCallback = (DispatchCallback) third;
                EventData eventData = (EventData) fourth;
                Logger logger = EventScheduler.log;

                // Any failure from the lookup, the encoding or the executor submission reaches the
                // callback as that exception instead of propagating.
                try {
                    Backend backend = eventScheduler.backendRegistry.find(backendName);
                    if (backend != null) {
                        EventData encode = ((Encoder) backend).encode(eventData);
                        // The callback reports success once the encoded event is handed to the
                        // executor, before the dispatching task has run.
                        eventScheduler.executor.execute(new DispatchingCallback(eventScheduler, transportEvent, encode, 7));
                        dispatchCallback.complete(null);
                        return;
                    }
                    // An unknown backend name is reported as IllegalArgumentException, carrying
                    // the same message that is logged.
                    String str = "Transport backend '" + backendName + "' is not registered";
                    logger.warning(str);
                    dispatchCallback.complete(new IllegalArgumentException(str));

                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    dispatchCallback.complete(e);

                }
                return;
            }
            */

            case 1: {
                // Container that receives one balance entry layout per currency; its own margins
                // are changed before it is filled.
                LinearLayout linearLayout = (LinearLayout) first;
                ArrayList arrayList = (ArrayList) second;
                Context context = (Context) third;
                NumberFormat numberFormat = (NumberFormat) fourth;
                // Margins are changed on the existing params and then set back, so the layout
                // picks them up. The bottom margin is adsConsentCountM plus adsConsentCountJ.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                // The start margin comes from AppUtils.adsConsentCountN, a shared static value, so
                // the container shifts whenever that value changes before this task runs.
                layoutParams.setMarginStart(AppUtils.adsConsentCountN);
                layoutParams.bottomMargin = AppUtils.adsConsentCountM + AppUtils.adsConsentCountJ;
                linearLayout.setLayoutParams(layoutParams);
                // populate gets the container, the balance list from the second slot, the item
                // layout to inflate, and a MultiCallback of kind 27 that carries the Context and
                // the NumberFormat from the third and fourth slots.
                LayoutBuilder.populate(linearLayout, arrayList, R.layout.item_overview_balance_by_currency, new MultiCallback(27, context, numberFormat));
                return;
            }

            /* Left out: nothing creates task kind 2 (the scheduled list is restored by PagedListObserver kind 14), and ScheduledTransactionsRecyclerViewAdapter is in no file.
            case 2: {
                ScheduledTransactionsFragment scheduledTransactionsFragment = (ScheduledTransactionsFragment) first;
                ScheduledTransactionsRecyclerViewAdapter adapter = (ScheduledTransactionsRecyclerViewAdapter) second;
                RecyclerView recyclerView = (RecyclerView) third;
                Parcelable parcelable = (Parcelable) fourth;

                // Saved state is restored and pageOffset is cleared only when updateEmptyState
                // returns true. Otherwise the offset is kept for a later run.
                if (scheduledTransactionsFragment.updateEmptyState(adapter, recyclerView)) {
                    // A null saved state leaves the layout manager where it is.
                    if (parcelable != null) {
                        recyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
                    }
                    // This runs after the restore. An offset above 5 is handed on reduced by 3, so
                    // 10 becomes 7; an offset of 5 or less is not applied.
                    if (ScheduledTransactionsFragment.pageOffset > 5) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(ScheduledTransactionsFragment.pageOffset - 3, 0);
                    }
                    // The offset is reset so it is applied only once.
                    ScheduledTransactionsFragment.pageOffset = 0;
                }
                return;
            }
            */

            case 3: {
                // The report task supplies the themed context, the period bounds startMs and
                // endMs, the longPeriod flag and the PDF document whose page width sets the
                // measured width below.
                PdfReportTask pdfReportTask = (PdfReportTask) first;
                View pageView = (View) second;
                // Time series of totals: the first entry gives the start-of-period total and the
                // last gives the end-of-period total. A single entry gives the same value for
                // both.
                ArrayList<Entry> entries = (ArrayList<Entry>) third;
                String currency = (String) fourth;

                // The end label is built from the total_amount_owned string, then " (", the end
                // date formatted by DateFormatHelper, and "):".
                TextView endLabel = pageView.findViewById(R.id.textview_pdf_total_amount_period_end_text);
                ContextThemeWrapper context = pdfReportTask.context;
                TextFormatter.setFormattedText(context.getString(R.string.total_amount_owned), " (", DateFormatHelper.formatDate(context, pdfReportTask.endMs), "):", endLabel);
                // The start label follows the same pattern as the end label but uses startMs, so
                // both labels change together if the string resource changes.
                TextView startLabel = pageView.findViewById(R.id.textview_pdf_total_amount_period_start_text);
                TextFormatter.setFormattedText(context.getString(R.string.total_amount_owned), " (", DateFormatHelper.formatDate(context, pdfReportTask.startMs), "):", startLabel);
                // An empty series shows 0 for the end total. Otherwise the value is the y of the
                // last entry.
                float endTotal = entries.isEmpty() ? 0.0f : entries.get(entries.size() - 1).getY();
                TextView endAmount = pageView.findViewById(R.id.textview_pdf_total_amount_period_end);
                // The end amount is formatted for the report currency and colored by
                // CurrencyFormatter from its value, so text and color always come from the same
                // number.
                endAmount.setText(CurrencyFormatter.formatForCurrency(context, currency, (double) endTotal));
                endAmount.setTextColor(CurrencyFormatter.amountColorThemed(context, (double) endTotal));
                // Read before the first entry is changed below; only its y value is used, so
                // moving its x does not affect this total.
                float startTotal = entries.isEmpty() ? 0.0f : entries.get(0).getY();
                TextView startAmount = pageView.findViewById(R.id.textview_pdf_total_amount_period_start);
                startAmount.setText(CurrencyFormatter.formatForCurrency(context, currency, (double) startTotal));
                startAmount.setTextColor(CurrencyFormatter.amountColorThemed(context, (double) startTotal));
                // The first point is moved to the period start on the x axis, so the line starts
                // at startMs even if the first sample has a later time. This changes the caller's
                // Entry object itself, not a copy.
                if (!entries.isEmpty()) {
                    Entry entry = entries.get(0);
                    entry.setX((float) pdfReportTask.startMs);
                }
                boolean longPeriod = pdfReportTask.longPeriod;
                // In portrait the y labels sit inside the chart, otherwise outside.
                boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                DecimalFormat decimalFormat = new DecimalFormat();
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                try {
                    decimalFormatSymbols.setDecimalSeparator(AppUtils2.decimalSeparator);
                    decimalFormatSymbols.setGroupingSeparator(AppUtils2.groupSeparator);
                } catch (Exception unused) {
                    decimalFormatSymbols.setDecimalSeparator('.');
                    decimalFormatSymbols.setGroupingSeparator(',');
                }
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                decimalFormat.setMaximumFractionDigits(0);
                decimalFormat.setMinimumFractionDigits(0);
                // The chart is built in code for the page and shows only the left and bottom axes:
                // no description, legend or right axis, and touch, drag and scale are off.
                LineChart lineChart = new LineChart(context);
                lineChart.setBackgroundColor(context.getColor(R.color.white));
                lineChart.setDrawGridBackground(false);
                lineChart.setDescription(null);
                // Shown when the data set has no entries, which is also the case in which both
                // totals above were 0.
                lineChart.setNoDataText(context.getString(R.string.no_data_in_this_date_range));
                lineChart.setNoDataTextColor(context.getColor(R.color.black_primary_text));
                lineChart.setTouchEnabled(false);
                lineChart.setDragEnabled(false);
                lineChart.setScaleEnabled(false);
                lineChart.getAxisRight().setEnabled(false);
                lineChart.getLegend().setEnabled(false);
                lineChart.setExtraBottomOffset(1.0f);
                YAxis axisLeft = lineChart.getAxisLeft();
                axisLeft.removeAllLimitLines();
                axisLeft.setAxisLineColor(context.getColor(R.color.grey_primary_color_600));
                axisLeft.setAxisLineWidth(1.8f);
                axisLeft.setDrawGridLines(false);
                // Asks for up to 8 left-axis labels without forcing that count, so the library may
                // choose fewer evenly spaced values.
                axisLeft.setLabelCount(8, false);
                axisLeft.setGranularityEnabled(true);
                // Granularity 0.1 keeps neighbouring y labels at least 0.1 apart, even when the
                // values span a very small range.
                axisLeft.setGranularity(0.1f);
                axisLeft.setPosition(portrait ? YAxis.YAxisLabelPosition.INSIDE_CHART : YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                // Long periods label the x axis with a two-digit month pattern, and shorter
                // periods use the app's date formatter with style 0. The formatter below receives
                // whichever pattern was chosen here.
                DateTimeFormatter pattern = longPeriod ? DateTimeFormatter.ofPattern("MM") : DateFormatHelper.getDateFormatter(context, 0);
                XAxis xAxis = lineChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisLineColor(context.getColor(R.color.grey_primary_color_600));
                xAxis.setAxisLineWidth(1.8f);
                xAxis.setDrawGridLines(false);
                // The x values are millisecond timestamps, with the first point set to startMs
                // above, and DateAxisFormatter of kind 2 turns them into text using the chosen
                // pattern.
                xAxis.setValueFormatter(new DateAxisFormatter(pattern, 2));
                axisLeft.setTextSize(12.0f);
                xAxis.setTextSize(12.0f);
                // The label "1" is never shown because the legend is disabled above.
                LineDataSet lineDataSet = new LineDataSet(entries, "1");
                lineDataSet.setLineWidth(1.3f);
                // Short periods draw small hollow circles at each point; long periods draw the
                // line alone, which keeps dense series readable.
                if (!longPeriod) {
                    lineDataSet.setCircleRadius(2.2f);
                    lineDataSet.setDrawCircleHole(true);
                    lineDataSet.setCircleColor(context.getColor(R.color.grey_primary_color_700));
                } else {
                    lineDataSet.setDrawCircles(false);
                }
                lineDataSet.setColor(context.getColor(R.color.grey_primary_color));
                // The area under the line is filled with full alpha 255, so the fill color is
                // drawn opaque; TypeDispatcher of kind 13 decides where the fill ends.
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillAlpha(255);
                lineDataSet.setFillColor(context.getColor(R.color.blue_primary_color_300));
                lineDataSet.setFillFormatter(new TypeDispatcher(13));
                lineDataSet.setValueTextSize(7.5f);
                lineDataSet.setValueFormatter(new EmptyValueFormatter());
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSet);
                LineData lineData = new LineData(dataSets);
                // The axis formatter gets the smaller and larger absolute value of the y range.
                // For yMin -200 and yMax 50 the absolute values are 200 and 50, so min is 50 and
                // max is 200.
                float max = Math.max(Math.abs(lineData.getYMin()), Math.abs(lineData.getYMax()));
                AppUtils.setAxisValueFormatter(context, axisLeft, Math.min(Math.abs(lineData.getYMin()), Math.abs(lineData.getYMax())), max, AppUtils2.appInstallId);
                // After the data is set, the chart is added with MATCH_PARENT width and height, so
                // it fills the trend container.
                lineChart.setData(lineData);
                ((LinearLayout) pageView.findViewById(R.id.linearlayout_pdf_trend_chart_container)).addView(lineChart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The width is measured exactly at the PDF page width. Height spec 0 is UNSPECIFIED,
                // so the view takes whatever height its content needs. This must run after the
                // chart is added, or the chart is left out of the measurement.
                pageView.measure(View.MeasureSpec.makeMeasureSpec(pdfReportTask.pdfDocument.pageWidth, View.MeasureSpec.EXACTLY), 0);
                // The page is only measured here; no layout or drawing call is made in this
                // branch.
                return;
            }

            /* Left out: DataTransport event dispatch, WorkManager operation tracing and job-info, and Crashlytics metadata cases (not served, or internals the served library does itself); no app path reaches them.
            case 4: {
                String str3 = (String) first;
                ValueSupplier lambda = (ValueSupplier) second;
                androidx.lifecycle.b liveData = (BaseViewModel) third;
                SyncListener syncListener = (SyncListener) fourth;

                // The tracing flag is read once, so begin and end sections stay paired even if
                // tracing changes during the work.
                boolean tracing = Callback.isTracing();
                try {
                    if (tracing) {
                        Trace.beginSection(Callback.traceName(sectionName));
                    }
                    // Throwable is caught, so errors as well as exceptions end up as ErrorStatus
                    // and onFailure. On both paths the status is published before the listener is
                    // called.
                    try {
                        lambda.invoke();
                        ProgressStatus status = LegacyApiHelper.defaultStatus;
                        liveData.h(status);
                        syncListener.onSuccess(status);
                    } catch (Throwable th2) {
                        liveData.h(new ErrorStatus(th2));
                        syncListener.onFailure(th2);
                    }
                } finally {
                    if (tracing) {
                        Trace.endSection();
                    }
                }
                return;
            }
            */

            /* Left out: DataTransport event dispatch, WorkManager operation tracing and job-info, and Crashlytics metadata cases (not served, or internals the served library does itself); no app path reaches them.
            case 5: {
                List list = (List) first;
                Request request = (Request) second;
                DatabaseConfig jobInfos = (DatabaseConfig) third;
                WorkDatabase database = (WorkDatabase) fourth;
                // Every listener gets the request message before eligible work is scheduled. An
                // empty list goes straight to scheduling.
                for (ResponseListener2 listener : (List<ResponseListener2>) list) {
                    listener.onError(request.message);
                }
                WorkScheduler2.scheduleEligible(jobInfos, database, list);
                return;
            }
            */

            case 6: {
                // The ConnectionOwner carries the Context in primary, the user id string in
                // secondary and, for the settings write, the database root in tertiary.
                ConnectionOwner holder = (ConnectionOwner) first;

                Context context = (Context) holder.primary;
                // This is the result of a settings upload: null means the write succeeded,
                // anything else means it failed.
                DatabaseError error = (DatabaseError) second;
                UserSettingsCallback callback = (UserSettingsCallback) third;
                HashMap<String, Boolean> userSettingsMap = (HashMap<String, Boolean>) fourth;

                // On success the current wall-clock time in milliseconds is saved, and the next
                // timestamp check compares it with the online timestamp.
                if (error == null) {
                    SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(context).edit();
                    editor.putLong("last_online_user_settings_sync_ts", System.currentTimeMillis());
                    // apply writes the preference in the background and returns at once; the new
                    // value is already visible to later reads through the same SharedPreferences.
                    editor.apply();
                    // A null callback is allowed: the timestamp is still saved, and only the
                    // notification is skipped.
                    if (callback != null){
                        // The callback is posted to the main looper with result code 0, so it runs
                        // on the UI thread after this task returns, even when this task runs on
                        // another thread.
                        new Handler(Looper.getMainLooper()).post(new UserSettingsResultRunnable(callback,0 ));
                    }
                } else {
                    // On failure the saved sync timestamp is left unchanged, so the next check
                    // still sees the older value. The report carries the user id and the map's
                    // text under the key "keys".
                    FirebaseCrashlytics errorReporter = FirebaseCrashlytics.getInstance();
                    errorReporter.setUserId((String) holder.secondary);
                    errorReporter.setCustomKey("keys", userSettingsMap.toString());
                    errorReporter.recordException(new Exception("Upload user settings - Permission denied"));
                    if (callback != null) {
                        // Failure is reported to the callback with result code 1, again posted to
                        // the main thread.
                        new Handler(Looper.getMainLooper()).post(new UserSettingsResultRunnable(callback, 1));
                    }
                }
                return;
            }

            case 7: {
                // The StyleAttributes target holds the ConnectionOwner, which gives the context,
                // the user id and the database root.
                StyleAttributes styleAttributes = (StyleAttributes) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                UserSettingsCallback callback = (UserSettingsCallback) third;
                HashMap<String, Object> userSettingsMap = (HashMap<String, Object>) fourth;
                ConnectionOwner holder = (ConnectionOwner) styleAttributes.target;

                // With no online timestamp, nothing is uploaded; the settings are loaded instead
                // and the callback is passed on.
                if (!taggedHolder.exists()) {
                    holder.loadUserSettings(callback);
                } else {
                    // The snapshot value is read as a Long and unboxed into a long for the
                    // comparison below.
                    long onlineTimestamp = taggedHolder.getValue(Long.class);
                    // A device that never synced reads 0, so any positive online timestamp makes
                    // upToDate false. For example, local 5000 against online 4000 gives true, and
                    // local 0 against online 4000 gives false. Only the changed settings are
                    // written, so the other online ones stay; when upToDate is false, the newer
                    // online settings are loaded after the write.
                    boolean upToDate = AppContext.appPrefs.getSharedPreferences((Context) holder.primary).getLong("last_online_user_settings_sync_ts", 0) >= onlineTimestamp;
                    ((DatabaseReference) holder.tertiary).child("usersSettings").child((String) holder.secondary).updateChildren(userSettingsMap, new UserSettingsCompletionListener(holder, !upToDate, callback, userSettingsMap));
                }
                return;
            }

            case 8: {
                // Upload-result branch for one budget; kinds 9 to 15 follow the same shape for
                // other tables. On error, the worker gets the error code, a log message with the
                // record's text, and a readable label; on success the matching local row is
                // updated.
                SyncWorker worker = (SyncWorker) first;
                DatabaseError e = (DatabaseError) second;
                BudgetOnlineData budgetOnlineData = (BudgetOnlineData) third;
                OnlineSyncDao dao = (OnlineSyncDao) fourth;
                if (e != null) {
                    // The readable label is the budgets string, " - ", and the budget name, for
                    // example "<budgets> - <name>".
                    worker.onSyncError(e.getCode(), "Upload budgets: " + budgetOnlineData.toString(), StringUtils.concat3(worker.context.getString(R.string.budgets), " - ", budgetOnlineData.getName()));
                } else {
                    // The database is made sure to be open before readableDatabase is used for the
                    // update.
                    dao.ensureDatabaseOpen();
                    // Binds the record's onlineId to the placeholder. If no row has that onlineId,
                    // the update changes zero rows and raises no error.
                    String[] whereArgs = {budgetOnlineData.getOnlineId()};
                    ContentValues values = new ContentValues();
                    // Only syncState is written, set to 1; all other columns of the row are left
                    // as they are.
                    values.put("syncState", 1);
                    dao.readableDatabase.update("budget", values, "onlineId=?", whereArgs);
                }
                // Runs after either branch, so the worker is told once per task run that this
                // write finished, whether it succeeded or failed.
                worker.onOperationDone(dao);
                return;
            }

            case 9: {
                SyncWorker worker = (SyncWorker) first;
                DatabaseError databaseError = (DatabaseError) second;
                ScheduledTransactionOnlineData scheduledTransactionOnlineData = (ScheduledTransactionOnlineData) third;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) fourth;
                Context context = worker.context;
                if (databaseError != null) {
                    // The label joins the scheduled transaction string, the category and the value
                    // formatted by formatDefault, for example "<scheduled> - <category>, <value>".
                    worker.onSyncError(databaseError.getCode(), "Upload scheduled transactions: " + scheduledTransactionOnlineData.toString(), StringUtils.join5(context.getString(R.string.scheduled_transaction), " - ", scheduledTransactionOnlineData.getCategory(), ", ", CurrencyFormatter.formatDefault(context, scheduledTransactionOnlineData.getValue())));
                } else {
                    onlineSyncDao.ensureDatabaseOpen();
                    String[] whereArgs = {scheduledTransactionOnlineData.getOnlineId()};
                    ContentValues values = new ContentValues();
                    values.put("syncState", 1);
                    // Same success step as for budgets, applied to the scheduled_transaction table
                    // and matched by onlineId.
                    onlineSyncDao.readableDatabase.update("scheduled_transaction", values, "onlineId=?", whereArgs);
                }
                // Called on both paths, so a failed scheduled-transaction upload still moves the
                // worker on.
                worker.onOperationDone(onlineSyncDao);
                return;
            }

            case 10: {
                SyncWorker worker = (SyncWorker) first;
                DatabaseError databaseError = (DatabaseError) second;
                DebtOnlineData debtOnlineData = (DebtOnlineData) third;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) fourth;
                Context context = worker.context;
                if (databaseError != null) {
                    // Debts use the fromTo text and the formatted value, joined by a single space
                    // instead of ", ".
                    worker.onSyncError(databaseError.getCode(), "Upload debts: " + debtOnlineData.toString(), StringUtils.join5(context.getString(R.string.debt), " - ", debtOnlineData.getFromTo(), " ", CurrencyFormatter.formatDefault(context, debtOnlineData.getValue())));
                } else {
                    onlineSyncDao.ensureDatabaseOpen();
                    String[] whereArgs = {debtOnlineData.getOnlineId()};
                    ContentValues values = new ContentValues();
                    values.put("syncState", 1);
                    // Marks the debts row with the same onlineId; a missing row changes nothing.
                    onlineSyncDao.readableDatabase.update("debts", values, "onlineId=?", whereArgs);
                }
                worker.onOperationDone(onlineSyncDao);
                return;
            }

            case 11: {
                SyncWorker worker = (SyncWorker) first;
                DatabaseError databaseError = (DatabaseError) second;
                PendingConfTrOnlineData pendingConfTrOnlineData = (PendingConfTrOnlineData) third;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) fourth;
                Context context = worker.context;
                if (databaseError != null) {
                    // Pending-confirmation entries are labelled like scheduled transactions:
                    // category, then value in the default format.
                    worker.onSyncError(databaseError.getCode(), "Upload pending confirmation transactions: " + pendingConfTrOnlineData.toString(), StringUtils.join5(context.getString(R.string.pending_confirmation_transaction), " - ", pendingConfTrOnlineData.getCategory(), ", ", CurrencyFormatter.formatDefault(context, pendingConfTrOnlineData.getValue())));
                } else {
                    onlineSyncDao.ensureDatabaseOpen();
                    String[] whereArgs = {pendingConfTrOnlineData.getOnlineId()};
                    ContentValues values = new ContentValues();
                    values.put("syncState", 1);
                    // The update goes to the pending_conf_trs table; nothing else changes on
                    // success.
                    onlineSyncDao.readableDatabase.update("pending_conf_trs", values, "onlineId=?", whereArgs);
                }
                worker.onOperationDone(onlineSyncDao);
                return;
            }

            case 12: {
                SyncWorker worker = (SyncWorker) first;
                DatabaseError databaseError = (DatabaseError) second;
                TransactionTemplateOnlineData transactionTemplateOnlineData = (TransactionTemplateOnlineData) third;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) fourth;
                if (databaseError != null) {
                    // Templates are labelled by their name, and on success the update goes to the
                    // recurrent_income_or_expense table.
                    worker.onSyncError(databaseError.getCode(), "Upload templates: " + transactionTemplateOnlineData.toString(), StringUtils.concat3(worker.context.getString(R.string.transaction_templates), " - ", transactionTemplateOnlineData.getName()));
                } else {
                    onlineSyncDao.ensureDatabaseOpen();
                    String[] whereArgs = {transactionTemplateOnlineData.getOnlineId()};
                    ContentValues values = new ContentValues();
                    values.put("syncState", 1);
                    // The template row is found by onlineId alone, like the other single-table
                    // updates.
                    onlineSyncDao.readableDatabase.update("recurrent_income_or_expense", values, "onlineId=?", whereArgs);
                }
                worker.onOperationDone(onlineSyncDao);
                return;
            }

            case 13: {
                SyncWorker worker = (SyncWorker) first;
                DatabaseError databaseError = (DatabaseError) second;
                RuleOnlineData ruleOnlineData = (RuleOnlineData) third;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) fourth;
                if (databaseError != null) {
                    // Rules are labelled by name; the success step updates rules_table.
                    worker.onSyncError(databaseError.getCode(), "Upload rules: " + ruleOnlineData.toString(), StringUtils.concat3(worker.context.getString(R.string.categorization_rules), " - ", ruleOnlineData.getName()));
                } else {
                    onlineSyncDao.ensureDatabaseOpen();
                    String[] whereArgs = {ruleOnlineData.getOnlineId()};
                    ContentValues values = new ContentValues();
                    values.put("syncState", 1);
                    onlineSyncDao.readableDatabase.update("rules_table", values, "onlineId=?", whereArgs);
                }
                worker.onOperationDone(onlineSyncDao);
                return;
            }

            case 14: {

                SyncWorker worker = (SyncWorker) first;
                DatabaseError databaseError = (DatabaseError) second;
                CategoryOnlineData categoryOnlineData = (CategoryOnlineData) third;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) fourth;
                if (databaseError != null) {
                    // Categories and subcategories both come here and are written to
                    // categories_table, so both kinds of rows are marked by onlineId.
                    worker.onSyncError(databaseError.getCode(), "Upload category: " + categoryOnlineData.toString(), StringUtils.concat3(worker.context.getString(R.string.category), " - ", categoryOnlineData.getName()));
                } else {
                    onlineSyncDao.ensureDatabaseOpen();
                    String[] whereArgs = {categoryOnlineData.getOnlineId()};
                    ContentValues values = new ContentValues();
                    values.put("syncState", 1);
                    onlineSyncDao.readableDatabase.update("categories_table", values, "onlineId=?", whereArgs);
                }
                worker.onOperationDone(onlineSyncDao);
                return;
            }

            case 15: {
                SyncWorker worker = (SyncWorker) first;
                DatabaseError databaseError = (DatabaseError) second;
                TransactionOnlineData transactionOnlineData = (TransactionOnlineData) third;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) fourth;
                Context context = worker.context;
                if (databaseError != null) {
                    // Unlike the other upload branches, the log message also contains the database
                    // error's own message before the record text, and the label shows the
                    // transaction date instead of its value.
                    worker.onSyncError(databaseError.getCode(), StringUtils.concat4("Upload normal transactions: ", databaseError.getMessage(), ". ", transactionOnlineData.toString()), StringUtils.join5(context.getString(R.string.transactions), " - ", transactionOnlineData.getCategory(), ", ", DateFormatHelper.formatDate(context, transactionOnlineData.getDate())));
                } else {
                    onlineSyncDao.ensureDatabaseOpen();
                    // Success is recorded through updateIncomeOrExpenseSyncState, which receives both
                    // onlineId and addedFrom.
                    onlineSyncDao.updateIncomeOrExpenseSyncState(1, transactionOnlineData.getOnlineId(), transactionOnlineData.getAddedFrom());
                }
                // Called on both paths, so the worker's next step does not depend on whether this
                // transaction was stored.
                worker.onOperationDone(onlineSyncDao);
                return;
            }

            case 16: {
                // Download branch for rules; kinds 17 to 22 and 24 to 26 follow the same shape.
                // The callback's syncManager receives the DAO and the queue once this snapshot has
                // been read.
                DownloadCallback downloadCallback = (DownloadCallback) first;
                DataSnapshot nodeList = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker syncManager = downloadCallback.syncManager;
                // With no children the queue is passed on unchanged, so the download chain goes on
                // even when nothing is stored online for this type.
                if (!nodeList.hasChildren()){
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = nodeList.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Each child is turned into a model, and its key becomes the onlineId, so
                        // local matching later uses the Firebase key.
                        RuleOnlineData ruleOnlineData = entry.getValue(RuleOnlineData.class);
                        ruleOnlineData.setOnlineId(databaseRef.getKey());
                        ((ArrayList) requestQueue.rules).add(ruleOnlineData);
                    }
                    // Called once per run on either path, and only after every child has been
                    // added.
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                }
                return;
            }

            case 17: {
                DownloadCallback downloadCallback = (DownloadCallback) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker syncManager = downloadCallback.syncManager;
                if (!taggedHolder.hasChildren()){
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = taggedHolder.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Each transaction child is read into a model with its key as the onlineId
                        // and appended to the queue's transactions list.
                        TransactionOnlineData transactionOnlineData = entry.getValue(TransactionOnlineData.class);
                        transactionOnlineData.setOnlineId(databaseRef.getKey());
                        ((ArrayList) requestQueue.transactions).add(transactionOnlineData);
                    }
                    // Moves on with the filled queue, just as the empty-snapshot branch does with
                    // the queue unchanged.
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                }
                return;
            }

            case 18: {
                DownloadCallback downloadCallback = (DownloadCallback) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker syncManager = downloadCallback.syncManager;
                if (!taggedHolder.hasChildren()){
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = taggedHolder.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Template children go to the templates list, each with its key as the
                        // onlineId.
                        TransactionTemplateOnlineData templateOnlineData = entry.getValue(TransactionTemplateOnlineData.class);
                        templateOnlineData.setOnlineId(databaseRef.getKey());
                        ((ArrayList) requestQueue.templates).add(templateOnlineData);
                    }
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                }
                return;
            }

            case 19: {
                DownloadCallback downloadCallback = (DownloadCallback) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker syncManager = downloadCallback.syncManager;
                if (!taggedHolder.hasChildren()){
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = taggedHolder.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Budget children go to the budgets list, keyed the same way.
                        BudgetOnlineData budgetOnlineData = entry.getValue(BudgetOnlineData.class);
                        budgetOnlineData.setOnlineId(databaseRef.getKey());
                        ((ArrayList) requestQueue.budgets).add(budgetOnlineData);
                    }
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                }
                return;
            }

            case 20: {
                DownloadCallback downloadCallback = (DownloadCallback) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker syncManager = downloadCallback.syncManager;
                if (!taggedHolder.hasChildren()){
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = taggedHolder.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Debt children go to the debts list, with the key as the onlineId.
                        DebtOnlineData debtOnlineData = entry.getValue(DebtOnlineData.class);
                        debtOnlineData.setOnlineId(databaseRef.getKey());
                        ((ArrayList) requestQueue.debts).add(debtOnlineData);
                    }
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                }
                return;
            }

            case 21: {
                DownloadCallback downloadCallback = (DownloadCallback) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker syncManager = downloadCallback.syncManager;
                if (!taggedHolder.hasChildren()){
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = taggedHolder.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Scheduled-transaction children go to the scheduledTransactions list.
                        ScheduledTransactionOnlineData s = entry.getValue(ScheduledTransactionOnlineData.class);
                        s.setOnlineId(databaseRef.getKey());
                        ((ArrayList) requestQueue.scheduledTransactions).add(s);
                    }
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                }
                return;
            }

            case 22: {
                DownloadCallback downloadCallback = (DownloadCallback) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker syncManager = downloadCallback.syncManager;
                if (!taggedHolder.hasChildren()){
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = taggedHolder.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Pending-confirmation children go to the pendingTransactions list.
                        PendingConfTrOnlineData pendingConfTrOnlineData =entry.getValue(PendingConfTrOnlineData.class);
                        pendingConfTrOnlineData.setOnlineId(databaseRef.getKey());
                        ((ArrayList) requestQueue.pendingTransactions).add(pendingConfTrOnlineData);
                    }
                    syncManager.syncWithCallback(onlineSyncDao, requestQueue);
                }
                return;
            }

            case 23: {
                StyleAttributes styleAttributes = (StyleAttributes) first;
                DataSnapshot taggedHolder = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDao = (OnlineSyncDao) third;
                ArrayList accounts = (ArrayList) fourth;

                // The StyleAttributes target here is the SyncWorker, which starts the download
                // once balances are copied.
                SyncWorker worker = (SyncWorker) styleAttributes.target;
                // With no online account nodes, no balance is touched and the download starts at
                // once.
                if (!taggedHolder.hasChildren()) {
                    worker.startDownload(onlineSyncDao);
                    return;
                }
                // Opened once before the loop, because setAccountValue may run many times below.
                onlineSyncDao.ensureDatabaseOpen();
                // For each local account, look up its online node and copy the stored "val" entry
                Iterator iterator = accounts.iterator();
                while (iterator.hasNext()){
                    AccountData accountData = (AccountData) iterator.next();
                    // Every online child is scanned again for each local account, so 3 accounts
                    // and 10 nodes take up to 30 key comparisons.
                    Iterator<DataSnapshot> childIterator = taggedHolder.getChildren().iterator();
                    while (childIterator.hasNext()) {
                        DataSnapshot entry = childIterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // An account matches the child whose key equals its onlineId; an account
                        // with a null onlineId never matches and keeps its local value.
                        if (databaseRef.getKey().equals(accountData.onlineId)){
                            databaseRef.child("val");
                            // A matching node without a "val" child leaves the local balance as it
                            // is and moves on to the next account.
                            if (!entry.child("val").exists()) {
                                break;
                            }
                            databaseRef.child("val");
                            // The stored value is read as a Double and unboxed into a double
                            // before it is written.
                            double balance = entry.child("val").getValue(Double.class);
                            // The local account with this id gets the online balance; the false
                            // flag is passed as it stands.
                            onlineSyncDao.setAccountValue(accountData.id, balance, false);
                            // The search stops at the first matching key, so each account is
                            // updated at most once.
                            break;
                        }
                    }
                }
                // Reached after every local account has been checked, whether or not any balance
                // changed.
                worker.startDownload(onlineSyncDao);
                return;
            }


            case 24: {
                DownloadCallback cb = (DownloadCallback) first;
                DataSnapshot nodeList = (DataSnapshot) second;
                OnlineSyncDao syncDao = (OnlineSyncDao) third;
                DownloadQueue requestQueue = (DownloadQueue) fourth;

                SyncWorker mgr = cb.syncManager;
                if (!nodeList.hasChildren()){
                    mgr.syncWithCallback(syncDao, requestQueue);
                } else {
                    Iterator<DataSnapshot> iterator = nodeList.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRef = entry.getRef();
                        // Categories and subcategories share one online node and are told apart
                        // only by parentId.
                        CategoryOnlineData categoryOnlineData = entry.getValue(CategoryOnlineData.class);
                        categoryOnlineData.setOnlineId(databaseRef.getKey());
                        // A null or empty parentId means a top-level category; anything else goes
                        // to subcategories. For example, parentId "" goes to categories, and "abc"
                        // goes to subcategories.
                        if (TextUtils.isEmpty(categoryOnlineData.getParentId())){
                            ((ArrayList) requestQueue.categories).add(categoryOnlineData);
                        }else{
                            ((ArrayList) requestQueue.subcategories).add(categoryOnlineData);
                        }
                    }
                    // Both lists are filled before the single hand-off, so the next step sees
                    // every parent and child category from this snapshot.
                    mgr.syncWithCallback(syncDao, requestQueue);
                }
                return;
            }

            case 25: {
                DownloadCallback cbAlt = (DownloadCallback) first;
                DataSnapshot nodeListAlt = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDaoAlt = (OnlineSyncDao) third;
                DownloadQueue requestQueueAlt = (DownloadQueue) fourth;

                SyncWorker mgrAlt = cbAlt.syncManager;
                if (!nodeListAlt.hasChildren()){
                    mgrAlt.syncWithCallback(onlineSyncDaoAlt, requestQueueAlt);
                } else {
                    Iterator<DataSnapshot> iterator = nodeListAlt.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRefAlt = entry.getRef();
                        // Account children go to the accounts list, each with its key as the
                        // onlineId.
                        AccountOnlineData accountOnlineData = entry.getValue(AccountOnlineData.class);
                        accountOnlineData.setOnlineId(databaseRefAlt.getKey());
                        ((ArrayList) requestQueueAlt.accounts).add(accountOnlineData);
                    }
                    // Hands on the filled queue; balances themselves are copied in a separate
                    // branch that matches accounts by the same key.
                    mgrAlt.syncWithCallback(onlineSyncDaoAlt, requestQueueAlt);
                }
                return;
            }

            case 26: {
                DownloadCallback cbCC = (DownloadCallback) first;
                DataSnapshot nodeListCC = (DataSnapshot) second;
                OnlineSyncDao onlineSyncDaoCC = (OnlineSyncDao) third;
                DownloadQueue requestQueueCC = (DownloadQueue) fourth;

                SyncWorker mgrCC = cbCC.syncManager;
                if (!nodeListCC.hasChildren()){
                    mgrCC.syncWithCallback(onlineSyncDaoCC, requestQueueCC);
                } else {
                    Iterator<DataSnapshot> iterator = nodeListCC.getChildren().iterator();
                    while (iterator.hasNext()) {
                        DataSnapshot entry = iterator.next();
                        DatabaseReference databaseRefCC = entry.getRef();
                        // Credit-card children go to the creditCards list, keyed like the other
                        // types.
                        CreditCardOnlineData creditCardOnlineData = entry.getValue(CreditCardOnlineData.class);
                        creditCardOnlineData.setOnlineId(databaseRefCC.getKey());
                        ((ArrayList) requestQueueCC.creditCards).add(creditCardOnlineData);
                    }
                    // The last step of this branch, reached once per run after all credit-card
                    // children are queued.
                    mgrCC.syncWithCallback(onlineSyncDaoCC, requestQueueCC);
                }
                return;
            }

            /* Left out: DataTransport event dispatch, WorkManager operation tracing and job-info, and Crashlytics metadata cases (not served, or internals the served library does itself); no app path reaches them.
            default: {
                CrashMetadata metadata = (CrashMetadata) first;
                String sessionId = (String) second;
                Map map = (Map) third;
                List list = (List) fourth;
                MetadataStore store = (MetadataStore) metadata.store;
                AtomicMarkableReference userId = (AtomicMarkableReference) metadata.userId;
                // The user id is written only when one is set.
                if ((String) userId.getReference() != null) {
                    store.writeUserId(sessionId, (String) userId.getReference());
                }
                // Keys and entries are each written only when non-empty, so empty input causes no
                // write for that part.
                if (!map.isEmpty()) {
                    store.writeKeys(sessionId, map, false);
                }
                if (!list.isEmpty()) {
                    store.writeEntries(sessionId, list);
                }
                return;
            }
            */
        }
    }
}
