/*
 * A GUI view for choosing crates. When it is built with view type 526, it may create a warehouse
 * tutorial. The common-crate tutorial appears the first time the profile has not yet visited the
 * crate screen. Failing that, the rare-crate tutorial appears for rank 4 or higher when the rare
 * crate has not been visited and ViewMenu.tutorialPending is set. Drawing adds the profile's debug
 * info on top of the base GUI, and createScreens builds a CrateSelectScreen from the initial
 * settings' map files for this view type.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.GameTutorial;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;

public class ViewCrateSelect extends GUIGameView
{
    public ViewCrateSelect(int viewId)
    {
        super(viewId);
        // This reads viewType, so it runs after super(viewId).
        showWarehouseTutorial();
    }

    @Override
    public void draw(PolygonSpriteBatch draw)
    {
        super.draw(draw);
        PlayerProfile.renderDebugInfo(draw);
    }

    @Override public void updateView() {}

    @Override
    public void deallocate()
    {
        // The tutorial is released before the base view tears down.
        if (tutorial != null)
            tutorial.deallocate();
        tutorial = null;
        super.deallocate();
    }

    @Override public void createScreens()
    {
        baseScreen = new CrateSelectScreen(2014, Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(viewType), this);
    }

    public void showWarehouseTutorial()
    {
        // Any view type other than 526 returns without creating a tutorial.
        if (viewType == 526)
        {
            // This branch clears tutorialPending, and the rare-crate branch requires it to be set,
            // so showing this tutorial holds back the rare one until the flag is set again.
            if(tutorial == null && !PlayerProfile.hasVisitedCrate)
            {
                ViewMenu.tutorialPending = false;
                String[] text = { "This is your WAREHOUSE, you will receive a FREE COMMON CRATE every 2 hrs.",
                                  "Common crate contains COMMON and RARE items, click here to open it." };
                // Each entry appears word for word in one of the two messages.
                String[] strings = { "WAREHOUSE", "FREE", "CRATE", "COMMON", "COMMON CRATE", "COMMON and RARE" };

                Color[] ease = { Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY };
                tutorial = new GameTutorial(10035, new String[] { "chest_GUI_Button.010",
                                                                  "chest_GUI_Button.001"
                                            },
                                            text, strings, ease);
                tutorial.arrowDirection = -1;
            }
            else if(tutorial == null && PlayerProfile.currentRank >= 4 && !PlayerProfile.hasVisitedRareCrate)
            {

                // Without a pending tutorial the method returns and leaves the tutorial null.
                if (!ViewMenu.tutorialPending)
                    return;

                String[] text = { "This is your WAREHOUSE, you will receive a FREE RARE CRATE everyday.",
                                  "Rare crate contains COMMON, RARE and EPIC items, click here to open it." };

                String[] strings = { "WAREHOUSE", "FREE", "RARE", "CRATE", "COMMON", "RARE", "COMMON, RARE", "EPIC" };

                Color[] ease = { Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY, Color.NAVY };

                tutorial = new GameTutorial(10035, new String[] { "chest_GUI_Button.009",
                                                                  "chest_GUI_Button.004"
                                            },
                                            text, strings, ease);
                tutorial.arrowDirection = -1;


            }
        }
    }
}
