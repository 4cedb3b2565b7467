// Stand-in for Play games' SnapshotMetadata: a saved game's metadata, frozen for a result.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.Freezable;

public interface SnapshotMetadata extends Freezable<SnapshotMetadata> {
}
