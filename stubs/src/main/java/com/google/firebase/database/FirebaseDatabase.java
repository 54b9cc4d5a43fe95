// Stand-in for Firebase Realtime Database (not served): one in-memory database for the whole process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Writes copy the nodes they touch, so snapshots never change. Callbacks are posted to the main looper in order
 * and skipped once their listener is removed (also inside its own callback).
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    /**
     * Unlike Firebase, this stub fixes .info/serverTimeOffset at 0; Firebase keeps it at the
     * estimated difference in ms between the server clock and the local clock.
     */
    private Object root = ValueMapper.toStored(Collections.singletonMap(".info",
            Collections.singletonMap("serverTimeOffset", 0.0)));
    private long lastPushTime;

    private static final class Registration {
        final String[] path;
        final Object listener;

        Registration(String[] path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Push keys are the creation time in ms, kept strictly increasing, so they sort in creation order. */
    synchronized String nextPushKey() {
        // Keys here are a dash followed by 15 decimal digits of the millisecond time. Firebase
        // push keys are 20 characters that encode the time and end in random characters.
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format("-%015d", lastPushTime);
    }

    synchronized void write(String[] path, Object value, final DatabaseReference.CompletionListener listener,
                            final DatabaseReference ref) {
        Object old = root;
        root = ValueMapper.with(root, path, 0, ValueMapper.toStored(value));
        for (Registration r : new ArrayList<>(registrations)) {
            Object before = ValueMapper.get(old, r.path);
            Object after = ValueMapper.get(root, r.path);
            if (!Objects.equals(before, after)) {
                deliver(r, r.listener instanceof ValueEventListener
                        ? Collections.singletonList(valueEvent(r, after)) : childEvents(r, before, after));
            }
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The error passed here is always null in this stub, because no server can
                    // reject the write; Firebase passes a DatabaseError when a write is denied.
                    listener.onComplete(null, ref);
                }
            });
        }
    }

    /**
     * onCancelled is never called in this stub, while Firebase calls it when the server denies the
     * read.
     */
    synchronized void addValueListener(String[] path, ValueEventListener listener, boolean once) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        Runnable event = valueEvent(r, ValueMapper.get(root, path));
        deliver(r, Collections.singletonList(once ? onceEvent(r, event) : event));
    }

    synchronized void addChildListener(String[] path, ChildEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        deliver(r, childEvents(r, null, ValueMapper.get(root, path)));
    }

    synchronized void removeListener(String[] path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && Arrays.equals(r.path, path)) {
                unregister(r);
            }
        }
    }

    private synchronized void unregister(Registration r) {
        registrations.remove(r);
    }

    private synchronized boolean isRegistered(Registration r) {
        return registrations.contains(r);
    }

    private Runnable valueEvent(final Registration r, final Object node) {
        return new Runnable() {
            @Override
            public void run() {
                ((ValueEventListener) r.listener).onDataChange(snapshot(r.path, node));
            }
        };
    }

    private Runnable onceEvent(final Registration r, final Runnable event) {
        return new Runnable() {
            @Override
            public void run() {
                unregister(r);
                event.run();
            }
        };
    }

    private List<Runnable> childEvents(Registration r, Object before, Object after) {
        final ChildEventListener listener = (ChildEventListener) r.listener;
        final TreeMap<String, Object> old = ValueMapper.children(before);
        final TreeMap<String, Object> now = ValueMapper.children(after);
        List<Runnable> events = new ArrayList<>();
        for (final Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                    }
                });
            }
        }
        for (final Map.Entry<String, Object> e : now.entrySet()) {
            final boolean added = !old.containsKey(e.getKey());
            if (added || !e.getValue().equals(old.get(e.getKey()))) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
                        if (added) {
                            listener.onChildAdded(child, now.lowerKey(e.getKey()));
                        } else {
                            listener.onChildChanged(child, now.lowerKey(e.getKey()));
                        }
                    }
                });
            }
        }
        return events;
    }

    private static DataSnapshot snapshot(String[] path, Object node) {
        return new DataSnapshot(path.length == 0 ? null : path[path.length - 1], node);
    }

    private void deliver(final Registration r, final List<Runnable> events) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    if (!isRegistered(r)) {
                        return;
                    }
                    event.run();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
