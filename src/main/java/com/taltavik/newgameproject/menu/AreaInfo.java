/*
 * Static registry of the ten side-mission areas. initAreas must run first, and only after
 * LevelInfo.levels is filled. It reads jsonFiles/sideMission.json and builds areas 1 to 10 from
 * the i-th entry of the root's first child. It then hands each level from index 2 on to the area
 * its getArea string names. getArea and getStaminaCost take 1-based area numbers.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.platform.ArrayList;

public class AreaInfo {
    public static ArrayList<Area> areas;
    public static LevelSelectArea levelSelectArea = null;
    /**
     * The side mission being played, set by Area.MissionInfo.activate.
     */
    public static Area.MissionInfo currentMission;

    /**
     * Returns the first matching mission's cost, or 0 when the area has no mission with that
     * challengeId.
     */
    public static int getStaminaCost(int areaNumber, int challengeId) {
        Area areaInfo = areas.get(areaNumber - 1);

        for (int i = 0; i < areaInfo.missions.size(); i++) {
            if (areaInfo.missions.get(i).challengeId == challengeId)
                return areaInfo.missions.get(i).staminaCost;
        }

        return 0;
    }

    public static void initAreas() {
        levelSelectArea = null;

        JsonValue node = new JsonReader().parse(Gdx.files.internal("jsonFiles/sideMission.json"));
        areas = new ArrayList<Area>();

        // Exactly ten areas are built, so the JSON's first child needs at least ten entries.
        for (int i = 0; i < 10; i++) {
            Area area = new Area(i + 1, node.get(0).get(i));
            areas.add(area);
        }

        ArrayList<Level> levelList = LevelInfo.levels;

        for (int i = 2; i < levelList.size(); i++) {
            areas.get(Integer.parseInt(levelList.get(i).getArea()) - 1).addLevel(levelList.get(i));
        }

    }

    public static Area getArea(int selectedAreaNumber) {
        return areas.get(selectedAreaNumber - 1);
    }

}
