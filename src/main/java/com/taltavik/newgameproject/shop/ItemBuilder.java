/*
 * Keeps a timed build queue in memory and mirrors it into one Storage string, "buildQueue", where
 * each task is written as name:level:value:finishTime:state followed by "|". startBuild adds a
 * task to both the list and storage. loadQueue rebuilds the list from storage.
 * finishCompletedBuilds removes tasks whose finish time has passed from both places and passes
 * them to InformationCenter.applyPurchase. A task is identified by its name and level, and
 * resetQueue or loadQueue must run before any method that reads queue.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager;

public class ItemBuilder {
    /**
     * Null until resetQueue or loadQueue assigns a new list.
     */
    public static ArrayList<BuildQueueTask> queue;

    public static void resetQueue(){
        queue = new ArrayList<>();
    }

    public static void saveTask(BuildQueueTask task){
        String buildQueue = Storage.getString("buildQueue","");
        // Appends without checking for an existing record; startBuild prevents duplicates by
        // calling isBuilding before it calls this.
        buildQueue += task + "|";
        Storage.putString("buildQueue",buildQueue);
    }

    public static void loadQueue(){
        queue = new ArrayList<>();
        String buildQueue = Storage.getString("buildQueue","");

        // Empty storage leaves an empty queue and skips finishing builds.
        if(buildQueue.length() < 1) return;

        String[]array = Utility.splitBy(buildQueue,"\\|");
        for (int i = 0; i < array.length; i++) {
            // The parsing constructor reads all five fields, so a reloaded task keeps the saved
            // state.
            BuildQueueTask task = new BuildQueueTask(array[i]);
            queue.add(task);
            // Reports every reloaded task to InformationCenter by its name and level.
            InformationCenter.queueItemId(task.name,task.level);
        }
        // Tasks whose finish time passed while the game was closed are completed right after
        // loading.
        finishCompletedBuilds();
    }

    public static void startBuild(String name, int level, int attribute, long time, int type){
        if(isBuilding(name,level)){
            return;
        }

        // A zero duration schedules no notification. The notification id is the hash of the name,
        // which cancelBuild also uses, and the duration is cast to int for scheduling.
        if(time != 0) {
            String text = "Your " + InformationCenter.getDisplayName(name) + " is ready to rock, come and join the battle.";
            Debug.logInfo("BUILD SCHEDULED:::: "+time);
            NotificationManager.scheduleNotification(PlatformService.computeStringHash(name), (int)time, "Alpha Guns 2", text);
        }
        Debug.logInfo("Started Building "+name+" attribute "+attribute +" with build time "+ time);
        // time is a duration added to the current timestamp: at timestamp 1000 with time 60 the
        // task finishes at 1060, and getRemainingBuildTime called at 1030 returns 30.
        BuildQueueTask task = new BuildQueueTask(name, level, attribute, PlatformService.getTimestamp() + time,type);
        queue.add(task);
        saveTask(task);
    }


    public static void finishCompletedBuilds(){
        for(int i=0;i<queue.size(); i++) {
            // The comparison is strict, so a task that finishes exactly at the current timestamp
            // waits for a later call.
            if (queue.get(i).finishTime < PlatformService.getTimestamp()) {
                BuildQueueTask task = queue.get(i);
                queue.removeAt(i);
                // Steps back after the removal so that the element that moved into slot i is also
                // checked.
                i--;
                // Storage is updated before applyPurchase, which receives the task's value and
                // state.
                removeTaskFromStorage(task);
                InformationCenter.applyPurchase(task.name,task.level,task.value, task.state);

            }

        }
    }

    public static boolean isBuilding(String name, int level){
        for(int i=0;i<queue.size();i++){
            BuildQueueTask t = queue.get(i);
            if(t.name.equals(name) && t.level == level){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when no task has this name and level; a task past its finish time but not yet
     * removed gives a negative value too.
     */
    public static long getRemainingBuildTime(String name, int level){
        for(int i=0;i<queue.size();i++){
            BuildQueueTask t = queue.get(i);
            if(t.name.equals(name) && t.level == level){
                return t.finishTime - PlatformService.getTimestamp();
            }
        }
        return -1;
    }
    public static void cancelBuild(String id, int level) {
	    for(int i=0;i<queue.size();i++){
		    if(queue.get(i).name.equals(id) && queue.get(i).level == (level)){
			    NotificationManager.cancelNotification(PlatformService.computeStringHash(id));
		    	// Every matching task gets state 2 and a finish time of now, so a later
		    	// finishCompletedBuilds removes it and passes state 2 to applyPurchase.
		    	queue.get(i).state = 2;
		    	queue.get(i).finishTime = PlatformService.getTimestamp();
			}
	    }
    }

    public static void removeTaskFromStorage(BuildQueueTask task){
        String array = "";
        String buildQueue = Storage.getString("buildQueue","");

        if(buildQueue.length() < 1) return;

        String[]records = Utility.splitBy(buildQueue,"\\|");
        // The sentinel is above any record index, so no record is skipped when nothing matches.
        int index = 99999999;
        for(int j=0;j<records.length;j++){
            String[] fields = Utility.splitBy(records[j],":");
            String name = fields[0];
            int level = Integer.parseInt(fields[1]);
            // Later matches overwrite index, so only the last matching record is dropped.
            if(name.equals(task.name) && level == task.level){
                index = j;
            }
        }
        for(int i=0;i<records.length;i++){
            if(i == index){
                continue;
            }
            array += records[i]+"|";
        }
        // Example: "a:1:5:900:0|b:2:5:950:0|" with task b at level 2 leaves "a:1:5:900:0|".
        Storage.putString("buildQueue",array);
    }

    public static class BuildQueueTask{
        public String name;
        public int level;
        public int value;
        public long finishTime;
        public int state;

        public BuildQueueTask(String name, int level, int value, long finishTime, int state){
            this.name = name;
            this.level = level;
            this.finishTime = finishTime;
            this.value = value;
            this.state=state;
        }

        @Override
        public String toString() {
            // The field order here must match the indexes read by the parsing constructor and by
            // removeTaskFromStorage.
            return name +":"+level+":"+value+":"+finishTime+":"+state;
        }

        public BuildQueueTask(String line){
            String[] vals = Utility.splitBy(line,":");
            name = vals[0];
            level = Integer.parseInt(vals[1]);
            value = Integer.parseInt(vals[2]);
            finishTime = Long.parseLong(vals[3]);
            state = Integer.parseInt(vals[4]);
        }
    }
}
