// Stand-in for Firebase Realtime Database's FirebaseDatabase: no server is reached; this process holds the whole
// JSON tree, read once, lazily, from the file named by the system property "firebase.data" (else an empty tree).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    /** System property naming the JSON file that seeds the tree. */
    public static final String DATA_PROPERTY = "firebase.data";

    private static FirebaseDatabase instance;

    private JSONObject root;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    /**
     * Unlike the real getInstance(), this needs no initialised FirebaseApp and never throws; it
     * only creates the single in-process instance.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Not in the real API: drops the tree and every listener, so the next use reads the file again. For tests. */
    public static synchronized void resetForTesting() {
        instance = null;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.parse(path, new ArrayList<String>()));
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        registrations.add(new Registration(path, listener));
        post(listener, valueAt(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener && registrations.get(i).path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    synchronized void setValue(List<String> path, Object value) {
        Object newValue = toJson(value);
        List<Registration> related = new ArrayList<>();
        List<String> before = new ArrayList<>();
        for (Registration r : registrations) {
            if (isPrefix(r.path, path) || isPrefix(path, r.path)) {
                related.add(r);
                before.add(describe(valueAt(r.path)));
            }
        }
        write(path, newValue);
        for (int i = 0; i < related.size(); i++) {
            Registration r = related.get(i);
            Object now = valueAt(r.path);
            if (!eq(before.get(i), describe(now))) {
                post(r.listener, now);
            }
        }
    }

    private JSONObject tree() {
        if (root == null) {
            root = new JSONObject();
            String file = System.getProperty(DATA_PROPERTY);
            if (file != null) {
                try {
                    root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    root = new JSONObject();
                }
            }
        }
        return root;
    }

    /** The value at the path (JSONObject, JSONArray, String, Number or Boolean), or null where there is none. */
    private Object valueAt(List<String> path) {
        Object node = tree();
        for (String key : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        if (node == JSONObject.NULL || (node instanceof JSONObject && ((JSONObject) node).length() == 0)) {
            return null;
        }
        return node;
    }

    private void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            // Writing a non-object at the root empties the whole tree here, whereas the real
            // database would store that value at the root.
            root = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
            return;
        }
        List<JSONObject> chain = new ArrayList<>();
        JSONObject node = tree();
        chain.add(node);
        try {
            for (int i = 0; i < path.size() - 1; i++) {
                Object next = node.opt(path.get(i));
                if (!(next instanceof JSONObject)) {
                    if (value == null) {
                        return; // nothing stored there to remove
                    }
                    next = new JSONObject();
                    node.put(path.get(i), next);
                }
                node = (JSONObject) next;
                chain.add(node);
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
                // As in the real database, a node left with no children no longer exists.
                for (int i = chain.size() - 1; i > 0 && chain.get(i).length() == 0; i--) {
                    chain.get(i - 1).remove(path.get(i - 1));
                }
            } else {
                node.put(last, value);
            }
        } catch (JSONException e) {
            throw new DatabaseException("Could not write " + path, e);
        }
    }

    private static Object toJson(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null) {
            throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
        }
        wrapped = copy(wrapped);
        if (wrapped instanceof JSONObject && ((JSONObject) wrapped).length() == 0) {
            return null;
        }
        return wrapped;
    }

    /** Deep copy, so that neither callers nor snapshots share mutable nodes with the tree. */
    static Object copy(Object value) {
        try {
            if (value instanceof JSONObject) {
                return new JSONObject(value.toString());
            }
            if (value instanceof JSONArray) {
                return new JSONArray(value.toString());
            }
        } catch (JSONException e) {
            throw new DatabaseException("Could not copy a value", e);
        }
        return value;
    }

    private static String describe(Object value) {
        return value == null ? null : value.getClass().getName() + ":" + value;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Delivers the value on the main thread, as the real client does. */
    private static void post(final ValueEventListener listener, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(copy(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
