/*
 * Keeps a static registry of five Skill objects, created by initSkills in a fixed order and listed
 * in allSkills. reloadSkills recreates them and loads each one's saved state; lookups scan
 * allSkills by skillName.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.ArrayList;

public class SkillsTracker {

    public static Skill infiniteAmmoSkill;
    public static Skill damageBoostSkill;
    public static Skill doubleJumpSkill;
    public static Skill doubleCashSkill;

    public static ArrayList<Skill> getAllSkills() {

        return allSkills;
    }

    public static Skill ninjaJumpSkill;
    public static ArrayList<Skill> allSkills;

    /**
     * Creates new Skill objects each time, so references held before a call no longer point at the
     * objects in allSkills.
     */
    public static void initSkills() {

        infiniteAmmoSkill = new Skill("infiniteAmmo");
        damageBoostSkill = new Skill("damageBoost25");
        doubleJumpSkill = new Skill("doubleJump");
        doubleCashSkill = new Skill("doubleCash");
        ninjaJumpSkill = new Skill("ninjaJump");

        allSkills = new ArrayList<>();
        allSkills.add(infiniteAmmoSkill);
        allSkills.add(damageBoostSkill);
        allSkills.add(doubleJumpSkill);
        allSkills.add(doubleCashSkill);
        allSkills.add(ninjaJumpSkill);
    }

    /**
     * Rebuilding before loading means in-memory state that was never written to Storage is
     * dropped.
     */
    public static void reloadSkills() {

        initSkills();
        for (int i = 0; i < allSkills.size(); i++)
            allSkills.get(i).loadFromStorage();

    }

    /**
     * Linear scan by exact skillName; returns null for a name that is not registered.
     */
    public static Skill getSkill(String skill) {

        for (int i = 0; i < allSkills.size(); i++)
            if (allSkills.get(i).skillName.equals(skill))
                return allSkills.get(i);

        return null;
    }

    /**
     * The name must be registered, because the getSkill result is used without a null check.
     */
    public static void activateSkill(String skill, float durationInHours) {

        getSkill(skill).activate(durationInHours);
    }

    /**
     * Reports only whether the name is registered, not whether the skill is currently active.
     */
    public static boolean hasSkill(String skill) {

        return getSkill(skill) != null;
    }

}
