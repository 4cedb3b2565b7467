package com.taltavik.gamemanager;

import c.a.a.s.j;
import c.b.a.e_2;
import c.b.a.i_2;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CamShakeSpine implements AnimationEventListener {
    public SpineSkeleton skeleton;
    public e_2 cameraBone;
    public float lastX;
    public float lastBoneX;
    public float lastBoneY;
    public float intensity;

    public CamShakeSpine(){
        // The shake is driven by a Spine skeleton whose cameraBone motion is copied into the
        // camera.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/cameraShake",1.0f));
        cameraBone = skeleton.skeleton.a("cameraBone");
        // The skeleton is centred on screen, e.g. 1280x720 puts it at 640,360.
        skeleton.skeleton.a(GameManager.screenWidth/2);
        skeleton.skeleton.b(GameManager.screenHeight/2);
        skeleton.skeleton.c(1.0f);
        shakeDurations = new DictionaryKeyValue<>();
        loadEvents(shakeDurations);
    }
    /**
     * Returns 1, 2 or 3 for small, medium or big, else -1.
     */
    public final int sizeToLevel(String size){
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
        for (i_2 cameraEvent : skeleton.skeleton.d().d()) {
            int duration = sizeToLevel(cameraEvent.c());
            if(duration == -1)continue;
            String[] affectedEvents = Utility.splitBy(cameraEvent.d(), ",");
            for (int j = 0; j < affectedEvents.length; j++)
                shakeDurations.put(PlatformService.computeStringHash(affectedEvents[j]),duration);
        }
    }

    public int shakeIndex;
    public int priority;
    public int totalShakes;
    public boolean finished;
    public static boolean isShaking;
    public void startShake(int shakeEvent, int shakeCount, j camera, float intensity, String size){
        // A count of zero ends the current shake: shakeIndex jumps to totalShakes so the next
        // completion stops it.
        if(shakeCount == 0){
            shakeIndex = totalShakes;
            return;
        }
        // Animations with no size event default to level 1.
        int priority = shakeDurations.getOrDefault(shakeEvent,1);
        // A running shake is only replaced by one of equal or higher level.
        if(isShaking && this.priority > priority) return;
        isShaking = true;
        // Bone positions are captured now so the first applyShake delta starts at zero.
        lastBoneX = cameraBone.o();
        lastBoneY = cameraBone.p();
        lastX = cameraBone.l();
        finished = false;
        skeleton.setAnimation(shakeEvent,false);
        this.priority = priority;
        totalShakes = shakeCount;
        shakeIndex = 0;
        setIntensity(intensity);
    }
    public void applyShake(j camera){

        if(!isShaking) return;
        skeleton.update();
        float currentBoneX = cameraBone.l();
        // Rotation follows the change in bone rotation since the last frame, not its absolute
        // value.
        camera.a(lastX - currentBoneX);
        lastX = currentBoneX;
        // After the last loop the skeleton is stepped once more so the final rotation is fed in.
        if(finished){
            skeleton.update();
            currentBoneX = cameraBone.l();
            camera.a(lastX - currentBoneX);
            lastX = currentBoneX;
        }
        // The bone's scale multiplies the stored zoom, so the shake pulses around it.
        float newIntensity = intensity * cameraBone.m();
        GameManager.camera.applyZoom(newIntensity);
        currentBoneX = cameraBone.o();
        float currentBoneY = cameraBone.p();
        float directionX = lastBoneX - currentBoneX;
        float directionY = lastBoneY - currentBoneY;
        // Large jumps are skipped so the camera does not snap when the animation restarts.
        if(!(Math.abs(directionX) > 20) && !(Math.abs(directionY) > 20))
            camera.a(directionX, directionY);
        lastBoneX = currentBoneX;
        lastBoneY = currentBoneY;
    }


    @Override
    public void onAnimationComplete(int animationIndex) {
        // Replays the same animation until totalShakes loops have finished.
        shakeIndex += 1;
        if(shakeIndex < totalShakes){
            ViewGameplay.debugValue = totalShakes - shakeIndex;
            skeleton.setAnimation(animationIndex,false);
        }
        else {
            finished = true;
            // Clearing the static flag lets Camera2D.setZoom apply zoom directly again.
            isShaking = false;
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String info) {

    }

    @Override
    public void onAnimationStateChanged(int trackIndex, int event) {

    }

    public void onSkeletonUpdated(c.a.a.s.s.e_2 context){
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
