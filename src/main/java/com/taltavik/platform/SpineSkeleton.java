/*
 * Wraps one Spine skeleton with its animation state and links Spine callbacks to the game's
 * listener, camera scale steps, slow motion and event sounds; it also holds static draw helpers
 * that share one renderer. Each constructor builds Skeleton, AnimationStateData and AnimationState
 * and registers a callback whose event and complete methods feed handleEvent and onAnimationLoop.
 * Per frame, update or updateFrame advances the state by a fixed step, applies it, reports a
 * finished play count to the listener and periodically refreshes sound volumes. Animations are
 * addressed by integer hashes of their names, which findAnimation resolves by scanning the
 * skeleton data.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SetStateListener;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewOptimization;
import com.taltavik.newgameproject.views.ViewGameplay;

public class SpineSkeleton
{
    /**
     * Arrays of sound ids keyed by an int, taken from the resources; stopAnimationSounds reads
     * only key 1. When this is set at construction, playingSounds and loopingSounds are created
     * too, and sound handling checks for them.
     */
    public DictionaryKeyValue<Integer, int[][]> soundGroups;
    /**
     * Sound id to the instance id of its latest play; playing the same id again replaces the
     * entry.
     */
    public DictionaryKeyValue<Integer, Long> playingSounds;
    /**
     * Only the sounds started as loops (repeatCount -1), so stopLoopingSounds can stop just those.
     */
    public DictionaryKeyValue<Integer, Long> loopingSounds;

    public static void clearStatic()
    {
    }

    /**
     * Called every 31st update. Drops entries whose instance has stopped and sets each
     * still-playing instance's volume to the entity's X scale. Ids that SoundManager can't resolve
     * are left in place. Without an entity or sound maps it does nothing.
     */
    public final void updateSoundPositions()
    {
        if (entity == null || playingSounds == null)
        {
            return;
        }

        Iterator<Integer> it = playingSounds.iterator2();
        while (it.hasNext())
        {
            int soundID = it.next();
            long soundInstanceID = playingSounds.get(soundID);
            Sound sound = SoundManager.getSound(soundID);
            float scale = entity.getScaleX();
            if(sound == null)
            {
                continue;
            }
            if(!sound.isPlaying(soundInstanceID))
            {
                it.removeCurrent();
                continue;
            }

            sound.setVolume(soundInstanceID, scale);

        }

    }

    public void advanceTime()
    {
        // A fixed step that ignores real frame time: with speedScale 1 and globalSpeed 1 each call
        // advances 1/60 s (about 0.0167 s); speedScale 2 with globalSpeed 0.5 gives the same step.
        float delta = 1f / 60f;
        delta = speedScale * delta * globalSpeed;
        animationState.update(delta);
    }

    /**
     * The world transform is computed before advancing, so bones show the newly applied pose only
     * from the next call. Event and complete callbacks fire inside animationState.update, so an
     * animationComplete set by onAnimationLoop is seen later in this same call.
     */
    public void update()
    {
        // While this global switch is set, no skeleton's animation time advances through update.
        if(ViewOptimization.animationUpdateStopped)
        {
            return;
        }

        // Every constructor sets isUpdatingSkeleton; clearing it skips the world transform while
        // the animation still advances.
        if (isUpdatingSkeleton){
            skeleton.updateWorldTransform();
        }
        advanceTime();
        applyAnimation();
        if(Debug.debugEnabled) {
            DebugScreenDisplay.skeletonUpdateCount++;
            // Debug tracking errors are printed and swallowed so they cannot break the frame.
            try {
                DebugScreenDisplay.trackSkeleton(listener);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (animationComplete)
        {
            // Cleared before notifying, so each completion reaches the listener once even if the
            // listener starts a new animation.
            animationComplete = false;
            if(listener != null) {
                listener.onAnimationComplete(animationId);
            }
        }

        // The counter must pass 30, so sounds refresh on every 31st call, about twice a second at
        // one call per frame at 60 fps.
        updateCounter++;
        if (updateCounter > 30)
        {
            updateSoundPositions();
            updateCounter = 0;
        }

    }

    public void deallocate()
    {
    }

    /**
     * Both the resources object and the atlas are disposed when present, then the Spine objects
     * are nulled; afterwards, calls that use the skeleton or animation state fail with
     * NullPointerException.
     */
    public void dispose()
    {
        if (resources != null)
        {
            resources.dispose();
        }
        if (atlas != null)
        {
            atlas.dispose();
        }
        animationState = null;
        stateData = null;
        skeleton = null;
        json = null;
        atlas = null;
    }

    /**
     * setAnimation calls this only when the animation id changes. Every sound of group 1 with a
     * recorded instance is stopped and removed from playingSounds; the listener is told of the
     * change whether or not any sound was stopped.
     */
    public final void stopAnimationSounds(int oldAnim, int newAnim)
    {
        if (soundGroups != null && playingSounds != null)
        {
            int[][] ids = soundGroups.get(1);
            for (int i = 0; i < ids.length; i++)
            {
                for (int j = 0; j < ids[i].length; j++)
                {
                    Long playID = playingSounds.get(ids[i][j]);
                    if (playID != null)
                    {
                        SoundManager.stopSound(ids[i][j], playID);
                        playingSounds.remove(ids[i][j]);
                    }
                }
            }
        }
        if(listener != null) {
            listener.onAnimationChanged(oldAnim, newAnim);
        }
    }

    public static void renderEntity(PolygonSpriteBatch renderContext, Skeleton skeleton, Entity entity)
    {
        drawEntity(renderContext,skeleton,entity);
    }

    public static boolean isSkipped = false;

    /**
     * Draws with no offset, then the slot-linked entities other than the owner itself, using the
     * map camera position when a PolygonMap instance exists and the origin otherwise.
     */
    public static void drawEntity(PolygonSpriteBatch renderContext, Skeleton skeleton, Entity entity)
    {
        if(ViewOptimization.animationPaintStopped) {
            return;
        }

        renderer.draw(renderContext, skeleton);
        drawLinkedEntities(renderContext, skeleton, entity, PolygonMap.getInstance() != null ? PolygonMap.getInstance().cameraPosition : Point.ORIGIN);
    }

    /**
     * Entities linked to slots of this skeleton (Entity.linkAnimationEvent) are drawn through it,
     * over the skeleton.
     */
    public static void drawLinkedEntities(PolygonSpriteBatch renderContext, Skeleton skeleton, Entity owner, Point cameraPosition) {
        // slotEntities holds links for all skeletons, so each draw walks all of them and keeps
        // only those whose slot belongs to this skeleton instance.
        for (java.util.Map.Entry<Entity, com.esotericsoftware.spine.Slot> link : Entity.slotEntities.entrySet()) {
            if (link.getValue().getSkeleton() == skeleton && link.getKey() != owner) {
                link.getKey().render(renderContext, cameraPosition);
            }
        }
    }

    public static void draw(PolygonSpriteBatch renderContext, Skeleton skeleton, boolean invertRight) {
        draw(renderContext, skeleton, Point.ORIGIN, invertRight);
    }


    public static void draw(PolygonSpriteBatch renderContext, Skeleton skeleton) {
        draw(renderContext, skeleton, Point.ORIGIN, false);
    }

    public static void draw(PolygonSpriteBatch renderContext, Skeleton skeleton, Point offset) {
        draw(renderContext, skeleton, offset, false);
    }

    /**
     * Draws the skeleton moved by minus the offset (a camera position), through the batch transform.
     */
    public static void drawWithOffset(PolygonSpriteBatch renderContext, Skeleton skeleton, Point offset) {
        // A zero offset draws directly and leaves the batch transform untouched.
        if (offset.x == 0 && offset.y == 0) {
            renderer.draw(renderContext, skeleton);
            return;
        }
        // libGDX hands back the batch's own matrix and translate changes it in place, so the
        // second translate undoes the first and the batch ends with its original transform; offset
        // (100, 50) moves by (-100, -50), draws, then moves back by (100, 50).
        com.badlogic.gdx.math.Matrix4 transform = renderContext.getTransformMatrix();
        renderContext.setTransformMatrix(transform.translate(-offset.x, -offset.y, 0));
        renderer.draw(renderContext, skeleton);
        renderContext.setTransformMatrix(transform.translate(offset.x, offset.y, 0));
    }

    /**
     * Linked entities are drawn with a null owner, so none of them is skipped here, and they get
     * the same offset as the skeleton.
     */
    public static void draw(PolygonSpriteBatch renderContext, Skeleton skeleton, Point offset, boolean invertRight) {
        if(ViewOptimization.animationPaintStopped) {
            return;
        }

        drawWithOffset(renderContext, skeleton, offset);
        drawLinkedEntities(renderContext, skeleton, null, offset);
    }


    /**
     * An Entity listener also becomes the entity used for sound volume and pitch, visibility
     * checks and debug text; a non-Entity or null listener leaves entity unchanged.
     */
    public void setListener(AnimationEventListener listener)
    {
        this.listener = listener;
        if(listener != null) {
            if (listener instanceof Entity) {
                entity = (Entity) listener;
            }
        }
    }


    public Entity entity;

    /**
     * Folder and json scale each skeleton data was loaded with (read by the gameplay recorder).
     */
    public static DictionaryKeyValue<SkeletonData, String> dataPaths = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<SkeletonData, Float> dataScales = new DictionaryKeyValue<>();

    /**
     * Counts calls between sound refreshes; it returns to 0 once it passes 30.
     */
    public int updateCounter = 0;
    /**
     * When false, handleSoundEvent ignores both play and stop events.
     */
    public boolean soundEnabled = true;

    /**
     * Event data keyed by the Spine event's float value, which acts as the event id.
     */
    public DictionaryKeyValue<Float, SpineEventData> eventDataMap;

    public void setGlobalSpeed(float globalSpeed) {
        this.globalSpeed = globalSpeed;
    }

    /**
     * Multiplied with globalSpeed into each fixed step; setSpeedScale stores only the absolute
     * value.
     */
    public float speedScale = 1.0f;
    public float globalSpeed = 1.0f;

    public ArrayList<SetStateListener> getStateListeners() {
        return stateListeners;
    }

    public ArrayList<SetStateListener> stateListeners;



    public AnimationEventListener listener;

    public SkeletonResources resources;

    public Skeleton skeleton;
    public AnimationStateData stateData;
    public AnimationState animationState;

    /**
     * Hash of the current animation's name; 0 until setAnimation is first called.
     */
    public int animationId;
    /**
     * -1 lets Spine loop the animation itself; any other value is how many plays onAnimationLoop
     * counts before flagging completion.
     */
    public int loopCount;
    /**
     * Completed plays of the current animation since the last setAnimation.
     */
    public int playedCount;

    public boolean animationComplete;
    public TextureAtlas atlas;
    public SkeletonJson json;
    /**
     * Static and shared by all instances; the static initialiser and every constructor read it
     * from GameGDX.instance.modelBatches.
     */
    public static SkeletonRenderer renderer = GameGDX.instance.modelBatches;
    /**
     * Calls since the last advance in updateFrame.
     */
    public int frameCounter;
    /**
     * Gates only the camera events 783 and 786 in handleEvent.
     */
    public boolean eventsEnabled;
    public boolean isUpdatingSkeleton;
    public String atlasName;
    public String skeletonPath;

    /**
     * Builds through the atlas and data constructor, then takes the name, sound groups and event
     * data from the preloaded resources.
     */
    public SpineSkeleton(AnimationEventListener listener, SkeletonResources data)
    {
        this(listener,data.atlas,data.skeletonData);
        this.skeletonPath = data.name;
        this.soundGroups = data.animationIntArrays;
        this.eventDataMap = data.eventData;
        this.resources = data;
        if (soundGroups != null)
        {
            playingSounds = new DictionaryKeyValue<>(soundGroups.size());
            loopingSounds = new DictionaryKeyValue<>();
        }
    }

    /**
     * Same as the two-argument constructor; only when Game.optimizeSkeletons and mix are both set
     * does it pass every animation name through computeStringHash once, and it stores none of the
     * results.
     */
    public SpineSkeleton(AnimationEventListener listener, SkeletonResources data, boolean mix)
    {
        this(listener,data);
        if(!Game.optimizeSkeletons)return;
        if (mix) {
            Array list = skeleton.getData().getAnimations();
            for (int i = 0; i < list.size; i++)
            {
                com.esotericsoftware.spine.Animation animation = (com.esotericsoftware.spine.Animation)list.get(i);
                PlatformService.computeStringHash(animation.getName());
            }
        }
    }
    public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, SkeletonData skeletonData) {
        renderer = GameGDX.instance.modelBatches;
        this.atlas = atlas;
        skeleton = new Skeleton(skeletonData);
        // Flipped on Y as in the path constructor, so skeletons from either source are drawn the
        // same way up.
        skeleton.setFlipY(true);
        stateData = new AnimationStateData(skeleton.getData());
        animationState = new AnimationState(stateData);
        // Only event and complete act: events go to handleEvent with their track index, and each
        // finished play goes to onAnimationLoop with the hash of the animation's name.
        animationState.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void interrupt(AnimationState.TrackEntry entry) {
            }
            @Override
            public void event(AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                handleEvent(entry.getTrackIndex(), event);
            }
            @Override
            public void start(AnimationState.TrackEntry entry) {

            }
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                onAnimationLoop(PlatformService.computeStringHash(entry.getAnimation().getName()), -99);
            }
            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void dispose(AnimationState.TrackEntry entry) {

            }
        });
        speedScale=1;
        globalSpeed = 1;
        // Runs after the Spine objects exist, so entity is taken from the listener last.
        setListener(listener);
        eventsEnabled = true;
        isUpdatingSkeleton = true;
    }

    public SpineSkeleton(String skeletonPath, String skeletonName, float skeletonScale, AnimationEventListener listener)
    {
        // One trailing and one leading slash are trimmed, so "/chars/hero/" becomes "chars/hero"
        // before the file paths are built.
        if (skeletonPath.endsWith("/"))
        {
            skeletonPath = skeletonPath.substring(0, skeletonPath.length() - 1);
        }

        if (skeletonPath.startsWith("/"))
        {
            skeletonPath = skeletonPath.substring(1);
        }

        this.skeletonPath = skeletonPath;

        if(skeletonName == null) {
            if (skeletonPath.lastIndexOf("/") == -1) {
                skeletonName = skeletonPath;
            } else {
                // The slice drops the slash, so "a/b" gives "b" and the files open as
                // "a/b/b.atlas".
                skeletonName = skeletonPath.substring(skeletonPath.lastIndexOf("/") + 1);
            }
        }
        // Names both files: the atlas and the json are loaded from the folder under this name.
        this.atlasName = skeletonName;
        renderer = GameGDX.instance.modelBatches;
        this.atlas = Bitmap.loadTextureAtlas(skeletonPath + "/" + atlasName + ".atlas");
        this.json = new SkeletonJson(atlas);
        // The scale has to be set before readSkeletonData, because SkeletonJson applies it while
        // reading bones and attachments.
        this.json.setScale(skeletonScale);
        SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(skeletonPath + "/" + atlasName + ".json"));
        // Keyed by the SkeletonData object, so each load adds its own entry to both static maps.
        dataPaths.put(skeletonData, skeletonPath);
        dataScales.put(skeletonData, skeletonScale);
        skeleton = new Skeleton(skeletonData);
        skeleton.setFlipY(true);
        stateData = new AnimationStateData(skeleton.getData());
        animationState = new AnimationState(stateData);
        animationState.addListener(new AnimationState.AnimationStateListener() {

            @Override
            public void interrupt(AnimationState.TrackEntry entry) {
            }

            @Override
            public void event(AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                handleEvent(entry.getTrackIndex(), event);
            }

            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                onAnimationLoop(PlatformService.computeStringHash(entry.getAnimation().getName()), -99);
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void dispose(AnimationState.TrackEntry entry) {

            }
        });
        speedScale=1;
        globalSpeed = 1;

        setListener(listener);
        eventsEnabled = true;
        isUpdatingSkeleton = true;
    }

    public final void handleAnimEvent(com.esotericsoftware.spine.Event event)
    {
        String info = null;
        if (Debug.debugEnabled) {
            // The info text is built only in debug builds; otherwise a null info goes to the
            // camera.
            info = entity + ", anim: " + PlatformService.getCachedString(animationId);
        }

        setCameraScaleStep(event.getString(),info);
    }

    /**
     * One name is hashed as is, or with "2" appended when randomBoolean is true, so "shake"
     * becomes "shake" or "shake2". Several comma-separated names give one picked by
     * randomIntBelow(count), hashed unchanged.
     */
    public final void setCameraScaleStep(String msg, String info)
    {
        String[] messages = Utility.splitBy(msg, ",");
        if (messages.length == 1)
        {
            String str = messages[0];
            if(PlatformService.randomBoolean())
            {
                str += "2";
            }
            CameraController.setScaleStep(PlatformService.computeStringHash(str), info);
        }
        else
        {
            String msgById = messages[PlatformService.randomIntBelow(messages.length)];
            CameraController.setScaleStep(PlatformService.computeStringHash(msgById), info);
        }

    }

    /**
     * True only when the map holds START_SLOW_MOTION data for this id, in which case a
     * ViewGameplay time tween starts with its scale, duration and fade time; a zero id or a
     * missing map never matches.
     */
    public final boolean handleSlowMotionEvent(float eventID)
    {

        if (eventDataMap != null && eventID != 0 && eventDataMap.containsKey(eventID)) {
            SpineEventData eventData = eventDataMap.get(eventID);
            if (eventData.command == SpineEventData.Command.START_SLOW_MOTION) {
                ViewGameplay.startTimeTween(eventData.timeScale, eventData.slowMotionDuration, eventData.fadeTime);
                return true;
            }
        }

        return false;

    }

    public void handleEvent(int trackIndex, com.esotericsoftware.spine.Event event)
    {
        // The float value is the event id; the int and string are payload.
        float id = event.getFloat();

        // Camera events run only while eventsEnabled, and with an entity only when it is visible
        // in PolygonMap.paintRect; they never reach the listener.
        if (id == 783 || id == 786)
        {
            if (eventsEnabled)
            {
                if (entity != null)
                {
                    if(entity.isVisibleIn(PolygonMap.paintRect))
                    {
                        handleAnimEvent(event);
                    }
                }
                else
                {
                    handleAnimEvent(event);
                }
            }
            return;
        }
        if(id == 784 || id == 785)
        {
            return;
        }

        // The comma-split string goes to Game.handleEventCommand and dispatch ends there.
        if (id == 787)
        {
            String[] messages = Utility.splitBy(event.getString(), ",");
            Game.handleEventCommand(messages);

            return;
        }

        // A sound event does not end dispatch: it can still start slow motion or reach the
        // listener below.
        if (soundGroups != null && playingSounds != null)
        {
            if (event.getFloat() != 0)
            {
                handleSoundEvent(event.getInt(), event.getFloat(), event.getString());
            }
        }

        if (handleSlowMotionEvent(id))return;

        if(listener != null) {
            listener.onAnimationEvent(event.getInt(), id, event.getString());
        }
    }

    /**
     * Expects eventDataMap to be set. PLAY_SOUND plays one of the listed sounds; STOP_SOUND stops
     * every listed sound that has a recorded instance and removes it from both maps.
     */
    public final void handleSoundEvent(int intValue, float eventID, String text)
    {
        if(!soundEnabled)
        {
            return;
        }

        SpineEventData eventData = eventDataMap.get(eventID);

        if (eventData != null && eventData.command == SpineEventData.Command.PLAY_SOUND && playingSounds != null)
        {
            playEventSound(eventData);
        }
        else if (eventData != null && eventData.command == SpineEventData.Command.STOP_SOUND && playingSounds != null)
        {
            for (int i = 0; i < eventData.soundIds.length; i++)
            {
                Long soundID = playingSounds.get(eventData.soundIds[i]);
                if (soundID != null)
                {
                    SoundManager.stopSound(eventData.soundIds[i], soundID);
                    playingSounds.remove(eventData.soundIds[i]);
                    loopingSounds.remove(eventData.soundIds[i]);
                }
            }
        }

    }

    public void playEventSound(SpineEventData eventData)
    {
        if(eventData == null)
        {
            return;
        }

        // volume acts as a play chance: with volume 0.3 a draw of 0.7 skips the sound and a draw
        // of 0.2 plays it. Exactly 1 always plays.
        if(eventData.volume != 1)
        {
            float random = PlatformService.randomFloatInRange(0,1);
            if(random > eventData.volume)
            {
                return;
            }
        }

        int soundIndex = 0;
        // Picks one index per entity and reuses it; the index is clamped to 0 if a later event has
        // fewer sounds. With no entity a fresh index is picked each time.
        if(eventData.randomOnce)
        {
            if(entity != null && entity.randomSoundIndex == -1)
            {
                entity.randomSoundIndex = PlatformService.randomIntBelow(eventData.soundIds.length);
            }
            soundIndex = entity != null ? entity.randomSoundIndex : PlatformService.randomIntBelow(eventData.soundIds.length);
            if(soundIndex >= eventData.soundIds.length)
            {
                soundIndex = 0;
            }
        }
        else
        {
            soundIndex = PlatformService.randomIntBelow(eventData.soundIds.length);
        }

        int id = eventData.soundIds[soundIndex];
        long instanceID = -1;


        // repeatCount 1 plays once; -1 loops, unless the recorded instance of the same id is still
        // playing; any other count plays nothing and instanceID stays -1.
        if (eventData.repeatCount == 1)
        {
            instanceID = SoundManager.playSound(id, eventData.pitch, false,"ONCE SPINE SOUND from " + entity + ", path: ");
        }
        else if (eventData.repeatCount == -1)
        {
            if (playingSounds.get(id) != null)
            {
                if(SoundManager.isSoundPlaying(id, playingSounds.get(id)))
                {
                    return;
                }
            }
            // Loops follow the entity's X scale, so pitch 1.0 at scale 0.8 plays at 0.8.
            float pitch = eventData.pitch * (entity != null ? entity.getScaleX() : 1f);
            instanceID = SoundManager.playSound(id, pitch, true, null);
           if(instanceID != -1)
           {
               loopingSounds.put(id, instanceID);
           }

        }
        // -1 means nothing was started, so only real instances are recorded.
        if(instanceID != -1)
        {
            playingSounds.put(id,instanceID);
        }
    }

    public void setMix(String fromAnimation, String toAnimation, float duration)
    {
        com.esotericsoftware.spine.Animation a = this.stateData.getSkeletonData().findAnimation(fromAnimation);
        if(a != null) {
            // The stock runtime mixes any pair set with setMix; no flag on the animation is needed.
        }
        this.stateData.setMix(fromAnimation, toAnimation, duration);
    }
    public void setMix(com.esotericsoftware.spine.Animation fromAnimation, com.esotericsoftware.spine.Animation toAnimation, float duration)
    {
        // The stock runtime mixes any pair set with setMix; no flag on the animation is needed.
        this.stateData.setMix(fromAnimation, toAnimation, duration);
    }
    public void setMix(int fromID, int toID, float duration)
    {
        // findAnimation throws IllegalArgumentException for an unknown id, so then no mix is
        // stored.
        com.esotericsoftware.spine.Animation fromAnimation = findAnimation(fromID);
        com.esotericsoftware.spine.Animation toAnimation = findAnimation(toID);
        // The stock runtime mixes any pair set with setMix; no flag on the animation is needed.
        this.stateData.setMix(fromAnimation, toAnimation, duration);
    }
    public void setTimeScale(float value)
    {
        this.animationState.setTimeScale(value);
    }
    public void setAnimation(String animationName, boolean loop)
    {
        setAnimation(PlatformService.computeStringHash(animationName), loop);
    }

    public void setAnimation(int animationId, boolean loop)
    {
        // true maps to -1 (Spine loops by itself), false to a single play.
        setAnimation(animationId, loop ? -1 : 1);
    }

    public void setAnimation(String animationName, int loopCount)
    {
        setAnimation(PlatformService.computeStringHash(animationName), loopCount);
    }

    /**
     * Sounds stop only when the id changes, so setting the same animation again restarts it and
     * resets playedCount but keeps its sounds. Only track 0 is used.
     */
    public void setAnimation(int animationId, int loopCount)
    {
        if (this.animationId != animationId)
        {
            stopAnimationSounds(this.animationId, animationId);
        }

        this.animationId = animationId;
        this.loopCount = loopCount;
        playedCount = 0;

        try
        {
            // A finite loopCount plays non-looping and onAnimationLoop restarts it; for an unknown
            // id the error is logged with entity and path and rethrown after animationId and
            // loopCount were already replaced.
            animationState.setAnimation(0, findAnimation(this.animationId), loopCount == -1);
        }
        catch (IllegalArgumentException iae)
        {
            Debug.logInfo("ANIM: " + PlatformService.getCachedString(animationId) + " NOT FOUND IN entity: " + entity + " , skeleton path: " + skeletonPath);
            throw new IllegalArgumentException("Animation not found: " + PlatformService.getCachedString(animationId));
        }
    }

    public void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public void onAnimationLoop(int animationId, int loopCount)
    {
        if (this.loopCount == -1)
        {
            return;
        }

        // With loopCount 3: the first two completions restart the animation, the third sets
        // animationComplete, and later ones do nothing.
        if (animationId == this.animationId)
        {
            playedCount++;
            if (playedCount < this.loopCount)
            {
                animationState.setAnimation(0, findAnimation(animationId), false);
            }
            else if (playedCount == this.loopCount)
            {
                animationComplete = true;
            }
        }
    }

    /**
     * The animation of this skeleton whose name hashes to the id (PlatformService.computeStringHash).
     */
    public com.esotericsoftware.spine.Animation findAnimation(int id) {
        // A linear scan hashing every name on each call; the first match wins, so names with equal
        // hashes resolve to the earlier animation.
        Array<com.esotericsoftware.spine.Animation> animations = skeleton.getData().getAnimations();
        for (int i = 0; i < animations.size; i++) {
            if (PlatformService.computeStringHash(animations.get(i).getName()) == id) return animations.get(i);
        }
        throw new IllegalArgumentException("Animation not found: " + PlatformService.getCachedString(id));
    }

    public String getAnimationName() {
        return PlatformService.getCachedString(animationId);
    }

    public void applyAnimation()
    {
        animationState.apply(skeleton);
    }

    /**
     * Frame-skipping form of update: the world transform updates every call, but time advances
     * once per frameTime + 1 calls, so frameTime 2 advances on calls 3, 6, 9, each by one fixed
     * step; 0 advances every call. It ignores animationUpdateStopped and isUpdatingSkeleton.
     */
    public void updateFrame(int frameTime)
    {
        skeleton.updateWorldTransform();
        if (frameCounter >= frameTime)
        {
            frameCounter = 0;
            advanceTime();
            applyAnimation();
            if(Debug.debugEnabled) {
                DebugScreenDisplay.skeletonUpdateCount++;
                DebugScreenDisplay.trackSkeleton(listener);
            }
            if (animationComplete)
            {
                animationComplete = false;
                if(listener != null) {
                    listener.onAnimationComplete(animationId);
                }
            }

            updateCounter++;
            if (updateCounter > 30)
            {
                updateSoundPositions();
                updateCounter = 0;
            }
        }
        else {
            frameCounter++;
        }
    }

    public float getSpeedScale()
    {
        return speedScale;
    }

    public void setSpeedScale(float speedScale)
    {
        // The sign is dropped, so -2 behaves as 2.
        this.speedScale = Math.abs(speedScale);
    }

    public void setListener2(AnimationEventListener listener)
    {
        setListener(listener);
    }

    /**
     * Stops every recorded instance and empties playingSounds through the iterator while walking
     * it.
     */
    public void stopPlayingSounds()
    {
        if (playingSounds == null)
        {
            return;
        }
        Iterator<Integer> it = playingSounds.iterator2();
        while (it.hasNext())
        {
            int id = it.next();
                Long soundID = playingSounds.get(id);
                if (soundID != null)
                {
                    SoundManager.stopSound(id, soundID);
                    it.removeCurrent();
                }

        }
    }
    public void stopLoopingSounds()
    {
        if (loopingSounds == null)
        {
            return;
        }
        // Stops and removes only the entries in loopingSounds; playingSounds keeps its entries for
        // those ids.
        Iterator<Integer> it = loopingSounds.iterator2();
        while (it.hasNext())
        {
            int id = it.next();
            Long soundID = loopingSounds.get(id);
            if (soundID != null)
            {
                SoundManager.stopSound(id, soundID);
                it.removeCurrent();
            }

        }
    }
}
