// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-process tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    static List<String> parse(String path, List<String> into) {
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    into.add(part);
                }
            }
        }
        return into;
    }

    /**
     * A null path gives this same node here, whereas the real child() throws.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, parse(pathString, new ArrayList<String>(path)));
    }

    /** The listener gets the current value once (on the main thread), then again at each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** The listener hears no more changes. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Stores the value (null removes the node) and tells the listeners whose value changed. */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
