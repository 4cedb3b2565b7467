/*
 * A static initialize entry point whose only effect is writing a debug log line.
 */
package com.taltavik.riextensions.notification;

import com.taltavik.riextensions.utilities.Debug;

public class NotificationCenter {

    public static void initialize(String id,String key){
        Debug.log("NotificationCenter Init");
    }




}
