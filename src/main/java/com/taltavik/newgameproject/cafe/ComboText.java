/*
 * Spine-based combo popup kept in a shared ObjectPool. obtain takes an instance from the pool and
 * clears its removable flag. show(count) plays the combo animation, picks letter images and an
 * additive effect for the count, and spawns the effect on the vfx bone. When the combo animation
 * ends the object becomes removable and returns to blank. onRemoved then hands it back to the pool
 * for reuse.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ComboText extends GameObject {
    public Slot coinSlot;
    public static int comboAnimId = PlatformService.computeStringHash("combo");
    public static int blankAnimId =PlatformService.computeStringHash("blank");

    public Slot numberSlot;
    public Slot plusSlot;
    public Slot comboSlot;

    public Bone vfxBone;
    public static ObjectPool pool;

    public boolean renderOnScreen = true;
    /** Flips every paint: queued as a screen entity on one call, drawn on the next. */
    public boolean drawn;
    /**
     * Set by setComboLetter, so a count outside 2 to 9 keeps the previous value.
     */
    public int vfxType;
    public String comboLetter;

    public ComboText() {
        super(378);
        this.animation = new SkeletonAnimation(this, BitmapCacher.comboTextSkeleton);

        coinSlot = this.animation.skeleton.skeleton.findSlot("coin");
        numberSlot = this.animation.skeleton.skeleton.findSlot("comboNumber");
        plusSlot = this.animation.skeleton.skeleton.findSlot("comboPlus");
        comboSlot = this.animation.skeleton.skeleton.findSlot("combo");
        vfxBone = this.animation.skeleton.skeleton.findBone("vfx");

        animation.play(blankAnimId,true,-1);
    }
    /**
     * Releases every pooled instance, clears each per-class list and disposes the pool before
     * dropping the reference.
     */
    public static void disposePool() {
        if (pool != null) {
            Object[] objects = pool.pools.getValues();
            for (int i = 0; i < pool.pools.size(); i++) {
                ArrayList<ComboText> pool = (ArrayList<ComboText>) objects[i];
                for (int j = 0; j < pool.size(); j++) {
                    if (pool.get(j) != null)
                        pool.get(j).release();
                }
                pool.clear();
            }
            ComboText.pool.dispose();
        }
        ComboText.pool = null;
    }
    /**
     * pool must already exist; when it has nothing to give, this logs and returns null, so callers
     * need to check the result.
     */
    public static ComboText obtain() {
        ComboText comboText = (ComboText) pool.obtain(ComboText.class);
        if (comboText == null) {
            Debug.log("ComboText Pool Empty", (short) 2);
        } else {
            comboText.reset();
        }
        return comboText;
    }

    /**
     * Unlike disposePool, this only drops the reference and does not release pooled objects.
     */
    public static void clearPool() {
        ComboText.pool = null;
    }

    public void reset() {
        this.setRemovable(false);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // A removed text goes back to the pool and can be handed out again by obtain.
        ComboText.pool.recycle(this);
    }
    @Override
    public void onAnimationComplete(int animationId) {
        if(animationId == comboAnimId){
            setRemovable(true);
            animation.play(blankAnimId,true,-1);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point point) {
        // the first call queues this text as a screen entity, the next one draws it
        if(renderOnScreen && !drawn){
            PolygonMap.getInstance().addOverlayEntity(this);
            drawn = true;
        }else{
            drawn = false;
            SpineSkeleton.draw(renderContext,animation.skeleton.skeleton,point);
        }
    }
    @Override
    public void update() {

    }

    /**
     * comboCount picks the letter set and digit images; values outside 2-9 keep the previous letter and
     * effect.
     */
    public void show(int comboCount){
        animation.play(ComboText.comboAnimId,false,1);
        setComboLetter(comboCount);
        // The coin image uses the "A2" set for every count; the other slots use the letter set,
        // for example count 3 gives "B1/3", "B1/plus" and "B1/combo".
        animation.skeleton.skeleton.setAttachment(coinSlot.getData().getName(),"A2/"+comboCount);
        animation.skeleton.skeleton.setAttachment(numberSlot.getData().getName(),comboLetter+"1"+"/"+comboCount);
        animation.skeleton.skeleton.setAttachment(plusSlot.getData().getName(),comboLetter+"1"+"/plus");
        animation.skeleton.skeleton.setAttachment(comboSlot.getData().getName(),comboLetter+"1"+"/combo");

        animation.update();;

        animation.update();


        AdditiveVFX vfx = AdditiveVFX.spawnOnEntity(vfxType, 1, false, this, true, vfxBone);

        if(vfx!=null) {
            vfx.setScale(0.5f);
            vfx.managerIndex = 1;
        }
    }

    public final void setComboLetter(int comboCount){
        // Counts 5 to 9 use their own letters but share the comboCId effect.
        switch (comboCount){
            case 2:
                comboLetter = "A";
                vfxType = AdditiveVFX.comboAId;
                break;
            case 3:
                comboLetter = "B";
                vfxType = AdditiveVFX.comboBId;
                break;
            case 4:
                comboLetter = "C";
                vfxType = AdditiveVFX.comboCId;
                break;
            case 5:
                comboLetter = "D";
                vfxType = AdditiveVFX.comboCId;
                break;
            case 6:
                comboLetter = "E";
                vfxType = AdditiveVFX.comboCId;
                break;
            case 7:
                comboLetter = "F";
                vfxType = AdditiveVFX.comboCId;
                break;
            case 8:
                comboLetter = "G";
                vfxType = AdditiveVFX.comboCId;
                break;
            case 9:
                comboLetter = "H";
                vfxType = AdditiveVFX.comboCId;
                break;
            default:
                break;
        }
    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    @Override
    public void onUpdateAnimation() {
        // Advances the skeleton on every animation update, which lets the combo animation reach
        // its completion callback.
        animation.update();
    }
}
