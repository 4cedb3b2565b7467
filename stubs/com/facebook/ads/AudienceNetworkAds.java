// Stand-in for AudienceNetworkAds: initialization succeeds at once (the ads still never fill).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Succeeds at once and calls the listener synchronously; the real SDK initializes in the
         * background and can report failure.
         */
        public void initialize() {
            initialized = true;
            if (listener != null) listener.onInitialized(new InitResult() {
                public boolean isSuccess() {
                    return true;
                }

                public String getMessage() {
                    return "Initialized";
                }
            });
        }
    }
}
