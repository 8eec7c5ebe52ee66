// Stand-in for Google app indexing (analytics): accepts the calls and does nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Object API = new Object();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private AppIndexApi() {
        }

        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
