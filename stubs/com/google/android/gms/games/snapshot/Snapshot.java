// Stand-in for Play games' Snapshot: a saved game's metadata and contents.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.Freezable;

public interface Snapshot extends Freezable<Snapshot> {
    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
