// Stand-in for Play games' internal zzbh: builds the exception for a failed games call from its Status and result.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public interface zzbh {
    ApiException a(Status status, Object result);
}
