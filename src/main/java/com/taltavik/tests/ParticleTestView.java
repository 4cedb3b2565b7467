/*
 * Builds pairs of particle effects, one burst created through ParticleEffectManager and one smoke
 * effect constructed directly, kept at matching indices of two parallel lists. Pointer presses and
 * drags record a position, and a press starts one kind of effect while killing the other. Each
 * onUpdate moves every pair to that position, offset sideways by index, and updates them, and
 * drawInterpolated clears the screen and paints them. Every loop indexes smokeEffects by
 * particleEffects.size(), so both lists must always keep the same length.
 */
package com.taltavik.tests;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectEventListener;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class ParticleTestView extends GameView implements ParticleEffectEventListener
{
    public ArrayList<ParticleEffect> particleEffects = new ArrayList<ParticleEffect>();
    public ArrayList<ParticleEffect> smokeEffects = new ArrayList<ParticleEffect>();
    public int effectCount = 1;

    public ParticleTestView()
    {
        String[] effectNames = {
                "vfx/arms/inAir_big/"
        };

        // effectCount is 1, so one pair is built, and every iteration uses effectNames[0] whatever
        // i is.
        for(int i = 0;i < effectCount; i++)
        {
            ParticleEffectManager.getInstance().preloadEffect(effectNames[0]);
            particleEffects.add(ParticleEffectManager.getInstance().createEffect(effectNames[0], "inAir_big/inAir_big",(float) 200,(float) 200, (float)0, -1, 1, 1,  null, false, this));
            smokeEffects.add(new ParticleEffect("vfx/smokeNfire/tank5_denseSmoke",5000));
        }

        // Each smoke effect gets a 45 degree rotation and a collision box here. The view is added
        // as a listener to both effects of each pair.
        for(int i =0; i<particleEffects.size();i++)
        {
            particleEffects.get(i).addEventListener(this);
            smokeEffects.get(i).addEventListener(this);
            smokeEffects.get(i).rotation = 45f;
            smokeEffects.get(i).collisionBox = new CollisionAABB(null);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext)
    {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolation)
    {
        // The colour buffer is cleared every frame, before the title text and the effects are
        // drawn.
        Bitmap.clearColorBuffer();
        Bitmap.drawText(renderContext,"Particle effect test", 100, 110);

        for(int i =0; i<particleEffects.size();i++)
        {
            // Bursts are painted relative to Point.ORIGIN, while the smoke gets a new zero Point
            // on every frame.
            particleEffects.get(i).paint(renderContext, Point.ORIGIN);
            smokeEffects.get(i).paint(renderContext,new Point(0f,0f));
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch)
    {

    }

    @Override
    public void onKeyReleased(int keyCode, int id)
    {

    }

    @Override
    public void onSwipe(int direction, int pointerId)
    {

    }

    /**
     * Written by drags and presses and read by onUpdate. Both start at 0, so the pairs sit at (i *
     * 100, 0) until the first pointer event.
     */
    public int pointerX, pointerY;

    @Override
    public void onPointerDragged(int pointerId, int x, int y)
    {
        pointerX = x;
        pointerY = y;
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y)
    {
        // A press in the top half of the screen restarts the bursts and kills the smoke; the
        // bottom half does the reverse.
        if(x< GameManager.virtualWidth/2)
        {
            // Runs when x is left of half the virtual width, as the test compares x and not y.
            for(int i =0; i<particleEffects.size();i++)
            {
                particleEffects.get(i).restart();
                smokeEffects.get(i).kill();
            }
        }
        else
        {
            for(int i =0; i<particleEffects.size();i++)
            {
                // The smoke is started again with a named animation after any earlier kill.
                smokeEffects.get(i).start("tank5_denseSmoke/tank5_denseSmoke");
                particleEffects.get(i).kill();
            }
        }
        // Only the coordinates of the press are kept; onUpdate reads them to place the effects.
        pointerX = x;
        pointerY = y;
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y)
    {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values)
    {

    }

    @Override
    public void onKeyPressed(int keyCode, int id)
    {
        // Key 153 removes the first pair and key 155 appends a pair; removing from empty lists
        // does nothing.
        if(keyCode==  153 && smokeEffects.size() > 0 && particleEffects.size() > 0)
        {
            // Each effect is deallocated before it is removed. The remaining pairs shift down one
            // index, so in onUpdate each is placed 100 pixels further left.
            smokeEffects.get(0).deallocate();smokeEffects.removeAt(0);
            particleEffects.get(0).deallocate();particleEffects.removeAt(0);
        }
        else if(keyCode==  155 )
        {
            particleEffects.add(ParticleEffectManager.getInstance().createEffect("vfx/arms/inAir_big/","inAir_big/inAir_big",200, 200,(float)0, -1, 1, 1,  null, false, this));
            // The new smoke is built from a different path than the one used in the constructor.
            smokeEffects.add(new ParticleEffect("smoke/data.xml" , 5000));
        }

        // This runs after every key press, not only 155, and adds the view as a listener to every
        // effect, old and new.
        for(int i =0; i<particleEffects.size();i++)
        {
            particleEffects.get(i).addEventListener(this);
            smokeEffects.get(i).addEventListener(this);
        }
    }

    @Override
    public void update()
    {

    }

    @Override
    public void onUserInput(int id, String text)
    {

    }

    @Override
    public void deallocate()
    {

    }

    @Override
    public void onUpdate() {
        for(int i = 0;i < particleEffects.size(); i++){
            // Pairs are spread 100 pixels apart along x. With the pointer at (300, 400), the pair
            // at index 2 goes to (500, 400).
            particleEffects.get(i).setPosition(pointerX + (i * 100),pointerY);
            particleEffects.get(i).update();
            smokeEffects.get(i).setPosition(pointerX+ (i * 100),pointerY);
            // The smoke gets a delta time of 0 before each of its updates, while the burst is
            // updated without one.
            smokeEffects.get(i).setDeltaTime(0);
            smokeEffects.get(i).update();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume()
    {

    }
}
