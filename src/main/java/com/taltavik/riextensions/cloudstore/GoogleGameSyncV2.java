/*
 * Reads and writes a single Play Games snapshot named "gameKVStorage" that holds the preferences
 * blob as JSON, through static state shared with GPGSV2. reset must run first to take GPGSV2's
 * executor and create an empty blob, and onSignIn then builds the snapshots client and does a
 * first fetch. syncState gates the work: fetch and commit start only from IDLE and block the
 * calling thread with Tasks.await, so both refuse the main thread. The snapshot opened by a fetch
 * is kept in snapshot until the next commit closes it or the next fetch discards it.
 */
package com.taltavik.riextensions.cloudstore;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;

public class GoogleGameSyncV2{

    public enum GameSyncStates{
        IDLE,
        FETCHING,
        COMMITING
    }
    public static SnapshotsClient  snapshotsClient;
    public static ThreadPoolExecutor executor;
    public static GoogleSignInAccount account;
    /**
     * fetchSnapshot leaves FETCHING after a success and commitSnapshot leaves COMMITING, so
     * callers such as onSignIn and CommitSnapshotRunnable set it back to IDLE.
     */
    public static GameSyncStates syncState = GameSyncStates.IDLE;


     /**
      * Snapshot left open by the last fetch; discarded before the next open or closed by
      * commitAndClose.
      */
     public static Snapshot snapshot;
     public static DataBlob dataBlob;


    public static Snapshot getSnapshot() {
        return snapshot;
    }

    public static Snapshot setSnapshot(Snapshot snap) {
        return snapshot = snap;
    }

     /**
     *
     * @return Commit state of the complete operation
     */
     public static boolean commitSnapshot() {
        // A call refused for the main thread or a busy state still forces the state to IDLE.
        if (Utility.isMainThread() || syncState != GameSyncStates.IDLE) {
            syncState = GameSyncStates.IDLE;
            return false;
        }

        // Every commit first runs a fetch, so the bytes are written into a freshly opened
        // snapshot; the fetch must return non-null contents.
        if (snapshotsClient == null || account == null || !fetchSnapshot() || snapshot == null) {
            syncState = GameSyncStates.IDLE;
            return false;
        }

        syncState = GameSyncStates.COMMITING;
        // The uploaded data comes from local preferences, replacing the blob the fetch just
        // loaded.
        dataBlob = new Utility().getPrefsBlob();
        dataBlob.updateTimestamp();
        String json = dataBlob.toString();
        debugLog("Sending data : " + json);

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        snapshot.getSnapshotContents().writeBytes(json.getBytes());

        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Default")
                .build();

        // Commits through a client built from the account rather than through snapshotsClient.
        Task<SnapshotMetadata> task = Games.getSnapshotsClient(((Context) ExtensionManager.activity), account)
                .commitAndClose(snapshot, metadataChange);
        // Cleared before waiting so the next fetch does not discard a snapshot already handed to
        // commitAndClose.
        setSnapshot(null);

        try {
            Tasks.await(task);
        } catch (Exception ex) {
            ex.printStackTrace();
            syncState = GameSyncStates.IDLE;
            return false;
        }
        // On a normal return the state stays COMMITING for the caller to reset.
        return task.isSuccessful();
    }


     public static boolean fetchSnapshot(){
        if (Utility.isMainThread() || syncState != GameSyncStates.IDLE) {
            syncState = GameSyncStates.IDLE;
            return false;
        }

        syncState = GameSyncStates.FETCHING;
        if (snapshotsClient == null || account == null) {
            syncState = GameSyncStates.IDLE;
            return false;
        }
        if (snapshot != null) {
            snapshotsClient.discardAndClose(snapshot);
            setSnapshot(null);
        }

        // The true argument creates the snapshot if none exists yet, so a first run opens an empty
        // one.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = snapshotsClient.open("gameKVStorage", true, 3);
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                setSnapshot(null);
                e.printStackTrace();
            }
        });

        task.addOnCompleteListener(executor, new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                log("onComplete()" + Utility.isMainThread());
            }
        });

        // If the open failed, getResult throws here and the failure surfaces from Tasks.await as
        // an ExecutionException.
        Task<byte[]> playDataTask =task.continueWith(executor,
                new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        setSnapshot(task.getResult().getData());
                        try {
                            return getSnapshot().getSnapshotContents().readFully();
                        } catch (IOException ignored) {
                        }
                        return null;
                    }
                });

        try {
            Tasks.await(playDataTask);
            byte[] playData = playDataTask.getResult();
            if (playData != null){
                // Empty contents become "", which DataBlob parses as "{}", giving a blob holding
                // only a timestamp; a null read keeps the previous blob and returns false.
                dataBlob = new DataBlob(new String(playData));
            }
            debugLog("Fetch Snapshot = " + dataBlob.toString());
            return playData != null;

        } catch (JSONException jse) {jse.printStackTrace();}
        catch (InterruptedException ie) {ie.printStackTrace();}
        catch(ExecutionException ee) {ee.printStackTrace();}

         // Only the exception paths return the state to IDLE here.
         syncState = GameSyncStates.IDLE;
         return false;
     }

     /**
      *
      * @return a KV pair of the Data extracted from the Drive-Backup contents
      */
    public static Map<String,String> getData(){
        try {
         return  dataBlob.getData();
        }
        catch(Exception e){e.printStackTrace();}
        return null;
    }

    /**
     * Initializes required Attributes for the GameSync Module
     */
    public static void reset(){
        syncState = GameSyncStates.IDLE;
        // GPGSV2.initialize must run before this or the executor used for snapshot callbacks is
        // null.
        executor = GPGSV2.executor;
        snapshot = null;
        try {
            // Parsing "{}" gives a blob whose only key is the current timestamp.
            dataBlob =new DataBlob("{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearClients() {
        // With both null, fetch and commit return false until the next onSignIn.
        snapshotsClient = null;
        account = null;
    }

     /* Debug method */
     public static void log(String _msg) {
         debugLog(_msg);
     }

     public static void onSignIn(GoogleSignInAccount _account) {
         if (_account != null) {
             account = _account;
             snapshotsClient = Games.getSnapshotsClient(((Context) ExtensionManager.activity), account);
             // After a successful first fetch the listener is notified and the state is returned
             // from FETCHING to IDLE.
             if (fetchSnapshot()) {
                 CloudSyncManager.notifyFetched();
                 syncState =GameSyncStates.IDLE;
             }
         }
     }


     public static void debugLog(String msg) {
         // All output from this class goes through Debug.log with this prefix.
         Debug.log("<<GameSyncV2>> " + msg);
     }
}
