/*
 * Reads a key-value configuration file and, for each recognised key present, parses its text by
 * the type of its target and copies it into a public field; an absent key leaves that field at its
 * Java default or its initializer. Numbers go through Float.parseFloat, Integer.parseInt or
 * Long.parseLong, flags through Boolean.parseBoolean, and some values stay as raw text. A
 * malformed number throws NumberFormatException out of the constructor. The map itself is kept in
 * attributes until dispose drops it.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

public class ConfigrationAttributes {

    /**
     * Holds the file's raw text values; the fields below are copies parsed from it, so later edits
     * to the map do not change them.
     */
    public DictionaryKeyValue<String, String> attributes=null;

    /**
     * Filled from the key written HP, not from the field's own name.
     */
    public float hp;
    public float speed;
    /**
     * 0 means the file had no bulletImpact key; otherwise it holds the string hash of the impact
     * name, not the name.
     */
    public int impactType = 0;

    public float damage;

    /**
     * Used as is when the file has no rangeCenterOffset key.
     */
    public float rangeCenterOffset = 100;
    public float gravity, maxDownwardVelocity;
    public float angularVelocity,playerChaserAngularVelocity;
    public boolean isLoop;
    public boolean isSequence;
    /**
     * These two intervals stay as raw text, unlike timeInterval, which is parsed to a float.
     */
    public String intervalBetweenTwoObjects;
    public String intervalBetweenTwoWaves;
    public float timeInterval;
    public boolean isRandomSpawn;
    public float damageMultiplier;
    public float explosionScale;
    public String randomBlasts;
    public String bigBlast;
    public float dieBlastTime;
    public boolean isEnabled;

    public boolean isDisposed=false;


    public ConfigrationAttributes(String configurationFile)
    {

        // The whole file is read once up front; every later step only queries this map, so the
        // order of the checks below does not matter.
        attributes = LoadResources.loadKeyValueFile(configurationFile);
        // Each lookup is guarded by containsKey, so an absent key is skipped and never passed to a
        // parser as null.
        if(attributes.containsKey("HP"))
        {
            // Float.parseFloat trims surrounding spaces and accepts forms like 12, 12.5 or 1e3;
            // other text throws NumberFormatException and aborts construction.
            hp = Float.parseFloat(attributes.get("HP"));
        }
        if(attributes.containsKey("hp_multipliers"))
        {
            // Read with Utility.parseFloatArray rather than Float.parseFloat, so this value is
            // treated as a list of floats.
            float[] hpMultipliers = Utility.parseFloatArray(attributes.get("hp_multipliers"));
        }
        if(attributes.containsKey("attackSpeedTimer"))
        {
            float attackSpeedTimer = Float.parseFloat(attributes.get("attackSpeedTimer"));
        }
        if(attributes.containsKey("timeBetweenEnemySpawn"))
        {
            float timeBetweenEnemySpawn = Float.parseFloat(attributes.get("timeBetweenEnemySpawn"));
        }
        if(attributes.containsKey("bombPlantLoop"))
        {
            // Integer.parseInt neither trims spaces nor accepts decimals, so a value like 3.0 or "
            // 3" throws NumberFormatException.
            int bombPlantLoop = Integer.parseInt(attributes.get("bombPlantLoop"));
        }
        if(attributes.containsKey("shootSpeed"))
        {
            float shootSpeed = Float.parseFloat(attributes.get("shootSpeed"));
        }
        if(attributes.containsKey("changeDirectionTimer"))
        {
            float changeDirectionTimer = Float.parseFloat(attributes.get("changeDirectionTimer"));
        }
        if(attributes.containsKey("configInitialMoveStraightTime"))
        {
            float configInitialMoveStraightTime = Float.parseFloat(attributes.get("configInitialMoveStraightTime"));
        }
        if (attributes.containsKey("damage")) {
            this.damage = Float.parseFloat(attributes.get("damage"));
        }
        // Read independently of damage; a file may set either, both or neither, and each absent
        // one stays 0.
        if (attributes.containsKey("damageMultiplier")) {
            this.damageMultiplier = Float.parseFloat(attributes.get("damageMultiplier"));
        }

        if(attributes.containsKey("scale"))
        {
            float scale = Float.parseFloat(attributes.get("scale"));
        }
        if(attributes.containsKey("maxEnemySpawned"))
        {
            int maxEnemySpawned = Integer.parseInt(attributes.get("maxEnemySpawned"));
        }
        if (attributes.containsKey("explosionScale"))
        {
            this.explosionScale = Float.parseFloat(attributes.get("explosionScale"));
        }
        if(attributes.containsKey("destroyTime"))
        {
            // Read as a long, so values beyond the int range are accepted for this key.
            long destroyTime = Long.parseLong(attributes.get("destroyTime"));
        }
        if (attributes.containsKey("speed"))
        {
            // For instance speed=2.5 stores 2.5f, while speed=fast throws NumberFormatException.
            this.speed = Float.parseFloat(attributes.get("speed"));
        }
        if (attributes.containsKey("chargedSpeed"))
        {
            float chargedSpeed = Float.parseFloat(attributes.get("chargedSpeed"));
        }
        if (attributes.containsKey("gravity"))
        {
            this.gravity = Float.parseFloat(attributes.get("gravity"));
        }
        if (attributes.containsKey("maxDownwardVelocity"))
        {
            this.maxDownwardVelocity = Float.parseFloat(attributes.get("maxDownwardVelocity"));
        }

        if(attributes.containsKey("range"))
        {
            float range = Float.parseFloat(attributes.get("range"));

        }
        if(attributes.containsKey("rangeCenterOffset"))
        {
            // Overrides the 100 default only when the key exists; for example rangeCenterOffset=40
            // stores 40.0.
            this.rangeCenterOffset = Float.parseFloat(attributes.get("rangeCenterOffset"));
        }
        if(attributes.containsKey("rangeY"))
        {
            float rangeY = Float.parseFloat(attributes.get("rangeY"));
        }
        if(attributes.containsKey("dieVelocityX"))
        {
            float dieVelocityX = Float.parseFloat(attributes.get("dieVelocityX"));
        }
        if(attributes.containsKey("dieVelocityY"))
        {
            float dieVelocityY = Float.parseFloat(attributes.get("dieVelocityY"));
        }
        if(attributes.containsKey("dieBlinkTime"))
        {
            float dieBlinkTime = Float.parseFloat(attributes.get("dieBlinkTime"));
        }
        if(attributes.containsKey("facePlayer"))
        {
            boolean facePlayer = Boolean.parseBoolean(attributes.get("facePlayer"));
        }
        if(attributes.containsKey("hpShield"))
        {
            float hpShield = Float.parseFloat(attributes.get("hpShield"));
        }
        if(attributes.containsKey("radius"))
        {
            float radius = Float.parseFloat(attributes.get("radius"));
        }
        if(attributes.containsKey("angularVelocity"))
        {
            // Each angular velocity comes from its own key; setting one does not fill the other.
            this.angularVelocity = Float.parseFloat(attributes.get("angularVelocity"));
        }
        if(attributes.containsKey("playerChaserAngularVelocity"))
        {
            this.playerChaserAngularVelocity = Float.parseFloat(attributes.get("playerChaserAngularVelocity"));
        }
        if(attributes.containsKey("criticalAngularVelocity"))
        {
            float criticalAngularVelocity = Float.parseFloat(attributes.get("criticalAngularVelocity"));
        }
        if(attributes.containsKey("isLoop"))
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1" or a
            // typo all give false without an error.
            this.isLoop = Boolean.parseBoolean(attributes.get("isLoop"));
        }
        if(attributes.containsKey("isSequence"))
        {
            this.isSequence = Boolean.parseBoolean(attributes.get("isSequence"));
        }
        if(attributes.containsKey("intervalBetweenTwoObjects"))
        {
            // Kept as unparsed text; nothing here splits or validates it.
            this.intervalBetweenTwoObjects = attributes.get("intervalBetweenTwoObjects");
        }
        if(attributes.containsKey("intervalBetweenTwoWaves"))
        {
            this.intervalBetweenTwoWaves = attributes.get("intervalBetweenTwoWaves");
        }
        if(attributes.containsKey("powerUpAttachnment"))
        {
            String powerUpAttachnment = attributes.get("powerUpAttachnment");
        }
        if(attributes.containsKey("rangeDistance"))
        {
            String rangeDistance = attributes.get("rangeDistance");
        }
        if(attributes.containsKey("restTimer"))
        {
            float restTimer = Float.parseFloat(attributes.get("restTimer"));
        }
        if(attributes.containsKey("hurtVelocityX"))
        {
            float hurtVelocityX = Float.parseFloat(attributes.get("hurtVelocityX"));
        }
        if(attributes.containsKey("keepRunning"))
        {
            boolean keepRunning = Boolean.parseBoolean(attributes.get("keepRunning"));
        }
        if(attributes.containsKey("immuneTimer"))
        {
            float immuneTimer = Float.parseFloat(attributes.get("immuneTimer"));
        }
        if(attributes.containsKey("clipSize"))
        {
            int clipSize = Integer.parseInt(attributes.get("clipSize"));
        }
        if(attributes.containsKey("fireRate"))
        {
            int fireRate = Integer.parseInt(attributes.get("fireRate"));
        }
        if(attributes.containsKey("criticalChance"))
        {
            int criticalChance = Integer.parseInt(attributes.get("criticalChance"));
        }
        if(attributes.containsKey("criticalDamage"))
        {
            float criticalDamage = Float.parseFloat(attributes.get("criticalDamage"));
        }
        if(attributes.containsKey("removeTimer"))
        {
            float removeTimer = Float.parseFloat(attributes.get("removeTimer"));
        }
        if(attributes.containsKey("breakTimer"))
        {
            float breakTimer = Float.parseFloat(attributes.get("breakTimer"));
        }
        if(attributes.containsKey("standLoop"))
        {
            int standLoop = Integer.parseInt(attributes.get("standLoop"));
        }
        if(attributes.containsKey("attackLoop"))
        {
            int attackLoop = Integer.parseInt(attributes.get("attackLoop"));
        }
        if(attributes.containsKey("timeInterval"))
        {
            this.timeInterval = Float.parseFloat(attributes.get("timeInterval"));
        }
        if(attributes.containsKey("count"))
        {
            int count = Integer.parseInt(attributes.get("count"));
        }
        if(attributes.containsKey("jumpSpeed"))
        {
            float jumpSpeed = Float.parseFloat(attributes.get("jumpSpeed"));
        }
        if(attributes.containsKey("jumpHeight"))
        {
            float jumpHeight = Float.parseFloat(attributes.get("jumpHeight"));
        }
        if(attributes.containsKey("botJumpHeight"))
        {
            float botJumpHeight = Float.parseFloat(attributes.get("botJumpHeight"));
        }
        if(attributes.containsKey("isRandomSpawn"))
        {
            this.isRandomSpawn = Boolean.parseBoolean(attributes.get("isRandomSpawn"));
        }
        if(attributes.containsKey("acidicBodyDamage"))
        {
            int acidicBodyDamage = Integer.parseInt(attributes.get("acidicBodyDamage"));
        }
        if(attributes.containsKey("bulletDamage"))
        {
            int bulletDamage = Integer.parseInt(attributes.get("bulletDamage"));
        }
        if(attributes.containsKey("isDestroyable"))
        {
            boolean isDestroyable = Boolean.parseBoolean(attributes.get("isDestroyable"));
        }
        if(attributes.containsKey("bulletLifeTimer"))
        {
            float bulletLifeTimer = Float.parseFloat(attributes.get("bulletLifeTimer"));
        }
        if (attributes.containsKey("bulletImpact"))
        {
            // Stores the name's hash via PlatformService.computeStringHash, the same hashing
            // CoinStack uses to pick animations, so only the hash survives construction.
            this.impactType = PlatformService.computeStringHash(attributes.get("bulletImpact"));
        }
        if(attributes.containsKey("randomBlasts"))
        {
            // randomBlasts and bigBlast are stored as raw strings, so any list inside them is not
            // split here.
            this.randomBlasts = attributes.get("randomBlasts");
        }
        if(attributes.containsKey("bigBlast"))
        {
            this.bigBlast = attributes.get("bigBlast");
        }
        if(attributes.containsKey("dieBlastTime"))
        {
            // Parsed as a float, so fractional values such as 0.75 are allowed, unlike the integer
            // keys.
            this.dieBlastTime = Float.parseFloat(attributes.get("dieBlastTime"));
        }
        if(attributes.containsKey("grenadePathType"))
        {
            String grenadePathType = attributes.get("grenadePathType");
        }
        if(attributes.containsKey("grenadeSpeed"))
        {
            float grenadeSpeed = Float.parseFloat(attributes.get("grenadeSpeed"));
        }
        if(attributes.containsKey("grenadeGravity"))
        {
            float grenadeGravity = Float.parseFloat(attributes.get("grenadeGravity"));
        }
        // Uses getOrDefault instead of a containsKey guard, so an absent key parses the text "0"
        // and yields 0.0, while a present but malformed value still throws.
        float bulletSpeed = Float.parseFloat(attributes.getOrDefault("bulletSpeed", "0"));


    }
    public void dispose()
    {
        if (isDisposed) return;

        isDisposed=true;
        // Only the map reference is dropped; the parsed fields keep their values after dispose.
        attributes = null;

        isDisposed=false;

    }

}
