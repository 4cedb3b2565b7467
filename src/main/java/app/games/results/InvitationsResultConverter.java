/*
 * Unwraps an Invitations.LoadInvitationsResult into the value of getInvitations, without freezing
 * or releasing it.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.multiplayer.Invitations;

public final class InvitationsResultConverter implements PendingResultUtil.ResultConverter {

    @Override
    public final Object convert(Result result) {
        Invitations.LoadInvitationsResult invite = (Invitations.LoadInvitationsResult) result;
        if (invite == null) {
            return null;
        }
        // Unlike GameResultConverter, nothing here releases the returned buffer.
        return invite.getInvitations();
    }
}
