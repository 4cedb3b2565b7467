// Stand-in for Play games' SnapshotMetadataChange: the description to store with a commit, which
// the in-memory saved games do not keep.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    public static final class Builder {
        /**
         * The description is ignored here; Play games stores it in the change.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
