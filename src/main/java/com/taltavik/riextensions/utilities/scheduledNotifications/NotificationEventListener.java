/*
 * Declares an empty listener interface with no methods to implement.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

public interface NotificationEventListener
{
}
