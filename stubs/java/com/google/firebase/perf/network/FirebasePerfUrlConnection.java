// Stand-in for Firebase Performance's FirebasePerfUrlConnection (com.google.firebase.perf.network; no server
// here): returns the connection it is given, unmeasured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
