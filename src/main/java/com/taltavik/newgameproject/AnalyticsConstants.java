/*
 * Groups empty inner classes for analytics events, event values and parameters.
 */
package com.taltavik.newgameproject;

public class AnalyticsConstants {

public class Events {

    }
    public class EventsValues {
     }
    public class Parameters {

    }

}
