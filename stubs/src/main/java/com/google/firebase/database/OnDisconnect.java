// Stand-in for Firebase Realtime Database (not served): the database lives only in this process, so no disconnect.
package com.google.firebase.database;

public class OnDisconnect {
    OnDisconnect() {
    }

    public void removeValue() {
    }
}
