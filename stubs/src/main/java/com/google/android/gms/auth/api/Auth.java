// Stand-in for Google Play Games services (not served): the sign-in API token passed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.auth.api;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
}
