/*
 * Holds one timed power-up whose absolute expiry time in milliseconds is stored under skillName +
 * "_skill". loadFromStorage restores active and expiryTime from that key, and activate extends or
 * starts the timer and writes it back.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class Skill {

    public String skillName;
    public String storageKey;
    public long expiryTime;
    public boolean active;
    public long durationMillis;

    public Skill(String skillName) {

        this.skillName = skillName;
        storageKey = skillName + "_skill";
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getTimeLeftText() {

        // The remaining time is expiryTime minus the platform timestamp, formatted by
        // Time.formatColonDuration.
        return Time.formatColonDuration(getExpiryTime() - PlatformService.getTimestamp());
    }

    public boolean isActive() {

        return active;
    }

    public void loadFromStorage() {
        // The "-1" default marks a skill that was never stored. Any other stored value makes it
        // active, even an expiry time already in the past.
        String value = Storage.getString(storageKey, "-1");
        if (value.equals("-1")) {
            active = false;
        } else {
            active = true;
            expiryTime = Long.parseLong(value);
        }

    }

    /**
     * Durations stack: an active skill extends from its current expiry, not from now. Two hours is
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, so an expiry T becomes T + 7,200,000.
     */
    public void activate(float durationInHours) {
        long baseTimestamp = PlatformService.getCurrentTimeMillis();
        if (active)
            baseTimestamp = expiryTime;

        durationMillis = (long) (durationInHours * 60f * 60f * 1000f);
        expiryTime = baseTimestamp + durationMillis;

        Storage.putString(storageKey, expiryTime + "");
        active = true;
    }
}
