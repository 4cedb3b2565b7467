// Stand-in for the PlayFab client SDK's result and error types.
package com.playfab;

import java.util.List;
import java.util.Map;

public class PlayFabErrors {
    public enum PlayFabErrorCode {
        /**
         * Only one code here; PlayFab's enum lists many.
         */
        ServiceUnavailable
    }

    public static class PlayFabError {
        public PlayFabErrorCode pfErrorCode;
        public String httpStatus;
        public String errorMessage;
        public Map<String, List<String>> errorDetails;
    }

    public static class PlayFabResult<T> {
        public T Result;
        public PlayFabError Error;
    }
}
