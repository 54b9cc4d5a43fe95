// Stand-in for the Vungle ad SDK (not served): only what the dagger factory in this tree builds.
package com.vungle.publisher.db.model;

public class StreamingAdPlay {

    public static class Factory {
    }
}
