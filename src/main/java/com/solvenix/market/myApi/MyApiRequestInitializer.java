/*
 * Applies an optional fixed key and user IP to each JSON request through the library's common
 * initializer, then gives subclasses a typed hook for further per-request setup.
 */
package com.solvenix.market.myApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

public class MyApiRequestInitializer extends CommonGoogleJsonClientRequestInitializer {
    public MyApiRequestInitializer() {
    }

    public MyApiRequestInitializer(String key) {
        super(key);
    }

    public MyApiRequestInitializer(String key, String userIp) {
        super(key, userIp);
    }

    public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
        super.initializeJsonRequest(request);
        // Assumes only MyApiRequest instances arrive; any other request type throws
        // ClassCastException here.
        this.initializeMyApiRequest((MyApiRequest)request);
    }

    /**
     * Empty by default; an override runs after the key and userIp handling above.
     */
    protected void initializeMyApiRequest(MyApiRequest<?> request) throws IOException {
    }
}
