package unnamed;

import com.google.android.material.snackbar.Snackbar;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * One class for several roles, chosen by kind. The five Object slots hold different types per
 * constructor and every method casts them back, so a method used on a holder from another
 * constructor fails its casts.
 */
public final class MultiTypeHolder implements ValueEventListener {

    public final int kind;

    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;
    public Object extra;

    /* Left out: DataTransport scheduler factory (kind 0; not served); no app path reaches it.
    /**
     * Kind 0 feeds get() to build an EventScheduler. Slot order differs from parameter order: the
     * scheduler supplier goes in extra, storage in tertiary and guard in quaternary.
     */
    /*
    public MultiTypeHolder(
            SupplierProvider executorProvider,
            SupplierProvider backendProvider,
            ValueSupplier schedulerSupplier,
            SupplierProvider storageProvider,
            SupplierProvider guardProvider) {

        this.kind = 0;
        this.primary = executorProvider;
        this.secondary = backendProvider;
        this.extra = schedulerSupplier;
        this.tertiary = storageProvider;
        this.quaternary = guardProvider;

    }
    */

    /**
     * Slots are filled in parameter order. kind picks the get() branch: 0, 3 or the default.
     */
    public MultiTypeHolder(
            Object first,
            Object second,
            Object third,
            Object fourth,
            Object fifth,
            int kind
    ) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.tertiary = third;
        this.quaternary = fourth;
        this.extra = fifth;
    }

    /**
     * Kind 7 leaves every slot null.
     */
    public MultiTypeHolder() {
        super();
        this.kind  = 7;
    }

    /**
     * Expects primary to be the context, secondary the transport name, tertiary the encoding,
     * quaternary the transformer and extra the TransportSender.
     */
    /* Left out: DataTransport scheduling, Dagger-style providers and the Firebase Auth component registrar (not served); no app path reaches them.
    public void schedule(EventEnvelope event, ScheduleCallback callback) {
        TransportSender runtime = (TransportSender) this.extra;
        TransportContextData eventContext = (TransportContextData) this.primary;
        String transportName = (String) this.secondary;
        PayloadTransformer transformer = (PayloadTransformer) this.quaternary;
        if (transformer != null) {
            PayloadEncoding encoding = (PayloadEncoding) this.tertiary;
            EventScheduler scheduler = runtime.scheduler;
            // The event's priority replaces the one in the stored context.
            TransportContextData prioritizedContext = eventContext.withPriority(event.priority);
            EventBuilder builder = new EventBuilder();
            builder.metadata = new HashMap<>();
            // Both timestamps are taken when the event is scheduled, not when SyncTask later runs.
            builder.eventMillis = runtime.eventClock.getTime();
            builder.uptimeMillis = runtime.uptimeClock.getTime();
            builder.transportName = transportName;
            builder.payload = new EncodedPayload(encoding,
                    (byte[]) transformer.apply(event.payload));
            builder.code = null;
            EventRecord record = builder.build();
            // Runs asynchronously on the scheduler's executor, so this method returns before
            // SyncTask executes.
            scheduler.executor.execute(new SyncTask(scheduler, prioritizedContext, callback, record, 0));
        } else {
            // With no transformer, nothing is built or queued.
            Checks.failNull("Null transformer");
        }
    }
    */

    /**
     * Uses the kind 1 slots: extra is the SyncFragment, primary the progress dialog, secondary the
     * local device id, tertiary the database root and quaternary the user online id.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        DatabaseReference clientRef = ((DatabaseReference) this.tertiary);
        AlertDialog progress = ((AlertDialog) this.primary);
        SyncFragment syncFragment = ((SyncFragment) this.extra);

        // An empty device list turns sync off in prefs and calls r().Q(). The device-not-found
        // case further down does neither.
        if (!dataSnapshot.hasChildren()) {
            Snackbar snackbar = Snackbar.make(
                    syncFragment.rootView,
                    syncFragment.activity.getString(R.string.error),
                    0
            );
            snackbar.setBackgroundTint(
                    syncFragment.activity.getColor(R.color.red_primary_color_300)
            );
            snackbar.setTextColor(
                    syncFragment.activity.getColor(R.color.black)
            );
            snackbar.show();
            if (progress.isShowing())
                progress.dismiss();
            AppContext.appPrefs.setSyncEnabled(
                    syncFragment.activity,
                    false
            );
            syncFragment.activity.getSupportFragmentManager().popBackStack();
            return;
        }

        Iterator<DataSnapshot> deviceSnapshotIterator = dataSnapshot.getChildren().iterator();
        String selectedId = "";
        int otherDevices = 0;
        // Counts devices whose id differs from the local one. If several match, the key of the
        // last match wins.
        while (deviceSnapshotIterator.hasNext()) {
            DataSnapshot deviceSnapshot = deviceSnapshotIterator.next();
            DatabaseReference deviceRef = deviceSnapshot.getRef();
            Device remoteDevice = deviceSnapshot.getValue(Device.class);
            String localDeviceId = (String) this.secondary;
            // The local id is the receiver of equals, so a remote device with a null id just
            // counts as another device. The local id itself must be non-null.
            if (localDeviceId.equals(remoteDevice.getDeviceId())) {
                selectedId = deviceRef.getKey();
            } else {
                otherDevices++;
            }
        }

        if (TextUtils.isEmpty(selectedId)) {
            Snackbar snackbar = Snackbar.make(
                    syncFragment.rootView,
                    syncFragment.activity.getString(R.string.error),
                    0
            );
            snackbar.setBackgroundTint(
                    syncFragment.activity.getColor(R.color.red_primary_color_300)
            );
            snackbar.setTextColor(
                    syncFragment.activity.getColor(R.color.black)
            );
            snackbar.show();
            if (progress.isShowing())
                progress.dismiss();
        } else {
            // Writing null removes this device's entry at users/usersDevices/<userOnlineId>/<key>.
            // The listener gets the count of remaining devices.
            Task task = clientRef.child("users/usersDevices")
                    .child((String) this.quaternary)
                    .child(selectedId)
                    .setValue(null);

            String clId = (String) this.quaternary;
            String localDeviceId = (String) this.secondary;
            task.addOnCompleteListener(
                    new ConnectionRemovalListener(
                            this,
                            progress,
                            clientRef,
                            clId,
                            otherDevices,
                            localDeviceId)
            );
        }
    }

    /**
     * Kinds other than 0 and 3 use the default branch, which expects primary to be an
     * InstanceHolder.
     */
    /* Left out: DataTransport scheduling, Dagger-style providers and the Firebase Auth component registrar (not served); no app path reaches them.
    @Override
    public Object get() {
        switch(this.kind) {
            case 0 -> {
                Object instance1 = ((SupplierProvider) this.primary).get();
                Executor executor = (Executor) instance1;
                Object instance2 = ((SupplierProvider) this.secondary).get();
                BackendStore backendStore = (BackendStore) instance2;
                // The scheduler supplier's result is itself a ValueSupplier, passed on without
                // being resolved.
                Object instance3 = ((ValueSupplier) this.extra).get();
                ValueSupplier schedulerSupplier = (ValueSupplier) instance3;
                Object instance4 = ((SupplierProvider) this.tertiary).get();
                EventStorage eventStorage = (EventStorage) instance4;
                Object instance5 = ((SupplierProvider) this.quaternary).get();
                EventStorage guardStorage = (EventStorage) instance5;
                return new EventScheduler(
                        executor,
                        backendStore,
                        schedulerSupplier,
                        eventStorage,
                        guardStorage);
            }
            case 3 -> {
                Object instance1 = ((Supplier2) this.primary).get();
                DataProvider dataProvider = (DataProvider) instance1;
                Object instance2 = ((Supplier2) this.secondary).get();
                KeyDao keyDao = (KeyDao) instance2;
                Object instance3 = ((Supplier2) this.tertiary).get();
                ApplicationInfoData applicationInfoData = (ApplicationInfoData) instance3;
                Object instance4 = ((Supplier2) this.quaternary).get();
                ProductDao productDao = (ProductDao) instance4;
                Object instance5 = ((Supplier2) this.extra).get();
                DialogTracker dialogTracker = (DialogTracker) instance5;
                return new DataRepository(
                        dataProvider,
                        keyDao,
                        applicationInfoData,
                        productDao,
                        dialogTracker);
            }
            default -> {
                // primary's instance is read directly rather than through a get() call.
                Object instance1 = ((InstanceHolder) this.primary).instance;
                AppContextHolder target = (AppContextHolder) instance1;
                Object instance2 = ((Supplier2) this.secondary).get();
                KeyDao keyDao = (KeyDao) instance2;
                Object instance3 = ((Supplier2) this.tertiary).get();
                ActivityDao activityDao = (ActivityDao) instance3;
                Object instance4 = ((Supplier2) this.quaternary).get();
                EventHandler eventHandler = (EventHandler) instance4;
                Object instance5 = ((Supplier2) this.extra).get();
                OwnerRef ownerRef = (OwnerRef) instance5;
                return new ActivityRepository(
                        target,
                        keyDao,
                        activityDao,
                        eventHandler,
                        ownerRef);
            }
        }
    }
    */

    /**
     * Kind 1 is used by onDataChange and onError.
     */
    public MultiTypeHolder(SyncFragment syncFragment,
                           AlertDialog progressDialog,
                           String deviceOnlineId,
                           DatabaseReference firebaseRef,
                           String userOnlineId) {
        super();
        this.kind  = 1;
        this.extra = syncFragment;
        this.primary = progressDialog;
        this.secondary = deviceOnlineId;
        this.tertiary = firebaseRef;
        this.quaternary = userOnlineId;

    }

    /**
     * Passes all five slots, in slot order, as QualifiedType values.
     */
    /* Left out: DataTransport scheduling, Dagger-style providers and the Firebase Auth component registrar (not served); no app path reaches them.
    @Override
    public Object createComponent(ComponentLookup componentContainer) {
        return FirebaseAuthRegistrar.
                _lambda$getComponents$0(
                        (QualifiedType) this.primary,
                        (QualifiedType) this.secondary,
                        (QualifiedType) this.tertiary,
                        (QualifiedType) this.quaternary,
                        (QualifiedType) this.extra,
                        componentContainer);
    }
    */

    /**
     * Kind 2 assigns the other slots first, so DrawerListAdapter sees primary through quaternary
     * already set when it gets this.
     */
    public MultiTypeHolder(Context context, DrawerLayout drawerLayout) {
        super();
        this.kind = 2;
        this.tertiary = new ArrayList<>();
        this.quaternary = new SparseArray<>();
        this.primary = context;
        this.secondary = drawerLayout;
        this.extra = new DrawerListAdapter(this);
    }

    // Left out of the build: WorkManager's constraint trackers (kind 5; work-runtime builds its own), which no app path creates.
    /*
    /*-
     * Kind 5 holds three BroadcastTrackers with ids 0, 1 and 2, all on the application context.
     * Only below API 28 does quaternary get a NetworkTracker; otherwise it stays null.
     -*
    public MultiTypeHolder(Context context, Scheduler scheduler) {
        super();
        this.kind = 5;
        BroadcastTracker firstTracker = new BroadcastTracker(
                Objects.requireNonNull(context.getApplicationContext()),
                scheduler,
                0);
        BroadcastTracker secondTracker = new BroadcastTracker(Objects.requireNonNull(context.getApplicationContext()), scheduler, 1);
        NetworkTracker networkTracker;
        if (Build.VERSION.SDK_INT < 28) {
            Context applicationContext = context.getApplicationContext();
            String tag = NetworkTrackerTags.TAG;
            networkTracker = new NetworkTracker(applicationContext, scheduler);
        } else {
            networkTracker = null;
        }

        BroadcastTracker thirdTracker = new BroadcastTracker(Objects.requireNonNull(context.getApplicationContext()),
                scheduler, 2);
        this.primary = context;
        this.secondary = firstTracker;
        this.tertiary = secondTracker;
        this.quaternary = networkTracker;
        this.extra = thirdTracker;
    }
    */

    /**
     * The progress dialog is dismissed before the snackbar shows. Unlike the empty-snapshot case,
     * the sync pref is left unchanged here.
     */
    @Override
    public void onCancelled(DatabaseError error) {
        SyncFragment syncFragment = ((SyncFragment) this.extra);
        AlertDialog progress = ((AlertDialog) this.primary);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        syncFragment.activity.getSupportFragmentManager().popBackStack();
        Snackbar snackbar = Snackbar.make(
                syncFragment.rootView,
                syncFragment.activity.getString(R.string.error),
                0
        );
        snackbar.setBackgroundTint(
                syncFragment.activity.getColor(R.color.red_primary_color_300)
        );
        TextFormatter.styleSnackbar(
                syncFragment.activity,
                R.color.black,
                snackbar
        );
    }
}
