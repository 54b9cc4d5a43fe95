/*
 * Keeps a map from each value or child listener to the database reference it belongs to, so
 * removeFirebaseListeners can detach all of them and empty both maps. The add methods only record
 * the pair and leave attaching to the caller. The remove methods both detach from the given
 * reference and forget the listener.
 */
package com.solvenix.dogefut18.jackpotfirebase;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the listeners an activity attached, so they can all be detached at once.
 */
public class FirebaseListenerManager {

    /**
     * Keyed by listener: adding the same listener again with another reference replaces the stored
     * reference, so only the latest one is detached later.
     */
    private Map<ValueEventListener, DatabaseReference> valueListeners = new HashMap<>();
    private Map<ChildEventListener, DatabaseReference> childListeners = new HashMap<>();

    public void addListener(DatabaseReference reference, ValueEventListener listener) {
        valueListeners.put(listener, reference);
    }

    public void removeValueListener(DatabaseReference reference, ValueEventListener listener) {
        reference.removeEventListener(listener);
        valueListeners.remove(listener);
    }

    public void addChildEventListener(DatabaseReference reference, ChildEventListener listener) {
        childListeners.put(listener, reference);
    }

    public void removeChildEventListener(DatabaseReference reference, ChildEventListener listener) {
        reference.removeEventListener(listener);
        childListeners.remove(listener);
    }

    /**
     * Detaches every recorded pair before clearing both maps, so a second call finds nothing to
     * do.
     */
    public void removeFirebaseListeners() {
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : valueListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        for (Map.Entry<ChildEventListener, DatabaseReference> entry : childListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        valueListeners.clear();
        childListeners.clear();
    }
}
