package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;

public class ActivePacksAndTimeInfo {
    public long endTime;
    public String label;
    public String identifier;
    public boolean isActive;
    public boolean isExpired;
    public int sortIndex;

    public String getTimeLeftText() {
        // The separators blink: shown on even ticks, replaced by spaces on odd ones
        if (SidePacksManager.popupTimer.getCount() % 2 == 0) {
            // The remaining time is endTime minus the platform timestamp, so the value shrinks
            // toward zero and goes negative once endTime has passed.
            return Time.formatHoursMinutes(endTime - PlatformService.getTimestamp());
        } else {
            return Time.formatHoursMinutes(endTime - PlatformService.getTimestamp()).replaceAll(":", " ");
        }
    }
}
