/*
 * Collects game-wide constants. Most nested classes turn animation, state and effect names into
 * int ids by passing each literal to PlatformService.computeStringHash, either in static final
 * fields or in static initializer blocks. Java initializes each nested class separately, on its
 * first active use, so its hashing runs at that point and in textual order, not when Constants
 * itself loads. GUI screens are plain int ids: getGUIScreenId maps a screen name to one, and the
 * GUI_VIEW_INITIAL_SETTINGS lookups map that id to cinematic strings and map-file lists, returning
 * null for ids they do not list. The remaining static methods pick random congratulation effects
 * and test object ids against fixed sets.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.platform.PlatformService;

public class Constants {

    /**
     * Both keys are public, non-final statics, so any code can reassign them; a reader gets
     * whatever value was stored last, not a compile-time constant.
     */
    public static String deleteOldLevelsBufferKey = "DELETE_OLD_LEVELS_BUFFER";
    public static String chainingLevelsKey = "CHAINING_LEVELS";

    public static class Analytics {
        public static class PARAMETER {
        }
    }

    public class REMOTE_KEYS {
    }

    public class ACHIEVEMENTS_ID {

    }

    public class ButtonTypes {
    }

    public class GUIScreenID {
    }

    public class GUIEvents {
    }

    public static class ShopEvents {
    }


    public static class ExternalEvents {
    }

    public static class Bullet {
    }

    public static class Gun {
        public static class ID {
        }

        public static class Name {
        }

        public static class Capacity {
        }

        public static class Type {
        }
    }

    public static class PLAYER_CONFIG {
    }

    public static class PlayerStorageKeys {

    }

    public class GADGET_IDS {

    }

    public static class ObjectID {
    }

    public static class ParticleEffect {
    }

    public static class SlowMotion {
    }

    public static class SNIPER_MARKER {
    }

    public static class GIANT_ROBO {
        static {
            // The block runs once, when GIANT_ROBO is first initialized, and calls
            // computeStringHash on each name strictly in the order listed. Names such as
            // 'hpRegerationPart1' are hashed exactly as spelled, so changing a character changes
            // the input.
            PlatformService.computeStringHash("anticipatedAttack1");
            PlatformService.computeStringHash("anticipatedAttack2");
            PlatformService.computeStringHash("anticipatedAttack3");
            PlatformService.computeStringHash("chaserAttack1");
            PlatformService.computeStringHash("chaserAttack2");
            PlatformService.computeStringHash("chaserAttack2_1");
            PlatformService.computeStringHash("chaserAttack3");
            PlatformService.computeStringHash("die");
            PlatformService.computeStringHash("hpRegenerationPart3");
            PlatformService.computeStringHash("hpRegerationInterrupted");
            PlatformService.computeStringHash("hpRegerationPart1");
            PlatformService.computeStringHash("hpRegerationPart2Loop");
            PlatformService.computeStringHash("markedMissileAttackPart1");
            PlatformService.computeStringHash("markedMissileAttackPart3");
            PlatformService.computeStringHash("markedMissileAttackPart2");
            PlatformService.computeStringHash("markedMissileAttackPart2StandLoop");
            PlatformService.computeStringHash("smasherHandPart1");
            PlatformService.computeStringHash("smasherHandPart3");
            PlatformService.computeStringHash("smasherHandPart2Loop");
            PlatformService.computeStringHash("smasherInterrupted");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("takingStance");
            PlatformService.computeStringHash("walk");
            PlatformService.computeStringHash("walkShoot1");
            PlatformService.computeStringHash("walkStand");
            PlatformService.computeStringHash("walkHurt");
            PlatformService.computeStringHash("walkGrenadeHurt");
        }
    }

    public static class LOOT_CARD {
        /**
         * These are static finals set by a method call rather than a literal, so they are not
         * compile-time constants: they cannot serve as switch case labels, and reading either one
         * triggers LOOT_CARD's initialization, which computes both in declaration order.
         */
        public static final int lootCardIdleId = PlatformService.computeStringHash("lootCardIdle");
        public static final int lootCardClickId = PlatformService.computeStringHash("lootCardClick");
    }

    public static class LOOT_CRATE {
        /**
         * Nine ids: three stages (idle, aboutToOpen, open) for each of three tiers. The literals
         * do not share one spelling pattern ('idleCom' against 'openCommon', and 'openlegendary'
         * in lower case). The hash input is the exact literal, so case and spelling here matter.
         */
        public static final int idleCommonId = PlatformService.computeStringHash("idleCom");
        public static final int idleRareId = PlatformService.computeStringHash("idleRare");
        public static final int idleLegendaryId = PlatformService.computeStringHash("idleLegendary");

        public static final int aboutToOpenCommonId = PlatformService.computeStringHash("aboutToOpenCom");
        public static final int aboutToOpenRareId = PlatformService.computeStringHash("aboutToOpenRare");
        public static final int aboutToOpenLegendaryId = PlatformService.computeStringHash("aboutToOpenLegendary");

        public static final int openCommonId = PlatformService.computeStringHash("openCommon");
        public static final int openRareId = PlatformService.computeStringHash("openRare");
        public static final int openLegendaryId = PlatformService.computeStringHash("openlegendary");
    }

    public static class LASER {

        /**
         * Three ids hashed from 'slave', 'master_anticipation' and 'master'. Because their
         * initializers are not constant expressions, all three are computed together the first
         * time any one of them is read.
         */
        public static final int slaveId = PlatformService.computeStringHash("slave");
        public static final int masterAnticipationId = PlatformService.computeStringHash("master_anticipation");
        public static final int masterId = PlatformService.computeStringHash("master");
    }

    public static class BUG_SEMI_BOSS {
        static {
            // Holds no fields; these calls run in the listed order on the class's first
            // initialization. Several names, such as 'stand' and 'walk', are hashed by other
            // nested classes too, so the same input string appears in more than one group.
            PlatformService.computeStringHash("gunChasePart1");
            PlatformService.computeStringHash("gunChasePart2");
            PlatformService.computeStringHash("gunChasePart3");
            PlatformService.computeStringHash("mouthRollingPart1");
            PlatformService.computeStringHash("mouthRollingPart2");
            PlatformService.computeStringHash("mouthRollingPart3");
            PlatformService.computeStringHash("randomShootPart1");
            PlatformService.computeStringHash("randomShootPart2");
            PlatformService.computeStringHash("randomShootPart3");
            PlatformService.computeStringHash("roofPart1");
            PlatformService.computeStringHash("roofPart2");
            PlatformService.computeStringHash("roofPart3");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("walk");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("destroyed1");
        }
    }

    public static class JUM_SEMI_BOSS {
        static {
            // The names mix leading-capital forms ('BigFormJump', 'MedFormMove') with lower-camel
            // forms ('bigFormPunch', 'medFormJump'). Each literal is hashed as written, and String
            // input is case-sensitive.
            PlatformService.computeStringHash("BigFormJump");
            PlatformService.computeStringHash("BigFormLand");
            PlatformService.computeStringHash("BigFormMove");
            PlatformService.computeStringHash("MedFormMove");
            PlatformService.computeStringHash("bigFormPunch");
            PlatformService.computeStringHash("bigFormStand");
            PlatformService.computeStringHash("medFormJump");
            PlatformService.computeStringHash("medFormLand");
            PlatformService.computeStringHash("medFormPunch");
            PlatformService.computeStringHash("medFormStand");
            PlatformService.computeStringHash("smallFormJump");
            PlatformService.computeStringHash("smallFormLand");
            PlatformService.computeStringHash("smallFormMove");
            PlatformService.computeStringHash("smallFormStand");
            PlatformService.computeStringHash("takingBigForm");
            PlatformService.computeStringHash("takingMedForm");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class NINJA_BOSS {
        static {
            // Literals such as 'jumpAttackPart1.1' (with a dot) and 'shootstand' (lower-case s,
            // unlike 'shootStart') are hashed character for character.
            PlatformService.computeStringHash("comingBack");
            PlatformService.computeStringHash("teleport");
            PlatformService.computeStringHash("dashAttackStart");
            PlatformService.computeStringHash("dashAttackEnd");
            PlatformService.computeStringHash("dashStand");
            PlatformService.computeStringHash("dashStunned");
            PlatformService.computeStringHash("stunnedLoop");
            PlatformService.computeStringHash("stunnedStand");
            PlatformService.computeStringHash("jumpAttackPart1");
            PlatformService.computeStringHash("jumpAttackPart1.1");
            PlatformService.computeStringHash("jumpAttackPart2");
            PlatformService.computeStringHash("jumpAttackPart3");
            PlatformService.computeStringHash("jumpAttackStand");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("walk");
            PlatformService.computeStringHash("shootStart");
            PlatformService.computeStringHash("shootstand");
            PlatformService.computeStringHash("shootLoop");
            PlatformService.computeStringHash("shootEnd");
            PlatformService.computeStringHash("die");
        }
    }

    public static class MACHINE_GUN {
        static {
            // Two names, hashed in this order when MACHINE_GUN is first initialized.
            PlatformService.computeStringHash("shoot");
            PlatformService.computeStringHash("stand");
        }
    }

    public static class HELICOPTER {
        static {
            // Every literal here starts with an underscore, and the underscore is part of the
            // hashed input; the '_hawk' and '_hunter' prefixes group the names.
            PlatformService.computeStringHash("_hawk");
            PlatformService.computeStringHash("_hawkDestroyed");
            PlatformService.computeStringHash("_hawkFlip");
            PlatformService.computeStringHash("_hawkStandToPlayerRide_enemy");
            PlatformService.computeStringHash("_hawkPlayerRide");
            PlatformService.computeStringHash("_hawkPlayerRideToStand");
            PlatformService.computeStringHash("_hawkStandToPlayerRide");
            PlatformService.computeStringHash("_hawkShoot");
            PlatformService.computeStringHash("_hunter");
            PlatformService.computeStringHash("_hunterdestroyed");
            PlatformService.computeStringHash("_hurt");
        }
    }

    public static class TRUCK {
        static {
            PlatformService.computeStringHash("_break");
            PlatformService.computeStringHash("_run");
            PlatformService.computeStringHash("_fly");
            PlatformService.computeStringHash("_destroyed");
            PlatformService.computeStringHash("_stand");
        }
    }

    public static class POLICEJEEP {
        static {
            // Unlike TRUCK's names, these carry no leading underscore. The paired names
            // ('1goingBack', '2comingFront', '1backCrash' and so on) start with a digit, and the
            // digit is part of the hashed string.
            PlatformService.computeStringHash("break");
            PlatformService.computeStringHash("run");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("1goingBack");
            PlatformService.computeStringHash("2comingFront");
            PlatformService.computeStringHash("1backCrash");
            PlatformService.computeStringHash("2frontCrash");
            PlatformService.computeStringHash("1backLoop");
            PlatformService.computeStringHash("2frontLoop");
        }
    }


    public static class ARMY_TRUCK {
        static {
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("stand");
        }

        /**
         * Java runs a class's static blocks and static field initializers in textual order, so the
         * two calls in the block above run before walkForwardId is computed.
         */
        public static final int walkForwardId = PlatformService.computeStringHash("walkForward");
    }

    public static class PLANE_BOMB_THROWER {
        static {
            // Holds no fields; '_idle' keeps its underscore while 'destroyed' has none, so they
            // are hashed as written.
            PlatformService.computeStringHash("_idle");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class PLANE_SMASHER {
        static {
            // Four names, hashed once in listed order; 'smasherAttact_anticipation' is hashed
            // exactly as spelled.
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("smasherAttact_anticipation");
            PlatformService.computeStringHash("flip");
        }
    }

    public static class WALL_MACHINE_BOSS {
        static {
            // The names fall into prefixed sets: unprefixed door and stand states; '_gun_' and
            // '_spwaner_' sets with destroyed, doorClosed, doorOpen and further states; and
            // 'weakspot_' states. '_start' and 'start' are distinct strings, and both are hashed.
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("doorClosed");
            PlatformService.computeStringHash("doorOpen");
            PlatformService.computeStringHash("door_____reff");
            PlatformService.computeStringHash("leftToRight");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("stand2");
            PlatformService.computeStringHash("_gun_destroyed");
            PlatformService.computeStringHash("_gun_doorClosed");
            PlatformService.computeStringHash("_gun_doorOpen");
            PlatformService.computeStringHash("_gun_shoot");
            PlatformService.computeStringHash("_gun_stand");
            PlatformService.computeStringHash("_start");
            PlatformService.computeStringHash("_spwaner_destroyed");
            PlatformService.computeStringHash("_spwaner_doorClosed");
            PlatformService.computeStringHash("_spwaner_doorOpen");
            PlatformService.computeStringHash("_spwaner_shoot");
            PlatformService.computeStringHash("_spwaner_stand");
            PlatformService.computeStringHash("weakspot_destroyed");
            PlatformService.computeStringHash("weakspot_doorClosed");
            PlatformService.computeStringHash("weakspot_doorOpen");
            PlatformService.computeStringHash("weakspot_idle");
            PlatformService.computeStringHash("start");
        }
    }

    public static class WALL_CRAWLER {
        static {
            // Each name joins an action to a side (Left, Right, Both). The four 'walk_X_Y' names
            // are ordered pairs, so 'walk_Both_Left' and 'walk_Left_Both' are different inputs.
            PlatformService.computeStringHash("both_shoot_Plasma_1");
            PlatformService.computeStringHash("both_shoot_Plasma_2");
            PlatformService.computeStringHash("both_shoot_Plasma_3");
            PlatformService.computeStringHash("stand_Left");
            PlatformService.computeStringHash("stand_Right");
            PlatformService.computeStringHash("stand_Both");
            PlatformService.computeStringHash("stund_Left_1");
            PlatformService.computeStringHash("stund_Left_2");
            PlatformService.computeStringHash("stund_Left_3");
            PlatformService.computeStringHash("stund_Right_1");
            PlatformService.computeStringHash("stund_Right_2");
            PlatformService.computeStringHash("stund_Right_3");
            PlatformService.computeStringHash("stund_Both_1");
            PlatformService.computeStringHash("stund_Both_2");
            PlatformService.computeStringHash("stund_Both_3");
            PlatformService.computeStringHash("walk_Both_Left");
            PlatformService.computeStringHash("walk_Both_Right");
            PlatformService.computeStringHash("walk_Left_Both");
            PlatformService.computeStringHash("walk_Right_Both");
            PlatformService.computeStringHash("walk_Left");
            PlatformService.computeStringHash("walk_Right");
            PlatformService.computeStringHash("destroy");
        }
    }

    public static class CRAWLER {
        static {
            // 'destroyed' and 'distroyed' are both hashed; as different strings they are separate
            // inputs.
            PlatformService.computeStringHash("walk");
            PlatformService.computeStringHash("fireBallShoot1");
            PlatformService.computeStringHash("fireBallShoot2");
            PlatformService.computeStringHash("fireBallShoot3");
            PlatformService.computeStringHash("multipleStrightShoot1");
            PlatformService.computeStringHash("multipleStrightShoot2");
            PlatformService.computeStringHash("multipleStrightShoot3");
            PlatformService.computeStringHash("spwanerShoot1");
            PlatformService.computeStringHash("spwanerShoot2");
            PlatformService.computeStringHash("spwanerShoot3");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("walkToStand");
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("fly2");
            PlatformService.computeStringHash("fly3");
            PlatformService.computeStringHash("distroyed");
        }
    }

    public static class SOUND {
        static {
            // The inputs here are slash-separated paths rather than bare names, and each path is
            // hashed whole.
            PlatformService.computeStringHash("audio/gui/appreciation/awesome");
            PlatformService.computeStringHash("audio/gui/appreciation/epic");
            PlatformService.computeStringHash("audio/gui/appreciation/flawless");
            PlatformService.computeStringHash("audio/gui/appreciation/perfect");
            PlatformService.computeStringHash("audio/gui/appreciation/incredible");
            PlatformService.computeStringHash("audio/gui/appreciation/welldone");
            // A static block may assign a static field declared after it, because a plain
            // assignment is not a read. The declarations below have no initializer, so these
            // values stay in place once initialization finishes. If an initializer such as '= 0'
            // were added to a declaration, it would run afterwards and overwrite the value set
            // here.
            appreciationSoundId = 234;
            appreciationSoundAltId = 333;
        }

        /**
         * Non-final, so other code may reassign them later. Reading either field first triggers
         * SOUND's initialization, so a normal read sees the values assigned in the block above.
         */
        public static int appreciationSoundId;
        public static int appreciationSoundAltId;
    }

    public static class POWER_UPS {

    }


    public static class DANCING_BOT {
        static {
            PlatformService.computeStringHash("_2stand");
            PlatformService.computeStringHash("_1roll");
            PlatformService.computeStringHash("_2open");
            PlatformService.computeStringHash("_destroyed");
        }
    }

    public static class ROBO_WITH_SHIELD {
        static {
            PlatformService.computeStringHash("defenceIdle");
            PlatformService.computeStringHash("defenceOff");
            PlatformService.computeStringHash("defenceOn");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("shoot");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("stand_handStromp");
            PlatformService.computeStringHash("handStromp");
            PlatformService.computeStringHash("walk");
            PlatformService.computeStringHash("walk_handStromp");
        }
    }

    public static class MOTHER_BOT {
        static {
            // Mixes underscore-led names with 'brake' and 'brake2', which have no underscore; both
            // forms are hashed as written.
            PlatformService.computeStringHash("_shoot");
            PlatformService.computeStringHash("_destroyed");
            PlatformService.computeStringHash("_stand");
            PlatformService.computeStringHash("_walk");
            PlatformService.computeStringHash("_hurt");
            PlatformService.computeStringHash("_playerRide");
            PlatformService.computeStringHash("_standToPlayerRide_enemy");
            PlatformService.computeStringHash("_playerRideToStand");
            PlatformService.computeStringHash("_standToPlayerRide");
            PlatformService.computeStringHash("_walkBackward");
            PlatformService.computeStringHash("_flip");
            PlatformService.computeStringHash("brake");
            PlatformService.computeStringHash("brake2");
        }
    }

    public static class PARACHUTE {
        /**
         * 'Manual' is hashed with its capital M, while 'auto' and 'fly' are lower case; the inputs
         * are case-sensitive strings.
         */
        public static final int manualId = PlatformService.computeStringHash("Manual");
        public static final int autoId = PlatformService.computeStringHash("auto");
        public static final int flyId = PlatformService.computeStringHash("fly");
    }

    /**
     * Constant order fixes ordinal() and the order of values(). PLATFORM_CANDY is 0 and
     * PLATFORM_MUSHROOM is 10, so inserting or reordering entries shifts every later ordinal.
     */
    public enum PlatformType {
        PLATFORM_CANDY,
        PLATFORM_EGG,
        PLATFORM_FOREST,
        PLATFORM_PIRATE,
        PLATFORM_ISLAND,
        PLATFORM_RAFT,
        PLATFORM_WITCH,
        PLATFORM_DEAD,
        PLATFORM_SPEECH,
        PLATFORM_WILDWEST,
        PLATFORM_MUSHROOM;
    }

    public static class HUMAN_ON_PARACHUTE {
        static {
            // Holds no fields. The names are: 'parachute_shoot_<weapon>_1' to '_3' for bazooka,
            // heavy, multi and gun; one 'parachute_<weapon>' name per weapon; three bombMan
            // states; and several 'die_' names. All are hashed in listed order.
            PlatformService.computeStringHash("parachute_shoot_bazooka_1");
            PlatformService.computeStringHash("parachute_shoot_bazooka_2");
            PlatformService.computeStringHash("parachute_shoot_bazooka_3");
            PlatformService.computeStringHash("parachute_shoot_heavy_1");
            PlatformService.computeStringHash("parachute_shoot_heavy_2");
            PlatformService.computeStringHash("parachute_shoot_heavy_3");
            PlatformService.computeStringHash("die_parachute_brutal");
            PlatformService.computeStringHash("parachute_shoot_multi_1");
            PlatformService.computeStringHash("parachute_shoot_multi_2");
            PlatformService.computeStringHash("parachute_shoot_multi_3");
            PlatformService.computeStringHash("parachute_shoot_gun_1");
            PlatformService.computeStringHash("parachute_shoot_gun_2");
            PlatformService.computeStringHash("parachute_shoot_gun_3");
            PlatformService.computeStringHash("parachute_grenadeThrow");
            PlatformService.computeStringHash("parachute_bazooka");
            PlatformService.computeStringHash("parachute_heavy");
            PlatformService.computeStringHash("parachute_knife");
            PlatformService.computeStringHash("parachute_multi");
            PlatformService.computeStringHash("parachute_gun");
            PlatformService.computeStringHash("parachute_grenade");
            PlatformService.computeStringHash("parachute_bombMan_fly");
            PlatformService.computeStringHash("parachute_bombMan_planting");
            PlatformService.computeStringHash("parachute_bombMan_plantStart");
            PlatformService.computeStringHash("die_parachute_shock");
            PlatformService.computeStringHash("die_jet");
            PlatformService.computeStringHash("die_jet_shock_land");
            PlatformService.computeStringHash("die_jet_land");
            PlatformService.computeStringHash("die_jet_fire");
        }
    }

    public static class HUMAN_JUMP {

        /**
         * Seven weapon-suffix ids, each hashed from an underscore-led literal, followed by start,
         * loop and end triples for plain and roll jumps.
         */
        public static final int jumpBazookaId = PlatformService.computeStringHash("_bazooka");
        public static final int jumpHeavyId = PlatformService.computeStringHash("_heavy");
        public static final int jumpMultiId = PlatformService.computeStringHash("_multi");
        public static final int jumpGunId = PlatformService.computeStringHash("_gun");
        public static final int jumpGunShieldId = PlatformService.computeStringHash("_gunShield");
        public static final int jumpKnifeShieldId = PlatformService.computeStringHash("_knifeShield");
        public static final int jumpKnifeId = PlatformService.computeStringHash("_knife");

        public static final int jumpStartId = PlatformService.computeStringHash("jumpStart");
        public static final int jumpLoopId = PlatformService.computeStringHash("jumpLoop");
        public static final int jumpEndId = PlatformService.computeStringHash("jumpEnd");

        public static final int rollJumpStartId = PlatformService.computeStringHash("rollJumpStart");
        public static final int rollJumpLoopId = PlatformService.computeStringHash("rollJumpLoop");
        public static final int rollJumpEndId = PlatformService.computeStringHash("rollJumpEnd");

        /**
         * Hashed from the same literal 'jumpLoop' as jumpLoopId, so both fields come from one
         * input string.
         */
        public static final int jumpLoopAltId= PlatformService.computeStringHash("jumpLoop");

    }

    public static class MOTHER_TANK {
        static {
            // Six names, hashed in listed order on first initialization; there are no stored
            // fields.
            PlatformService.computeStringHash("shoot");
            PlatformService.computeStringHash("spawner");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("walkBackward");
            PlatformService.computeStringHash("walkForward");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class BIG_GUY {
        static {
            // The names are: die variants (jet, normal, brutal 1 to 3, shock, fire, away, slow),
            // hurt states, and walk, stand and shoot_1 to shoot_3 sets for the heavy, bazooka and
            // multi weapons.
            PlatformService.computeStringHash("die_jet");
            PlatformService.computeStringHash("die_normal");
            PlatformService.computeStringHash("die_brutal");
            PlatformService.computeStringHash("die_brutal2");
            PlatformService.computeStringHash("die_brutal3");
            PlatformService.computeStringHash("die_shock");
            PlatformService.computeStringHash("die_shock1");
            PlatformService.computeStringHash("die_shock2");
            PlatformService.computeStringHash("die_parachute_shock");
            PlatformService.computeStringHash("die_jet_shock");
            PlatformService.computeStringHash("die_fireRun");
            PlatformService.computeStringHash("die_fire");
            PlatformService.computeStringHash("die_fire2");
            PlatformService.computeStringHash("die_away");
            PlatformService.computeStringHash("die_slow");
            PlatformService.computeStringHash("hurt");
            PlatformService.computeStringHash("hurt2");
            PlatformService.computeStringHash("hurt2");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("walk_heavy");
            PlatformService.computeStringHash("stand_heavy");
            PlatformService.computeStringHash("shoot_heavy_1");
            PlatformService.computeStringHash("shoot_heavy_2");
            PlatformService.computeStringHash("shoot_heavy_3");
            PlatformService.computeStringHash("walk_bazooka");
            PlatformService.computeStringHash("stand_bazooka");
            PlatformService.computeStringHash("shoot_bazooka_1");
            PlatformService.computeStringHash("shoot_bazooka_2");
            PlatformService.computeStringHash("shoot_bazooka_3");
            PlatformService.computeStringHash("walk_multi");
            PlatformService.computeStringHash("stand_multi");
            PlatformService.computeStringHash("shoot_multi_1");
            PlatformService.computeStringHash("shoot_multi_2");
            PlatformService.computeStringHash("shoot_multi_3");
        }
    }

    public static class BulletState {
        static {
            // Holds no fields; the block hashes bullet, rocket, grenade and wave names once, on
            // first initialization. Some literals hold characters other than letters, such as the
            // space in 'mother tank_bullet', the hyphen in 'machineGun-bullet' and the dot in
            // 'airStrike1.1'. Each of these characters is part of the input.
            PlatformService.computeStringHash("enemyChaser");
            PlatformService.computeStringHash("enemyGrenade");
            PlatformService.computeStringHash("enemyBullet02");
            PlatformService.computeStringHash("energyBall110");
            PlatformService.computeStringHash("cannonBall");
            PlatformService.computeStringHash("hoverBoard");
            PlatformService.computeStringHash("airStrike1.1");
            PlatformService.computeStringHash("airStrike1.2");
            PlatformService.computeStringHash("airStrike1.3");
            PlatformService.computeStringHash("playerBouncingBullet_idle");
            PlatformService.computeStringHash("playerBouncingBullet");
            PlatformService.computeStringHash("playerBouncingBullet_idle_CR");
            PlatformService.computeStringHash("playerBouncingBullet_CR");
            PlatformService.computeStringHash("airStrikeLand");
            PlatformService.computeStringHash("airStrike2_CR");
            PlatformService.computeStringHash("targetLock");
            PlatformService.computeStringHash("targetMarker_start");
            PlatformService.computeStringHash("targetMarker_loop");
            PlatformService.computeStringHash("weakSpot");
            PlatformService.computeStringHash("weakSpotIdle");
            PlatformService.computeStringHash("airStrike2.3");
            PlatformService.computeStringHash("scifiBullet6_1");
            PlatformService.computeStringHash("enemyBullet02.1");
            PlatformService.computeStringHash("helicopter1_bullet");
            PlatformService.computeStringHash("enemyGrenade4");
            PlatformService.computeStringHash("giantRobo_fireBall");
            PlatformService.computeStringHash("enemyGrenade2");
            PlatformService.computeStringHash("enemyGrenadeHelicopter");
            PlatformService.computeStringHash("enemyGrenade3");
            PlatformService.computeStringHash("scifiBullet19");
            PlatformService.computeStringHash("rocket2");
            PlatformService.computeStringHash("wreakBall");
            PlatformService.computeStringHash("spikyBall");
            PlatformService.computeStringHash("playerMgDrone");
            PlatformService.computeStringHash("scifiBullet9_1");
            PlatformService.computeStringHash("scifiBullet9_2");
            PlatformService.computeStringHash("scifiBullet10.1");
            PlatformService.computeStringHash("scifiBullet11_1");
            PlatformService.computeStringHash("rocket3");
            PlatformService.computeStringHash("rocket_T5");
            PlatformService.computeStringHash("rocket4");
            PlatformService.computeStringHash("rocket5");
            PlatformService.computeStringHash("rocket6");
            PlatformService.computeStringHash("rocket7");
            PlatformService.computeStringHash("rocket8");
            PlatformService.computeStringHash("rocket10");
            PlatformService.computeStringHash("rocket12");
            PlatformService.computeStringHash("rocket15");
            PlatformService.computeStringHash("rocket16");
            PlatformService.computeStringHash("CE_comodo");
            PlatformService.computeStringHash("humanTurret_bullet");
            PlatformService.computeStringHash("submarine1_bullet");
            PlatformService.computeStringHash("submarine2_bullet");
            PlatformService.computeStringHash("scifiBullet21");
            PlatformService.computeStringHash("playerMachineGun11");
            PlatformService.computeStringHash("mother tank_bullet");
            PlatformService.computeStringHash("rocket14");
            PlatformService.computeStringHash("rocket11_ninja");
            PlatformService.computeStringHash("smallGuy_enemyBullet5");
            PlatformService.computeStringHash("energyBall116");
            PlatformService.computeStringHash("energyBall118");
            PlatformService.computeStringHash("energyBall117");
            PlatformService.computeStringHash("spaceGrabberBullet_drop");
            PlatformService.computeStringHash("spaceGrabberBullet");
            PlatformService.computeStringHash("shipBoss_bullet");
            PlatformService.computeStringHash("rocket8_bazooka");
            PlatformService.computeStringHash("machineGun-bullet");
            PlatformService.computeStringHash("playerMachineGun");
            PlatformService.computeStringHash("playerMachineGun3");
            PlatformService.computeStringHash("droneMachineGun");
            PlatformService.computeStringHash("playerMachineGun_impact3");
            PlatformService.computeStringHash("playerHammerGunBullet");
            PlatformService.computeStringHash("rocket16_water");
            PlatformService.computeStringHash("wave_small");
            PlatformService.computeStringHash("wave_medium");
            PlatformService.computeStringHash("wave_big");
        }
    }

    public static class ConfigConstants {
    }

    public static class pauseAnimConstants {

        /**
         * The control ids come first because the aliases further down read them. Java runs these
         * field initializers and the three static blocks interleaved, in exactly their textual
         * order.
         */
        public static final int controlInId = PlatformService.computeStringHash("control_in");
        public static final int controlOutId = PlatformService.computeStringHash("control_out");
        public static final int controlIdleId = PlatformService.computeStringHash("controlIdle");
        public static final int controlPauseInId = PlatformService.computeStringHash("control_pause_in");
        public static final int controlPauseOutId = PlatformService.computeStringHash("control_pause_out");

        public static final int controlButton1PressId = PlatformService.computeStringHash("controlbutton1Press");
        public static final int controlButton2PressId = PlatformService.computeStringHash("controlbutton2Press");
        public static final int controlChangePositionPressId = PlatformService.computeStringHash("control_changePositionPress");

        // The control panel animations by what they show.
        public static final int enterFromMenu = controlInId;
        /**
         * Each alias must sit below the field it copies: naming a later static field by its simple
         * name in an initializer is an illegal forward reference at compile time. An alias holds
         * the same int as its source; for example, enterFromPause equals controlPauseInId.
         */
        public static final int enterFromPause = controlPauseInId;
        public static final int exit = controlOutId;
        public static final int idle = controlIdleId;
        public static final int button1Select = controlButton1PressId;
        public static final int button2Select = controlButton2PressId;
        public static final int customSelect = controlChangePositionPressId;

        static {
            // Runs after the alias fields above and before pauseScreenIdleId is computed.
            PlatformService.computeStringHash("leaderButtonIdle");
            PlatformService.computeStringHash("leaderButtonIdle_achivement_press");
            PlatformService.computeStringHash("leaderButtonIdle_leaderBoard_press");
            PlatformService.computeStringHash("leaderButton_off");
            PlatformService.computeStringHash("leaderButton_on");
        }

        /**
         * Pause-screen ids for screen idle, exit, idle, resume, restart and exit clicks, and
         * countdown, each hashed from its own literal.
         */
        public static final int pauseScreenIdleId = PlatformService.computeStringHash("pauseScreenIdle");
        public static final int pauseExitId = PlatformService.computeStringHash("pauseExit");
        public static final int pauseIdleId = PlatformService.computeStringHash("pauseIdle");
        public static final int resumeClickId = PlatformService.computeStringHash("resumeClick");
        public static final int countdownId = PlatformService.computeStringHash("countdown");
        public static final int restartClickId = PlatformService.computeStringHash("restartClick");
        public static final int exitClickId = PlatformService.computeStringHash("exitClick");

        static {
            PlatformService.computeStringHash("settingIdle_controls_press");
            PlatformService.computeStringHash("settingIdle_facebook_press");
            PlatformService.computeStringHash("settingIdle_feedback_press");
        }

        /**
         * Three on/off pairs, for music, sound and vibration; each pair is two separate hashes.
         */
        public static final int musicOffId = PlatformService.computeStringHash("music_off");
        public static final int musicOnId = PlatformService.computeStringHash("music_on");
        public static final int soundOffId = PlatformService.computeStringHash("sound_off");
        public static final int soundOnId = PlatformService.computeStringHash("sound_on");
        public static final int vibrationOffId = PlatformService.computeStringHash("vibration_off");
        public static final int vibrationOnId = PlatformService.computeStringHash("vibration_on");

        static {
            // The last initializer in the class, so it runs after every field above has its value.
            PlatformService.computeStringHash("setting_off");
            PlatformService.computeStringHash("setting_on");
            PlatformService.computeStringHash("settingIdle");
            PlatformService.computeStringHash("shopIdle_bullet_press");
            PlatformService.computeStringHash("shopIdle_live_press");
            PlatformService.computeStringHash("shop_on");
            PlatformService.computeStringHash("shopIdle");
            PlatformService.computeStringHash("shop_off");
        }

    }

    public static class gameOverAnimation {
        static {
            // 'resumeClick' is also the input of pauseAnimConstants.resumeClickId, so the two
            // classes hash the same literal.
            PlatformService.computeStringHash("levelSelectClick");
            PlatformService.computeStringHash("levelFailedIdle");
            PlatformService.computeStringHash("bg");
            PlatformService.computeStringHash("resumeClick");
        }
    }


    public static class GUI_VIEW_INITIAL_SETTINGS {

        public static String getPlaceholderSettings(int guiScreenId) {
            if (isPlaceholderId(guiScreenId)) {
                return null;
            }
            return null;
        }

        /**
         * Returns one comma-separated string whose entries take the form 'command>target', such as
         * 'playCinematic>Cinematic_Node.007' or 'custom>showAllBackPanel'. The placeholder check
         * comes first, then id 508. Any other id yields null, so callers must handle null before
         * splitting the result.
         */
        public static String getCinematicsForScreen(int nextScreenId) {
            if (isPlaceholderId(nextScreenId)) {
                // ViewGunAndGadgetSelect.showBackPanels is read at call time, so the same id can
                // give either list depending on the flag's value at that moment. When it is true
                // the list ends with 'custom>showAllBackPanel'; when false it ends with
                // 'custom>triggerGUIEvent'.
                if (ViewGunAndGadgetSelect.showBackPanels) {
                    return "playCinematic>Cinematic_Node.007,playCinematic>Cinematic_Node.003,playCinematic>Cinematic_Node.004,custom>showAllBackPanel";
                } else {
                    return "playCinematic>Cinematic_Node.005,playCinematic>Cinematic_Node.001,playCinematic>Cinematic_Node.008,custom>triggerGUIEvent";
                }
            } else if (nextScreenId == 508) // main menu
                return "playCinematic>s_Cinematic_Node.003,playCinematic>s_Cinematic_Node.001,playCinematic>s_Cinematic_Node.007,playCinematic>s_Cinematic_Node.018,playCinematic>s_Cinematic_Node.020,playCinematic>characterAnim_Cinematic_Node.027";
            // Any id other than 508 that fails the placeholder test ends here. For example, 509
            // returns null even though getCinematicNodesForScreen lists nodes for it.
            return null;
        }

        /**
         * Returns bare node names, without the 'playCinematic>' prefix used by
         * getCinematicsForScreen. Each call builds a new array, so a caller can change the array
         * it receives without affecting later calls. Ids with no case, such as 524, 525 and 500,
         * get null.
         */
        public static String[] getCinematicNodesForScreen(int nextScreenId) {
            switch (nextScreenId) {
                case 526: { // select crate
                    return new String[]{"chest_Cinematic_Node.017"};
                }
                case 508: { // main menu
                    return new String[]{"menu_Cinematic_Node.003","characterAnim_Cinematic_Node.003"};
                }
                case 515: // shop
                case 517: // cash purchase
                case 518:
                case 519: // gold purchase
                    // Cases 515, 517, 518 and 519 have no statements of their own, so control
                    // falls through to this single return. The same four ids make up isShopScreen.
                    return new String[]{"Cinematic_Node.003","Cinematic_Node","Cinematic_Node.017"};

                case 505: { // level select
                    return new String[]{"levelSelectGUI_Cinematic_Node.017"};
                }
                case 527: { // select crate with common
                    return new String[]{"chest_Cinematic_Node.001"};
                }
                case 529: { // select crate with rare
                    return new String[]{"chest_Cinematic_Node.004"};
                }
                case 528: { // select crate with legendary
                    return new String[]{"chest_Cinematic_Node.005"};
                }
                case 514: { // survival
                    return new String[]{"survivalOptionPanel_Cinematic_Node.001"};
                }

                case 509: { // character select
                    return new String[]{"Cinematic_Node", "Cinematic_Node.004"};
                }
                case 523: { // controls mapping
                    return new String[]{"cm_Cinematic_Node", "cm_Cinematic_Node.007"};
                }

            }
            // Reached for every id without a case; braces around some cases only scope them and do
            // not change the result.
            return null;
        }

        /**
         * Returns map paths for the screen. Most carry a '|GUI' tag after the path, but some, such
         * as the gun-try map and levelSelect.map, do not; the tag is part of the string. Each
         * array keeps the literal's order, so 508 gives MainScreen, Settings, TopPanel and
         * characterAnimation, in that order.
         */
        public static String[] getMapFilesForScreen(int nextScreenId) {

            switch (nextScreenId) {
                case 524: // gun try
                    // Screen 524 is the only one given a single untagged path.
                    return new String[]{"maps/GUI/gunTryMap/gunTryMap.map"};
                case 509: { // character select
                    return new String[]{"maps/GUI/CharacterSelect/CharacterSelect.map|GUI", "maps/GUI/Settings/Settings.map|GUI", "maps/GUI/TopPanel/TopPanel.map|GUI"};
                }
                case 508: { // main menu
                    return new String[]{"maps/GUI/MainScreen/MainScreen.map|GUI", "maps/GUI/Settings/Settings.map|GUI", "maps/GUI/TopPanel/TopPanel.map|GUI","maps/GUI/characterAnimation/characterAnimation.map|GUI"};
                }
                case 505: // level select
                    // Level select has the longest list, five entries, ending with the untagged
                    // levelSelect.map.
                    return new String[]{"maps/GUI/LevelSelectGUI/levelSelectGUI.map|GUI", "maps/GUI/Settings/Settings.map|GUI", "maps/GUI/TopPanel/TopPanel.map|GUI","maps/GUI/loadOutPanel/loadOutPanel.map|GUI","maps/GUI/LevelSelectScreen/levelSelect.map"};

                case 515: // shop
                case 517: // cash purchase
                case 518:
                case 519: // gold purchase
                    // The four shop-family ids share this list by fall-through, as they do in
                    // getCinematicNodesForScreen.
                    return new String[]{"maps/GUI/Settings/Settings.map|GUI", "maps/GUI/TopPanel/TopPanel.map|GUI", "maps/GUI/IAPPurchaseScreen/IAPPurchaseScreen.map|GUI"};

                case 527: // select crate with common
                case 528: // select crate with legendary
                case 529: // select crate with rare
                case 526: { // select crate
                    // All four crate-select ids, 526 through 529, get one list here, whereas
                    // getCinematicNodesForScreen gives each of them a different node.
                    return new String[]{"maps/GUI/Settings/Settings.map|GUI", "maps/GUI/TopPanel/TopPanel.map|GUI", "maps/GUI/chestScreen/chestScreen.map|GUI"};
                }

                case 525: { // open crate
                    // 525 loads only the openCrate map, without the Settings and TopPanel maps
                    // that most other lists include.
                    return new String[]{ "maps/GUI/openCrate/openCrate.map|GUI"};
                }
                case 523: { // controls mapping
                    return new String[]{"maps/GUI/controlsMapping/controlsMapping.map|GUI"};
                }
                case 514: { // survival
                    // Survival starts with loadOutPanel and puts TopPanel last; in the other lists
                    // TopPanel comes right after Settings.
                    return new String[]{"maps/GUI/loadOutPanel/loadOutPanel.map|GUI", "maps/GUI/Settings/Settings.map|GUI", "maps/GUI/survivalOptionPanel/survivalOptionPanel.map|GUI", "maps/GUI/TopPanel/TopPanel.map|GUI"};
                }
            }
            // Ids with no case, such as 500 or 502, return null.
            return null;
        }

    }

    public static class GUI_PALLETTE_ANIM {

        /**
         * Unlike most hashed ids in this file, these four are not final and can be reassigned at
         * runtime. They still get their first values when GUI_PALLETTE_ANIM is first initialized.
         */
        public static int paletteEntryId = PlatformService.computeStringHash("entry");
        public static int paletteClickedId = PlatformService.computeStringHash("clicked");
        public static int paletteIdleId = PlatformService.computeStringHash("idle");
        public static int paletteExitId = PlatformService.computeStringHash("exit");

    }

    /**
     * buildVersion and fixedSeed are public, non-final ints set from literals. A reader gets the
     * current value, which differs from the literal if anything has assigned to them.
     */
    public static int buildVersion = 2008;
    public static int fixedSeed = 12357;

    public static class PlayerDrone {
        static {
            // Three drone kinds (machineGun, heavy, healer), each with fly and shoot names
            // followed by a 'destroyed' call, hashed in listed order.
            PlatformService.computeStringHash("machineGunDroneFly");
            PlatformService.computeStringHash("machineGunDroneShoot");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("heavyDroneFly");
            PlatformService.computeStringHash("heavyDroneShoot");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("healerDroneFly");
            PlatformService.computeStringHash("healerDroneShoot");
            PlatformService.computeStringHash("healerDroneShoot2");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class DROP_POD {
        static {
            // Three names hashed on first initialization; 'disapear' is hashed as spelled.
            PlatformService.computeStringHash("disapear");
            PlatformService.computeStringHash("land");
            PlatformService.computeStringHash("inAir");
        }
    }

    public static class FAT_GUY {
        static {
            // Mostly the same die and weapon names as BIG_GUY, with 'die_noraml' spelled as shown
            // and 'hurt_temp' as the hurt name; each literal is hashed as written.
            PlatformService.computeStringHash("die_jet");
            PlatformService.computeStringHash("die_noraml");
            PlatformService.computeStringHash("die_shock");
            PlatformService.computeStringHash("die_shock1");
            PlatformService.computeStringHash("die_shock2");
            PlatformService.computeStringHash("die_parachute_shock");
            PlatformService.computeStringHash("die_jet_shock");
            PlatformService.computeStringHash("die_fire");
            PlatformService.computeStringHash("die_fire2");
            PlatformService.computeStringHash("die_fireRun");
            PlatformService.computeStringHash("die_away");
            PlatformService.computeStringHash("die_slow");
            PlatformService.computeStringHash("hurt_temp");
            PlatformService.computeStringHash("hurt_temp");
            PlatformService.computeStringHash("hurt_temp");
            PlatformService.computeStringHash("walk_heavy");
            PlatformService.computeStringHash("stand_heavy");
            PlatformService.computeStringHash("shoot_heavy_1");
            PlatformService.computeStringHash("shoot_heavy_2");
            PlatformService.computeStringHash("shoot_heavy_3");
            PlatformService.computeStringHash("walk_multi");
            PlatformService.computeStringHash("stand_multi");
            PlatformService.computeStringHash("shoot_multi_1");
            PlatformService.computeStringHash("shoot_multi_2");
            PlatformService.computeStringHash("shoot_multi_3");
            PlatformService.computeStringHash("die_brutal");
            PlatformService.computeStringHash("die_brutal2");
            PlatformService.computeStringHash("die_brutal3");
        }
    }

    public static class WATER_MINE {
        static {
            // Two variants, A and B, each with fly, fly2 and Blast names; the letter prefix is
            // part of the input.
            PlatformService.computeStringHash("A_fly");
            PlatformService.computeStringHash("A_fly2");
            PlatformService.computeStringHash("A_Blast");
            PlatformService.computeStringHash("B_fly");
            PlatformService.computeStringHash("B_fly2");
            PlatformService.computeStringHash("B_Blast");
        }
    }

    public static class ELECTRIFIED_JELLY_FISH {
        static {
            PlatformService.computeStringHash("idle");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("spwan");
        }
    }

    public static class ELECTRIFIED_JELLY_FISH_BIG {
        static {
            // Hashes the same three words as ELECTRIFIED_JELLY_FISH, but with a '1_' prefix, so
            // the inputs differ.
            PlatformService.computeStringHash("1_idle");
            PlatformService.computeStringHash("1_destroyed");
            PlatformService.computeStringHash("1_spwan");
        }
    }

    public static class SENSOR_BOMB {
        static {
            // Two idle and angry pairs, 'sb_' and 'sb2_', plus an unprefixed 'destroyed'.
            PlatformService.computeStringHash("sb_idle");
            PlatformService.computeStringHash("sb_angry");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("sb2_idle");
            PlatformService.computeStringHash("sb2_angry");
        }
    }

    /**
     * Test1AnimId, idleAnimId at the end of the class, EXPLOSIVE_OBJECT.explosiveIdleId and
     * GUI_PALLETTE_ANIM.paletteIdleId all hash the literal 'idle'.
     */
    public static final int Test1AnimId = PlatformService.computeStringHash("idle");
    public static final int Test2AnimId = PlatformService.computeStringHash("test2");

    static {
        // Constants' own static fields and blocks run in textual order when Constants is
        // initialized, so this call comes after Test2AnimId and before offStateId.
        PlatformService.computeStringHash("test3");
    }

    public static final int offStateId = PlatformService.computeStringHash("off");
    public static final int onStateId = PlatformService.computeStringHash("on");

    /**
     * Two resting states and the two transitions between them; 'lever_on_to_off' and
     * 'lever_off_to_on' are distinct inputs.
     */
    public static final int leverOnIdleId = PlatformService.computeStringHash("lever_on_idle");
    public static final int leverOffIdleId = PlatformService.computeStringHash("lever_off_idle");
    public static final int leverOnToOffId = PlatformService.computeStringHash("lever_on_to_off");
    public static final int leverOffToOnId = PlatformService.computeStringHash("lever_off_to_on");

    static {
        // Hashes assorted names, several of which other classes also use, such as 'a' and
        // 'a_landing' in CollapsingPlatform and 'stand', 'land' and 'idle' elsewhere.
        PlatformService.computeStringHash("springNormal");
        PlatformService.computeStringHash("spring");
        PlatformService.computeStringHash("evilnormal");
        PlatformService.computeStringHash("evilAttck");
        PlatformService.computeStringHash("scare");
        PlatformService.computeStringHash("scareBlast");
        PlatformService.computeStringHash("in");
        PlatformService.computeStringHash("out");
        PlatformService.computeStringHash("a");
        PlatformService.computeStringHash("a_landing");
        PlatformService.computeStringHash("land");
        PlatformService.computeStringHash("stand");
        PlatformService.computeStringHash("l2R");
        PlatformService.computeStringHash("parachute_idle");
        PlatformService.computeStringHash("idle");
        PlatformService.computeStringHash("parachute_landing");
        PlatformService.computeStringHash("landing");
    }

    // congratulation text VFX, grouped from mild to strongest praise
    public static final int[] lowCongratsVfx = {CONGRATS.VFX.textSweet, CONGRATS.VFX.textNice, CONGRATS.VFX.textGood};
    /**
     * The first of these arrays reads CONGRATS.VFX, which initializes that nested class during
     * Constants' own initialization, before the arrays are filled. Each array holds three ids.
     * textGood appears in both the low and medium arrays, so getRandomLowCongratsVfx and
     * getRandomMediumCongratsVfx can both return it.
     */
    public static final int[] mediumCongratsVfx = {CONGRATS.VFX.textGood, CONGRATS.VFX.textWonderful, CONGRATS.VFX.textGreat};
    public static final int[] highCongratsVfx = {CONGRATS.VFX.textAmazing, CONGRATS.VFX.textSuperb, CONGRATS.VFX.textAwesome};
    public static final int[] topCongratsVfx = {CONGRATS.VFX.textMiraculous, CONGRATS.VFX.textMarvellous, CONGRATS.VFX.textBeautiful};

    static {
        int[] lowComboVfx = {CONGRATS.VFX.comboExcellent, CONGRATS.VFX.comboFabulous, CONGRATS.VFX.comboFantastic};
        int[] mediumComboVfx = {CONGRATS.VFX.comboImpressive, CONGRATS.VFX.comboIncredible, CONGRATS.VFX.comboInsane};
        int[] highComboVfx = {CONGRATS.VFX.comboOutstanding, CONGRATS.VFX.comboPerfect, CONGRATS.VFX.comboSplendid};
    }

    /**
     * Tests substrings with String.contains, which is case-sensitive, and returns on the first
     * match, so check order settles overlaps: 'shopMenu' yields 508 because 'menu' is tested
     * before 'shop'. A null screenName throws NullPointerException at the first contains call, and
     * a name matching nothing gives 0.
     */
    public static int getGUIScreenId(String screenName) {
        if (screenName.contains("menu")) {
            return 508;
        }
        if (screenName.contains("gameplay")) {
            return 500;
        }
        if (screenName.contains("help")) {
            return 504;
        }
        if (screenName.contains("character")) {
            return 509;
        }
        if (screenName.contains("survival")) {
            return 514;
        }
        if (screenName.contains("shop")) {
            return 515;
        }
        if (screenName.contains("levelSelect")) {
            return 505;
        }
        // 'goldPurchase' and 'cashPurchase' are tested after 'shop', so a name containing both,
        // such as 'shopGoldPurchase', maps to 515.
        if (screenName.contains("goldPurchase")) {
            return 519;
        }
        if (screenName.contains("cashPurchase")) {
            return 517;
        }
        if (screenName.contains("credits")) {
            return 502;
        }
        if (screenName.contains("story")) {
            return 506;
        }
        if (screenName.contains("openCrate")) {
            return 525;
        }
        // The three 'selectCrateWith' tests must stay above the plain 'selectCrate' test, because
        // each of those names also contains 'selectCrate'. 'selectCrateWithRare' returns 529 here,
        // but would return 526 if the order were swapped.
        if (screenName.contains("selectCrateWithCommon")) {
            return 527;
        }
        if (screenName.contains("selectCrateWithLegendary")) {
            return 528;
        }
        if (screenName.contains("selectCrateWithRare")) {
            return 529;
        }
        if (screenName.contains("selectCrate")) {
            return 526;
        }
        // 0 is the no-match result. None of the GUI_VIEW_INITIAL_SETTINGS lookups list it, so they
        // return null for it.
        return 0;
    }

    public static int getRandomLowCongratsVfx() {
        // randomIntBelow receives the array length, 3, and its result indexes lowCongratsVfx
        // directly. The result must fall between 0 and 2, otherwise the array access throws
        // ArrayIndexOutOfBoundsException.
        int index = PlatformService.randomIntBelow(lowCongratsVfx.length);
        return lowCongratsVfx[index];
    }

    public static int getRandomMediumCongratsVfx() {
        // Same pattern as the low pick, over mediumCongratsVfx; since textGood is in both arrays,
        // the low and medium picks can return the same id.
        int index = PlatformService.randomIntBelow(mediumCongratsVfx.length);
        return mediumCongratsVfx[index];
    }

    public static int getRandomHighCongratsVfx() {
        // Picks one of textAmazing, textSuperb or textAwesome; none of these ids appears in
        // another tier's array.
        int index = PlatformService.randomIntBelow(highCongratsVfx.length);
        return highCongratsVfx[index];
    }

    public static int getRandomTopCongratsVfx() {
        // The top tier: one of textMiraculous, textMarvellous or textBeautiful, chosen with the
        // same random-index scheme.
        int index = PlatformService.randomIntBelow(topCongratsVfx.length);
        return topCongratsVfx[index];
    }

    /**
     * Returns false for every id; getCinematicsForScreen and getPlaceholderSettings consult it
     * before their other checks.
     */
    public static boolean isPlaceholderId(int guiScreenId) {
        return false;
    }

    // shop, cash and gold purchase screens and 518
    public static boolean isShopScreen(int guiScreenId) {
        // Four equality tests, in no particular order. Any other id, including the crate ids 526
        // to 529, gives false.
        return guiScreenId == 515 || guiScreenId == 519 || guiScreenId == 517 || guiScreenId == 518;
    }

    public static boolean isObjectIdIn19To23OrListed(int objectId) {
        // True for 19 to 23 through isObjectIdIn19To23, or for the eleven further ids listed here,
        // such as 344 or 2002; 34 is true, but 35 is false. Ids 316, 318 and 4004 also belong to
        // sets tested by other helpers below, so one id can pass several tests.
        return isObjectIdIn19To23(objectId) || objectId == 34 || objectId == 344 || objectId == 317 || objectId == 318
                || objectId == 319 || objectId == 2001 || objectId == 2002 || objectId == 2003
                || objectId == 4004 || objectId == 49 || objectId == 316;
    }

    public static boolean isObjectIdIn4001To4004Or7000(int objectId) {
        // True only for 4001, 4002, 4003, 4004 and 7000; for example, 4005 and 6999 give false.
        return objectId == 7000 || objectId == 4003 || objectId == 4004 || objectId == 4001 || objectId == 7000 || objectId == 4002;
    }

    public static boolean isObjectIdIn19To23(int objectId) {
        // Five exact values rather than a range check; the result equals objectId >= 19 &&
        // objectId <= 23 for every int.
        return objectId == 19 || objectId == 20 || objectId == 21 || objectId == 22 || objectId == 23;
    }

    public static boolean isObjectIdIn36To39Or316(int objectId) {
        // && binds tighter than ||, so this reads as (36 to 39 inclusive) or equal to 316: 38 and
        // 316 give true, while 35 and 40 give false.
        return objectId >= 36 && objectId <= 39 || objectId == 316;
    }

    public static boolean isObjectIdIn300To308(int objectId) {
        // Inclusive at both ends, so nine ids: 300 and 308 give true, while 299 and 309 give
        // false.
        return objectId >= 300 && objectId <= 308;
    }

    public static boolean isListedObjectId(int objectId) {
        // Seven exact ids; 318 is also accepted by isObjectIdIn19To23OrListed.
        return objectId == 62 || objectId == 318 || objectId == 53 || objectId == 346 || objectId == 61 || objectId == 84 || objectId == 54;
    }

    public static boolean isObjectIdIn5001To5004(int objectId) {
        // True only for 5001 to 5004; the order of the tests does not affect the result.
        return objectId == 5001 || objectId == 5003 || objectId == 5002 || objectId == 5004;
    }

    /**
     * Hashes four variants per pose group (plain, hand_L, hand_R and 2hand) for run_LR, run_down,
     * run_up, stand, waffle_cooking and ice_cooking, then defines aliases over those 24 ids.
     */
    public static class Player {
        //run
        public static final int runLR = PlatformService.computeStringHash("run_LR");
        public static final int runLRHandL = PlatformService.computeStringHash("run_LR_hand_L");
        public static final int runLRHandR = PlatformService.computeStringHash("run_LR_hand_R");
        public static final int runLR2Hand = PlatformService.computeStringHash("run_LR_2hand");

        public static final int runDown = PlatformService.computeStringHash("run_down");
        public static final int runDownHandL = PlatformService.computeStringHash("run_down_hand_L");
        public static final int runDownHandR = PlatformService.computeStringHash("run_down_hand_R");
        public static final int runDown2Hand = PlatformService.computeStringHash("run_down_2hand");

        public static final int runUp = PlatformService.computeStringHash("run_up");
        public static final int runUpHandL = PlatformService.computeStringHash("run_up_hand_L");
        public static final int runUpHandR = PlatformService.computeStringHash("run_up_hand_R");
        public static final int runUp2Hand = PlatformService.computeStringHash("run_up_2hand");

        /**
         * 'stand' is also hashed by many enemy classes; here the result is stored in standIdle.
         */
        public static final int standIdle = PlatformService.computeStringHash("stand");
        public static final int standHandL = PlatformService.computeStringHash("stand_hand_L");
        public static final int standHandR = PlatformService.computeStringHash("stand_hand_R");
        public static final int stand2Hand = PlatformService.computeStringHash("stand_2hand");

        public static final int waffleCooking = PlatformService.computeStringHash("waffle_cooking");
        public static final int waffleCookingHandL = PlatformService.computeStringHash("waffle_cooking_hand_L");
        public static final int waffleCookingHandR = PlatformService.computeStringHash("waffle_cooking_hand_R");
        public static final int waffleCooking2Hand = PlatformService.computeStringHash("waffle_cooking_2hand");

        public static final int iceCooking = PlatformService.computeStringHash("ice_cooking");
        public static final int iceCookingHandL = PlatformService.computeStringHash("ice_cooking_hand_L");
        public static final int iceCookingHandR = PlatformService.computeStringHash("ice_cooking_hand_R");
        public static final int iceCooking2Hand = PlatformService.computeStringHash("ice_cooking_2hand");

        // Pose ids by body part and by what the hands hold (the run, stand and cooking sets above).
        public static final int LEFT_LEG_BOTH_HANDS = runLR2Hand;
        /**
         * The aliases read fields declared above them, as Java requires, since naming a later
         * static field by its simple name in an initializer is an illegal forward reference.
         * LEFT_LEG copies the run_LR group, RIGHT_LEG run_down, RIGHT_HAND run_up, IDLE stand,
         * RIGHT_WAFFLE waffle_cooking and RIGHT_ICE_CREAM ice_cooking. Within each group,
         * BOTH_HANDS takes 2hand, LEFT_HAND hand_L, RIGHT_HAND hand_R and EMPTY_HANDS the plain
         * id.
         */
        public static final int LEFT_LEG_LEFT_HAND = runLRHandL;
        public static final int LEFT_LEG_RIGHT_HAND = runLRHandR;
        public static final int LEFT_LEG_EMPTY_HANDS = runLR;
        public static final int RIGHT_LEG_BOTH_HANDS = runDown2Hand;
        public static final int RIGHT_LEG_LEFT_HAND = runDownHandL;
        public static final int RIGHT_LEG_RIGHT_HAND = runDownHandR;
        public static final int RIGHT_LEG_EMPTY_HANDS = runDown;
        public static final int RIGHT_HAND_BOTH_HANDS = runUp2Hand;
        public static final int RIGHT_HAND_LEFT_HAND = runUpHandL;
        public static final int RIGHT_HAND_RIGHT_HAND = runUpHandR;
        public static final int RIGHT_HAND_EMPTY_HANDS = runUp;
        public static final int IDLE_BOTH_HANDS = stand2Hand;
        public static final int IDLE_LEFT_HAND = standHandL;
        public static final int IDLE_RIGHT_HAND = standHandR;
        public static final int IDLE_EMPTY_HANDS = standIdle;
        public static final int RIGHT_WAFFLE_BOTH_HANDS = waffleCooking2Hand;
        public static final int RIGHT_WAFFLE_LEFT_HAND = waffleCookingHandL;
        public static final int RIGHT_WAFFLE_RIGHT_HAND = waffleCookingHandR;
        public static final int RIGHT_WAFFLE_EMPTY_HANDS = waffleCooking;
        public static final int RIGHT_ICE_CREAM_BOTH_HANDS = iceCooking2Hand;
        public static final int RIGHT_ICE_CREAM_LEFT_HAND = iceCookingHandL;
        public static final int RIGHT_ICE_CREAM_RIGHT_HAND = iceCookingHandR;
        public static final int RIGHT_ICE_CREAM_EMPTY_HANDS = iceCooking;
    }

    public static class ANT_BOSS {
        static {
            // The names cover bomb attacks, forward and backward jumps and landings, shoot_1 to
            // shoot_3, and several standUp states, all hashed once on first initialization.
            PlatformService.computeStringHash("bombAttack1");
            PlatformService.computeStringHash("bombAttack2Loop");
            PlatformService.computeStringHash("die");
            PlatformService.computeStringHash("jumpBackward");
            PlatformService.computeStringHash("jumpBackwardInAir");
            PlatformService.computeStringHash("jumpForward");
            PlatformService.computeStringHash("landBackward");
            PlatformService.computeStringHash("landForward");
            PlatformService.computeStringHash("shoot_1");
            PlatformService.computeStringHash("shoot_2");
            PlatformService.computeStringHash("shoot_3");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("standUp");
            PlatformService.computeStringHash("standUpLand");
            PlatformService.computeStringHash("standUpRun");
            PlatformService.computeStringHash("standUpRun_fast");
            PlatformService.computeStringHash("standUpShoot");
            PlatformService.computeStringHash("standUpWalk");
            PlatformService.computeStringHash("standUpWalkShoot");
            PlatformService.computeStringHash("walkBackward");
            PlatformService.computeStringHash("walkForward");
        }
    }

    public static class AERIAL_AI {
        static {
            // Five names hashed in listed order; there are no stored fields.
            PlatformService.computeStringHash("bothSpikes");
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("leftSpike");
            PlatformService.computeStringHash("rightSpike");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class SMASHER {
        static {
            // Five kinds, each with a '_land' and a '_stand' name: scifiCrusher, crusher, hammer1,
            // hammer2 and scifiSpike.
            PlatformService.computeStringHash("scifiCrusher_land");
            PlatformService.computeStringHash("scifiCrusher_stand");
            PlatformService.computeStringHash("crusher_land");
            PlatformService.computeStringHash("crusher_stand");
            PlatformService.computeStringHash("hammer1_land");
            PlatformService.computeStringHash("hammer1_stand");
            PlatformService.computeStringHash("hammer2_land");
            PlatformService.computeStringHash("hammer2_stand");
            PlatformService.computeStringHash("scifiSpike_land");
            PlatformService.computeStringHash("scifiSpike_stand");
        }
    }

    public static class EXPLOSIVE_OBJECT {

        /**
         * Three stored ids; explosiveIdleId hashes 'idle', the same literal as
         * Constants.idleAnimId.
         */
        public static final int explosiveIdleId = PlatformService.computeStringHash("idle");
        public static final int explosiveBlastId = PlatformService.computeStringHash("blast");
        public static final int explosiveAfterDieId = PlatformService.computeStringHash("afterDie");

    }

    public static class ZODIAC_BOSS {
        static {
            // 'fly', 'formEnter' and 'formExit' also appear in the Aries, Scorpio and Sagittarius
            // classes below, so the same inputs are hashed in each.
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("formEnter");
            PlatformService.computeStringHash("formExit");
        }
    }

    public static class ZODIAC_BOSS_ARIES {
        static {
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("flyShoot_1");
            PlatformService.computeStringHash("flyShoot_2");
            PlatformService.computeStringHash("flyShoot_3");
            PlatformService.computeStringHash("ramAttack");
            PlatformService.computeStringHash("ramAttackEnd");
            PlatformService.computeStringHash("ramAttackAnticipation");
            PlatformService.computeStringHash("formEnter");
            PlatformService.computeStringHash("formExit");
        }
    }

    public static class ZODIAC_BOSS_SCORPIO {
        static {
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("formationAttack");
            PlatformService.computeStringHash("laserAttack");
            PlatformService.computeStringHash("defenceOn");
            PlatformService.computeStringHash("defence");
            PlatformService.computeStringHash("defenceOff");
            PlatformService.computeStringHash("defence_formationAttack");
            PlatformService.computeStringHash("formEnter");
            PlatformService.computeStringHash("formExit");
        }
    }

    public static class ZODIAC_BOSS_SAGITTARIUS {
        static {
            PlatformService.computeStringHash("fly");
            // Three shot kinds ('1_arrow', '5_arrow', 'multi_arrow'), each with _shoot_1 to
            // _shoot_3 suffixes: nine names between 'fly' and the form entries.
            PlatformService.computeStringHash("1_arrow_shoot_1");
            PlatformService.computeStringHash("1_arrow_shoot_2");
            PlatformService.computeStringHash("1_arrow_shoot_3");
            PlatformService.computeStringHash("5_arrow_shoot_1");
            PlatformService.computeStringHash("5_arrow_shoot_2");
            PlatformService.computeStringHash("5_arrow_shoot_3");
            PlatformService.computeStringHash("multi_arrow_shoot_1");
            PlatformService.computeStringHash("multi_arrow_shoot_2");
            PlatformService.computeStringHash("multi_arrow_shoot_3");
            PlatformService.computeStringHash("formEnter");
            PlatformService.computeStringHash("formExit");
        }
    }

    public static class ZODIAC_BOSS_GEMINI {
        static {
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("shoot");
            PlatformService.computeStringHash("shoot1");
            PlatformService.computeStringHash("formEnter");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class KOMODO_BOSS {
        static {
            // Names carry a mode prefix ('vehicalMode_', 'dinoMode_' or 'helicopterMode_'), with
            // 'vehicalMode_DinoMode' and 'dinoMode_helicopterMode' between the groups and
            // 'destroyed' last. Each is hashed as written.
            PlatformService.computeStringHash("vehicalMode_run");
            PlatformService.computeStringHash("vehicalMode_airAttack_out");
            PlatformService.computeStringHash("vehicalMode_airAttack_shoot");
            PlatformService.computeStringHash("vehicalMode_airAttack_in");
            PlatformService.computeStringHash("vehicalMode_airAttack_destroyed");
            PlatformService.computeStringHash("vehicalMode_missileAttack_out");
            PlatformService.computeStringHash("vehicalMode_missileAttack_idle");
            PlatformService.computeStringHash("vehicalMode_missileAttack_shoot");
            PlatformService.computeStringHash("vehicalMode_missileAttack_in");
            PlatformService.computeStringHash("vehicalMode_missileAttack_destroyed");
            PlatformService.computeStringHash("vehicalMode_backBody_destroyed");
            PlatformService.computeStringHash("vehicalMode_DinoMode");
            PlatformService.computeStringHash("dinoMode_run");
            PlatformService.computeStringHash("dinoMode_run_bouncingBall_1");
            PlatformService.computeStringHash("dinoMode_run_bouncingBall_2");
            PlatformService.computeStringHash("dinoMode_run_bouncingBall_3");
            PlatformService.computeStringHash("dinoMode_run_g_spiralAttack_2");
            PlatformService.computeStringHash("dinoMode_run_grenadeShoot_1");
            PlatformService.computeStringHash("dinoMode_run_grenadeShoot_2");
            PlatformService.computeStringHash("dinoMode_run_grenadeShoot_3");
            PlatformService.computeStringHash("dinoMode_helicopterMode");
            PlatformService.computeStringHash("helicopterMode_fly");
            PlatformService.computeStringHash("helicopterMode_smallGun_out");
            PlatformService.computeStringHash("helicopterMode_smallGun_shoot");
            PlatformService.computeStringHash("helicopterMode_smallGun_in");
            PlatformService.computeStringHash("helicopterMode_gun_out");
            PlatformService.computeStringHash("helicopterMode_gun_shoot");
            PlatformService.computeStringHash("helicopterMode_gun_in");
            PlatformService.computeStringHash("helicopterMode_laser_out");
            PlatformService.computeStringHash("helicopterMode_laser_shoot");
            PlatformService.computeStringHash("helicopterMode_laser_idle");
            PlatformService.computeStringHash("helicopterMode_laser_in");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class WATCH {
        static {
            PlatformService.computeStringHash("player");
            PlatformService.computeStringHash("smallGuy");
        }
    }

    public static class HUD_WAVE_COUNT {
        static {
            // Four in and out sets, for the small wave, next wave, wave complete and plain wave
            // names. Three literals contain a space ('_wave complete' and its _in and _out forms),
            // and the space is part of the input.
            PlatformService.computeStringHash("_wave_small");
            PlatformService.computeStringHash("_wave_in_small");
            PlatformService.computeStringHash("_wave_out_small");
            PlatformService.computeStringHash("_next_wave");
            PlatformService.computeStringHash("_next_wave_in");
            PlatformService.computeStringHash("_next_wave_out");
            PlatformService.computeStringHash("_wave complete");
            PlatformService.computeStringHash("_wave complete_in");
            PlatformService.computeStringHash("_wave complete_out");
            PlatformService.computeStringHash("_wave");
            PlatformService.computeStringHash("_wave_in");
            PlatformService.computeStringHash("_wave_out");
        }
    }

    public static class RUNNING_BOMB {
        static {
            PlatformService.computeStringHash("run1");
            PlatformService.computeStringHash("run");
            PlatformService.computeStringHash("die");
        }
    }

    public static class SHOW_HP_BAR {
        /**
         * Three stored ids, from the literals 'small', 'big' and 'bigLeft'.
         */
        public static final int smallHpBarId = PlatformService.computeStringHash("small");
        public static final int bigHpBarId = PlatformService.computeStringHash("big");
        public static final int bigLeftHpBarId = PlatformService.computeStringHash("bigLeft");

    }

    public static class AIR_STRIKER {
        /**
         * Hashes 'fly', a literal that many of the enemy classes above also hash.
         */
        public static final int airStrikerFlyId = PlatformService.computeStringHash("fly");

    }

    public static class SMALL_GUY {
        static {
            // A long list of die, hurt, walk, stand and shoot names, by weapon and shield.
            // 'stand_shield_bullet touch' contains a space, and both 'walk_Knife' and
            // 'stand_knife' appear; each is hashed exactly as written.
            PlatformService.computeStringHash("die");
            PlatformService.computeStringHash("die_jet");
            PlatformService.computeStringHash("die");
            PlatformService.computeStringHash("die_shock");
            PlatformService.computeStringHash("die_shock1");
            PlatformService.computeStringHash("die_shock2");
            PlatformService.computeStringHash("die_parachute_shock");
            PlatformService.computeStringHash("die_jet_shock");
            PlatformService.computeStringHash("die_fire");
            PlatformService.computeStringHash("die_fire2");
            PlatformService.computeStringHash("die_fire_run");
            PlatformService.computeStringHash("die");
            PlatformService.computeStringHash("hurt");
            PlatformService.computeStringHash("hurt2");
            PlatformService.computeStringHash("hurt3");
            PlatformService.computeStringHash("walk");
            PlatformService.computeStringHash("grenadeThrow");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("stand_knife");
            PlatformService.computeStringHash("stand_sit_shoot");
            PlatformService.computeStringHash("walk_shield_gun");
            PlatformService.computeStringHash("stand_shield_Gun");
            PlatformService.computeStringHash("hurt_shield");
            PlatformService.computeStringHash("stand_shield_bullet touch");
            PlatformService.computeStringHash("shoot_shield_gun_1");
            PlatformService.computeStringHash("shoot_shield_gun_2");
            PlatformService.computeStringHash("shoot_shield_gun_3");
            PlatformService.computeStringHash("shoot_gun_1");
            PlatformService.computeStringHash("shoot_gun_2");
            PlatformService.computeStringHash("shoot_gun_3");
            PlatformService.computeStringHash("stand_gun");
            PlatformService.computeStringHash("walk_gun");
            PlatformService.computeStringHash("walk_Knife");
            PlatformService.computeStringHash("shoot_knife");
            PlatformService.computeStringHash("walk_heavy");
            PlatformService.computeStringHash("stand_heavy");
            PlatformService.computeStringHash("shoot_heavy_1");
            PlatformService.computeStringHash("shoot_heavy_2");
            PlatformService.computeStringHash("shoot_heavy_3");
            PlatformService.computeStringHash("walk_shield_knife");
            PlatformService.computeStringHash("stand_shield_kinfe");
            PlatformService.computeStringHash("shoot_shield_Knife");
            PlatformService.computeStringHash("shoot_multi_1");
            PlatformService.computeStringHash("shoot_multi_2");
            PlatformService.computeStringHash("shoot_multi_3");
            PlatformService.computeStringHash("die_brutal");
            PlatformService.computeStringHash("die_brutal2");
            PlatformService.computeStringHash("die_brutal3");
        }
    }

    public static class SMALL_TANK {
        static {
            // Grouped by the prefixes T1 to T5. T1, T3 and T4 include ride transitions, T2 has
            // four names, T5 has machine-gun start, loop and stop names, and 'destroyed' appears
            // once with no prefix.
            PlatformService.computeStringHash("T1_runForward");
            PlatformService.computeStringHash("T1_runBackward");
            PlatformService.computeStringHash("T1_stand");
            PlatformService.computeStringHash("T1_shoot");
            PlatformService.computeStringHash("T1_hurt");
            PlatformService.computeStringHash("T1_standToPlayerRide_enemy");
            PlatformService.computeStringHash("T1_playerRide");
            PlatformService.computeStringHash("T1_playerRideToStand");
            PlatformService.computeStringHash("T1_standToPlayerRide");
            PlatformService.computeStringHash("T1_flip");
            PlatformService.computeStringHash("T2_runForward");
            PlatformService.computeStringHash("T2_stand");
            PlatformService.computeStringHash("T2_shoot");
            PlatformService.computeStringHash("T2_flip");
            PlatformService.computeStringHash("T3_runForward");
            PlatformService.computeStringHash("T3_runBackward");
            PlatformService.computeStringHash("T3_stand");
            PlatformService.computeStringHash("T3_shoot");
            PlatformService.computeStringHash("T3_hurt");
            PlatformService.computeStringHash("T3_playerRide");
            PlatformService.computeStringHash("T3_standToPlayerRide_enemy");
            PlatformService.computeStringHash("T3_playerRideToStand");
            PlatformService.computeStringHash("T3_standToPlayerRide");
            PlatformService.computeStringHash("T3_flip");
            PlatformService.computeStringHash("T4_runForward");
            PlatformService.computeStringHash("T4_runBackward");
            PlatformService.computeStringHash("T4_stand");
            PlatformService.computeStringHash("T4_hurt");
            PlatformService.computeStringHash("T4_shoot");
            PlatformService.computeStringHash("T4_playerRide");
            PlatformService.computeStringHash("T4_standToPlayerRide_enemy");
            PlatformService.computeStringHash("T4_playerRideToStand");
            PlatformService.computeStringHash("T4_standToPlayerRide");
            PlatformService.computeStringHash("T4_flip");
            PlatformService.computeStringHash("T5_runForward");
            PlatformService.computeStringHash("T5_stand");
            PlatformService.computeStringHash("T5_shoot_machineGun_start");
            PlatformService.computeStringHash("T5_shoot_machineGun");
            PlatformService.computeStringHash("T5_shoot_machineGun_stop");
            PlatformService.computeStringHash("T5_shoot_chaser");
            PlatformService.computeStringHash("T5_flip");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("T5_shoot_airTarget");
        }
    }

    public static class HUMAN_BIKE {
        static {
            PlatformService.computeStringHash("bike");
            PlatformService.computeStringHash("bikeDestroyed");
        }
    }

    public static class SUBMARINE_1 {
        static {
            // SUBMARINE_1 hashes four underscore-led names. SUBMARINE_2 and SUBMARINE_3 hash the
            // same nine literals as each other, and those nine include these four.
            PlatformService.computeStringHash("_idle");
            PlatformService.computeStringHash("_shoot");
            PlatformService.computeStringHash("_destroyed");
            PlatformService.computeStringHash("_flip");
        }
    }

    public static class SUBMARINE_2 {
        static {
            PlatformService.computeStringHash("_idle");
            PlatformService.computeStringHash("_shoot");
            PlatformService.computeStringHash("_destroyed");
            PlatformService.computeStringHash("_standToPlayerRide_enemy");
            PlatformService.computeStringHash("_playerRide");
            PlatformService.computeStringHash("_hurt");
            PlatformService.computeStringHash("_playerRideToStand");
            PlatformService.computeStringHash("_standToPlayerRide");
            PlatformService.computeStringHash("_flip");
        }
    }

    public static class SUBMARINE_3 {
        static {
            PlatformService.computeStringHash("_idle");
            PlatformService.computeStringHash("_shoot");
            PlatformService.computeStringHash("_destroyed");
            PlatformService.computeStringHash("_standToPlayerRide_enemy");
            PlatformService.computeStringHash("_playerRide");
            PlatformService.computeStringHash("_hurt");
            PlatformService.computeStringHash("_playerRideToStand");
            PlatformService.computeStringHash("_standToPlayerRide");
            PlatformService.computeStringHash("_flip");
        }
    }

    public static class FLYING_BOT {
        static {
            PlatformService.computeStringHash("b1_flyIdle");
            PlatformService.computeStringHash("b1_shoot");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class FLYING_BOT_2 {
        static {
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("shoot");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class WALL_TURRET {
        static {
            // Three underscore-led names and three without, such as '_destroyed' and 'destroyed',
            // which are different strings.
            PlatformService.computeStringHash("_stand");
            PlatformService.computeStringHash("_multiShoot");
            PlatformService.computeStringHash("_destroyed");
            PlatformService.computeStringHash("stand");
            PlatformService.computeStringHash("bigShoot");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class SEMI_BOSS_MOTHER_SPAWNER {
        static {
            PlatformService.computeStringHash("fly");
            PlatformService.computeStringHash("spwan");
            PlatformService.computeStringHash("destroyed");
        }
    }

    public static class SMALL_BUG_BOT {
        static {
            PlatformService.computeStringHash("bot_1_walk");
            PlatformService.computeStringHash("bot_2_jump");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("bot_2_jump_start");
            PlatformService.computeStringHash("bot_2_jump_loop");
            PlatformService.computeStringHash("bot_2_jump_end");
        }
    }

    public static class HUMAN_TURRET {
        static {
            // Cannon and gun sets, each with idle, shoot, shootOut and shootIn. The cannon die
            // names are spelled 'connonDie' and 'connonDieBrutal' and are hashed that way.
            PlatformService.computeStringHash("cannonIdle");
            PlatformService.computeStringHash("cannonShoot");
            PlatformService.computeStringHash("cannonShootOut");
            PlatformService.computeStringHash("cannonShootIn");
            PlatformService.computeStringHash("connonDie");
            PlatformService.computeStringHash("gunIdle");
            PlatformService.computeStringHash("gunShoot");
            PlatformService.computeStringHash("gunShootOut");
            PlatformService.computeStringHash("gunShootIn");
            PlatformService.computeStringHash("connonDieBrutal");
            PlatformService.computeStringHash("gunDie");
        }
    }

    public static class CONGRATS {
        public static class VFX {
            /**
             * Stored ids for the congratulation effects. Constants reads the text ids into its
             * four tier arrays, so this class is initialized while Constants itself initializes.
             */
            public static final int textGood = PlatformService.computeStringHash("text_good");
            public static final int textAmazing = PlatformService.computeStringHash("text_amazing");
            public static final int textAwesome = PlatformService.computeStringHash("text_awesome");
            public static final int textGreat = PlatformService.computeStringHash("text_great");
            public static final int textMiraculous = PlatformService.computeStringHash("text_miraculous");
            public static final int textMarvellous = PlatformService.computeStringHash("text_marvellous");
            public static final int textNice = PlatformService.computeStringHash("text_nice");
            public static final int textSuperb = PlatformService.computeStringHash("text_superb");
            public static final int textSweet = PlatformService.computeStringHash("text_sweet");
            public static final int textWonderful = PlatformService.computeStringHash("text_wonderful");
            public static final int textBeautiful = PlatformService.computeStringHash("text_beautiful");
            /**
             * The combo literals start with 'combo_' followed by a capital letter, unlike the
             * all-lower-case 'text_' literals.
             */
            public static final int comboExcellent = PlatformService.computeStringHash("combo_Excellent");
            public static final int comboFabulous = PlatformService.computeStringHash("combo_Fabulous");
            public static final int comboFantastic = PlatformService.computeStringHash("combo_Fantastic");
            public static final int comboImpressive = PlatformService.computeStringHash("combo_Impressive");
            public static final int comboIncredible = PlatformService.computeStringHash("combo_Incredible");
            public static final int comboInsane = PlatformService.computeStringHash("combo_Insane");
            public static final int comboOutstanding = PlatformService.computeStringHash("combo_Outstanding");
            public static final int comboPerfect = PlatformService.computeStringHash("combo_Perfect");
            public static final int comboSplendid = PlatformService.computeStringHash("combo_Splendid");
            /**
             * Each field ending in Id repeats the value of the field with the same name minus the
             * suffix, read after that field is set. Moving one above its source would be an
             * illegal forward reference.
             */
            public static final int comboExcellentId = comboExcellent;
            public static final int comboFabulousId = comboFabulous;
            public static final int comboFantasticId = comboFantastic;
            public static final int comboImpressiveId = comboImpressive;
            public static final int comboIncredibleId = comboIncredible;
            public static final int comboInsaneId = comboInsane;
            public static final int comboOutstandingId = comboOutstanding;
            public static final int comboPerfectId = comboPerfect;
            public static final int comboSplendidId = comboSplendid;
        }
    }

    public static class CAM_SHAKE {
        static {
            // Six shake names, hashed once in listed order on first initialization.
            PlatformService.computeStringHash("camShakeSmall");
            PlatformService.computeStringHash("camShakePlayerHurt");
            PlatformService.computeStringHash("camShakeTiny");
            PlatformService.computeStringHash("camShakeVeryTiny");
            PlatformService.computeStringHash("camShakeVeryVeryTiny");
            PlatformService.computeStringHash("camShakeMedium");
        }
    }

    public static class TUTORIAL {
        /**
         * A blank final: Java requires exactly one assignment to it in a static initializer. The
         * block below makes that assignment between the 'start' and 'end' calls.
         */
        public static final int loopId;

        static {
            PlatformService.computeStringHash("start");
            loopId = PlatformService.computeStringHash("loop");
            PlatformService.computeStringHash("end");
            PlatformService.computeStringHash("airStrike");
            PlatformService.computeStringHash("customControl");
            PlatformService.computeStringHash("gun_switching");
            PlatformService.computeStringHash("jumpToLowerPlatform");
            PlatformService.computeStringHash("switchActivation");
            PlatformService.computeStringHash("tankEntry");
            PlatformService.computeStringHash("tankExit");
            PlatformService.computeStringHash("explosive");
            PlatformService.computeStringHash("drone");
        }
    }

    public static class BOMB {
        static {
            // Five names, hashed in listed order when BOMB is first initialized.
            PlatformService.computeStringHash("blink");
            PlatformService.computeStringHash("blink_loop");
            PlatformService.computeStringHash("destroyed");
            PlatformService.computeStringHash("idle");
            PlatformService.computeStringHash("bombDefused");
        }
    }

    public static class CollapsingPlatform {
        static {
            // Five letter groups (a, b, c, d, f), each with a base name and '_break', '_landing'
            // and '_respawn' variants: twenty names in all.
            PlatformService.computeStringHash("a_break");
            PlatformService.computeStringHash("a");
            PlatformService.computeStringHash("a_landing");
            PlatformService.computeStringHash("a_respawn");
            PlatformService.computeStringHash("b_break");
            PlatformService.computeStringHash("b");
            PlatformService.computeStringHash("b_landing");
            PlatformService.computeStringHash("b_respawn");
            PlatformService.computeStringHash("c_break");
            PlatformService.computeStringHash("c");
            PlatformService.computeStringHash("c_landing");
            PlatformService.computeStringHash("c_respawn");
            PlatformService.computeStringHash("d_break");
            PlatformService.computeStringHash("d");
            PlatformService.computeStringHash("d_landing");
            PlatformService.computeStringHash("d_respawn");
            PlatformService.computeStringHash("f_break");
            PlatformService.computeStringHash("f");
            PlatformService.computeStringHash("f_landing");
            PlatformService.computeStringHash("f_respawn");
        }
    }

    public static class Input {
    }

    /**
     * Animations of the shake skeleton that jolt a hit enemy.
     */
    public static final int SHAKE_NORMAL = PlatformService.computeStringHash("shake");
    /**
     * The SHAKE ids are computed when Constants initializes, after the top-level blocks and
     * congratulation arrays above, because Constants' static parts run in textual order.
     */
    public static final int SHAKE_BIG = PlatformService.computeStringHash("shakeBig");
    public static final int SHAKE_HEAVY = PlatformService.computeStringHash("shakeHeavy");
    /**
     * Hashes 'idle', the same literal as Test1AnimId.
     */
    public static final int idleAnimId = PlatformService.computeStringHash("idle");
    /**
     * Dialog id of the gameplay "Quit?" question.
     */
    public static final int QUIT_DIALOG_ID = 2009;

}
