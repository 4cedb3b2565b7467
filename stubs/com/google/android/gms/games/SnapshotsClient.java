// Stand-in for Play games' SnapshotsClient: saved games kept in memory for the run, by name.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    /**
     * Saved games live in this static map only for the process and are shared by every account,
     * where Play games stores them in the cloud per account.
     */
    static final Map<String, byte[]> saved = new HashMap<>();

    SnapshotsClient(GoogleSignInAccount account) {
    }

    /**
     * Ignores conflictPolicy and never reports a conflict, unlike Play games, whose open may
     * return one to resolve.
     */
    public Task<DataOrConflict<Snapshot>> open(final String name, boolean createIfNotFound, int conflictPolicy) {
        synchronized (saved) {
            if (!saved.containsKey(name) && !createIfNotFound) {
                return Tasks.forException(new ApiException(new Status(26570, "Snapshot not found")));
            }
            byte[] data = saved.containsKey(name) ? saved.get(name) : new byte[0];
            return Tasks.forResult(new DataOrConflict<Snapshot>(new MemorySnapshot(name, data), null));
        }
    }

    /**
     * Ignores the change, which Play games applies to the snapshot's metadata.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        MemorySnapshot s = (MemorySnapshot) snapshot;
        synchronized (saved) {
            saved.put(s.name, s.data.clone());
        }
        return Tasks.forResult(s.getMetadata());
    }

    /** Closes an opened snapshot and keeps nothing of its changes. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** Saved games here never conflict, so only the data is kept. */
    public static class DataOrConflict<T> {
        private final T data;

        public DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public static class SnapshotConflict {
        public SnapshotConflict(Snapshot snapshot, String conflictId, Snapshot conflictingSnapshot, SnapshotContents resolutionContents) {
        }
    }

    public static class SnapshotContentUnavailableApiException extends ApiException {
        public SnapshotContentUnavailableApiException(Status status, SnapshotMetadata metadata) {
            super(status);
        }
    }

    static class MemorySnapshot implements Snapshot, SnapshotContents {
        final String name;
        byte[] data;

        MemorySnapshot(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        public Snapshot freeze() {
            return this;
        }

        public SnapshotMetadata getMetadata() {
            return new SnapshotMetadata() {
                public SnapshotMetadata freeze() {
                    return this;
                }
            };
        }

        public SnapshotContents getSnapshotContents() {
            return this;
        }

        public byte[] readFully() throws IOException {
            return data.clone();
        }

        public boolean writeBytes(byte[] content) {
            data = content.clone();
            return true;
        }
    }
}
