// Stand-in for Play services' PendingResultUtil: only the converter from a Result to the value a Task gives.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Result;

public class PendingResultUtil {
    public interface ResultConverter<R extends Result, T> {
        T convert(R result);
    }
}
