/*
 * A Runnable wrapper that calls the static message fetch and logs and prints any exception, so
 * none escapes run().
 */
package com.taltavik.riextensions.notification;

final class FetchMessagesTask implements Runnable {
    @Override
    public void run() {
        try {
            ServerMessageManager.fetchMessages();
        } catch (Exception e) {
            ServerMessageManager.log("error occured while fetching messages : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
