// Stand-in for FirebaseCrashlytics: log lines and exceptions go to standard error instead of a crash report.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        System.err.println("Crashlytics log: " + message);
    }

    public void recordException(Throwable throwable) {
        System.err.println("Crashlytics exception: " + throwable);
    }
}
