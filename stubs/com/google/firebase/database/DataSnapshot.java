// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of one node of the in-process tree.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Null where the path holds nothing. For String.class, the value as text (JSON text for a node with children);
     * otherwise the value when it is of that class (numbers are converted between Integer, Long and Double).
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        // Any value becomes text here, whereas the real client throws unless it is a String.
        if (valueType == String.class) {
            return valueType.cast(value.toString());
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(FirebaseDatabase.copy(value));
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (valueType == Long.class) {
                return valueType.cast(n.longValue());
            }
            if (valueType == Integer.class) {
                return valueType.cast(n.intValue());
            }
            if (valueType == Double.class) {
                return valueType.cast(n.doubleValue());
            }
        }
        throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName()
                + " to " + valueType.getName());
    }
}
