// A working in-memory replacement of the Firebase Realtime Database client, whose server can't be
// had here: one tree per process, kept as long as the process lives, with the value listeners on it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static FirebaseDatabase instance;

    /** Each node is a TreeMap of its children by key; a leaf is a String, Number or Boolean. */
    final TreeMap<String, Object> root = new TreeMap<>();
    final List<DatabaseReference> watched = new ArrayList<>();
    final List<ValueEventListener> listeners = new ArrayList<>();
    long lastPush;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Puts value at path (null removes it, and the parents it leaves empty), then tells the listeners. */
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            // A leaf written at the root leaves it empty, unlike Firebase, which stores the leaf
            // there.
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
        } else {
            List<TreeMap<String, Object>> nodes = new ArrayList<>();
            TreeMap<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                nodes.add(node);
                Object child = node.get(key);
                if (!(child instanceof TreeMap)) {
                    if (value == null) {
                        return;
                    }
                    child = new TreeMap<String, Object>();
                    node.put(key, child);
                }
                node = (TreeMap<String, Object>) child;
            }
            if (value == null) {
                node.remove(path.get(path.size() - 1));
                for (int i = nodes.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    nodes.get(i).remove(path.get(i));
                    node = nodes.get(i);
                }
            } else {
                node.put(path.get(path.size() - 1), value);
            }
        }
        // Every listener at, above or below path is told, even if its value is unchanged; Firebase
        // raises an event only on a change.
        for (int i = 0; i < watched.size(); i++) {
            List<String> at = watched.get(i).path;
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                deliver(listeners.get(i), at);
            }
        }
    }

    /** Hands the listener a snapshot of path as it is now, on the main thread. */
    synchronized void deliver(final ValueEventListener listener, List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof TreeMap ? ((TreeMap<String, Object>) node).get(key) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(copy(node));
        post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    static Object copy(Object value) {
        if (!(value instanceof TreeMap)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((TreeMap<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
