/*
 * A custom modal dialog with a title, a message and one button per label, each label first passed
 * through ExtensionManager.translator when one is set. The constructor builds the window from a
 * layout and then calls createButtons, which gives each button its index as its view id. onClick
 * maps the clicked id back to that index. It hands the index to the listener, or runs the matching
 * action when there is no listener, and then dismisses the dialog on a short delay. Every instance
 * uses ExtensionManager.activity as both its window context and its owner.
 */
package com.taltavik.riextensions.ui.dialogbox.implementations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.ui.dialogbox.Dialogbox;
import com.taltavik.riextensions.ui.dialogbox.DialogboxListener;
import com.taltavik.riextensions.utilities.Debug;

public class AndroidDialogbox extends Dialog implements View.OnClickListener, Dialogbox {
    public int dialogId;
    public Runnable[] actions;
    public Context context;
    public Typeface font;
    public Button[] buttons;
    public String[] buttonTexts;
    public Animation clickAnimation;
    public TextView titleView;
    public TextView messageView;
    public DialogboxListener listener;
    /**
     * Static, so one player is shared by every dialog. It is created on the first click that
     * happens while sound is enabled, and is reused after that.
     */
    public static MediaPlayer clickSound = null;

    public AndroidDialogbox(int dialogId, String title, String message, String[] buttonTexts, Runnable[] actions, DialogboxListener listener) {

        super((Context) ExtensionManager.activity);

        // Labels are translated in place, so the caller's buttonTexts array is overwritten. If
        // translate throws partway through, the strings already translated keep their new values
        // and the rest stay as given.
        if (ExtensionManager.translator != null){
            try {
                title = ExtensionManager.translator.translate(title);
                message = ExtensionManager.translator.translate(message);

                if(buttonTexts != null){
                    for (int i = 0; i < buttonTexts.length; i++) {
                        buttonTexts[i] = ExtensionManager.translator.translate(buttonTexts[i]);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        this.dialogId = dialogId;
        this.actions = actions;
        // With both cancel paths off, back presses and outside touches do nothing, so a button
        // click is the only way this class closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        context = (Context) ExtensionManager.activity;
        // The platform requires requestWindowFeature to run before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_box);
        // A transparent window background lets the layout's own background be the only visible
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // Copying the current window attributes first means only width and height change.
        // Everything else the window already has is preserved.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        params.copyFrom(window.getAttributes());

        // when the device is a mobile device
        if (!context.getResources().getBoolean(R.bool.isDeviceLarge)) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }


        // The font asset is loaded again for each dialog. Its path must exist in the app's assets,
        // or createFromAsset throws.
        font = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        titleView.setTypeface(font, Typeface.BOLD);
        messageView.setTypeface(font);

        titleView.setText(title);
        messageView.setText(message);

        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_button);

        // buttonTexts must be non-null here, even though the translation step tolerates null.
        buttons = new Button[buttonTexts.length];

        this.buttonTexts = buttonTexts;

        this.listener = listener;

        createButtons();

    }

    public final void createButtons() {


        LinearLayout buttonPanel = findViewById(R.id.buttonPanel);
        LinearLayout.LayoutParams params;
        // One params object is shared by all buttons. A weight of 0.5 on each makes every button
        // take an equal share of the panel's leftover width.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);

        params.weight = .5f;

        buttons = new Button[buttonTexts.length];

        for (int i = 0; i < buttonTexts.length; i++) {
            // Creating new button elements
            buttons[i] = (Button) Button.inflate(this.context, R.layout.layout_button, null);
            // The id equals the array index, which is what lets onClick find the button. For
            // example, the third label gets id 2.
            buttons[i].setId(i);
            buttons[i].setTypeface(font);
            buttons[i].setText(buttonTexts[i]);
            buttons[i].setLayoutParams(params);

            buttons[i].setOnClickListener(this);
            buttonPanel.addView(buttons[i]);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // if button is clicked, close the custom dialog
        int btnID = view.getId();

        if (ExtensionManager.soundEnabled) {
            try {
                if (clickSound == null) {
                    clickSound = MediaPlayer.create((Activity) ExtensionManager.activity, R.raw.button_click);
                }
                clickSound.start();
            } catch (Exception ex) {
                Debug.log("Error while playing DialogBox button click sound");
                ex.printStackTrace();
            }
        }

        for (int i = 0; i < buttons.length; i++) {
            // Because each id equals its index, the match happens at i == btnID. The loop still
            // guards against ids that belong to no button.
            if (btnID == buttons[i].getId()) {

                view.startAnimation(clickAnimation);

                // A listener takes precedence and receives the whole actions array, so it decides
                // what to run. Without a listener the action runs directly.
                if (listener != null) {
                    listener.onDialogButtonClicked(dialogId, i, actions);
                } else {
                    // This is a bounds check. With two actions and a click on index 2, 1 >= 2 is
                    // false, so nothing runs.
                    if (actions != null && actions.length - 1 >= i) {
                        actions[i].run();
                    }
                }

                // Dismissal waits about 100 ms on a separate thread, so the click animation starts
                // before the window goes away.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }

                        dismiss();
                    }
                });
                thread.start();
                break;
            }
        }
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing activity can fail, so show is skipped in that case.
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
