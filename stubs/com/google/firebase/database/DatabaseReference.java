// Part of the working in-memory replacement of the Firebase Realtime Database client (see
// FirebaseDatabase): a path in the tree, with the reads and writes the app makes there.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        child.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, child);
    }

    /** A new child whose key is unique and sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (database) {
            database.lastPush = Math.max(System.currentTimeMillis(), database.lastPush + 1);
            // Unlike Firebase's 20-character push IDs, the key is the millisecond count padded to
            // 19 digits, so 1700000000000 gives "0000001700000000000" and string order matches
            // push order.
            return child(String.format(Locale.ROOT, "%019d", database.lastPush));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a copy of value: a String, Number or Boolean as it is, any other object as its bean properties. */
    public Task<Void> setValue(Object value) {
        database.write(path, store(value));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public void removeValue(final CompletionListener listener) {
        database.write(path, null);
        if (listener != null) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            database.watched.add(this);
            database.listeners.add(listener);
            database.deliver(listener, path);
        }
        return listener;
    }

    /** Stops the listener; a snapshot already on its way is dropped too. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            int i = database.listeners.indexOf(listener);
            if (i >= 0) {
                database.watched.remove(i);
                database.listeners.remove(i);
            }
        }
    }

    static Object store(Object value) {
        // A Map or List has no bean getters, so it stores as null and removes the node; Firebase
        // stores them as children.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        try {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                        && getter.getDeclaringClass() != Object.class) {
                    Object property = store(getter.invoke(value));
                    if (property != null) {
                        node.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), property);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't read " + value.getClass().getName(), e);
        }
        return node.isEmpty() ? null : node;
    }
}
