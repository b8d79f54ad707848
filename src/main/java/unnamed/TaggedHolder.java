package unnamed;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * kind selects a role, and primary and secondary hold that role's objects. Most methods cast them
 * without checking kind, so calling a method meant for another kind throws ClassCastException, or
 * NullPointerException on an unset slot.
 */
public final class TaggedHolder implements JsonCallback, ConnectionListener,
        ValueEventListener {

    //1: cross-process file lock
    //3: data snapshot
    //10: edit text helper
    //12: query config
    //13: event raiser
    //15: view with menu entries
    //17: lock file path
    //18: animator holder
    //19: fragment lifecycle dispatcher
    //27: color stops
    //28: sparse int arrays

    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * keys and percentages are parallel: elements must unbox to int and float, and percentages
     * needs at least keys.size() entries or get() throws IndexOutOfBoundsException. An empty keys
     * list gives empty arrays.
     */
    public TaggedHolder(ArrayList keys, ArrayList percentages) {
        this.kind = 27;
        this.primary = new int[(keys.size())];
        this.secondary = new float[(keys.size())];

        for (int i = 0; i < ((int[])this.primary).length; i++) {
            ((int[])this.primary)[i] = (int) keys.get(i);
            ((float[])this.secondary)[i] = (float) percentages.get(i);
        }
    }

    public TaggedHolder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public TaggedHolder(Object mChildren, int kind) {
        this.kind = kind;
        this.primary = mChildren;
        this.secondary = null;
    }

    /**
     * Stores mChildren as primary and mPath as secondary, the reverse of the argument order;
     * priority is not read. Kind 3 snapshots rely on this layout.
     */
    public TaggedHolder(int kind, Object mPath, Object mChildren, boolean priority) {
        this.kind = kind;
        this.primary = mChildren;
        this.secondary = mPath;
    }

    /**
     * Two stops, at positions 0 and 1.
     */
    public TaggedHolder(int startColor, int endColor) {
        this.kind = 27;
        this.primary = new int[] {startColor, endColor};
        this.secondary = new float[] {0, 1};
    }

    /**
     * midColor sits at 0.5, halfway between the ends.
     */
    public TaggedHolder(int startColor, int midColor, int endColor) {
        this.kind = 27;
        this.primary = new int[] {startColor, midColor, endColor};
        this.secondary = new float[] {0, 0.5f, 1};
    }

    // Kinds 13 and 12 stay out: Firebase Realtime Database client internals (the app uses the database stand-in); nothing creates them.
    /*
    public TaggedHolder(ContextHolder mContextHolder) {
        this.kind = 13;
        this.primary = mContextHolder.b;
        this.secondary = mContextHolder.a("EventRaiser");
    }

    /-**
     * secondary is the Index that buildQueryResults compares against the indexed node's index.
     *-/
    public TaggedHolder(SessionConfig config) {
        this.kind = 12;
        this.primary = config;
        this.secondary = config.b.g;
    }
    */

    /**
     * A CopyOnWriteArrayList lets the dispatch methods iterate over a snapshot while entries are
     * added or removed.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public TaggedHolder(FragmentManager manager) {
        this.kind = 19;
        this.primary = new CopyOnWriteArrayList<>();
        this.secondary = manager;
    }
    */

    /**
     * clearEntries empties only the primary array.
     */
    public TaggedHolder() {
        this.kind = 28;
        this.primary = new SparseIntArray();
        this.secondary = new SparseIntArray();
    }

    /* Left out: Firebase App Check provider holder (App Check is not served); no app path reaches it.
    public TaggedHolder(AppCheckProvider mTokenProvider, Executor mMainThread, ScheduledExecutorService mExecutorService) {
        this.kind = 6;
        this.primary = mMainThread;
        this.secondary = mExecutorService;
    }
    */

    public TaggedHolder(Animator animator) {
        this.kind = 18;
        this.primary = null;
        this.secondary = animator;
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public TaggedHolder(CallbackHolder mCallbacks, CredentialProvider mTokenProvider) {
        this.kind = 4;

        Dispatcher mDispatcher = Dispatcher.e;

        DropboxAuth mAuth = new DropboxAuth(mCallbacks, mTokenProvider);
        DbxFilesClient mFiles = new DbxFilesClient(mAuth, 15);

        this.primary = mAuth;
        this.secondary = mFiles;
    }
    */

    /**
     * The lock path is the name with ".lck" appended, e.g. "cache" becomes "cache.lck"; secondary
     * stays null until lockFile() opens a channel.
     */
    public TaggedHolder(String name) {
        this.kind = 17;
        this.primary = name.concat(".lck");
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public TaggedHolder(EditText editText) {
        this.kind = 10;
        this.primary = editText;

        TextWatcherAdapter tWatcher = new TextWatcherAdapter(editText);
        this.secondary = tWatcher;

        editText.addTextChangedListener(tWatcher);

        // Double-checked: the outer test skips the lock once the shared factory exists, the inner
        // one stops two threads that both saw null from each creating it.
        if (EditableFactoryHolder.b == null) {
            Object lock = EditableFactoryHolder.a;
            synchronized(lock) {
                if (EditableFactoryHolder.b == null) {
                    EditableFactoryHolder patchedFactory = new EditableFactoryHolder();

                    try {
                        // initialize=false loads the class without running its static initializer.
                        // A lookup failure is swallowed and the factory is still stored.
                        EditableFactoryHolder.c = Class.forName(
                                "android.text.DynamicLayout$ChangeWatcher", false,
                                EditableFactoryHolder.class.getClassLoader()
                        );
                    } catch (Throwable ignored) {}

                    EditableFactoryHolder.b = patchedFactory;
                }
            }
        }

        // Every EditText set up this way shares the same factory instance.
        editText.setEditableFactory(EditableFactoryHolder.b);
    }
    */

    /**
     * Entries start empty and are appended by addItem and addActionItem in call order.
     */
    public TaggedHolder(View previewContainer) {
        this.kind = 15;
        this.secondary = new ArrayList<>();
        this.primary = previewContainer;
    }

    public TaggedHolder(View textureView, int unused){
        this.kind = 15;
        this.secondary = new ArrayList<>();
        this.primary = textureView;
    }

    /**
     * primary and secondary stay null.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public void dispatchPause(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchPause(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }
    */

    /**
     * Returns a kind 1 holder with the channel as primary and the lock as secondary, the order
     * unlockAndClose casts them in. Any failure is logged and gives null, so the caller proceeds
     * without the lock.
     */
    public static TaggedHolder createFileLock(Context context) {
        FileChannel lockFileChannel;
        FileLock lockFile;

        acquire: {
            lockFileChannel = null;
            lockFile = null;

            try {
                // The fixed file name inside the app's files directory is what makes every process
                // of the app contend for the same lock.
                File lockFileHandle = new File(context.getFilesDir(), "generatefid.lock");
                RandomAccessFile randomAccessFile = new RandomAccessFile(lockFileHandle, "rw");
                lockFileChannel = randomAccessFile.getChannel();

                // Blocks until an exclusive lock on the whole file is held
                lockFile = lockFileChannel.lock();
            } catch (IOException | Error | OverlappingFileLockException error) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error);
                break acquire;
            }

            return new TaggedHolder(1, lockFileChannel, lockFile);
        }

        if (lockFile != null) {
            try {
                lockFile.release();
            } catch (IOException ignored) {}
        }

        // Reached only on failure; closes a channel that was opened before lock() failed.
        if (lockFileChannel != null) {
            try {
                lockFileChannel.close();
            } catch (IOException ignored) {}
        }

        return null;
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public void dispatchActivityCreated(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchActivityCreated(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchLowMemory(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchLowMemory(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchNavigationChange(boolean forward) {
        Context hostContext = ((FragmentManager)this.secondary).t.p;

        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchNavigationChange(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchCreate(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchCreate(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchStop(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchStop(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchResume(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchResume(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }
    }

    public void dispatchPrimaryChange(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchPrimaryChange(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }
    */

    public void clearEntries() {
        ((SparseIntArray)this.primary).clear();
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public boolean hasEntries(){
        return !((DataNode) this.primary).a.isEmpty();
    }
    */

    /**
     * For column >= 1 this equals pad / column, counting only complete groups; a trailing partial
     * group adds nothing. Example: pad 5, column 2 gives 2; pad 6, column 2 gives 3. For column <=
     * 0 every item counts and the final check adds one more, giving pad + 1.
     */
    public static int countGroups(int pad, int column) {
        int a = 0;
        int ret = 0;

        for (int i = 0; i < pad; ++i) {
            ++a;
            if (a == column) {
                ++ret;
                a = 0;
            } else if (a > column) {
                ++ret;
                a = 1;
            }
        }

        // With column >= 1, a is always below column here, so the extra group is only added when
        // column <= 0.
        return a + 1 > column ? ret + 1 : ret;
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public void dispatchSaveState(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchSaveState(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchViewCreated(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchViewCreated(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchDestroyView(boolean forward) {
        Context hostContext = ((FragmentManager)this.secondary).t.p;

        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchDestroyView(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchConfigChange(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchConfigChange(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void dispatchDestroy(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchDestroy(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }

    }

    public void buildQueryResults(ArrayList<DispatchAction> actions, int eventType, ArrayList<ChangeEntry> changes, List<Listener> listeners, DataNode indexedNode) {

        ArrayList<ChangeEntry> matching = new ArrayList<>();
        for(ChangeEntry change : changes) {
            if (BundleUtils.e(change.a, eventType)) {
                matching.add(change);
            }
        }

        // Sorting happens once on the filtered list, so every listener receives the changes in the
        // same order.
        Collections.sort(matching, new EntryComparator(this));

        for(ChangeEntry change : matching) {
            for(Listener listener : listeners) {
                // Actions are only produced for event type 5; other types filter and sort the
                // changes but add nothing.
                if (eventType == 5) {
                    ChangeEntry prepared;
                    // Changes of type 5 or 1 are passed through as they are; any other type is
                    // first checked against indexedNode.
                    if (BundleUtils.e(change.a, 5) || BundleUtils.e(change.a, 1)) {
                        prepared = change;
                    } else {
                        DataNode changeNode = change.b;
                        Child child = changeNode.a;
                        Index queryIndex = (Index) this.secondary;
                        Index nodeIndex = indexedNode.c;

                        // An indexed node on neither IndexConstants.a nor this query's index ends
                        // the whole method, so no actions are added for the remaining changes and
                        // listeners; actions already added stay in the list.
                        if (!nodeIndex.equals(IndexConstants.a) && !nodeIndex.equals(queryIndex)) {
                            LogUtils.k("Index not available in IndexedNode!");
                            return;
                        }
                        indexedNode.a();
                        ChildName childName = change.d;
                        if (FragmentBase.Q(indexedNode.b, DataNode.d)) {
                            indexedNode.a.u(childName);
                        } else {
                            Query indexed = indexedNode.b;
                            NamedNode named = new NamedNode(childName, child);
                            NamedNode found = (NamedNode) indexed.a.k(named);
                        }

                        prepared = new ChangeEntry(change.a, changeNode, change.d, change.c);
                    }

                    SessionConfig config = ((SessionConfig) this.primary);
                    Spec spec = listener.d;
                    DbPath path = config.a;
                    DatabaseRef databaseRef = new DatabaseRef(spec, path);
                    DataNode snapshotNode = prepared.b;
                    // The four-argument constructor swaps its arguments, so this snapshot holds
                    // snapshotNode as primary and databaseRef as secondary, the layout getChild,
                    // hasPath and toString expect.
                    actions.add(new DispatchAction(listener, new TaggedHolder(3, databaseRef, snapshotNode, false)));
                }
            }
        }
    }

    public ChildIterable getChildren() {
        Iterator iterator = ((DataNode) this.primary).iterator();
        return new ChildIterable(0, this, iterator);
    }
    */

    /**
     * Shares the counter with handleRetryResult but allows up to 10 posts instead of 5. With the
     * counter at 0 the post has no delay; at 9 it waits 2700 ms.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public void scheduleRetry() {
        ResultMapper mRetryStrategy = (ResultMapper) this.secondary;
        if (mRetryStrategy.retryCount < 10) {
            new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this, (Runnable) this.primary, 1), (long)mRetryStrategy.retryCount * 300L);
            ++mRetryStrategy.retryCount;
        }

    }
    */

    /**
     * A result code of 0 runs the action and resets the shared counter to 1, not 0, so the next
     * retry chain starts at 300 ms. Codes 3, 4 and 5 end retrying; any other code retries until
     * the counter reaches 5.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public void handleRetryResult(PayloadType retryResultCode) {
        Runnable runnable = (Runnable) this.primary;
        ResultMapper mRetryStrategy = (ResultMapper) this.secondary;

        int resultCode = retryResultCode.a;
        if (resultCode == 0) {
            mRetryStrategy.retryCount = 1;
            runnable.run();
        } else if (resultCode != 3 && resultCode != 4 && resultCode != 5 && mRetryStrategy.retryCount < 5) {
            // The delay grows linearly with the counter: count 2 waits 600 ms, count 4 waits 1200
            // ms.
            new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this, runnable, 0), (long)mRetryStrategy.retryCount * 300L);
            ++mRetryStrategy.retryCount;
        }

    }

    public boolean hasChildren() {
        return ((DataNode) this.primary).a.s() > 0;
    }
    */

    /**
     * Returns at once when a channel is already held, so repeated calls lock only once.
     * FileChannel.lock blocks until this process holds an exclusive lock on the whole file.
     */
    public void lockFile() throws IOException {
        String filePath = (String)this.primary;

        if (((FileChannel)this.secondary) != null) {
            return;
        }

        try {
            File file = new File(filePath);
            File parent = file.getParentFile();

            if (parent != null) {
                parent.mkdirs();
            }

            // FileOutputStream truncates an existing file at this path to zero length.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            this.secondary = fileOutputStream.getChannel();

            FileChannel channel = ((FileChannel)this.secondary);
            if (channel != null) {
                channel.lock();
            }

        } catch (Throwable error) {
            // If the stream could not be opened, secondary is still null and there is nothing to
            // close.
            FileChannel channel = ((FileChannel)this.secondary);
            if (channel != null) {
                channel.close();
            }

            // Clearing the channel lets a later call try again instead of returning early.
            this.secondary = null;
            throw new IllegalStateException(StringUtils.concat("Unable to lock file: '", filePath, "'."), error);
        }
    }

    /**
     * The same key names both the child reference and the child path; the result is a kind 3
     * snapshot like this one.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public TaggedHolder getChild(String key) {
        DatabaseRef childRef = ((DatabaseRef) this.secondary).q(key);
        Child childNode = (((DataNode) this.primary).a.D(new DbPath(key)));
        return new TaggedHolder(3, childRef, DataNode.b(childNode), false);
    }

    @Override
    public Object getText() {
        return (SpannableHolder) this.primary;
    }

    public void dispatchStart(boolean forward) {
        Fragment parent = ((FragmentManager)this.secondary).v;

        if (parent != null) {
            parent.p().l.dispatchStart(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList)this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (forward) {
                    throw null;
                }
                throw null;
            }
            ThrowHelper.a();
        }
    }

    public Object getValueAs(Class type) {
        Child snapshot = ((DataNode) this.primary).a;
        return ValueConverter.b(snapshot.getValue(), type);
    }
    */

    /**
     * -1 is the same code compareVersions sends for a malformed local version.
     */
    @Override
    public void onCancelled(DatabaseError error) {
        ((IntCallback) this.secondary).onValue(-1);
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public boolean hasPath(String path) {
        DatabaseRef ref = (DatabaseRef) this.secondary;
        DbPath parentPath = ((DbPath) ref.c).p();
        DatabaseRef parentRef = (parentPath != null ? new DatabaseRef((Spec) ref.b, parentPath) : null);
        if(parentRef == null) {
            LogMessages.c(path);
        } else {
            LogMessages.b(path);
        }

        Child node = ((DataNode) this.primary).a;
        return !node.D(new DbPath(path)).isEmpty();
    }
    */

    /**
     * Versions have the form "main-patch". The callback gets 0 for identical strings, 1 when only
     * main differs, 2 when only patch differs, 3 when latest is empty, malformed or differs in
     * both parts, and -1 when local is malformed. Example: local "4.1-7" against "4.2-7" gives 1,
     * against "4.1-8" gives 2, against "4.2-8" gives 3.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String localVersion = (String) this.primary;
        IntCallback delegate = (IntCallback) this.secondary;
        String latestVersion = dataSnapshot.getValue(String.class);


        if (TextUtils.isEmpty(latestVersion)) {
            delegate.onValue(3);
            return;
        }

        if (localVersion.equals(latestVersion)) {
            delegate.onValue(0);
            return;
        }

        String[] localSplit = localVersion.split("-");
        if (localSplit.length < 2) {
            delegate.onValue(-1);
            return;
        }

        String[] latestSplit = latestVersion.split("-");
        if (latestSplit.length < 2) {
            delegate.onValue(3);
            return;
        }

        // Only the first two parts are compared, so "4.1-7-b" against "4.1-7" matches in both
        // parts and falls through to 3.
        boolean mainMatches = localSplit[0].equals(latestSplit[0]);
        boolean patchMatches = localSplit[1].equals(latestSplit[1]);

        if (!mainMatches && patchMatches) {
            delegate.onValue(1);
            return;
        }

        if (mainMatches && !patchMatches) {
            delegate.onValue(2);
            return;
        }

        delegate.onValue(3);
    }

    /**
     * Expects the kind 1 layout from createFileLock; the lock is released before its channel is
     * closed.
     */
    public void unlockAndClose() {
        try {
            ((FileLock)this.secondary).release();
            ((FileChannel)this.primary).close();
        } catch (IOException error) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", error);
        }
    }

    public void showErrorSnackbar() {
        Context context = (Context) this.secondary;
        View attachedView = (View) this.primary;
        if (attachedView != null && attachedView.isAttachedToWindow()) {
            Snackbar snackbar = Snackbar.make(attachedView, context.getString(R.string.error), Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(context.getColor(R.color.red_primary_color_300));
            snackbar.setTextColor(context.getColor(R.color.black));
            snackbar.show();
        }
    }

    /**
     * Only the first call that moves the state from NOT_RUN to STARTED runs the delegate; every
     * later call gets an immediate future instead.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    @Override
    public ListenableFuture call() throws ExecutionException {
        AtomicReference state = (FutureState) this.primary;
        int e = FutureState.e;
        if (!state.compareAndSet(RunState.NOT_RUN, RunState.STARTED)) {
            Object cached = ImmediateFuture.a;
            // Falls back to a new instance when the shared one is not set.
            if (cached == null) {
                cached = new ImmediateFuture();
            }
            return (ListenableFuture)cached;
        }
        return ((FutureCallable)this.secondary).call();
    }
    */

    @Override
    public void onJsonResult(JSONObject object) {
        TwoFaSetupFragment fragment = (TwoFaSetupFragment) this.secondary;
        fragment.otpUri = object.optString("uri");
        fragment.manualKey = object.optString("manual_key");
        // backup_codes may arrive as an array or as a string; array items are joined one per line
        // and trim drops the trailing newline. optString gives "" for missing keys.
        JSONArray array = object.optJSONArray("backup_codes");
        if (array != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                builder.append(array.optString(i));
                builder.append("\n");
            }
            fragment.backupCodes = builder.toString().trim();
        } else {
            fragment.backupCodes = object.optString("backup_codes");
        }
        View view = fragment.rootView;
        // The fields are stored before this check so they are kept even when the view does not
        // exist yet.
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.textview_two_fa_manual_key)).setText(fragment.manualKey);
        ((TextView) fragment.rootView.findViewById(R.id.textview_two_fa_backup_codes)).setText(fragment.backupCodes);
        if (!TextUtils.isEmpty(fragment.otpUri)) {
            String uri = fragment.otpUri;
            ViewGroup group = (LinearLayout) fragment.rootView.findViewById(R.id.linearlayout_two_fa_qr_code_container);
            group.removeAllViews();
            try {
                BarcodeFormat format = BarcodeFormat.QR_CODE;
                BitMatrix grid = new MultiFormatWriter().encode(uri, format, 0, 0);
                int width = grid.getWidth();
                int height = grid.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        bitmap.setPixel(x, y, grid.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                ImageView imageView = new ImageView(fragment.context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                imageView.setImageBitmap(bitmap);
                group.addView(imageView);
            } catch (Exception ignored) {}
        }
        // 8 is View.GONE and 0 is View.VISIBLE.
        fragment.rootView.findViewById(R.id.cardview_two_fa_waiting).setVisibility(View.GONE);
        fragment.rootView.findViewById(R.id.cardview_two_fa_qr_code).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.cardview_two_fa_backup_codes).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.cardview_two_fa_confirmation_code).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String connectionId, String result) {
        switch(this.kind) {
            case 20 : {
                // Kind 20 only dismisses the dialog and clears the cached list; no result is
                // shown.
                androidx.appcompat.app.AlertDialog pd = (androidx.appcompat.app.AlertDialog) this.primary;
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ArrayList items = BankSyncFragment.cachedItems;
                if (items != null) {
                    items.clear();
                }
                break;
            } default : {
                BankSyncDialogFragment fragment = (BankSyncDialogFragment) this.secondary;
                Context context = fragment.context;

                String dbFileName;
                if(!AppContext.isTrialMode) {
                    dbFileName = AppContext.appPrefs.getDatabaseName(context);
                } else {
                    // Trial mode always uses its own fixed database file.
                    dbFileName = "fast_budget_trial_database.db";
                }

                Context appContext = context.getApplicationContext();
                SQLiteDatabase db = new BudgetDbHelper(appContext, dbFileName).getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("last_online_check_ms", 0L);
                // Resets last_online_check_ms to 0 for the connection id held in primary; an id
                // with no row updates nothing.
                db.update("bank_sync_table", values,"connection_id=?", new String[]{(String) this.primary});
                if(db.isOpen()) {
                    db.close();
                }

                fragment.finishConnection(fragment.activity, result);
                break;
            }
        }
    }

    public void onFailure(int statusCode, String error) {
        TwoFaSetupFragment fragment = (TwoFaSetupFragment) this.secondary;
        ErrorReport report = ErrorReporter.create(fragment.context, ((com.google.firebase.auth.FirebaseUser) this.primary).getUid());
        report.putInt(statusCode, "statusCode");
        report.putString("error", error);
        report.record(new Exception("2FA start enrollment error"));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.context);
        alertDialog.setTitle(R.string.error);
        alertDialog.setMessage(error);
        alertDialog.setPositiveButton(R.string.ok, new DialogButtonListener(22));
        alertDialog.show();
    }

    /**
     * Matches whose c has bit 4 set get no span but still return true. The holder is created on
     * the first span: a Spannable is reused as given, other text is copied into a SpannableString,
     * and getText returns null until then.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    @Override
    public boolean handleMatch(CharSequence text, int start, int end, EmojiMatch match) {
        if ((match.c & 4) > 0) {
            return true;
        }
        if (this.primary == null) {
            this.primary = new SpannableHolder(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }
        MatchSpan span = new MatchSpan(match);
        ((SpannableHolder) this.primary).setSpan(span, start, end, 33);
        return true;
    }
    */

    public void onRequestFailed(String message) {
        androidx.appcompat.app.AlertDialog pd = (androidx.appcompat.app.AlertDialog) this.primary;
        if (pd.isShowing()) {
            pd.dismiss();
        }
        Context context = ((TwoFaSetupFragment) this.secondary).context;
        Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a private key only after checking, in order: a public key is set, a secret is set, 0
     * < k < group order, the curve is one of the three accepted ones, and k times the generator
     * equals the public point. Each failed check goes to ThrowHelper.h with its message and then
     * yields null.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public PrivateKeyData build() {
        PublicKeyData publicKey = (PublicKeyData) this.primary;
        if (publicKey != null) {
            SecretValue secret = (SecretValue) this.secondary;
            if (secret != null) {
                BigInteger privateValue = (BigInteger) secret.b;
                ECPoint publicPoint = publicKey.q;
                CurveParams curveParams = publicKey.p.b;
                BigInteger order = curveParams.b.getOrder();
                // This range check runs before the curve check, so an out-of-range value reports
                // "Invalid private value" even on an unsupported curve.
                if (privateValue.signum() > 0 && privateValue.compareTo(order) < 0) {
                    ECParameterSpec spec = curveParams.b;
                    if (!EcMath.f(spec, EcMath.a) && !EcMath.f(spec, EcMath.b) && !EcMath.f(spec, EcMath.c)) {
                        ThrowHelper.h("spec must be NIST P256, P384 or P521");
                        return null;
                    }
                    if (privateValue.signum() == 1) {
                        if (privateValue.compareTo(spec.getOrder()) < 0) {
                            EllipticCurve curve = spec.getCurve();
                            ECPoint generator = spec.getGenerator();
                            EcMath.b(generator, curve);
                            BigInteger coefficientA = spec.getCurve().getA();
                            BigInteger modulus = EcMath.d(curve);
                            // Montgomery ladder: multiply the generator by the private value
                            ProjectivePoint result = EcMath.g(ECPoint.POINT_INFINITY, modulus);
                            ProjectivePoint addend = EcMath.g(generator, modulus);
                            // The loop starts at bitLength(), one bit above the highest set bit,
                            // which always tests false. Each step keeps addend equal to result
                            // plus the generator, so both branches do one addition and one
                            // doubling.
                            for (int bitLength = privateValue.bitLength(); bitLength >= 0; bitLength--) {
                                if (privateValue.testBit(bitLength)) {
                                    result = EcMath.a(result, addend, coefficientA, modulus);
                                    addend = EcMath.c(addend, coefficientA, modulus);
                                } else {
                                    addend = EcMath.a(result, addend, coefficientA, modulus);
                                    result = EcMath.c(result, coefficientA, modulus);
                                }
                            }
                            ECPoint point;
                            // A zero Z coordinate is the point at infinity and has no inverse, so
                            // it is mapped directly.
                            if (result.c.equals(BigInteger.ZERO)) {
                                point = ECPoint.POINT_INFINITY;
                            } else {
                                // Converts (X, Y, Z) to affine x = X / Z², y = Y / Z³. Example
                                // modulo 7 with Z = 2: the inverse is 4, its square 16 mod 7 = 2,
                                // so x = 2X and y = 8Y mod 7 = Y.
                                BigInteger zInverse = result.c.modInverse(modulus);
                                BigInteger zInverseSquared = zInverse.multiply(zInverse).mod(modulus);
                                point = new ECPoint(result.a.multiply(zInverseSquared).mod(modulus),
                                        result.b.multiply(zInverseSquared).mod(modulus).multiply(zInverse).mod(modulus));
                            }
                            EcMath.b(point, curve);
                            if (point.equals(publicPoint)) {
                                return new PrivateKeyData((PublicKeyData) this.primary, (SecretValue) this.secondary);
                            }
                            ThrowHelper.h("Invalid private value");
                            return null;
                        }
                        ThrowHelper.h("k must be smaller than the order of the generator");
                        return null;
                    }
                    ThrowHelper.h("k must be positive");
                    return null;
                }
                ThrowHelper.h("Invalid private value");
                return null;
            }
            ThrowHelper.h("Cannot build without a private value");
            return null;
        }
        ThrowHelper.h("Cannot build without a ecdsa public key");
        return null;
    }
    */

    /* Left out: nothing creates this case; needs AccountSettingsFragment (pdfPath, sharingPdf) and a FileProvider (open work)
    public void onFileReady(String fileName, String directory) {
        AccountSettingsFragment fragment = (AccountSettingsFragment) this.secondary;
        androidx.appcompat.app.AlertDialog pd = (androidx.appcompat.app.AlertDialog) this.primary;
        if (pd.isShowing()) {
            pd.dismiss();
        }
        String path = ComputeUtils.concat3(directory, "/", fileName);
        File file = new File(path);
        // A missing file gives an error toast and nothing is shared.
        if (!file.exists()) {
            Context context = fragment.context;
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Recorded before the chooser opens; if no app can handle the intent, the exception is
        // dropped and these stay set.
        fragment.pdfPath = path;
        fragment.sharingPdf = true;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("application/pdf");
        intent.putExtra("android.intent.extra.SUBJECT", fileName);
        // The flag lets the receiving app read the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", FileProvider.c(fragment.context, file));
        try {
            fragment.V(Intent.createChooser(intent, fileName));
        } catch (ActivityNotFoundException ignored) {}
    }
    */

    /**
     * Action items are always enabled and carry the add icon; items from addItem have no icon and
     * position 0.
     */
    public void addActionItem(int id, int titleRes, String subtitle, int position, View.OnClickListener listener) {
        ((ArrayList) this.secondary).add(new FabMenuEntry(id, titleRes, subtitle, true, R.drawable.baseline_add_white_24, position, listener));
    }

    @Override
    public void onFailure(int id, String title, String productName, String productCode) {
        switch(this.kind) {
            case 20: {
                AccountsFragment fragment = (AccountsFragment) this.secondary;
                androidx.appcompat.app.AlertDialog pd = (androidx.appcompat.app.AlertDialog) this.primary;

                if (pd.isShowing()) {
                    pd.dismiss();
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.activity);
                alertDialog.setTitle(R.string.revoke_consent);

                String message = fragment.activity.getString(R.string.error) + ": (BSC08)";
                alertDialog.setMessage(message);

                alertDialog.setPositiveButton(R.string.ok, new DialogButtonListener(13));
                alertDialog.show();
                return;
            }
            default: {
                // The static loading dialog may be null or already dismissed.
                Dialog dialog = BankSyncDialogFragment.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    BankSyncDialogFragment.progressDialog.dismiss();
                }
                ((BankSyncDialogFragment) this.secondary).handleError(id, (String) this.primary, title, productName, productCode, false);
                return;
            }
        }
    }

    public void addItem(int id, boolean enabled, int titleRes, String subtitle, View.OnClickListener listener) {
        ((ArrayList) this.secondary).add(new FabMenuEntry(id, titleRes, subtitle, enabled, 0, 0, listener));
    }

    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    @Override
    public void onCancel() {
        ((Animator) this.primary).end();
        if (FragmentManager.I(2)) {
            Log.v("FragmentManager", "Animator from operation " + this.secondary + " has been canceled.");
        }
    }
    */

    public void onSuccess() {
        View attachedView = (View) this.primary;
        if (attachedView != null) {
            attachedView.isAttachedToWindow();
        }
    }

    /**
     * An existing marker is left in place without error; an IOException is logged, not thrown.
     */
    /* Left out: androidx fragment lifecycle dispatch, Dropbox auth wiring, emoji2 EditText helper, Firebase Realtime Database snapshot, DataTransport retry, Guava futures, emoji2 span, Tink EC key and Crashlytics marker internals (served libraries do this themselves, the others are not served); no app path reaches them.
    public void createMarker() {
        String markerName = (String) this.primary;
        try {
            MarkerStore store = (MarkerStore) this.secondary;
            new File((File) store.c, markerName).createNewFile();
        } catch (IOException error) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(markerName), error);
        }
    }
    */

    /**
     * Only kinds 3 and 14 have their own text; other kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            /* Left out: kinds 3 and 14 are Firebase Realtime Database snapshot and Guava future internals (not served); no app path reaches them.
            case 3:
                return "DataSnapshot { key = " + ((DatabaseRef) this.secondary).s() + ", value = " + ((DataNode) this.primary).a.K(true) + " }";
            case 14:
                return ((FutureCallable) this.secondary).toString();
            */
            default:
                return super.toString();
        }
    }
}
