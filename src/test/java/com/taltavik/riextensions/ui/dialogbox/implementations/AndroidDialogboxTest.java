/*
 * Shows dialogs through DialogboxManager.showAndroidDialog under Robolectric and drives them
 * through their views. Title and message are read by id, buttons are found in the button panel by
 * their text, and clicks are made with performClick. A click reports to the listener when one is
 * given, and otherwise runs the action at the button's index. Either way the dialog closes later,
 * so idleUntilClosed polls the main looper until it is gone.
 */
package com.taltavik.riextensions.ui.dialogbox.implementations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.ui.dialogbox.DialogboxManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidDialogboxTest {

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtensionManager.activity = activity;
        ExtensionManager.context = activity;
        // Clearing translator and soundEnabled keeps settings left by other tests out of these
        // dialogs.
        ExtensionManager.translator = null;
        ExtensionManager.soundEnabled = false;
    }

    private static Button button(AndroidDialogbox dialog, String text) {
        ViewGroup panel = dialog.findViewById(R.id.buttonPanel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Every child of the panel is taken to be a Button, and contentEquals compares the
            // label text without converting it with toString.
            Button b = (Button) panel.getChildAt(i);
            if (text.contentEquals(b.getText())) return b;
        }
        // The AssertionError names the missing label in the test output.
        throw new AssertionError("no button " + text);
    }

    /** A click dismisses the dialog from another thread 100 ms later; the main looper runs that dismissal. */
    private static void idleUntilClosed(AndroidDialogbox dialog) throws InterruptedException {
        // At most 40 rounds of 50 ms, about two seconds, after which it returns even if the dialog
        // is still showing, and the caller's assertion reports that.
        for (int i = 0; i < 40 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            // Idling after each sleep runs the dismissal once the other thread has posted it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTitleAndMessageAndTellsItsListenerWhichButtonClosedIt() throws Exception {
        final int[] clicked = {-1, -1};
        // 42 is the id handed back to the listener together with the button index.
        DialogboxManager.showAndroidDialog(42, "Reward", "Watch a video for 50 coins?", new String[]{"Yes", "No"}, null,
                (id, button, actions) -> { clicked[0] = id; clicked[1] = button; });

        AndroidDialogbox dialog = (AndroidDialogbox) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Reward", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Watch a video for 50 coins?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        button(dialog, "No").performClick();
        // "No" is index 1 of the labels, so the listener gets {42, 1}.
        assertArrayEquals(new int[]{42, 1}, clicked);
        idleUntilClosed(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAListenerAButtonRunsOnlyTheActionAtItsIndex() throws Exception {
        final StringBuilder ran = new StringBuilder();
        // Three buttons but only two actions, and no listener.
        DialogboxManager.showAndroidDialog(1, "Exit", "Leave the game?", new String[]{"Yes", "No", "Later"},
                new Runnable[]{() -> ran.append("yes"), () -> ran.append("no")}, null);
        AndroidDialogbox dialog = (AndroidDialogbox) ShadowDialog.getLatestDialog();

        button(dialog, "No").performClick();
        // "No" runs only the action at index 1.
        assertEquals("no", ran.toString());
        // a button past the last action only closes the dialog
        button(dialog, "Later").performClick();
        assertEquals("no", ran.toString());
        // Both clicks close the dialog, so the loop waits for that dismissal to run.
        idleUntilClosed(dialog);
        assertFalse(dialog.isShowing());
    }
}
