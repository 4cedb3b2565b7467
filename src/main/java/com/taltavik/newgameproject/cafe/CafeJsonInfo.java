package com.taltavik.newgameproject.cafe;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Static tables of food and container data shared by the cafe classes; they must be filled before
 * use.
 */
public class CafeJsonInfo {
    public static DictionaryKeyValue<String, CafeFoodInfo> foodInfos;
    public static ArrayList<ContainerInfo> containers;

    /**
     * Linear search by id; returns null when no container matches.
     */
    public static ContainerInfo findContainer(String containerId){
        for (int i = 0; i < containers.size(); i++) {
            ContainerInfo containerInfo = containers.get(i);
            if(containerInfo.containerId.equals(containerId)) return containers.get(i);

        }
        return null;
    }
}
