package com.taltavik.riextensions.cloudstore;

/**
 *
 * Listener for cloud data events
 *
 */
public interface CloudSyncListener {

    /**
     * Listener for fetch complete events
     *
     * @param status
     */
    void onFetchComplete(boolean status);

    /**
     * Listener for commit complete events
     *
     * @param status
     */
    void onCommitComplete(boolean status);
}
