// Stand-in for Play games' Invitations: only the load-invitations result.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.Result;

public interface Invitations {
    interface LoadInvitationsResult extends Result {
        Object getInvitations();
    }
}
