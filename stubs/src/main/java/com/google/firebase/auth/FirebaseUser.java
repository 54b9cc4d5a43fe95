// Stand-in for Firebase Authentication (not served): the signed-in user; callers only test it for null.
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
