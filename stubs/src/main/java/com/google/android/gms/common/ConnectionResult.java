// Stand-in for Google Play Games services (not served): the result of a failed connection (sign-in never fails here).
package com.google.android.gms.common;

public class ConnectionResult {
}
