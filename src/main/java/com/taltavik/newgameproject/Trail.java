/*
 * Pooled particle emitter that leaves a row of animated sprites behind a moving point. A spawn
 * method takes a Trail from trailPool, sets its motion and emission settings, rebuilds its
 * particle slots and adds it to PolygonMap. The settings come either from fixed defaults or from
 * random picks within the min/max ranges of a template that is read once from JSON. Each
 * onUpdateAnimation moves the emitter, either pinned to a Spine bone or driven by velocity and
 * gravity, and on an emitTimer tick starts a particle at the emitter's current spot in the next
 * free slot of a ring. A slot is freed when its particle's animation completes; once emission has
 * stopped and every slot is free the trail marks itself removable, and onRemoved returns it to the
 * pool.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class Trail extends GameObject
{
    public float maxVelocityY;
    /**
     * Templates keyed by the hash of each top-level JSON entry name; stays null until
     * loadTemplates finds the file.
     */
    public static DictionaryKeyValue<Integer, TrailJsonData> trailTemplates=null;
    /**
     * Parallel per-slot arrays of length particleCount, rebuilt by createParticles: each slot's
     * animation, the point where its particle was emitted, and whether the slot is free (true) or
     * shows a live particle (false).
     */
    public FrameAnimation[] particleAnimations;
    public Point[] particlePositions;
    public boolean[] slotAvailable;
    /**
     * Ring index of the slot the next emission tries; it wraps to 0 at the array length and only
     * advances when that slot was free.
     */
    public int nextSlot;

    public Timer emitTimer;
    /**
     * Duration given to emitTimer on each reset, so there is at most one emission per interval.
     */
    public float emitInterval;

    public Entity followedEntity;
    /**
     * When true, the emitter is pinned to target on each update and ignores velocity and gravity,
     * so target must then be non-null.
     */
    public boolean followsTarget;

    public Bone target;

    public int particleCount;
    /**
     * Animation every particle plays: 0 for the particle frames, 1 for the trail frames, in the
     * order createParticles adds them.
     */
    public int animationIndex;

    public int frameTime = 0;

    /**
     * Source of Trail instances; while it is null every spawn returns null.
     */
    public static ObjectPool trailPool;

    /**
     * FOR JSON TEMPLATES **************************************************************************
     */
    public static Trail createFromData(TrailJsonData data, float x, float y, boolean followsTarget, Bone target, Entity followedEntity)
    {
        //Settings
        float velocityX = PlatformService.randomFloatInRange(data.horizontalSpeedMin, data.horizontalSpeedMax);
        // Negated so that a positive upwardVelocity in the template launches the trail toward
        // negative y.
        float velocityY = -PlatformService.randomFloatInRange(data.upwardVelocityMin, data.upwardVelocityMax);
        float trailScale = PlatformService.randomFloatInRange(data.scaleMin, data.scaleMax);

        float emitInterval = PlatformService.randomFloatInRange(data.intervalMin, data.intervalMax);
        float gravity = PlatformService.randomFloatInRange(data.gravityMin, data.gravityMax);
        float maxVelocityY = PlatformService.randomFloatInRange(data.maxVelocityMin, data.maxVelocityMax);

        int noOfParticles = PlatformService.randomIntInRange(data.noOfParticlesMin, data.noOfParticlesMax+1);
        int animTime = PlatformService.randomIntInRange(data.animationTimeMin, data.animationTimeMax+1);

        Trail trail = spawnTrail(data.fileType,noOfParticles, x, y, velocityX, velocityY, gravity, maxVelocityY, emitInterval,
                animTime, followsTarget, trailScale, target, followedEntity);

        // spawnTrail returns null when the pool is unset or empty, so the blending flag is only
        // applied to a real trail.
        if (trail != null) {
            trail.isAdditive = data.additive;
        }
        return trail;
    }

    /**
     * Maps the template's "file" value to an animation index: exactly "trail" gives 1, and any
     * other string gives 0.
     */
    public static int parseTrailType(String name){
        return name.equals("trail") ? 1 : 0;
    }

    /**
     * Load all templates from JSON once.
     */
    public static void loadTemplates(String path)
    {
        // Templates are shared statics, so once they are loaded every later call, including the
        // one in each Trail constructor, returns at once.
        if (trailTemplates != null) return;

        // The leading slash is stripped because Gdx.files.internal takes a path relative to the
        // internal assets root.
        String relativePath = path.startsWith("/") ? path.substring(1) : path;
        FileHandle file = Gdx.files.internal(relativePath);

        // Without the file, trailTemplates stays null, so the next call looks for the file again.
        if (!file.exists()) return;

        trailTemplates = new DictionaryKeyValue<Integer, TrailJsonData>();
        JsonReader parser = new JsonReader();
        JsonValue root = parser.parse(file);

        for (int i = 0; i < root.size; i++)
        {
            TrailJsonData data = new TrailJsonData();
            JsonValue child = root.get(i);

            String name = child.name;

            // Each field is read as a string and then parsed, so a non-numeric value throws
            // NumberFormatException; additive is true only for the text "true", in any letter
            // case.
            int file_ = parseTrailType(child.get("file").asString());
            boolean additive = Boolean.parseBoolean(child.get("additive").asString());

            JsonValue emitIntervalNode = child.get("interval");
            float emitIntervalMin = Float.parseFloat(emitIntervalNode.get("min").asString());
            float emitIntervalMax = Float.parseFloat(emitIntervalNode.get("max").asString());

            JsonValue gravityNode = child.get("gravity");
            float gravityMin = Float.parseFloat(gravityNode.get("min").asString());
            float gravityMax = Float.parseFloat(gravityNode.get("max").asString());

            JsonValue maxVelNode = child.get("maxVelocity");
            float maxVelMin = Float.parseFloat(maxVelNode.get("min").asString());
            float maxVelMax = Float.parseFloat(maxVelNode.get("max").asString());

            JsonValue noOfTrailsNode = child.get("noOfTrails");
            int noOfTrailsMin = Integer.parseInt(noOfTrailsNode.get("min").asString());
            int noOfTrailsMax = Integer.parseInt(noOfTrailsNode.get("max").asString());

            JsonValue horizontalSpeedNode = child.get("horizontalSpeed");
            float horizontalSpeedMin = Float.parseFloat(horizontalSpeedNode.get("min").asString());
            float horizontalSpeedMax = Float.parseFloat(horizontalSpeedNode.get("max").asString());

            JsonValue upwardVelocityNode = child.get("upwardVelocity");
            float upwardVelocityMin = Float.parseFloat(upwardVelocityNode.get("min").asString());
            float upwardVelocityMax = Float.parseFloat(upwardVelocityNode.get("max").asString());

            JsonValue trailScaleNode = child.get("scale");
            float trailScaleMin = Float.parseFloat(trailScaleNode.get("min").asString());
            float trailScaleMax = Float.parseFloat(trailScaleNode.get("max").asString());

            JsonValue noOfParticlesNode = child.get("noOfParticles");
            int noOfParticlesMin = Integer.parseInt(noOfParticlesNode.get("min").asString());
            int noOfParticlesMax = Integer.parseInt(noOfParticlesNode.get("max").asString());

            JsonValue animTimeNode = child.get("animationTime");
            int animTimeMin = Integer.parseInt(animTimeNode.get("min").asString());
            int animTimeMax = Integer.parseInt(animTimeNode.get("max").asString());

            data.fileType=file_;

            data.intervalMin=emitIntervalMin;
            data.intervalMax=emitIntervalMax;
            data.gravityMin=gravityMin;
            data.gravityMax=gravityMax;
            data.maxVelocityMin=maxVelMin;
            data.maxVelocityMax=maxVelMax;
            data.noOfTrailsMin=noOfTrailsMin;
            data.noOfTrailsMax=noOfTrailsMax;
            data.horizontalSpeedMin=horizontalSpeedMin;
            data.horizontalSpeedMax=horizontalSpeedMax;
            data.upwardVelocityMin=upwardVelocityMin;
            data.upwardVelocityMax=upwardVelocityMax;
            data.scaleMin=trailScaleMin;
            data.scaleMax=trailScaleMax;
            data.additive=additive;
            data.noOfParticlesMin=noOfParticlesMin;
            data.noOfParticlesMax=noOfParticlesMax;
            data.animationTimeMin=animTimeMin;
            data.animationTimeMax=animTimeMax;

            // The entry's JSON name, hashed, becomes its key in trailTemplates.
            int templateId = PlatformService.computeStringHash(name);
            trailTemplates.put(templateId, data);
        }

    }

    public Trail()
    {
        super(360);
        // Constructing any Trail triggers the one-time template load.
        loadTemplates("jsonFiles/trailTemplates.json");
        // The 0.01 duration is replaced by emitInterval in resetTrail on each spawn.
        emitTimer = new Timer(0.01f);
    }

    public static void spawnFromData(TrailJsonData data,float x, float y, boolean followsTarget, Bone target, Entity followedEntity)
    {
        // Spawns several independent trails from one template, each with its own random picks; the
        // trails are not returned, and a null from a failed spawn is ignored.
        int noOfTrails = PlatformService.randomIntInRange(data.noOfTrailsMin, data.noOfTrailsMax+1);
        for (int i = 0; i < noOfTrails; i++)
        {
            createFromData(data,x, y, followsTarget, target, followedEntity);
        }
    }

    /**
     * Uses fixed motion settings instead of a template; only the horizontal and vertical launch
     * speeds are random.
     */
    public static Trail spawnDefault(int animationIndex, int particles, float x, float y, boolean followsTarget, float trailScale, Bone target, Entity followedEntity)
    {
        //Settings
        float velocityX = PlatformService.randomFloatInRange(3, 7);
        float velocityY = PlatformService.randomFloatInRange(-10, -17);
        float gravity = 1.5f;
        float maxVelocityY = 500;
        float emitInterval = 0.01f;
        // spawnTrail stores it in frameTime, and createParticles uses it as the frame time of the
        // particle animations.
        float frameTime = 300;

        return spawnTrail(animationIndex, particles, x, y, velocityX, velocityY, gravity, maxVelocityY, emitInterval, (int) frameTime,
                followsTarget, trailScale, target, followedEntity);
    }

    public static Trail spawnTrail(int animationIndex, int particles, float x, float y, float velocityX, float velocityY, float gravity,
                                    float maxVelocityY, float emitInterval, int frameTime, boolean followsTarget, float trailScale, Bone target, Entity followedEntity)
    {
        if (trailPool == null) return null;

        Trail trail = (Trail) trailPool.obtain(Trail.class);
        if (trail == null)
        {
            Debug.logInfo("Trail Pool Empty");
            return null;
        }

        // frameTime must be set before resetTrail, because createParticles reads it when it
        // builds the animations.
        trail.frameTime = frameTime;

        trail.particleCount = particles;
        trail.animationIndex = animationIndex;

        trail.followedEntity = followedEntity;
        trail.followsTarget = followsTarget;
        trail.target = target;
        trail.position.setXY(x, y);
        // A random sign that onUpdateAnimation multiplies into the horizontal step, so the trail
        // drifts toward +x or -x depending on the pick.
        trail.priority = PlatformService.randomBoolean() ? 1 : -1;
        trail.emitInterval = emitInterval;
        trail.gravity = gravity;
        trail.maxVelocityY = maxVelocityY;
        trail.velocity.setXY(velocityX, velocityY);

        // The same scale is applied to every particle that drawParticles draws.
        trail.setScale(trailScale);

        // Must follow the assignments above, because resetTrail sizes the slots from
        // particleCount, times emission with emitInterval and copies z from followedEntity.
        trail.resetTrail();
        trail.gameObject = null;

        // A recycled trail was last marked removable by onUpdateAnimation, so the flag is cleared
        // before the trail goes back into the map.
        trail.setRemovable(false);
        PolygonMap.getInstance().addEntityToMap(trail);
        return trail;
    }

    public void resetTrail()
    {
        // Allocates fresh slot arrays on each reset, so particles from the trail's earlier life
        // are dropped and every slot starts free.
        createParticles();
        emitTimer.setDuration(emitInterval);
        emitTimer.activate(true);

        nextSlot = 0;
        // Draw depth follows the followed entity; without one, z keeps its previous value.
        if (followedEntity != null)
            z = followedEntity.z;
    }

    public final void createParticles()
    {
        particleAnimations = new FrameAnimation[particleCount];
        for (int i = 0; i < particleAnimations.length; ++i)
        {
            final int slot = i;
            // Each particle's animation owner is a bare GameObject whose only job is to free its
            // slot when the animation finishes; slot is copied to a final local so each owner
            // captures its own index.
            particleAnimations[i] = new FrameAnimation(new GameObject(-1)
            {
                @Override
                public void onAnimationComplete(int animationId)
                {
                    // Reads slotAvailable through the outer Trail at the moment the animation
                    // completes, so it always marks the current array.
                    getSlotAvailable(Trail.this)[slot] = true;
                }

                @Override
                public void update() { }

                @Override
                public void updateObject() { }

                @Override
                public void onEvent(int eventId) { }

                @Override
                public void onEventWithData(int eventId, float value, String data) { }

                @Override
                public boolean collidesWith(GameObject obj)
                {
                    return false;
                }

                @Override
                public void onAnimationEvent(int intValue, float eventId, String text) { }

                @Override
                public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point camera) { }

                @Override public void onUpdateAnimation() { }
            });
            // Index 0 is the particle (arms) frames and index 1 the trail frames, matching
            // parseTrailType's 0 and 1.
            particleAnimations[i].addAnimation(BitmapCacher.armsFrames, frameTime);
            particleAnimations[i].addAnimation(BitmapCacher.trailFrames, frameTime);
        }
        particlePositions = new Point[particleCount];
        for (int i = 0; i < particlePositions.length; ++i)
            particlePositions[i] = new Point();
        // All slots start free, so the first emission uses slot 0.
        slotAvailable = new boolean[particleCount];
        for (int i = 0; i < slotAvailable.length; ++i)
            slotAvailable[i] = true;
    }

    public void stopEmitting()
    {
        // Stops only new emissions; live particles finish their animations, after which
        // onUpdateAnimation marks the trail removable.
        emitTimer.deactivate();
    }

    @Override
    public void onAnimationComplete(int animationId) { }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) { }

    @Override
    public void update() { }

    @Override
    public void updateObject() { }

    @Override
    public void onRemoved()
    {
        // Returns this instance to the shared pool so spawnTrail can reuse it.
        trailPool.recycle(this);
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point cameraCoords)
    {
        // Additive trails are handed to AdditiveObjectManager instead of being drawn here.
        if(isAdditive)
            AdditiveObjectManager.addEntity(1, this);
        else
            drawParticles(renderer, cameraCoords);

    }

    public final void drawParticles(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point cameraCoords)
    {
        for (int i = 0; i < particleAnimations.length; ++i)
        {
            // A free slot holds no live particle and is skipped.
            if (!slotAvailable[i])
            {
                FrameAnimation anim = particleAnimations[i];
                // Draws the current frame centred on the emission point, with the pivot at the
                // frame centre, no rotation and the trail's own scale.
                Bitmap.drawTransformed(renderer, anim.frames[anim.currentAnimation][anim.currentFrame].croppedBitmap, particlePositions[i].x - anim.getWidth()/2, particlePositions[i].y -anim.getHeight()/2, anim.getWidth()/2, anim.getHeight()/2, 0, getScaleX(), getScaleY(), cameraCoords);
            }
        }

        // With debug on, the emitter's current position is also marked.
        if(Debug.debugEnabled){
            Bitmap.drawPoint(renderer, position.x, position.y, cameraCoords);
        }
    }

    @Override
    public boolean collidesWith(GameObject obj)
    {
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect viewPort)
    {
        // Always reports itself visible, wherever the particles are.
        return true;
    }

    @Override
    public void onUpdateAnimation()
    {
        boolean allParticleDead = true;
        // Removal can only happen after emission has stopped; then the trail becomes removable
        // once no slot holds a live particle, and the update ends without moving or emitting.
        if (!emitTimer.isEnabled())
        {
            for (int i = 0; i < slotAvailable.length; ++i)
            {
                if (!slotAvailable[i]) allParticleDead = false;
            }
            if (allParticleDead)
            {
                setRemovable(true);
                return;
            }
        }
        // Leaving the painted area stops emission only while velocity.y is positive, opposite to
        // the launch direction createFromData gives, so a trail still rising out of view keeps
        // emitting.
        if (!isInside(PolygonMap.paintRect))
        {
            if(velocity.y > 0) stopEmitting();
        }

        if (followsTarget)
        {
            // Pinned to the bone's world position; the velocity and gravity motion below is
            // skipped.
            position.x = target.getWorldX();
            position.y = target.getWorldY();
        }
        else
        {
            // priority supplies the direction, and the speed then shrinks by 0.01 per update and
            // is clamped at 0; a speed of 5 reaches 0 after 500 updates.
            position.x += velocity.x * priority;
            velocity.x -= 0.01f;
            if(velocity.x <=0)
                velocity.x = 0;
            GameObjectUtils.applyGravity(this);
        }

        // One emission per timer tick, and only if the ring slot is free; a busy slot skips that
        // tick and nextSlot stays put, so with 3 slots emissions go 0, 1, 2, 0 as slots free up.
        if (emitTimer.update() && slotAvailable[nextSlot])
        {
            slotAvailable[nextSlot] = false;
            particlePositions[nextSlot].assign(position);
            particleAnimations[nextSlot].play(animationIndex, true, 1);
            nextSlot++;
            if (nextSlot == particleAnimations.length) nextSlot = 0;
        }
        // Only live particles advance; one that completes frees its slot through its owner's
        // onAnimationComplete.
        for (int i = 0; i < particleAnimations.length; ++i)
        {
            if (!slotAvailable[i])
            {
                particleAnimations[i].update();
            }
        }
    }

    /**
     * Gives the anonymous particle owners access to the outer trail's current slot array.
     */
    public static boolean[] getSlotAvailable(Trail trail){
        return trail.slotAvailable;
    }
}
