/*
 * Runs one of two heartbeat jobs on a HeartbeatController, chosen by mode. Mode 0 encodes all
 * stored heartbeats into a compact string; any other value records a heartbeat for the current
 * user agent and time. Both paths lock the controller first and then the storage, in that order,
 * and run their store task synchronously through MiscUtils.runBlocking.
 */
package unnamed;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatCallable implements Callable {
    /**
     * 0 selects encodeHeartbeats; every other value records a heartbeat and returns null.
     */
    public final int mode;
    public final HeartbeatController owner;

    public HeartbeatCallable(HeartbeatController controller, int i) {
        this.mode = i;
        this.owner = controller;
    }

    /**
     * Builds {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"} from the heartbeats, then
     * gzips the UTF-8 JSON and Base64-encodes it into the byte buffer.
     */
    private Object encodeHeartbeats() throws IOException, JSONException {
        HeartbeatController owner = this.owner;
        synchronized (owner) {
            HeartbeatStorage storage = (HeartbeatStorage) owner.storageProvider.get();
            ArrayList list = storage.getAllHeartbeats();
            // The list was read before the store task with code 4 runs, so the JSON reflects the
            // heartbeats as they stood before that task.
            synchronized (storage) {
                PreferenceStore store = storage.store;
                StorageTask task = new StorageTask(storage, 4);
                SuspendBlock block = new SuspendBlock(store, task, null, 11);
                StoreSnapshot snapshot = (StoreSnapshot) MiscUtils.runBlocking(EmptyContext.INSTANCE, block);
            }
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                HeartbeatResult result = (HeartbeatResult) list.get(i);
                JSONObject object = new JSONObject();
                object.put("agent", result.userAgent);
                object.put("dates", new JSONArray(result.dates));
                array.put(object);
            }
            JSONObject object = new JSONObject();
            object.put("heartbeats", array);
            object.put("version", "2");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Base64 flags: URL_SAFE | NO_WRAP | NO_PADDING
            try (Base64OutputStream base64Stream = new Base64OutputStream(stream, 11);
                 OutputStream gzipStream = new GZIPOutputStream(base64Stream)) {
                gzipStream.write(object.toString().getBytes("UTF-8"));
            }
            return stream.toString("UTF-8");
        }
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch (this.mode) {
            case 0:
                return encodeHeartbeats();
            default:
                HeartbeatController owner = this.owner;
                synchronized (owner) {
                    HeartbeatStorage storage = (HeartbeatStorage) owner.storageProvider.get();
                    long currentTimeMillis = System.currentTimeMillis();
                    UserAgentPublisher publisher = (UserAgentPublisher) owner.userAgentProvider.get();
                    LibraryVersionRegistrar registrar = publisher.registrar;
                    Set versions;
                    synchronized ((HashSet) registrar.versions) {
                        versions = Collections.unmodifiableSet((HashSet) registrar.versions);
                    }
                    // When any library versions are registered, the stored agent is the
                    // publisher's agent, a space and the joined versions; otherwise the bare agent
                    // is used.
                    boolean empty = versions.isEmpty();
                    String userAgent = publisher.userAgent;
                    if (!empty) {
                        StringBuilder sb = new StringBuilder().append(userAgent).append(' ');
                        Set versions1;
                        synchronized ((HashSet) registrar.versions) {
                            versions1 = Collections.unmodifiableSet((HashSet) registrar.versions);
                        }
                        userAgent = sb.append(UserAgentPublisher.joinLibraryVersions(versions1)).toString();
                    }
                    synchronized (storage) {
                        // The date comes from the time captured before the storage lock was taken.
                        // The user agent serves as both the preference key and the stored agent
                        // value.
                        String date = HeartbeatStorage.formatDate(currentTimeMillis);
                        PreferenceKey key = new PreferenceKey(userAgent);
                        PreferenceStore store = storage.store;
                        StoreHeartbeatTask task = new StoreHeartbeatTask(storage, date, userAgent, key);
                        SuspendBlock block = new SuspendBlock(store, task, null, 11);
                        StoreSnapshot snapshot = (StoreSnapshot) MiscUtils.runBlocking(EmptyContext.INSTANCE, block);
                    }
                }
                return null;
        }
    }
}
