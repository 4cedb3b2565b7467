// Stand-in for Play games' Snapshots: only its result types.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Result;

import java.util.List;

/**
 * Declares none of the real interface's snapshot methods, only results.
 */
public interface Snapshots {
    interface CommitSnapshotResult extends Result {
        SnapshotMetadata getSnapshotMetadata();
    }

    interface DeleteSnapshotResult extends Result {
        String getSnapshotId();
    }

    interface LoadSnapshotsResult extends Result {
        List<SnapshotMetadata> getSnapshots();
    }

    interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        String getConflictId();

        Snapshot getConflictingSnapshot();

        SnapshotContents getResolutionSnapshotContents();
    }
}
