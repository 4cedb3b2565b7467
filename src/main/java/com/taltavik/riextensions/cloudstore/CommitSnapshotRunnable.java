package com.taltavik.riextensions.cloudstore;

/** Commits the snapshot and notifies the listener on success. **/
public final class CommitSnapshotRunnable implements Runnable{

    @Override
    public void run() {
        // Runs the blocking commit, so this runnable must be executed off the main thread or
        // commitSnapshot returns false at once.
        if(GoogleGameSyncV2.commitSnapshot()){
            if(CloudSyncManager.getListener() != null)
            CloudSyncManager.getListener().onCommitComplete(true);
            // The state is reset only on success; on failure commitSnapshot has already set it to
            // IDLE itself.
            GoogleGameSyncV2.syncState = GoogleGameSyncV2.GameSyncStates.IDLE;
        }
    }
}
