/*
 * Keeps a tree of sync points keyed by path and pushes tree operations through it to collect
 * events. An operation starts at the root in c, and b follows its path down to the node it
 * targets. There a spreads it to every descendant; at each level, events from deeper nodes come
 * first and the local sync point's events follow. The shared CallbackHolder b supplies write state
 * to every level, and the tasks in d and i run through the LayoutBuilder f.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SyncTree {

	public final LayoutBuilder f;
	public final CallbackHolder b;
	public final HashMap c, d;
	public final StyleAttributes g;
	public final ListenHandler e;
	public long h;
	public ValueTree a;

	public SyncTree(ContextHolder contextHolder, LayoutBuilder persistenceManager, ListenHandler
			tagFilter) {
		// The root starts empty, with no sync points.
		this.a = ValueTree.EMPTY;
		// The write holder starts with no writes, no entries and lastId -1 before any write is
		// recorded.
		CallbackHolder holder = new CallbackHolder();
		holder.writes = WriteSet.EMPTY;
		holder.entries = new ArrayList();
		holder.lastId = -1L;
		this.b = holder;
		this.c = new HashMap();
		this.d = new HashMap();
		this.h = 1L;
		new HashSet();
		this.e = tagFilter;
		this.f = persistenceManager;
		this.g = contextHolder.getLogger("SyncTree");
	}

	/**
	 * Collects queries under subtree depth-first. A complete sync point adds its single complete
	 * query and ends the descent there, so its children are not visited; otherwise the node's own
	 * queries are added and every child is searched.
	 */
	public static void g(ValueTree subtree, ArrayList
			accumulator) {
		SyncPointEntry maybeSyncPoint = (SyncPointEntry) subtree.value;
		if (maybeSyncPoint != null && maybeSyncPoint.isComplete()) {
			accumulator.add(maybeSyncPoint.getCompleteQuery());
			return;
		} else {
			if (maybeSyncPoint != null) {
				accumulator.addAll(maybeSyncPoint.getQueries());
			}
			Iterator iterator = subtree.children.iterator();
			while (iterator.hasNext()) {
				Map.Entry subtreeEntry = (Map.Entry) iterator.next();
				g((ValueTree) subtreeEntry.getValue(), accumulator);
			}
		}
	}

	/**
	 * Replaces a non-default query that loads everything with the default query at its path
	 */
	public static SessionConfig h(SessionConfig query) {
		if (!query.params.loadsAll() || query.isDefault()) {
			return query;
		} else {
			return SessionConfig.forPath(query.path);
		}
	}

	/**
	 * Applies query at subtree and all its descendants without following a path. Without a passed
	 * cache, the local sync point's cache at the empty path is used and handed down through
	 * ChildEventsVisitor. Children are visited first, so their events come before the local ones.
	 */
	public final ArrayList a(TreeOperation query, ValueTree subtree, Child completeServerCache, FileUploader writeTreeRef) {
		SyncPointEntry maybeSyncPoint = (SyncPointEntry) subtree.value;
		Child myServerCache = completeServerCache;
		if (myServerCache == null && maybeSyncPoint != null) {
			myServerCache =
					maybeSyncPoint.getServerCache(Path2.EMPTY);
		}
		ArrayList events = new ArrayList();
		subtree.children.traverse(new ChildEventsVisitor(this, myServerCache, writeTreeRef, query,
				events));
		if (maybeSyncPoint != null) {
			events.addAll(maybeSyncPoint.applyOperation(query, writeTreeRef,
					myServerCache));
		}
		return events;
	}

	/**
	 * Follows the operation's path one key per level, then hands off to a once the path is empty.
	 */
	public final ArrayList b(TreeOperation query, ValueTree subtree, Child completeServerCache,
									   FileUploader writeTreeRef) {
		Path2 pathToFollow = (Path2) query.path;
		if (pathToFollow.isEmpty()) {
			return a(query, subtree, completeServerCache, writeTreeRef);
		} else {
			SyncPointEntry maybeSyncPoint = (SyncPointEntry) subtree.value;
			Child myServerCache = completeServerCache;
			if (completeServerCache == null && maybeSyncPoint != null) {
				myServerCache =
						maybeSyncPoint.getServerCache(Path2.EMPTY);
			}
			ArrayList events = new ArrayList();
			// Example: for path /x/y, childKey is x and childQuery is the operation as seen from
			// x; the recursion gets the cache's child x and a write ref at the parent's path plus
			// x. A missing child tree or a null child operation skips the descent, but the local
			// sync point still applies the full operation.
			Path3 childKey = pathToFollow.getFront();
			TreeOperation childQuery = query.child(childKey);

			ValueTree childTree =
					(ValueTree) subtree.children.get(childKey);
			if (childTree != null && childQuery != null) {
				Child childServerCache =
						(myServerCache != null ? myServerCache.d(childKey) :
								null);
				Path2 childWritePath = ((Path2) writeTreeRef.key).child(childKey);
				FileUploader childWriteTreeRef = new
						FileUploader(11,
						childWritePath, (CallbackHolder) writeTreeRef.value);
				events.addAll(this.b(childQuery,
						childTree, childServerCache, childWriteTreeRef));
			}
			if (maybeSyncPoint != null) {
				events.addAll(maybeSyncPoint.applyOperation(query, writeTreeRef,
						myServerCache));
			}
			return events;
		}
	}

	/**
	 * Entry point: starts at the root with no server cache and a write ref at the empty path over
	 * the shared holder b.
	 */
	public final ArrayList c(TreeOperation query) {
		ValueTree subtree = this.a;
		Child serverCache = null;
		FileUploader writesCache = new FileUploader(11, Path2.EMPTY,
				this.b);
		return this.b(query, subtree, serverCache, writesCache);
	}

	/**
	 * Runs AsyncWorkTask variant 4 through f and returns its result as a List.
	 */
	public final List d(Path2 path, Child serverCache) {
		AsyncWorkTask task = new AsyncWorkTask(this,
				path, serverCache, 4);
		return (List) this.f.execute(task);
	}

	/**
	 * Applies operation only at the sync point stored exactly at query's path, with writes seen
	 * from that path and no server cache; Analytics.check is first given the presence test.
	 */
	public final ArrayList e(SessionConfig query, TreeOperation operation) {
		Path2 path = query.path;
		SyncPointEntry maybeSyncPoint = (SyncPointEntry) this.a.valueAt(path);
		Analytics.check("Missing sync point for query tag that we're tracking",
				maybeSyncPoint != null);
		FileUploader writesCache = new FileUploader(11,
				path, this.b);
		return maybeSyncPoint.applyOperation(operation, writesCache, null);
	}

	/**
	 * Walks down path from the root and stops at the first sync point with a server cache for the
	 * rest of the path. Example: for /a/b with no cache at the root, the loop moves to child a and
	 * asks its sync point for /b. The found cache, or null once the path runs out, goes to
	 * b.computeComplete with writeIdsToExclude.
	 */
	public final Child f(Path2 path, ArrayList writeIdsToExclude) {
		ValueTree subtree = this.a;
		SyncPointEntry syncPoint = (SyncPointEntry) subtree.value;
		Path2 pathToReverse = path;
		Path2 pathSoFar = Path2.EMPTY;
		Child serverCache = null;
		if (syncPoint != null) {
			serverCache = syncPoint.getServerCache(path);
		}
		while (serverCache == null) {
			Path3 front = pathToReverse.getFront();
			pathToReverse = pathToReverse.popFront();
			pathSoFar = pathSoFar.child(front);
			Path2 relativePath = Path2.getRelative(pathSoFar, path);
			// A null front key means the path is used up; an empty tree then ends the search
			// without a cache.
			if (front != null) {
				subtree = subtree.child(front);
			}else {
				subtree = ValueTree.EMPTY;
			}

			syncPoint = (SyncPointEntry) subtree.value;
			if (syncPoint != null) {
				serverCache = syncPoint.getServerCache(relativePath);
			}

			if (pathToReverse.isEmpty()) {
				return this.b.computeComplete(path, serverCache, writeIdsToExclude, true);

			}

		}

		return this.b.computeComplete(path, serverCache, writeIdsToExclude, true);
	}

	/**
	 * Runs SyncTreeTask variant 1 with the query, registration and cancel error through f, and
	 * returns its List.
	 */
	public final List i(SessionConfig query, Listener eventRegistration,
							  ug0 cancelError) {
		SyncTreeTask task = new SyncTreeTask(this, query,
				eventRegistration, cancelError, 1);
		return (List) this.f.execute(task);
	}

	/**
	 * Looks up the tag record kept for query in map d; null when none is stored.
	 */
	public final TagRecord j(SessionConfig query) {
		return (TagRecord) this.d.get(query);
	}

}
