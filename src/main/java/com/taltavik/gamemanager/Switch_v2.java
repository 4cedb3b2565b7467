/*
 * A map-placed switch that turns itself on or off from contacts, hits, player actions, buttons,
 * timers, cinematic and switch events, or an AND/OR test over other switches, and on each change
 * pushes its rules' on or off values to target entities. The constructor only stores map data.
 * initialize() parses the rules and attributes and builds the collision shape, and initRules()
 * resolves each rule's target by name, links belongsTo, and puts the switch into its off state.
 * Each onUpdateAnimation call drives contact exit and stay, timers, gravity, the watched actor and
 * the logic test. switchOn and deactivateSwitch apply the rules, either to one entity or to every
 * player.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.RewardBasket;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

/**
 * Never removable (canRemove returns false); all per-frame work happens in onUpdateAnimation, not
 * update.
 */
public class Switch_v2 extends GameObject {



    /**
     * Read in onUpdateAnimation: AND turns the switch on when every switch in logicSwitches is on,
     * OR when any one is, and NA skips the test.
     */
    public enum logicConditions{
        AND,
        OR,
        NA
    }

    
    /**
     * Set only for the duration of release(), so a nested release call on this switch returns at
     * once.
     */
    public boolean isDisposing = false;
    /**
     * When true, switchOn and deactivateSwitch return without touching rules or state.
     */
    public boolean isDisposed = false;
    public logicConditions logicCondition = logicConditions.NA;
    public String checkCollisionWith;
    /**
     * Map attributes read by parseRules, parseAttributes, initRules and parseBelongsTo; release()
     * nulls it, so none of these can run afterwards.
     */
    public DictionaryKeyValue<String, String> properties;
    /**
     * Comes from mapInfo.bounds; passed to CollisionBlender when animationType is 2.
     */
    public float[] tintValues;

    /**
     * Set after initRules' own deactivation, so the next lights sound is swallowed by
     * playSwitchSound.
     */
    public boolean skipSound;
    /**
     * Becomes true only at the end of switchOn and false only at the end of deactivateSwitch.
     */
    public boolean isOn;

    /**
     * -1 means unlimited; otherwise switchOn does nothing once activationCount reaches this value.
     */
    public int maxActivations;
    public boolean applyGravity;
    /**
     * Counts every switchOn that passed the guards, including repeats while already on.
     */
    public int activationCount;

    /** Type of animation played
     *  1 -> lights
     *  2 -> no animation (blender collision)
     *  3 -> lever
     */

    public int animationType;
    
    /** Values that represent type of activation
     *  1 -> collisionEnter / touch
     *  2 -> playerAction
     *  3 -> rewardBasket
     *  6 -> otherSwitch
     *  7 -> automatic
     *  8 -> button
     *  9 -> collisionStay
     *  10 -> timer
     */
    public int activationType;
    /**
     * Blocks hits, player actions and contact-driven activation and deactivation, but not buttons,
     * events or timers.
     */
    public boolean ignoreCollisions;
    
    /** Values that represent type of deactivation
    *  1 -> collisionEnter
    *  2 -> playerAction
    *  3 -> timer
    *  4 -> collisionExit
    *  5 -> never
    *  6 -> otherSwitch
    *  7 -> automatic
    *  8 -> button
    */
   public int deactivationType;
    
    /**
     * Filled from the comma-separated belongsTo names only when a logicCondition property exists;
     * an entry is null when its name is not found.
     */
    public ArrayList<Switch_v2> logicSwitches;

    /**
     * Start position from the map; startZ is filled from the map rotation's third component.
     */
    public float startX;
    public float startY;
    public float startZ;

    /**
     * Created for "timer" activation or by an activationTimer event; ticked only while
     * activationType is 10.
     */
    public Timer activationTimer;
    /**
     * Created for "timer" deactivation and started on each switchOn; while it runs, isInRect
     * reports true.
     */
    public Timer deactivationTimer;
    /**
     * When set, only this entity's contacts count: handleEntity and activateIfNoCollisionActor
     * filter by it, and updateCollisionCheck tests its overlap each update.
     */
    public Entity checkCollisionActor;
    /**
     * When set, each switchOn applies one rule drawn from randomPool, and deactivateSwitch reverts
     * that same rule through activeRuleIndex.
     */
    public boolean isRandom;
    public boolean isEnemySwitch;
    public boolean touchActivated;

    /**
     * Latches true on the first contact and stays true until handleCollisionExit runs, so only the
     * first contact of a touch activates.
     */
    public boolean collisionEntered;
    /**
     * True only while a contact has been reported since the last update; onUpdateAnimation clears
     * it each pass.
     */
    public boolean collisionActive;


    public SwitchRule_v2[] rules;

    /** index of the rule picked when the switch chooses a random rule
     */
    public int activeRuleIndex;
    /**
     * Built by loadTutorialEntities from the indexes 0 to rules.length - 1; switchOn needs it in
     * random mode.
     */
    public NumberPool<Integer> randomPool;


    /**
     * Passes type 9992 to the base class and stores mapInfo.attributes as properties, so
     * parseAttributes reading mapInfo.attributes sees the same map.
     */
    public Switch_v2(EntityMapInfo mapInfo) {

        super(9992, mapInfo);
        setData(mapInfo.position[0], mapInfo.position[1], mapInfo.rotation[2], mapInfo.attributes, mapInfo.bounds);
    }

    /** Stores details of switch to configure in initialize()
     *
     * @param startX X position of the switch
     * @param startY Y position of the switch
     * @param startZ Z position of the switch (currently not used by Rules)
     * @param properties map containing data about this switch
     * @param tintValues values from the map info, used for blender collision
     */
    public final void setData(float startX, float startY, float startZ, DictionaryKeyValue<String, String> properties, float[] tintValues) {

        // Only stores the values; nothing is parsed until initialize().
        this.startX = startX;
        this.startY = startY;
        this.startZ = startZ;
        
        this.properties = properties;
        this.tintValues = tintValues;
    }

    /** initializes basic properties of switch, sets position, collision, parses rules
     */
    public final void initialize() {

        this.type = 9992;

        // When the parent's type is not -1, the switch keeps the position it already has instead
        // of the map start.
        if(parent.type == -1)
            position = new Point(startX, startY);
        velocity = new Point();
        
        collisionEntered = false;
        collisionActive = false;
        onGround = false;

        {
            // parseAttributes must come before initCollision, which reads animationType, maxHp and
            // isEnemySwitch from it. The new rules from parseRules have no target entities until
            // initRules runs.
            this.parseRules(this.properties);
            this.parseAttributes(this.properties, this.startZ);
            this.initCollision(this.properties, this.tintValues);

            this.gameObject = this;
        }
    }

    /** Copies the bounds of the collision to this object
     */
    @Override
    public void updateObjectBounds() {
        // Without a collision shape the previous bounds stay as they are.
        Collision collision = this.collision;
        if (collision != null) {
            left = collision.getMinX();
            right = collision.getMaxX();
            top = collision.getMinY();
            bottom = collision.getMaxY();
        }
    }
    
    @Override
    public void updateObject() {
        // Re-initialization rebuilds the rules without targets, so initRules must follow to
        // resolve them again and reset the switch to off.
        this.initialize();
        this.initRules();
    }

    @Override
    public void resetEntity() {
        // Unlike updateObject, rule targets stay null here until initRules runs, and activateRule
        // skips null targets.
        this.initialize();
    }



    /** Resolves rule actors and builds the pool used for random rule selection
     *
     */
    @Override
    public void loadTutorialEntities() {

        this.initRules();

        // Example: three rules give the pool 0, 1, 2.
        Integer[] t = new Integer[this.rules.length];
        for(int i = 0; i < t.length; i++)
            t[i] = i;
        this.randomPool = new NumberPool<>(t);
    }

    /** Activates the switch and applies its rules
     */
    public void switchOn() {
        if(this.isDisposed)
            return;

        // Example: with maxActivations 2, the third call returns here with no effect.
        if(this.maxActivations != -1 && this.activationCount >= this.maxActivations)
            return;

        // Counted before the rules run, even if none of them reaches an entity.
        this.activationCount++;

        if(this.animation != null)
            this.playActivateAnimation();
            
        // Restarted on every activation, so timer deactivation is measured from the latest
        // switchOn.
        if(this.deactivationTimer != null) {
            this.deactivationTimer.activate();
        }


		if ( !this.isRandom ) {
			// All rules are applied in array order.
			for(int i = 0; i < this.rules.length; i++)
				this.activateRule(this.rules[i]);
		} else {
			// Stored so deactivateSwitch reverts the same rule.
			this.activeRuleIndex = this.randomPool.next();
			this.activateRule(this.rules[this.activeRuleIndex]);
		}

        // Set after the rules run, so an entity reacting to a rule still sees the switch as off.
        // switchOn does not check isOn, so calling it twice applies the rules twice.
        this.isOn = true;

    }

    public void switchOff() {
        // Passes false, so WaveManager targets also receive their off values.
        deactivateSwitch(false);
    }

    public final void snapToGround() {
        onGround = false;
        // The probe point sits 1 unit below the switch's bottom edge. The last found poly is kept
        // in lastGroundPoly even if it is hurtNoCollision.
        CollisionPoly p = PolygonMap.getInstance().findCollisionPoly(position.x, position.y + collision.getHeight() / 2 + 1, lastGroundPoly);
        if (p != null) {
            lastGroundPoly = p;
        }
        if (p != null && !p.hurtNoCollision) {
            // Takes the polygon's surface heights at this x and picks the one nearest the current
            // y. Example: height 40, surfaces at 100 and 300, and y 95 give a pick of 100, so y
            // becomes 80.
            float[] temp = p.getHorizontalIntersections(position.x);
            float y = temp[Utility.nearestIndex(temp, position.y)];
            position.y = y - collision.getHeight() / 2;
            onGround = true;
        }
    }

    /** Toggles switch state
     */
    public final void toggle() {
        // A flip in either direction, so the on/off guards and side effects of each method still
        // apply.
        if(this.isOn)
            this.switchOff();
        else
            this.switchOn();
    }

    public SwitchRule_v2[] getRules() {
        return this.rules;
    }

    /** Only activates rule if there is no collisionActor
     */
    public void activateIfNoCollisionActor() {

        // Used by event 603: without a watched actor, the event counts as a contact.
        if(this.checkCollisionActor == null)
            this.onCollisionEnter();
    }
    
    /** Updates collision polygon
     */
    public void updateCollision() {
        this.collision.updateBounds();
    }

    /**
     * Reads "tintColor" as four floats (r, g, b, a), defaulting to opaque white. Needs a non-null
     * animation, so it is called only for animated switches.
     */
    public final void setTintColor(DictionaryKeyValue<String, String> properties) {

        float[] bounds;
        if (properties == null || properties.get("tintColor") == null)
            bounds = new float[]{1, 1, 1, 1};
        else {
            bounds = Utility.parseFloatArray(properties.get("tintColor"));
        }
        this.tintColor = new Color(bounds[0], bounds[1], bounds[2], bounds[3]);
        animation.skeleton.skeleton.setColor(this.tintColor);
    }

    @Override
    public void resetAnimationState() {

        super.resetAnimationState();
        // An automatic-deactivation switch turns off whenever its animation state is reset.
        if(deactivationType == 7)
            this.switchOff();
    }

    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point cameraOffset) {

    	if ( this.animation != null )  SpineSkeleton.draw(renderContext,
                                          		 		  this.animation.skeleton.skeleton,
                                          		 		  cameraOffset);
        
        // The hp text is drawn only for switches that take damage.
        if(Debug.debugEnabled && maxHp > 0)
            drawText(renderContext, "Switch HP: " + hp, 0, cameraOffset);
    }

    //Methods linked to collisions
    @Override
    public void onHit(Entity source, float damage) {

        if(this.ignoreCollisions)
            return;

        //Only entities with id 1 damage the switch
        if(source.entityId != 1)
            return;
        
        if(this.hp <= 0) //Not applicable for switches with infinite health (hp = 0);
            return;
        
        // Each hit takes its damage off hp. Example: with hp 2 and a damage of 0.5 per hit, the
        // switch activates on the fourth hit.
        this.hp -= damage;
        
        if (this.hp <= 0) {
            // Clamped to 0, so further hits return at the hp check above until deactivateSwitch
            // restores maxHp.
            this.hp = 0;
            this.switchOn();
        }
    }
    
    @Override
    public boolean collidesWith(GameObject ep) {
        // For the object kinds named by the constants helper, and only for animated switches: a
        // switch whose bottom sinks below the object's top while the object is airborne stops
        // falling and becomes its child. It rests 3 units into the top; example: top 200 and
        // height 40 give y 183. Any other object activates the switch only if it was hit. Both
        // paths return false.
        if(Constants.isObjectIdIn19To23OrListed(ep.type) && animationType != 2) {
            float y = position.y;
            float hh = collision.getHeight() / 2;
            float oMinY = ep.collision.getMinY();
            if (((y + hh) > oMinY) && !ep.onGround) {
                velocity.y = 0;
                onGround = true;
                ep.addChild(this);
                position.y = ep.collision.getMinY() - collision.getHeight() / 2 + 3;
            }
        } else {
            if(ep.wasHit) {
                onCollisionEnter();
            }
        }
        return false;
    }

    /** checks if hitAABB event was sent by player, if so, activate switch
     */
    public final void handlePlayerAction() {

        if(this.ignoreCollisions)
            return;

        // Off with playerAction activation turns on; otherwise on with playerAction deactivation
        // turns off.
        if(!this.isOn && this.activationType == 2)
            this.switchOn();
        else if(this.isOn && this.deactivationType == 2)
            this.switchOff();
    }

    /**
     * An overlapping object reported itself (event 10): a contact, unless the switch waits for
     * one named actor and this is another.
     */
    public final void handleEntity(Entity entity) {
        if (this.checkCollisionActor == null || this.checkCollisionActor == entity)
            this.onCollisionEnter();
    }

    /**
     * The remaining map attributes of a switch: its draw order.
     */
    public final void loadAttributes(DictionaryKeyValue<String, String> properties) {
        // A non-numeric drawOrder throws NumberFormatException.
        if (properties.containsKey("drawOrder"))
            this.drawOrder = Float.parseFloat(properties.get("drawOrder"));
    }

    /**
     * Driven by event 608; unlike player actions, ignoreCollisions does not block it.
     */
    public final void handleButton() {

        if(!this.isOn && this.activationType == 8)
            this.switchOn();
        else if(this.isOn && this.deactivationType == 8)
            this.switchOff();
    }

    /** Updates checkCollisionState
     */
    public final void updateCollisionCheck() {

        // Ticks the watched actor itself before testing whether it overlaps this switch's
        // collision shape; the caller guarantees the actor is non-null.
        this.checkCollisionActor.onTick();
        if(this.checkCollisionActor.onCollision(this.collision))
            this.onCollisionEnter();
        else
            this.collisionActive = false;
    }
    
    /** Activates switch
     */
    public final void handleActivation() {

        // When both sides are collisionEnter, each new contact flips the switch: first touch on,
        // next touch off.
        if(this.activationType == 1 && this.deactivationType == 1)
            this.toggle();
        else {
            // Both checks run in sequence. The second one reads isOn after the first may have
            // set it, so the order matters when only one side is collisionEnter.
            if (this.activationType == 1 && !this.isOn )
                this.switchOn();
            if (this.deactivationType == 1 && this.isOn)
                this.switchOff();
        }
    }

    /** Deactivates the switch on default way, for a normal switch, this is collisionExit
     */
    public final void handleDefaultDeactivation() {

        // Only collisionExit deactivation reacts; other deactivation types ignore the end of a
        // contact.
        if(this.deactivationType == 4)
            this.switchOff();
    }

    public final void onCollisionEnter() {

        // The flags update even while collisions are ignored, so a contact that starts while
        // ignoring cannot activate the switch until it has ended.
        if(!this.collisionEntered && !this.ignoreCollisions)
            this.handleActivation();
        this.collisionActive = true;
        this.collisionEntered = true;
    }

    public final void handleCollisionExit() {

        // Runs only after a contact was latched and no contact has been reported since the
        // previous update.
        if(!this.collisionEntered || this.collisionActive)
            return;

        if(!this.ignoreCollisions)
            this.handleDefaultDeactivation();
        // Cleared even while ignoring, so the next contact is treated as new.
        this.collisionEntered = false;
    }

    public final void checkCollisionStay() {

        // Calls switchOn on every update while touched, each call counting toward maxActivations;
        // example: with maxActivation 1, only the first frame activates.
        if(this.activationType == 9 && this.collisionActive && !this.ignoreCollisions)
            this.switchOn();
    }

    @Override
    public void onDeactivate() {

        // An automatic switch that is still off turns on when deactivated.
        if ( this.activationType == 7 && !this.isOn)
        	  this.switchOn();
    }



    /** Code for animations to call when their state is reached
     */
    @Override
    public void onAnimationComplete(int animationId) {


        // When a lever transition ends, the matching on or off idle animation is played.
        if(animationId == Constants.leverOffToOnId) {
            this.animation.play(Constants.leverOnIdleId, false, -1);
        } else if(animationId == Constants.leverOnToOffId) {
            this.animation.play(Constants.leverOffIdleId, false, -1);
        }
    }

    @Override
    public void update() {}

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    /** Use by other switches to communicate
     *
     * @param parentClass switch making the command
     * @param commandName name on command
     * @param commandValue value of command
     */
    @Override
    public void onSwitchFloatEvent(Switch_v2 parentClass, String commandName, float commandValue) {

        // Substring match on the name. A non-zero value turns the switch on and zero turns it off;
        // example: 0.5 gives switchOn.
        if(commandName.contains("activate")) {

            if (commandValue != 0) {
                this.switchOn();
            } else {
                this.switchOff();
            }

        } else if(commandName.contains("ignoreCollisions")) {
            // Only exactly 1 enables ignoring; any other value disables it.
            this.ignoreCollisions = commandValue == 1;
        } else if(commandName.contains("activationTimer")) {

            // Replaces any running timer and starts it right away; it only ticks for
            // activationType 10.
            this.activationTimer = new Timer(commandValue);
            this.activationTimer.activate();
        }

    }

    @Override
    public boolean canRemove() {
        return false;
    }

    /**
     * Fires once when the running timer reports its time is up with this frame's deltaTime, then
     * stops and turns the switch off.
     */
    public final void updateDeactivationTimer() {
        if (this.deactivationTimer == null)
            return;

        if(!this.deactivationTimer.isEnabled())
            return;

        if (!this.deactivationTimer.update(deltaTime))
            return;

        this.deactivationTimer.stop();
        this.switchOff();
    }

    /**
     * A stopped timer is re-armed whenever the switch is off, so a timer switch turns on again
     * after each interval spent off.
     */
    public final void updateActivationTimer() {

        if(this.activationTimer == null)
            return;

        if(!this.activationTimer.isEnabled() && !this.isOn)
            this.activationTimer.activate();

        if(!this.activationTimer.update())
            return;

        this.activationTimer.stop();
        this.switchOn();
    }
    
    
    public final void initRules() {

        // Each rule's target is looked up by its name through findActor.
        for(int i = 0; i < this.rules.length; i++) {
            String name = this.rules[i].getName();

            Entity actor = findActor(name);
            // A missing actor is only reported. A null entity stays on the rule, and that rule is
            // skipped when applied.
            if(actor == null)
                GameError.reportGameError(this.name + " could not find actor: " + name);
            this.rules[i].setEntity(actor);
        }
        
        // belongsTo links either logic switches or a reward basket.
        String name = this.properties.get("belongsTo");
        if(name != null)
        	this.parseBelongsTo(name);
        
        //If a checkCollisionWith property is found then get the object it specifies.
        if(this.properties.containsKey("checkCollisionWith")) {

            this.checkCollisionWith = this.properties.get("checkCollisionWith");
            // Null when no entity has that name.
            this.checkCollisionActor = PolygonMap.namedEntities.get(this.checkCollisionWith);
        }

        // Puts every target into its off state at load, except WaveManager targets, which the true
        // flag skips.
        this.deactivateSwitch(true);
        this.skipSound = true;
    }
    
    
    
    public final void parseBelongsTo(String belongsTo) {

        if(this.properties.containsKey("logicCondition")) {
            
            // Example: "a,b" gives two entries, each looked up by its name.
            String[] vals = belongsTo.split(",");
            this.logicSwitches = new ArrayList<>();
            for(int i = 0; i < vals.length; i++) {
                PolygonMap.getInstance();
                this.logicSwitches.add((Switch_v2)PolygonMap.namedEntities.get(vals[i]));
            }
            // Lowercased, so "AND" and "And" both match; any other text gives NA, which turns the
            // logic test off.
            this.logicCondition = this.parseLogicCondition(this.properties.get("logicCondition").toLowerCase());

        } else {
            Entity parent = PolygonMap.namedEntities.get(belongsTo);
            
            if(parent != null) {
            	//If this switch's parent is the reward basket
            	if(parent.type == 113) {
            		this.linkRewardBasket((RewardBasket)parent);
            		this.activationType = 3;
            	}
            	
            }
        }
    }
    
    /**
     * Gives the basket a back-reference and copies the on values of positionX and positionY rules
     * into its switchPosition. Y is negated; example: an on value of 120 gives -120.
     */
    public final void linkRewardBasket(RewardBasket basket) {

        basket.parentSwitch = this;

        for(int i = 0; i < this.rules.length; i++) {
            if(this.rules[i].getAttribute().equalsIgnoreCase("positionX"))
                basket.switchPosition.x = this.rules[i].getOnValue();
            if(this.rules[i].getAttribute().equalsIgnoreCase("positionY"))
                basket.switchPosition.y = -this.rules[i].getOnValue();
        }
    }
    
    public final logicConditions parseLogicCondition(String condition) {

        switch(condition) {
            case "or":
                return logicConditions.OR;
            case "and":
                return logicConditions.AND;
            default:
                return logicConditions.NA;
        }

    }

    /** Finds an actor, this could be switches, enemies
     *
     * @param name name of actor in entity map
     */
    public final Entity findActor(String name) {

        Entity actor = PolygonMap.namedEntities.get(name);

        // Names containing "currentCam" fall back to the global object when no named entity
        // matches.
        if(actor==null && name.contains("currentCam"))
                actor = GlobalObject.getInstance(null);

        return actor;
    }
    /** Deactivates the switch and applies the off values of its rules
     * @param flag if true, rules targeting a WaveManager are skipped
     */

    public void deactivateSwitch(boolean flag) {

        //Just return if the switch is disposed
        if(this.isDisposed)
            return;

        Debug.logInfo("Switch Dectivate: " + this);

        //------Activate/Deactivate animation------
        if(this.animation != null)
            this.playDeactivateAnimation();
        
        //-----End of animation------

		if ( !this.isRandom ) {
			// All rules are reverted in array order.
			for(int i = 0; i < this.rules.length; i++)
				deactivateRule(this.rules[i],flag);
		} else {
			// Reverts the rule picked by the latest switchOn; before any switchOn, the index is 0.
			deactivateRule(this.rules[this.activeRuleIndex],flag);
		}

        // Restores hp, so a hit-activated switch can be shot again; maxHp 0 means the switch takes
        // no damage.
        if(this.maxHp != 0)
            this.hp = this.maxHp;
        this.isOn = false;

    }

    /** Plays the appropriate deactivation animation according to animationType
     *
     */
    public final void playDeactivateAnimation() {
        // Lights use the off-state animation plus a sound; every other animation type plays the
        // lever on-to-off transition.
        if(this.animationType == 1) {
            this.animation.play(Constants.offStateId, false, -1);
            this.playSwitchSound();
        }
        else
            this.animation.play(Constants.leverOnToOffId, false, 1);
    }

    /** Plays the appropriate activation animation according to animationType
     *
     */
    public final void playActivateAnimation() {
        if(this.animationType == 1) {
            this.animation.play(Constants.onStateId, false, -1);
            this.playSwitchSound();
        }
        else
            this.animation.play(Constants.leverOffToOnId, false, 1);
    }

    /** Plays the switch sound for the on/off states, skipping the first call after initialization
     *
     */
    public final void playSwitchSound() {
        // Swallows exactly one call after skipSound is set.
        if(this.skipSound) {
            this.skipSound = false;
            return;
        }

        if(this.animation == null)
            return;

        // Plays only while a lights on or off state is current, not during lever transitions.
        if(this.animation.animationId == Constants.onStateId || this.animation.animationId == Constants.offStateId)
            SoundManager.playSound(379, false);
    }
    

    @Override
    public void onChildEvent(int eventId, Entity owner) {
        // Event ids: 604 turns on, 603 counts as a contact without a watched actor, 605 is a
        // player action, 10 is an entity contact, and 608 is a button.
        switch (eventId) {
            case 604: {
            	this.switchOn();
                break;
            }
            case 603:
                this.activateIfNoCollisionActor();
                break;
            case 605:
                this.handlePlayerAction();
                break;
            case 10:
                this.handleEntity(owner);
                break;
            case 608:
                this.handleButton();
                break;
        }
    }
    
    @Override
    public void handleCinematicEvent(String eventName, String[] params, Cinematic cinematic) {
        // ignoreCollisions reads the second parameter, so it needs at least two; "1" enables and
        // anything else disables.
        if(eventName.equalsIgnoreCase("activate"))
            this.switchOn();
        else if(eventName.equalsIgnoreCase("deactivate"))
            this.switchOff();
        else if(eventName.equalsIgnoreCase("ignoreCollisions"))
            this.ignoreCollisions = params[1].equals("1");
    }
    

	@Override
	public void onSwitchStringEvent(Switch_v2 parentClass, String commandName, String commandValue) { 
    	if(commandName.contains("ignoreCollisions")) {
			// "true", in any case, enables; any other text disables.
			this.ignoreCollisions = Boolean.parseBoolean(commandValue);
		} else if(commandName.contains("activationTimer")) {

			float time = Float.parseFloat(commandValue);
			// Not started here, unlike the float event; updateActivationTimer starts it while the
			// switch is off.
			this.activationTimer = new Timer(time);
		}
	}

    @Override
    public void drawDebugInfo(PolygonSpriteBatch renderContext, Point cameraOffset) {
    	super.drawDebugInfo(renderContext, cameraOffset);
    	
    	 this.drawDebugBones(renderContext, cameraOffset);
         this.collision.draw(renderContext, cameraOffset);
         
         drawText(renderContext,this.isOn ? "on "  : "off " , -50, cameraOffset);
         if(this.activationTimer != null) {
             // Truncated to two decimals; example: 1.2345 becomes 1.23.
             drawText(renderContext,  ""+(int)(this.activationTimer.getElapsed() * 100) / 100.0f, -100, cameraOffset);
         }
    }

    public void debugDrawRules(PolygonSpriteBatch renderContext, Point cameraOffset) {

        if(this.rules == null)
            return;

        for(int i = 0; i < this.rules.length; i++) {
            Entity e = this.rules[i].getEntity();

            if(e instanceof GlobalObject)
                return;

            if(e != null) {

                // Each link is drawn as two segments through the midpoint, in two colors, so the
                // direction from switch to target can be read.
                float cx = (e.position.x + this.position.x) / 2;
                float cy = (e.position.y + this.position.y) / 2;

                Bitmap.drawLine(renderContext, this.position.x - cameraOffset.x, this.position.y - cameraOffset.y, cx - cameraOffset.x, cy - cameraOffset.y, 3, 0, 255, 255, 255);
                Bitmap.drawLine(renderContext, cx - cameraOffset.x, cy - cameraOffset.y, e.position.x - cameraOffset.x, e.position.y - cameraOffset.y, 3, 0, 153, 255, 255);
            }
        }
    }

    /** Assigns parameters based on the switch attributes
     *
     * @param properties attributes list
     * @param startZ z position of the switch (unused)
     */
    public final void parseAttributes(DictionaryKeyValue<String, String> properties, float startZ) {


    	// Unknown or missing types keep 1 (collisionEnter). "lastWave" keeps 1 but ignores
    	// collisions, and "enemies" keeps 1 but marks an enemy switch below.
    	String aT = properties.getOrDefault("activationType","collisionEnter");
        this.activationType = 1;
        
        if(aT.equals("collisionStay")) {
        	this.activationType = 9;
        } else if(aT.equals("playerAction")) {
            this.activationType = 2;
        } else if(aT.equals("rewardBasket")) {
        	this.activationType = 3;
        } else if(aT.equals("otherSwitch")) {
            this.activationType = 6;
        } else if(aT.equals("automatic")) {
            this.activationType = 7;
        } else if(aT.equals("button")) {
            this.activationType = 8;
        } else if(aT.equals("touch")) {
            this.activationType = 1;
            this.touchActivated = true;
        } else if(aT.equals("timer")) {

            this.activationType = 10;
            // timerSec defaults to 1 second and is the same key used by timer deactivation.
            String timerSec = properties.getOrDefault("timerSec", "1");
            this.activationTimer = new Timer(Float.parseFloat(timerSec));
        }else if(aT.equals("lastWave")) {
            ignoreCollisions = true;
        }

        String dT = properties.getOrDefault("deactivationType","collisionExit");
        // Missing or unknown types keep 4 (collisionExit).
        this.deactivationType = 4;
        
        if(dT.equals("collisionEnter")) {
            this.deactivationType = 1;
            
        } else if(dT.equals("never")) {
        	this.deactivationType = 5;
            
        } else if(dT.equals("playerAction")) {
        	this.deactivationType = 2;
        	
        } else if(dT.equals("timer")){
            this.deactivationType = 3;
            String timerSec = properties.getOrDefault("timerSec", "1");
            this.deactivationTimer = new Timer(Float.parseFloat(timerSec));

        } else if(dT.equals("otherSwitch")) {
            this.deactivationType = 6;
        } else if(dT.equals("automatic")) {
            this.deactivationType = 7;
        } else if(dT.equals("button")) {
            this.deactivationType = 8;
        }

        // The hp value sets both the maximum and the current hp; a switch without it takes no
        // damage.
        if (this.mapInfo.attributes.containsKey("hp")) {
            this.maxHp = Float.parseFloat(this.mapInfo.attributes.get("hp"));
            this.hp = this.maxHp;
        }

        // The key's presence alone turns on random mode, whatever its value.
        if(this.mapInfo.attributes.containsKey("isRandom")) {
            this.isRandom = true;
        }

        if(properties.getOrDefault("activationType","collisionEnter").equals("enemies")) {
            this.isEnemySwitch = true;
        }

        /* Type of animation played
         *  lights -> 1
         *  lever -> 3
         *  other -> 2
         */
        String aT2 = properties.getOrDefault("animationType","false");
        // A missing or unknown animationType gives 2, which uses blender collision and no
        // animation.
        this.animationType = 2;
        
        if(aT2.equals("lights")) {
            this.animationType = 1;	
        } else if(aT2.equals("lever")){
            this.animationType = 3;
        }
        
        if(properties.getOrDefault("applyGravity","true").equals("true")) {
            this.applyGravity = true;
        }
        
        // Blender-collision switches never fall, whatever applyGravity says.
        if(this.animationType == 2)
            this.applyGravity = false;

        // The key is "maxActivation"; -1 means unlimited, and a non-integer throws
        // NumberFormatException.
        this.maxActivations = Integer.parseInt(properties.getOrDefault("maxActivation","-1"));
		this.loadAttributes(properties);
	}

    /** Parses and sets up the rules using the SwitchRule_v2 class
     *
     * @param properties map of required parameters pick from
     */
    public final void parseRules(DictionaryKeyValue<String, String> properties) {
        // Rules are separated by "|", each as name,attribute,off,on; example:
        // "door,positionY,0,100" moves door's positionY between 0 and 100. Each rule needs at
        // least four fields.
        String actorAttributes = properties.get("actorAttributes").trim();

        String[] calls = Utility.splitString(actorAttributes, "|");
        SwitchRule_v2[] rules = new SwitchRule_v2[calls.length];
        
        for(int i = 0; i < calls.length; i++) {

            String[] values = Utility.splitBy(calls[i], ",");
            for (int k = 0; k < values.length; k++) {
                rules[i] = new SwitchRule_v2();

                rules[i].setName(values[0].trim());
                rules[i].setAttribute(values[1].trim());

                String secondValue = values[2].trim();
                String thirdValue = values[3].trim();

                try {
                    // "DONT_CARE" or "---" stores the -999 sentinel, which makes activateRule or
                    // deactivateRule skip that side.
                    if(secondValue.equalsIgnoreCase("DONT_CARE") || secondValue.equalsIgnoreCase("---"))
                        rules[i].setOffValue(-999);
                    else
                        rules[i].setOffValue(Float.parseFloat(secondValue));

                    if(thirdValue.equalsIgnoreCase("DONT_CARE") || thirdValue.equalsIgnoreCase("---"))
                        rules[i].setOnValue(-999);
                    else
                        rules[i].setOnValue(Float.parseFloat(thirdValue));

                } catch (NumberFormatException e) {
                    //If parseFloat is giving any error, it means that the switch has an attribute that is a string

                    if(secondValue.equalsIgnoreCase("DONT_CARE") || secondValue.equalsIgnoreCase("---"))
                        rules[i].setOffTrigger("---");
                    else
                        rules[i].setOffTrigger(secondValue);

                    // If either value is not a number, both become text triggers. Example:
                    // "0,open" sets off value 0, then fails on "open", leaving off trigger "0" and
                    // on trigger "open"; triggers take precedence when applied.
                    if(thirdValue.equalsIgnoreCase("DONT_CARE") || thirdValue.equalsIgnoreCase("---"))
                        rules[i].setOnTrigger("---");
                    else
                        rules[i].setOnTrigger(thirdValue);
                }

            }
        }
        
        this.rules = rules;
    }
    
    /** Creates collision object according to animationType
     * Also plays off animation if it is a lever
     * @param properties map containing data about this switch
     * @param tintColor values used for blender collision
     */
    public final void initCollision(DictionaryKeyValue<String, String> properties, float[] tintColor) {
        // Animated switches need an animation skeleton here, start in the off pose, and take the
        // tint; others get a blender shape built from tintValues.
        if(this.animationType != 2) {
            BitmapCacher.loadSwitchBitmaps();
            this.collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
            this.playDeactivateAnimation();
            this.setTintColor(properties);
        }
        else
            this.collision = new CollisionBlender(this, tintColor);

        // Layer by kind: enemy switch, then no hp (plain switch), then damageable (bullets).
        if(isEnemySwitch)
            this.collision.setLayer("switch_with_enemy");
        else if(this.maxHp == 0)
            this.collision.setLayer("switch");
        else
            this.collision.setLayer("switch_with_bullet");
        this.collision.updateBounds();
        
    }

    public final void activateRule(SwitchRule_v2 rule){

        // The -999 sentinel marks a DONT_CARE on value.
        if(rule.getOnValue() == -999) //Since dont_care sets its value to -999
            return;

        Entity entity;
        entity = rule.getEntity();
        if(entity == null)
            return;

        // Type 100 targets fan out to every current player.
        if(entity.type == 100) {
            Iterator<Player> it = ViewGameplay.playerQuery.getPlayers().iterator();
            while ( it.hasNext() ) {
            	Player player = it.next();
                this.activateRuleOn(rule, player);
            }
        } else 
            this.activateRuleOn(rule, entity);
    }

    public final void activateRuleOn(SwitchRule_v2 rule, Entity entity) {
        // A rule with no text trigger sends its numeric value; "---" sends nothing.
        if(rule.getOnTrigger() == null) {
            entity.onSwitchAttribute(this, rule.getAttribute(), rule.getOnValue());
        }
        else if(!rule.getOnTrigger().equalsIgnoreCase("---")) {
            entity.onSwitchCommand(this, rule.getAttribute(),  rule.getOnTrigger());
        }
    }

    public final void deactivateRule(SwitchRule_v2 rule, boolean flag) {

        if(rule.getOffValue() == -999)
            return;

        Entity entity = rule.getEntity();
        if(entity == null)
            return;

        // Used by initRules so loading the switch does not push off values into wave managers.
        if(flag && ((entity instanceof WaveManager))) //Wave managers are skipped when flag is set
            return;
            
        if(entity.type == 100) {
            Iterator<Player> it = ViewGameplay.playerQuery.getPlayers().iterator();
            while ( it.hasNext() ) {
            	Player player = it.next();
            	this.deactivateRuleOn(rule, player);
            }
        } else 
        	this.deactivateRuleOn(rule, entity);

    }

    public final void deactivateRuleOn(SwitchRule_v2 rule, Entity entity) {
        if(rule.getOffTrigger() == null) {
            // Mirrors activateRuleOn with the off value or off trigger.
            entity.onSwitchAttribute(this, rule.getAttribute(), rule.getOffValue());
        }
        else if(!rule.getOffTrigger().equalsIgnoreCase("---")) {
            entity.onSwitchCommand(this, rule.getAttribute(), rule.getOffTrigger());
        }
    }

    @Override
    public void release() {

        //Return if it's already disposing
        if(this.isDisposing)
            return;
        // Guards against release being re-entered through the entities released below.
        this.isDisposing = true;

        //* Setting variables to null
        {
            this.rules = null;
            this.applyGravity = false;

            if(this.deactivationTimer != null) {
                this.deactivationTimer.deactivate();
            }
            this.deactivationTimer = null;


            if(this.checkCollisionActor != null) {
                // The watched actor is released together with this switch.
                this.checkCollisionActor.release();
            }

            this.checkCollisionActor = null;
            this.properties = null;
            this.tintValues = null;

            super.release();
        }

        // Reset afterwards, so a later release call runs again.
        this.isDisposing = false;
    }


    @Override
    public void onUpdateAnimation() {
        
        //Update previous position of switch
    	this.savePreviousPosition();


        // Runs before collisionActive is cleared below, so it sees the contacts reported since the
        // previous update.
        this.handleCollisionExit();

        this.checkCollisionStay();

        // The activation timer only ticks while the switch overlaps the map's paint rect.
        if(this.activationType == 10 && isInsideMap()) {
            updateActivationTimer();
        }

        if(this.applyGravity) {
            applyGravityStep();
            // Falls first, then snaps onto the polygon under it.
            snapToGround();
        }

        // With a watched actor, its overlap decides collisionActive; otherwise the flag is cleared
        // and must be set again by a new contact.
        if(this.checkCollisionActor != null)
            updateCollisionCheck();
        else
            this.collisionActive = false;

        if(this.deactivationType == 3)
        	updateDeactivationTimer();

            // The animation is held at frame 3 on each update.
            if (animation != null)
                this.animation.setFrame(3);

        // Bounds are refreshed after all position changes of this update.
        updateCollision();

        this.updateChildren();

        //after all updates, to activate for logic switches
        boolean flag = false;
        // Runs last, so it sees the states other switches reached during this pass.
        switch (this.logicCondition) {

            case AND:
                flag = true;
                // Once false, the flag stays false; example: [on, off, on] gives false. A null
                // entry counts as off.
                for(int i = 0 ; i < this.logicSwitches.getCount(); i++) {
                    if(!flag || this.logicSwitches.get(i) == null || !this.logicSwitches.get(i).isOn)
                        flag = false;
                    else
                        flag = true;
                }
                break;

            case OR:
                flag = false;
                // Once true, the flag stays true; example: [off, on, off] gives true.
                for(int i = 0 ; i < this.logicSwitches.getCount(); i++) {
                    if(flag || (this.logicSwitches.get(i) != null && this.logicSwitches.get(i).isOn))
                        flag = true;
                    else
                        flag = false;
                }
                break;
            default:
                break;
        }
        // The logic only turns the switch on; turning it off is left to its deactivation type.
        if(flag && !this.isOn) {
            this.switchOn();
        }
    }

    public final boolean isInsideMap() {
        return Utility.entityOverlapsRect(this, PolygonMap.paintRect);

    }

    public final void applyGravityStep() {
        if (onGround)
            return;
        // Adds 0.5 per update, capped at 8; example: from rest, three updates give a velocity of
        // 1.5.
        velocity.y += 0.5f;
        if (velocity.y > 8f) velocity.y = 8f;
        position.y += velocity.y * deltaTime;
    }
    
    @Override
    public boolean isInRect(Rect rect) {
    	// While a deactivation timer runs, the switch reports itself inside any rect.
    	if(this.deactivationTimer != null && this.deactivationTimer.isEnabled())
    		return true;

    	return super.isInRect(rect);
    }
    
   
}
