// Stand-in for Firebase Authentication (not served): the result of a sign-in; callers read nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
