/*
 * Stand-in for Google's app indexing API (a Google service, not served here): just the members that the
 * app calls. It indexes nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = new Object();

    public static final class AppIndexApi {

        /**
         * This does nothing here, whereas the real call reports the action to Google's index.
         */
        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
