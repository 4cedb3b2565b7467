/*
 * Drives camera shake from a Spine skeleton loaded from Images/cameraShake, reading the camera
 * from a bone named cameraBone. applyShake runs each frame and converts the bone's change in
 * rotation, scale and position into camera rotation, zoom and translation. In the skeleton data,
 * size events named small, medium and big give each listed animation a priority level. startShake
 * ignores a lower-priority request while a shake runs. onAnimationComplete replays the animation
 * until the requested number of plays is done, then clears the static isShaking flag that Camera2D
 * also reads.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CamShakeSpine implements AnimationEventListener {
    public SpineSkeleton skeleton;
    public Bone cameraBone;
    public float lastX;
    public float lastBoneX;
    public float lastBoneY;
    public float intensity;

    public CamShakeSpine(){
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/cameraShake",1.0f));
        cameraBone = skeleton.skeleton.findBone("cameraBone");
        // The skeleton is centred on screen and updated once, so cameraBone holds valid world
        // values before the first startShake reads them.
        skeleton.skeleton.setX(GameManager.screenWidth/2);
        skeleton.skeleton.setY(GameManager.screenHeight/2);
        skeleton.skeleton.update(1.0f);
        shakeDurations = new DictionaryKeyValue<>();
        loadEvents(shakeDurations);
    }
    public final int sizeToLevel(String size){
        // Any other event name gives -1, which loadEvents skips.
        switch (size){
            case "small":
                return 1;
            case "medium":
                return 2;
            case "big":
                return 3;
        }
        return -1;
    }
    public DictionaryKeyValue<Integer, Integer> shakeDurations;

    // Maps each animation listed in a size event's string to that event's shake level.
    public final void loadEvents(DictionaryKeyValue<Integer, Integer> shakeDurations) {
        // For example, an event named big whose string is hitA,hitB maps the hashes of hitA and
        // hitB to level 3.
        for (EventData cameraEvent : skeleton.skeleton.getData().getEvents()) {
            int duration = sizeToLevel(cameraEvent.getName());
            if(duration == -1)continue;
            String[] affectedEvents = Utility.splitBy(cameraEvent.getString(), ",");
            // If one animation is listed under two sizes, the event read later overwrites the
            // earlier level.
            for (int OrthographicCamera = 0; OrthographicCamera < affectedEvents.length; OrthographicCamera++)
                shakeDurations.put(PlatformService.computeStringHash(affectedEvents[OrthographicCamera]),duration);
        }
    }

    public int shakeIndex;
    public int priority;
    public int totalShakes;
    public boolean finished;
    /**
     * The flag is static, so it is shared by every instance and tested by Camera2D.setZoom.
     */
    public static boolean isShaking;
    public void startShake(int shakeEvent, int shakeCount, OrthographicCamera camera, float intensity, String size){
        // A count of zero makes shakeIndex equal totalShakes, so the next completion pushes it
        // past the total and ends the current shake.
        if(shakeCount == 0){
            shakeIndex = totalShakes;
            return;
        }
        // Animations not listed in any size event get priority 1.
        int priority = shakeDurations.getOrDefault(shakeEvent,1);
        // A running shake is replaced only by an equal or higher priority. For example, while
        // level 3 runs, a level 2 request is dropped.
        if(isShaking && this.priority > priority) return;
        isShaking = true;
        // The bone's present world values become the baseline, so the first applyShake applies
        // only the change from here.
        lastBoneX = cameraBone.getWorldX();
        lastBoneY = cameraBone.getWorldY();
        lastX = cameraBone.getWorldRotationX();
        finished = false;
        skeleton.setAnimation(shakeEvent,false);
        this.priority = priority;
        totalShakes = shakeCount;
        shakeIndex = 0;
        setIntensity(intensity);
    }
    public void applyShake(OrthographicCamera camera){

        if(!isShaking) return;
        skeleton.update();
        // Only the change in bone rotation since the last call is passed to rotate, so the camera
        // turns by deltas and not to an absolute angle.
        float currentBoneX = cameraBone.getWorldRotationX();
        camera.rotate(lastX - currentBoneX);
        lastX = currentBoneX;
        // Once finished is set, a second skeleton step is taken in this same call and its rotation
        // change is applied too.
        if(finished){
            skeleton.update();
            currentBoneX = cameraBone.getWorldRotationX();
            camera.rotate(lastX - currentBoneX);
            lastX = currentBoneX;
        }
        // The base zoom is scaled by the bone's x scale. For example, 1.0 times 1.1 gives 1.1, and
        // applyZoom then sets the camera zoom to 1/1.1.
        float newIntensity = intensity * cameraBone.getScaleX();
        GameManager.camera.applyZoom(newIntensity);
        currentBoneX = cameraBone.getWorldX();
        float currentBoneY = cameraBone.getWorldY();
        // The camera moves opposite to the bone: if the bone moves +5 in x, the camera translates
        // by -5.
        float directionX = lastBoneX - currentBoneX;
        float directionY = lastBoneY - currentBoneY;
        // Large jumps are skipped so the camera does not snap when the animation restarts.
        if(!(Math.abs(directionX) > 20) && !(Math.abs(directionY) > 20))
            camera.translate(directionX, directionY);
        // The baseline is updated even when a jump was skipped, so the next delta is measured from
        // the bone's new position.
        lastBoneX = currentBoneX;
        lastBoneY = currentBoneY;
    }


    @Override
    public void onAnimationComplete(int animationId) {
        shakeIndex += 1;
        if(shakeIndex < totalShakes){
            // The number of plays still left is shown through the gameplay debug value.
            ViewGameplay.debugValue = totalShakes - shakeIndex;
            skeleton.setAnimation(animationId,false);
        }
        else {
            finished = true;
            isShaking = false;
        }
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    public void onSkeletonUpdated(PolygonSpriteBatch context){
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
