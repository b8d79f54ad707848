package unnamed;

import com.google.firebase.database.DatabaseReference;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;
import com.valrotor.easybudget.userAndSync.onlineDataModels.NewDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Runs one of several jobs, chosen by taskType, on the given target and argument. What call
 * returns depends on the branch.
 */
public final class BackgroundTask implements Callable {
    public final int taskType;
    public final Object target;
    public final Object argument;

    /* Left out: Firebase Analytics measurement service (not served); no app path reaches it.
    public BackgroundTask(MeasurementService service, AppRequestInfo requestInfo) {
        // Type 6 has no case of its own and runs the default branch.
        this.taskType = 6;
        this.argument = requestInfo;
        Objects.requireNonNull(service);
        this.target = service;
    }
    */

    public BackgroundTask(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Saves this device's record under the user's device list, reusing its existing node when its
     * id is already listed.
     */
    public void saveDeviceData(String userId, ArrayList<Device> deviceList) {
        final int devicesCount = deviceList.size();

        final SyncFragment fragment = (SyncFragment) this.target;
        final NewDevice currentDevice = new NewDevice(fragment.activity);

        final String deviceUid = currentDevice.getDeviceId();
        String nodeKey = null;
        // Only the first entry with a matching id is used.
        for (Device dev : deviceList) {
            if (deviceUid.equals(dev.getDeviceId())) {
                nodeKey = dev.getDeviceNodeKey();
                break;
            }
        }

        final DatabaseReference dbRef = AppContext.appPrefs.getFirebaseDatabase(fragment.activity).getReference();

        // An empty or missing node key marks the device as new, and push creates a fresh child key
        // for it.
        final boolean deviceIsNew = TextUtils.isEmpty(nodeKey);
        final DatabaseReference usersDevicesRef;
        if (deviceIsNew) {
            usersDevicesRef = dbRef.child("users/usersDevices").child(userId).push();
        } else {
            usersDevicesRef = dbRef.child("users/usersDevices").child(userId).child(nodeKey);
        }

        // Too many devices are already registered for this user
        if ((deviceIsNew && devicesCount >= AppFlags.subsMaxDevices)
                || (!deviceIsNew && devicesCount > AppFlags.subsMaxDevices)) {

            final View rootView = fragment.rootView;
            // The runnable is posted only while the fragment's view is still attached.
            if (rootView != null && rootView.isAttachedToWindow()) {
                fragment.activity.runOnUiThread(
                        new MainThreadRunnable(0, this, deviceList));
            }

        } else {
            usersDevicesRef.setValue(currentDevice).addOnCompleteListener(
                    new DeviceSyncListener(this, usersDevicesRef, deviceIsNew, dbRef, userId, currentDevice, devicesCount)
            );
        }
    }


    @Override
    public final Object call() {
        switch (taskType) {

            case 0: {
                final String userId = (String) argument;

                // An empty user id skips the listener and returns null.
                if (!TextUtils.isEmpty(userId)) {
                    AppContext.appPrefs.getFirebaseDatabase(((SyncFragment) this.target).activity).getReference()
                            .child("users/usersInformation").child(userId).child("purchases")
                            .addValueEventListener(new ValueEventCallback(this, 23));
                }
                return null;
            }

            /* Left out: Firebase Realtime Database sync-tree and Firebase Analytics measurement cases (libraries not served; the app uses the database stand-in); no app path reaches them.
            case 1: {
                final Listener listener = (Listener) argument;
                final SessionConfig sessionConfig = listener.config;
                final Path2 path = sessionConfig.path;
                final QueryParams view = sessionConfig.params;

                final SyncTree tree = (SyncTree) this.target;

                NodeTree rec = tree.syncPointTree;
                Child node = null;
                boolean foundAncestorDefaultView = false;
                Path2 currentPath = path;

                // Walk down to the path, collecting a cached server node and complete ancestor views
                while (!rec.isEmpty()) {

                    final SyncPoint syncPoint = (SyncPoint) rec.value;
                    if (syncPoint != null) {
                        // Only the first complete server cache met on the way down, the one
                        // nearest the root, is kept.
                        if (node == null) {
                            node = syncPoint.getCompleteServerCache(currentPath);
                        }
                        // Stays true once any sync point on the path has a complete view.
                        foundAncestorDefaultView = foundAncestorDefaultView || syncPoint.hasCompleteView();
                    }

                    rec = rec.getChild(currentPath.isEmpty() ? Path3.fromString("") : currentPath.getFront());
                    currentPath = currentPath.popFront();

                }

                // The sync point at the path itself is created and stored if missing, so the view
                // can always be added to it later.
                SyncPoint foundAncestorDefaultViewHolder = (SyncPoint) tree.syncPointTree.get(path);

                if (foundAncestorDefaultViewHolder == null) {
                    foundAncestorDefaultViewHolder = new SyncPoint(tree.persistence);
                    tree.syncPointTree = tree.syncPointTree.set(path, foundAncestorDefaultViewHolder);
                } else {
                    foundAncestorDefaultView = foundAncestorDefaultView || foundAncestorDefaultViewHolder.hasCompleteView();
                    if (node == null) {
                        node = foundAncestorDefaultViewHolder.getCompleteServerCache(Path2.EMPTY);
                    }
                }

                tree.persistence.beginOperation();
                final CacheNode serverCacheNode;
                // A cache found on or above the path is marked fully initialized. Otherwise one is
                // assembled and marked incomplete.
                if (node != null) {
                    final Index idx = view.index;
                    final DataNode info = new DataNode(node, idx);
                    serverCacheNode = new CacheNode(info, true, false);
                } else {
                    Child defaultNode;
                    defaultNode = EmptyNode.INSTANCE;
                    final Index idx2 = view.index;
                    final DataNode info = new DataNode(defaultNode, idx2);

                    // Children under the path that already have complete caches add their data to
                    // the assembled node.
                    final NodeTree subtree = tree.syncPointTree.subtree(path);
                    for (Map.Entry<Path3, NodeTree> entry : (Iterable<Map.Entry<Path3, NodeTree>>) subtree.children) {
                        final SyncPoint maybeCompleteView = (SyncPoint) entry.getValue()
                                .value;
                        if (maybeCompleteView != null) {
                            final Child completeNode = maybeCompleteView
                                    .getCompleteServerCache(Path2.EMPTY);
                            if (completeNode != null) {
                                final Path3 nodeName = entry.getKey();
                                defaultNode = defaultNode.updateChild(nodeName, completeNode);
                            }
                        }
                    }

                    for (NamedNode namedNode : (Iterable<NamedNode>) info.node) {
                        final Path3 nodeName = namedNode.name;

                        if (!defaultNode.hasChild(nodeName)) {
                            defaultNode = defaultNode.updateChild(nodeName, namedNode.node);
                        }
                    }

                    final Index idx3 = view.index;
                    final DataNode dataNode = new DataNode(defaultNode, idx3);
                    serverCacheNode = new CacheNode(dataNode, false, false);

                }

                final boolean viewAlreadyExists =
                        foundAncestorDefaultViewHolder.viewForQuery(sessionConfig) != null;

                // Only non-default queries that had no view get a tag. The counter goes up once
                // per new tag, and both maps are filled so a tag lookup in type 3 can find the
                // query.
                if (!viewAlreadyExists && !view.isDefault()) {
                    Analytics.hardAssert("View does not exist but we have a tag", !tree.queryToTag.containsKey(sessionConfig));

                    final long viewCounterClone = tree.nextTag;
                    tree.nextTag = viewCounterClone + 1L;
                    final Tag tag = new Tag(viewCounterClone);

                    tree.queryToTag.put(sessionConfig, tag);
                    tree.tagToQuery.put(tag, sessionConfig);
                }

                final FileUploader changes =
                        new FileUploader(11, path, tree.pendingWriteTree);
                final HashMap views = foundAncestorDefaultViewHolder.views;
                EventView view2 = (EventView) views.get(view);

                // A new view takes its event cache from pending writes over a fully initialized
                // server cache when one is available. Otherwise the writes are laid over whatever
                // partial server data exists, and the cache is marked incomplete.
                if (view2 == null) {
                    final boolean cacheFullyInitialized = serverCacheNode.fullyInitialized;
                    final DataNode serverIndexed = serverCacheNode.indexedNode;
                    Child eventCache = tree.pendingWriteTree.calcCompleteEventCache(
                            path, cacheFullyInitialized ? serverIndexed.node : null, Collections.emptyList(), false);

                    final boolean eventCacheComplete;
                    if (eventCache != null) {
                        eventCacheComplete = true;
                    } else {
                        final Child partialCache = serverIndexed.node;
                        eventCache = changes.resolve(partialCache == null ? EmptyNode.INSTANCE : partialCache);
                        eventCacheComplete = false;
                    }

                    final DataNode d = new DataNode(eventCache, view.index);
                    final CacheNode d2 = new CacheNode(d, eventCacheComplete, false);
                    view2 = new EventView(sessionConfig, new FileUploader(
                            3, d2, serverCacheNode));
                }

                if (!view.isDefault()) {
                    final HashSet serverCacheKeys = new HashSet<>();
                    final Iterator iterator = ((CacheNode) view2.viewCache.second).indexedNode.node.iterator();
                    while (iterator.hasNext()) {
                        serverCacheKeys.add(((NamedNode) iterator.next()).name);
                    }

                    foundAncestorDefaultViewHolder.persistence.beginOperation();
                }

                if (!views.containsKey(view)) {
                    views.put(view, view2);
                }
                views.put(view, view2);
                view2.eventRegistrations.add(listener);

                final CacheNode serverCache = (CacheNode) view2.viewCache.second;
                // Initial events: one entry per child in the view's server cache, plus one for the
                // whole node when that cache is fully initialized.
                final ArrayList viewChanges = new ArrayList<>();
                final DataNode indexedNode = serverCache.indexedNode;
                for (NamedNode change : (Iterable<NamedNode>) indexedNode.node) {
                    viewChanges.add(new Entry2(
                            2, DataNode.from(change.node), change.name, null));
                }
                if (serverCache.fullyInitialized) {
                    viewChanges.add(new Entry2(
                            5, indexedNode, null, null));
                }
                final ArrayList events2 = view2.generateEvents(viewChanges, indexedNode, listener);

                // A server listen starts only for a new view with no complete view above it.
                // Without a tag, the subtree is folded with the callback instead.
                if (!viewAlreadyExists && !foundAncestorDefaultView) {
                    final EventView view3 = foundAncestorDefaultViewHolder.viewForQuery(sessionConfig);
                    final Tag tag = tree.tagForQuery(sessionConfig);
                    final StyleAttributes listenCallback = new StyleAttributes(tree, view3);
                    tree.listenProvider
                            .startListening(SyncTree.queryForListening(sessionConfig), tag, listenCallback, listenCallback);
                    final NodeTree node1 = tree.syncPointTree.subtree(path);
                    if (tag != null) {
                        Analytics.hardAssert("If we're adding a query, it shouldn't be shadowed", !((SyncPoint) node1.value).hasCompleteView());
                    } else {
                        final MultiTypeCallback action = new MultiTypeCallback(tree, 13);
                        node1.fold(Path2.EMPTY, action, null);
                    }
                }

                return events2;
            }

            case 2: {
                final SyncTree tree = (SyncTree) this.target;
                final PersistenceManager persistence = tree.persistence;
                final Path2 path = (Path2) argument;
                SessionConfig.forPath(path);
                persistence.beginOperation();
                final OperationSource source = OperationSource.DEFAULT;
                final ListenCompleteOperation operation = new ListenCompleteOperation(source, path);

                return tree.applyOperation(operation);
            }

            case 3: {
                final SyncTree tree = (SyncTree) this.target;
                final Tag tag = (Tag) argument;
                final SessionConfig sessionConfig = (SessionConfig) tree.tagToQuery.get(tag);

                final List events;
                // A tag with no registered query yields an empty list.
                if (sessionConfig == null) {
                    events = Collections.emptyList();

                } else {
                    tree.persistence.beginOperation();
                    final QueryParams view = sessionConfig.params;
                    // The tagged operation uses an empty path, relative to the query's own
                    // location.
                    final OperationSource source = new OperationSource(2, view, true);
                    Path2 path = Path2.EMPTY;
                    final ListenCompleteOperation operation = new ListenCompleteOperation(source, path);
                    events = tree.applyTaggedOperation(sessionConfig, operation);
                }

                return events;
            }

            case 4: {
                final MeasurementService service = ((ServiceWrapper) target).service;

                // Each measurement branch checks that the service is ready before touching its
                // store.
                service.verifyReady();
                final MeasurementStore store = service.store;
                MeasurementService.requireInitialized(store);
                return store.read((String) argument);
            }

            case 5: {
                final ServiceWrapper wrapper = (ServiceWrapper) target;
                final MeasurementService service = wrapper.service;

                service.verifyReady();
                Bundle bundle = service.buildBundle(((AppRequestInfo) argument).packageName);
                return new BundleWrapper(bundle);
            }

            default: {
                final AppRequestInfo requestInfo = (AppRequestInfo) argument;
                String packageName = requestInfo.packageName;
                // An empty package name is rejected before any consent lookup.
                JsonUtils.checkNotEmpty(packageName);
                final MeasurementService service = (MeasurementService) target;
                ConsentState consentState = service.getConsentState(packageName);
                final ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
                String appInstanceId;

                // Both the stored and the requested consent must allow analytics storage
                if (consentState.isGranted(analyticsStorage)
                        && ConsentState.parse(100, requestInfo.consentSettings).isGranted(analyticsStorage)) {
                    appInstanceId = service.getAppInfo(requestInfo).getAppInstanceId();
                } else {
                    service
                            .logger()
                            .warning
                            .log("Analytics storage consent denied. Returning null app instance id");
                    appInstanceId = null;
                }

                return appInstanceId;
            }
            */
            default:
                return null;
        }
    }
}
