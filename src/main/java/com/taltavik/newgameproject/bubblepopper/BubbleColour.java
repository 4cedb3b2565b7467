/*
 * Maps bubble colours, stored as integer ids from 1 to 8, to the fonts, names and visual and sound
 * effects that go with them. Effects sit in static two-level tables: the outer key is the hash of
 * a state name such as "normal_blast" or "normal_shoot", and the inner key is a colour id. initAll
 * must run before any table is read, since each table stays null until its init method builds it.
 * Calling an init method again replaces that whole table. The name helpers convert between
 * lowercase colour names and ids in both directions.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineEventData;

public class BubbleColour {
    //colour ids
    private static final int COLOUR_RED = 1;
    /**
     * These ids are the inner keys of every effect table below and the values the helper switches
     * compare against, so changing one changes which entries and names it reaches.
     */
    private static final int COLOUR_GREEN = 2;
    private static final int COLOUR_YELLOW = 3;
    private static final int COLOUR_BLUE = 4;
    private static final int COLOUR_PINK = 5;
    private static final int COLOUR_LIME_GREEN = 6;
    private static final int COLOUR_ORANGE = 7;
    private static final int COLOUR_CYAN = 8;

    /**
     * Only the "normal_shoot" hash is filled in by initTrailEffects, and its values are raw,
     * unparsed command strings.
     */
    public static DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, String>> trailEffects;  //hash(ball_state) -> BubbleColourId -> trail_effect

    /**
     * Filled by initBreakSprites under the "normal_blast" hash only, with the same sprite command
     * for all eight colours.
     */
    public static DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, SpineEventData>> breakSprites;

    /**
     * Filled by initBlastSpines under the "normal_blast" hash only.
     */
    public static DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, SpineEventData>> blastSpines;
    /**
     * Filled by initBlastSounds under two outer keys: "normal_blast" for the pop sound and
     * "normal_shoot" for the launch sound.
     */
    public static DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, SpineEventData>> blastSounds;

    /**
     * The init methods hash these same literal strings for their outer keys, so these constants
     * are the keys to read the tables with.
     */
    public static final int normalIdleId = PlatformService.computeStringHash("normal_idle");
    public static final int normalBlastId = PlatformService.computeStringHash("normal_blast");
    public static final int normalShootId = PlatformService.computeStringHash("normal_shoot");

    static {
        PlatformService.computeStringHash("blue_idle");
        PlatformService.computeStringHash("green_idle");
        PlatformService.computeStringHash("red_idle");
        PlatformService.computeStringHash("yellow_idle");
        PlatformService.computeStringHash("cyan_idle");
        PlatformService.computeStringHash("limeGreen_idle");
        PlatformService.computeStringHash("orange_idle");
        PlatformService.computeStringHash("pink_idle");

        PlatformService.computeStringHash("blue_blast");
        PlatformService.computeStringHash("green_blast");
        PlatformService.computeStringHash("yellow_blast");
        PlatformService.computeStringHash("red_blast");
        PlatformService.computeStringHash("cyan_blast");
        PlatformService.computeStringHash("limgreen_blast");
        PlatformService.computeStringHash("orange_blast");
        PlatformService.computeStringHash("pink_blast");

        PlatformService.computeStringHash("blue_shoot");
        PlatformService.computeStringHash("green_shoot");
        PlatformService.computeStringHash("yellow_shoot");
        PlatformService.computeStringHash("red_shoot");
        PlatformService.computeStringHash("cyan_shoot");
        PlatformService.computeStringHash("limgreen_shoot");
        PlatformService.computeStringHash("orange_shoot");
        PlatformService.computeStringHash("pink_shoot");
    }



    /**
     * Draws 0 to 3 and maps each value to one colour, so only blue, green, pink and yellow ever
     * come out; red, cyan, orange and lime green are never produced here. The -1 branch is reached
     * only if randomIntBelow returns a value outside 0..3.
     */
    public static int randomBubbleType(){
        switch (PlatformService.randomIntBelow(4)) {
            case 0: return COLOUR_BLUE;
            case 1: return COLOUR_GREEN;
            case 2: return COLOUR_PINK;
            case 3: return COLOUR_YELLOW;
            default: return -1;
        }
    }

    /**
     * Each init method allocates a fresh outer table, so calling this again discards earlier
     * entries rather than merging with them.
     */
    public static void initAll(){
        initTrailEffects();
        initBreakSprites();
        initBlastSpines();
        initBlastSounds();
    }

    //blast_spineId -> colourId -> blastSpine
    public static void initBlastSpines(){
        blastSpines = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();

        // The command is split again for each colour, giving every parseVfxCommand call its own
        // token array: "additiveSpine", "bubbleBlast", "vfx", "drawOrder+1", "1".
        String commandPrefix = "additiveSpine,bubbleBlast,vfx,drawOrder+1,1";

        // This map holds all eight colour ids, each with an identical parsed command.
        DictionaryKeyValue<Integer, SpineEventData> blueMap = new DictionaryKeyValue<>();
        blastSpines.put(PlatformService.computeStringHash("normal_blast"), blueMap);
        blueMap.put(COLOUR_BLUE, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
        blueMap.put(COLOUR_RED, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
        blueMap.put(COLOUR_YELLOW, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
        blueMap.put(COLOUR_GREEN, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
        blueMap.put(COLOUR_CYAN, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
        blueMap.put(COLOUR_PINK, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
        blueMap.put(COLOUR_ORANGE, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
        blueMap.put(COLOUR_LIME_GREEN, SpineEventData.parseVfxCommand(commandPrefix.split(","), null, null, null));
    }

    //blast/shoot spineId -> colourId -> sound
    public static void initBlastSounds(){
        blastSounds = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();

        // All eight colours map to the same pop sound path, and each entry is parsed separately.
        DictionaryKeyValue<Integer, SpineEventData> blueMap = new DictionaryKeyValue<>();
        blastSounds.put(PlatformService.computeStringHash("normal_blast"), blueMap);
        blueMap.put(COLOUR_BLUE, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));
        blueMap.put(COLOUR_RED, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));
        blueMap.put(COLOUR_YELLOW, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));
        blueMap.put(COLOUR_GREEN, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));
        blueMap.put(COLOUR_CYAN, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));
        blueMap.put(COLOUR_PINK, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));
        blueMap.put(COLOUR_ORANGE, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));
        blueMap.put(COLOUR_LIME_GREEN, SpineEventData.parseSoundLine("audio/bubblePopper/bubble1-bubble4.ogg"));

        // A second inner map goes under the "normal_shoot" hash, so the same table serves both
        // blasting and shooting.
        DictionaryKeyValue<Integer, SpineEventData> shootBlueMap = new DictionaryKeyValue<>();
        blastSounds.put(PlatformService.computeStringHash("normal_shoot"), shootBlueMap);
        shootBlueMap.put(COLOUR_BLUE, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
        shootBlueMap.put(COLOUR_RED, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
        shootBlueMap.put(COLOUR_YELLOW, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
        shootBlueMap.put(COLOUR_GREEN, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
        shootBlueMap.put(COLOUR_CYAN, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
        shootBlueMap.put(COLOUR_PINK, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
        shootBlueMap.put(COLOUR_ORANGE, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
        shootBlueMap.put(COLOUR_LIME_GREEN, SpineEventData.parseSoundLine("audio/bubblePopper/bubbleShoot.ogg"));
    }

    //ball_state -> colourId -> effectVfx
    public static void initTrailEffects(){
        trailEffects = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();

        // The strings are stored unparsed, and entries differ only in the second token; for
        // example COLOUR_RED (1) gets "t3" and COLOUR_CYAN (8) gets "t5".
        DictionaryKeyValue<Integer, String> normalBlueMap = new DictionaryKeyValue<>();
        trailEffects.put(PlatformService.computeStringHash("normal_shoot"), normalBlueMap);
        normalBlueMap.put(COLOUR_BLUE, "trailEffect,t1,4,40");
        normalBlueMap.put(COLOUR_RED, "trailEffect,t3,4,40");
        normalBlueMap.put(COLOUR_YELLOW, "trailEffect,t4,4,40");
        normalBlueMap.put(COLOUR_GREEN, "trailEffect,t2,4,40");
        normalBlueMap.put(COLOUR_CYAN, "trailEffect,t5,4,40");
        normalBlueMap.put(COLOUR_PINK, "trailEffect,t7,4,40");
        normalBlueMap.put(COLOUR_ORANGE, "trailEffect,t8,4,40");
        normalBlueMap.put(COLOUR_LIME_GREEN, "trailEffect,t6,4,40");
    }

    //blast_spineId -> colourId -> breakSprite
    public static void initBreakSprites(){
        breakSprites = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();

        // Every colour gets the same break sprite command, parsed once per entry.
        DictionaryKeyValue<Integer, SpineEventData> bluePatch = new DictionaryKeyValue<>();
        breakSprites.put(PlatformService.computeStringHash("normal_blast"), bluePatch);
        bluePatch.put(COLOUR_BLUE, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
        bluePatch.put(COLOUR_RED, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
        bluePatch.put(COLOUR_YELLOW, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
        bluePatch.put(COLOUR_GREEN, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
        bluePatch.put(COLOUR_CYAN, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
        bluePatch.put(COLOUR_PINK, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
        bluePatch.put(COLOUR_ORANGE, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
        bluePatch.put(COLOUR_LIME_GREEN, SpineEventData.parseVfxCommand("sprite,Images/Sprites/break1/break1,vfx,drawOrder+1,1".split(","), null, null, null));
    }

    /**
     * The input is lowercased and trimmed first, so " Blue " gives 4. Any unmatched name,
     * including "" and the spelling "limegreen", falls back to red (1) rather than failing. A null
     * name throws NullPointerException.
     */
    public static int colourIdFromName(String name) {
        switch (name.toLowerCase().trim()) {
            case "blue":     return COLOUR_BLUE;
            case "red":      return COLOUR_RED;
            case "green":    return COLOUR_GREEN;
            case "yellow":   return COLOUR_YELLOW;
            case "cyan":     return COLOUR_CYAN;
            // The key is "limgreen", matching colourName, so each name that colourName produces
            // maps back to the same id.
            case "limgreen": return COLOUR_LIME_GREEN;
            case "orange":   return COLOUR_ORANGE;
            case "pink":     return COLOUR_PINK;
            default:         return COLOUR_RED;
        }
    }

    /**
     * Only blue, red and green have their own fonts. Pink shares the red font, and yellow, orange,
     * cyan, lime green and unknown ids all use Game.font.
     */
    public static GameFont gameFontForColour(int colourId) {
        switch (colourId) {
            case COLOUR_BLUE:       return Game.blueFont;
            case COLOUR_RED:        return Game.redFont;
            case COLOUR_GREEN:      return Game.greenFont;
            case COLOUR_YELLOW:     return Game.font;
            case COLOUR_PINK:       return Game.redFont;
            case COLOUR_ORANGE:     return Game.font;
            case COLOUR_CYAN:       return Game.font;
            case COLOUR_LIME_GREEN: return Game.font;
            default:                return Game.font;
        }
    }

    /**
     * This is the inverse of colourIdFromName for ids 1 to 8; for example, 6 gives "limgreen" and
     * colourIdFromName("limgreen") gives 6 again. Unknown ids give "", which colourIdFromName
     * would turn into red.
     */
    public static String colourName(int colourId) {
        switch (colourId) {
            case COLOUR_BLUE:return "blue";
            case COLOUR_RED:return "red";
            case COLOUR_GREEN:return "green";
            case COLOUR_YELLOW:return "yellow";
            case COLOUR_CYAN:return "cyan";
            case COLOUR_LIME_GREEN:return "limgreen";
            case COLOUR_ORANGE:return "orange";
            case COLOUR_PINK:return "pink";
            default:return "";
        }
    }
}
