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
    static final Map<String, byte[]> saved = new HashMap<>();

    SnapshotsClient(GoogleSignInAccount account) {
    }

    public Task<DataOrConflict<Snapshot>> open(final String name, boolean createIfNotFound, int conflictPolicy) {
        synchronized (saved) {
            if (!saved.containsKey(name) && !createIfNotFound) {
                return Tasks.forException(new ApiException(new Status(26570, "Snapshot not found")));
            }
            byte[] data = saved.containsKey(name) ? saved.get(name) : new byte[0];
            return Tasks.forResult(new DataOrConflict<Snapshot>(new MemorySnapshot(name, data), null));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        MemorySnapshot s = (MemorySnapshot) snapshot;
        synchronized (saved) {
            saved.put(s.name, s.data.clone());
        }
        if (change != null && change.getDescription() != null) s.description = change.getDescription();
        return Tasks.forResult(s.getMetadata());
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        public DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final Snapshot snapshot;
        private final String conflictId;
        private final Snapshot conflictingSnapshot;
        private final SnapshotContents resolutionContents;

        public SnapshotConflict(Snapshot snapshot, String conflictId, Snapshot conflictingSnapshot, SnapshotContents resolutionContents) {
            this.snapshot = snapshot;
            this.conflictId = conflictId;
            this.conflictingSnapshot = conflictingSnapshot;
            this.resolutionContents = resolutionContents;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }

    public static class SnapshotContentUnavailableApiException extends ApiException {
        protected final SnapshotMetadata metadata;

        public SnapshotContentUnavailableApiException(Status status, SnapshotMetadata metadata) {
            super(status);
            this.metadata = metadata;
        }
    }

    static class MemorySnapshot implements Snapshot, SnapshotContents {
        final String name;
        byte[] data;
        String description;

        MemorySnapshot(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        public Snapshot freeze() {
            return this;
        }

        public SnapshotMetadata getMetadata() {
            final String desc = description;
            return new SnapshotMetadata() {
                public SnapshotMetadata freeze() {
                    return this;
                }

                public String getUniqueName() {
                    return name;
                }

                public String getDescription() {
                    return desc;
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
