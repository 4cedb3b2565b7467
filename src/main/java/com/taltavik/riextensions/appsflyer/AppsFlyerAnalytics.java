/*
 * Filters and forwards analytics events to the AppsFlyer SDK through static, process-wide state:
 * an enabled switch plus allow and block lists that AppsFlyerManager fills from remote config.
 */
package com.taltavik.riextensions.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.taltavik.riextensions.ExtensionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAnalytics {

  public static ArrayList<String> allowList = new ArrayList<String>();
  public static ArrayList<String> blockList = new ArrayList<String>();
  public static boolean enabled = false;

  public static void enable(){
    enabled = true;
  }

  public static void disable(){
    enabled = false;
    ensureLists();
  }

  public static void ensureLists()
  {
    if(allowList == null) allowList = new ArrayList<>();
    if(blockList == null) blockList = new ArrayList<>();
  }

  /**
   * Sends only when the manager is initialized and enabled is true; any exception, including one
   * from the SDK, is dropped.
   */
  public static void logEventIfEnabled(String eventName, Map<String, String> eventValues){
    try{
      if(AppsFlyerManager.getInstance().isInitialized() && enabled)
        logEvent(eventName, eventValues);
    } catch (Exception e)
    {

    }
  }

  public static void logEvent(String eventName, Map<String, String> eventValues) {
    if(isFiltered(eventName)) return;

    // Copied into a Map<String, Object> because that is the value type the SDK's logEvent takes.
    final Map<String, Object> filteredEventValues = new HashMap<>(eventValues);

    AppsFlyerLib.getInstance().logEvent((Context) ExtensionManager.context,eventName,filteredEventValues);
  }

  public static void includeEvent(String eventName) {
    ensureLists();
    if(!allowList.contains(eventName)) allowList.add(eventName);
  }

  public static boolean isFiltered(String _eventName){
    // Blocked when an allow list exists without the event, or the block list has it
    boolean block = (allowList != null && !allowList.isEmpty() && !allowList.contains(_eventName));
    // Example: an allow list of [purchase] blocks level_up. With an empty allow list only the
    // block list decides, and an event on both lists is blocked.
    block = block || (blockList != null && blockList.contains(_eventName));

    return block;
  }

  public static void excludeEvent(String eventName) {
    ensureLists();
    if(!blockList.contains(eventName)) blockList.add(eventName);
  }
}
