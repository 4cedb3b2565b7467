/*
 * Runs a fixed pool of 20 confetti animations that burst at scattered screen positions while the
 * generator is enabled. Construction fills parallel arrays indexed by slot, gives each slot one of
 * three frame sets and a random spawn delay, places five slots in each quarter of the screen, and
 * attaches a helper GameObject to every animation. Once setEnabled(true) has started the spawn
 * timers, update() turns on each slot whose timer fires and advances only the active animations,
 * and render() draws the active ones centred on their positions. Each helper object clears its
 * slot's active flag in its onAnimationComplete callback, and releaseInstance() resets the shared
 * generator before dropping it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/*
    This class is used to trigger confetti on certain events in the game
    It is a singleton and spawns random confetti animations

    USAGE:
        BurstingConfettiGenerator.getInstance().setEnabled(true);
 */
public class BurstingConfettiGenerator {

    /**
     * Shared generator, created lazily by getInstance() and set back to null by releaseInstance().
     */
    public static BurstingConfettiGenerator instance;

    /**
     * Static accessor that the per-slot helper objects use to reach the active flags of the
     * generator that created them.
     */
    public static boolean[] getActive(BurstingConfettiGenerator burstingConfettiGenerator) {
        return burstingConfettiGenerator.active;
    }

    public GameObject objects[];
    /**
     * Every slot array is sized 20 by initialize(), and index i in each array describes the same
     * confetti slot.
     */
    public FrameAnimation [] animations;
    public float [] angles, scales, alphas;
    public Point [] positions;
    public Timer[] spawnTimers;
    public boolean[] active;
    /**
     * Gates both update() and render(), so while it is false no timer advances and nothing is
     * drawn.
     */
    public boolean enabled;

    /**
     * reset() runs before the reference is cleared so the arrays are released, and the next
     * getInstance() builds a fresh generator.
     */
    public static void releaseInstance(){
        if(instance!=null){
            instance.reset();
        }
        instance = null;
    }

    public static BurstingConfettiGenerator getInstance(){
        if(instance == null){
            instance = new BurstingConfettiGenerator();
        }
        return instance;
    }

    public BurstingConfettiGenerator(){
        // initialize() has to run first because initAnimationObjects() walks the animations array
        // that initialize() allocates.
        initialize();
        initAnimationObjects();
    }
    public final void initAnimationObjects(){
        for (int i = 0; i < animations.length; i++) {
            // The loop counter changes on every pass, so it is copied into a fresh local that the
            // anonymous class below can capture.
            int index = i;

            GameObject object = new GameObject(-1){
                public int slot = index;

                // The confetti slot goes inactive once its animation has finished
                @Override
                public void onAnimationComplete(int animationId) {
                    // BurstingConfettiGenerator.this is the generator that built this object,
                    // which need not be the current static instance.
                    BurstingConfettiGenerator.getActive(BurstingConfettiGenerator.this)[slot] = false;
                }
                @Override
                public void updateObject() {}
                @Override
                public void update() {}
                @Override
                public boolean collidesWith(GameObject other) { return false;}

                @Override
                public void paint(PolygonSpriteBatch renderContext, Point camOffset) {

                }

                @Override
                public void onUpdateAnimation() {

                }

                @Override
                public void onAnimationEvent(int intValue, float eventId, String text) {

                }

            };
            animations[i].gameObject = object;
        }
    }
    public final void initialize(){
        // The count of 20 is fixed here, and update() and render() loop to the same literal 20.
        positions = new Point[20];

        scales = new float[20];
        angles = new float[20]; 
        alphas = new float[20];
        animations = new FrameAnimation[20];
        active = new boolean[20];
        spawnTimers = new Timer[20];

        for (int i=0; i<20; i++){
            positions[i] = new Point();
            animations[i] = new FrameAnimation(null);
            // Each slot waits a random 1.0 to 5.0 before its first burst.
            spawnTimers[i] = new Timer(PlatformService.randomFloatInRange(1.0f, 5.0f));
            // The frame set is chosen once per slot and kept for the generator's lifetime.
            pickAnimation(i);
        }
        
        // Slots 0 to 4 take the low-x, low-y quarter. On a 1280 by 720 screen, x falls between 20
        // and 640 and y between 20 and 360; the later loops cover the other three quarters with
        // the same 20-pixel margin.
        for(int i=0; i<5; i++){
            positions[i].x = PlatformService.randomIntInRange(20, (int) GameManager.screenWidth/2);
            positions[i].y = PlatformService.randomIntInRange(20, (int) GameManager.screenHeight/2);
        }

        for(int i=5; i<10; i++){
            positions[i].x = PlatformService.randomIntInRange((int) GameManager.screenWidth/2, (int) GameManager.screenWidth-20);
            positions[i].y = PlatformService.randomIntInRange(20, (int) GameManager.screenHeight/2);
        }

        for(int i=10; i<15; i++){
            positions[i].x = PlatformService.randomIntInRange(20, (int) GameManager.screenWidth/2);
            positions[i].y = PlatformService.randomIntInRange((int) GameManager.screenHeight/2, (int) GameManager.screenHeight-20);
        }

        for(int i=15; i<20; i++){
            positions[i].x = PlatformService.randomIntInRange((int) GameManager.screenWidth/2, (int) GameManager.screenWidth-20);
            positions[i].y = PlatformService.randomIntInRange((int) GameManager.screenHeight/2, (int) GameManager.screenHeight-20);
        }
    }
    public void update(){
        if(!enabled) return;
        for (int i = 0; i < 20; i++) {

            // Spawn timer functionality
            if(spawnTimers[i].update()){
                // A slot whose timer fires is marked active and its animation restarts, even if it
                // was already playing.
                active[i] = true;
                animations[i].play(0,true,1);
            }

            // Inactive slots keep their timers ticking but do not advance their animations.
            if(!active[i]) continue;
            animations[i].update();
        }
    }

    public void render(PolygonSpriteBatch renderContext){

        if(!enabled) return;

        for (int i=0; i<20; i++){
            if(!active[i]) continue;
            // Subtracting half the frame size centres the frame on the slot position.
            float x = positions[i].x-animations[i].getWidth()/2;
            float y = positions[i].y-animations[i].getHeight()/2;
            // The drawn bitmap is the current frame of the current animation of the slot's
            // FrameAnimation.
            Bitmap.draw(renderContext, animations[i].frames[animations[i].currentAnimation][animations[i].currentFrame].croppedBitmap,
                        x,y,animations[i].getWidth()/2,animations[i].getHeight()/2,
                        2, 2,
                        0, 255,255,255,255);

        }
    }

    public void onFrameEvent(int frameEventID) {

    }
    public final void pickAnimation(int index){
        // Any value other than 0 or 1 falls through to the third frame set.
        int rand = PlatformService.randomIntBelow(3);

        if(rand==0){
            animations[index].addAnimation(BitmapCacher.confettiFrames01,1500);
        }else if(rand==1) {
            animations[index].addAnimation(BitmapCacher.confettiFrames02,1500);
        }else {
            animations[index].addAnimation(BitmapCacher.confettiFrames03,1500);
        }
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // Enabling activates all 20 timers, while disabling only clears the flag and leaves the
        // timers as they are.
        if(this.enabled){
            for (int i=0; i<20; i++){
                spawnTimers[i].activate();
            }
        }
    }

    /**
     * Drops the positions, per-slot values and animations and disables the generator; the active
     * flags and spawn timers are left in place.
     */
    public void reset(){
        if(positions!=null){
            for (int i = 0; i < positions.length; i++) {
                positions[i]=null;
            }
        }
        positions = null;

        if(angles!=null) angles = null;
        if(scales!=null) scales = null;
        if(alphas!=null) alphas = null;

        if(animations!=null){
            for (int i = 0; i < animations.length; i++) {
                animations[i]=null;
            }
        }
        animations = null;

        if(objects!=null) objects = null;

        enabled = false;
    }
}
