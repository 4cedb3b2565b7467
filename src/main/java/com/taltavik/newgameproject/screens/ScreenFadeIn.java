/*
 * Plays a text prologue before a level: three centred lines appear over a black screen while game
 * time is frozen, then the black cover and the text fade out together and the loading screen is
 * shown. onEnter sets full black, a zero time scale and a 9-second timer. While the timer runs,
 * each updateFade raises the text alpha. Once it expires, each update lowers both alphas until
 * they reach zero. onExit restores a time scale of 1.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class ScreenFadeIn extends Screen {
    /**
     * The constructor casts the owning view to this type, so building this screen with any other
     * view throws ClassCastException.
     */
    public ViewGameplay gameplay;
    public boolean disposed=false;
    public int alpha;
    public int textAlpha;
    public boolean fadeComplete;
    public GameFont font;
    public Timer fadeTimer;

    public String lines[];

    public ScreenFadeIn(int id, GameView v) {
        super(id, v);
        gameplay = (ViewGameplay) v;
        lines=new String[]{
                "July 30 2701",
                "Earth is under attack & humanity is at the edge of extinction.",
                "A soldier named Max rises out of nowhere to be the last hope of saving the World."
        };
        // If the font files cannot be read, the exception is printed and font stays null.
        try {
            font=new GameFont("fonts/prologueFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnter() {
        fadeComplete=false;
        alpha=255;
        fadeTimer=new Timer(9.0f);
        fadeTimer.activate();
        // Time scale 0 is set here and restored to 1 in onExit, so anything scaled by
        // Game.timeScale stays still for the whole prologue.
        Game.timeScale =0;
    }

    @Override
    public void onExit() {
        Game.timeScale =1;
    }

    @Override
    public void load() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void update() {
        updateFade();
    }

    public final void updateFade() {
        // When the timer fires it is stopped, and the fade-out runs on the following updates.
        if (fadeTimer.update()) {
            fadeTimer.stop();
            fadeComplete = true;
        } else if(fadeComplete){
            // alpha falls by 2 per update and is clamped at 0: 255, 253, ..., 1, then -1 clamped
            // to 0, which takes 128 updates. The next update reinitializes controllers and shows
            // the loading screen. textAlpha copies alpha so the text fades with the cover.
            if(alpha==0){
                ControllerManager.reinitialize();
                ViewGameplay.showLoadingScreen();
                return;
            }
            alpha -= 2;
            if(alpha<0)alpha=0;
            textAlpha=alpha;
        }

        // While the timer runs, the text gains 3 alpha per update and reaches the 255 cap after 85
        // updates from zero.
        if(fadeTimer.isEnabled()){
            textAlpha+=3;
            if(textAlpha>255)textAlpha=255;
        }
    }

    @Override
    public void drawBackground(PolygonSpriteBatch renderContext) {

    }

    /**
     * No world under the prologue: the level's map is built after it, by the loading screen.
     */
    @Override
    public void drawWorld(PolygonSpriteBatch renderContext) {
    }

    @Override
    public void drawForeground(PolygonSpriteBatch renderContext) {
        // The black rectangle starts opaque at alpha 255 and only becomes transparent during the
        // fade-out.
        Bitmap.draw(renderContext, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, alpha);
        drawCredits(renderContext);
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    /**
     * Each line is centred on the screen's horizontal middle. The first sits half a line height
     * from 40% of the screen height, and each next line moves by one line height plus 20: with
     * height 720 and line height 40, the first line's y is 268 and the second's is 328.
     */
    public final void drawCredits(PolygonSpriteBatch rc) {
        float yy = GameManager.screenHeight*0.4f;
        float xx = GameManager.screenWidth / 2;

        for (int i = 0; i < lines.length; i++) {
            float x = xx - font.getStringWidth(lines[i]) / 2;
            float y = yy - font.getLineHeight() / 2;
            font.drawString(lines[i], rc, x, y, 255, 255, 255, textAlpha, 1.0f);
            yy += font.getLineHeight() + 20;
        }
    }
    @Override
    public void dispose() {
        // disposed is true only while resources are being released, so a nested call during that
        // time returns at once; it is reset to false at the end.
        if (disposed) {
            return;
        }
        disposed = true;
        if (font != null) {
            font.dispose();
        }
        font = null;
        if (gameplay != null) {
            gameplay.dispose();
        }
        gameplay = null;
        if (fadeTimer != null) {
            fadeTimer.deactivate();
        }
        fadeTimer = null;
        lines = null;
        super.dispose();
        disposed = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }
}
