/*
 * A singleton progress dialog that shows a title, a message, a progress bar with a percentage
 * label, and a "Hide" button that starts out invisible. getInstance reuses the static instance
 * only while its owner is still ExtensionManager.activity. Otherwise it builds a new one for the
 * current activity and carries the old listener over to it. showInstance and dismissInstance post
 * their work to the main thread. show also publishes the listener to AssetDownloadManager, so
 * download progress reaches whoever is listening now. Both show and dismiss skip the call when the
 * activity is finishing or destroyed, and they swallow window-token and state exceptions.
 */
package com.taltavik.riextensions.ui.dialogbox.implementations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle.AssetDownloadManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle.AssetFile;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class AndroidProgressDialogBox extends Dialog implements View.OnClickListener {
    public Typeface font;
    public TextView titleView;
    public TextView messageView;
    public TextView progressText;
    public Button hideButton;
    public ProgressBar progressBar;
    public String assetName;
    /**
     * Holds the shared dialog. It is replaced when the activity changes and cleared by
     * dismissInstance.
     */
    public static AndroidProgressDialogBox instance;
    /**
     * listener is set only by callers (getInstance carries it over to a new instance); it stays
     * null until a caller assigns it.
     */
    public AndroidProgessListener listener;

    public AndroidProgressDialogBox(Context context) {
        super(context);
        setCancelable(false);

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        setCanceledOnTouchOutside(false);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_progres_dialog_box);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        params.copyFrom(window.getAttributes());

        // when the device is a mobile device
        if (!context.getResources().getBoolean(R.bool.isDeviceLarge)) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }


        font = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        progressText = findViewById(R.id.progress);
        titleView.setTypeface(font, Typeface.BOLD);
        progressText.setTypeface(font);
        messageView.setTypeface(font);

        progressBar = findViewById(R.id.progress_bar);

        // At construction time listener still has its default of null, so this publishes null.
        // show publishes the real value later.
        AssetDownloadManager.progressListener = listener;
        hideButton = findViewById(R.id.btn);
        hideButton.setText("Hide");
        hideButton.setTypeface(font);
        hideButton.setOnClickListener(this);
        // INVISIBLE, rather than GONE, keeps the button's space in the layout even while it is not
        // shown.
        hideButton.setVisibility(View.INVISIBLE);

        Handler handler = new Handler();


    }

    public static TextView getTitleView(AndroidProgressDialogBox box) {
        return box.titleView;
    }

    public static TextView getMessageView(AndroidProgressDialogBox box) {
        return box.messageView;
    }

    /**
     * getInstance may build a fresh box here only to dismiss it. dismiss then returns early
     * because that box is not showing. Clearing instance forces the next getInstance to build a
     * new box.
     */
    public static void dismissInstance() {
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getInstance().dismiss();
                instance = null;
            }
        });
    }

    public static void showInstance() {
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getInstance().show();
            }
        });

    }

    @Override
    public void dismiss() {
        try {
            if (((Activity) ExtensionManager.activity).isFinishing()) {
                return;
            }

            // Activity.isDestroyed exists only from API 17, so older devices rely on the
            // isFinishing check alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) ExtensionManager.activity).isDestroyed()) {
                    return;
                }
            }

            // Dismissing a dialog that is not showing is skipped, which makes repeated calls
            // harmless.
            if (!this.isShowing()) {
                return;
            }
            super.dismiss();
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (hideButton.getId() == id) {
            // listener must be set before this button can be clicked. The callback receives the
            // button's label, the current assetName and AssetFile.defaultKey.
            listener.onButtonClicked(hideButton.getText().toString(), assetName, AssetFile.defaultKey);

            dismiss();
        }


    }

    @Override
    public void show() {

        try {
            // The listener is published before the guards, so AssetDownloadManager is updated even
            // when the dialog itself is not shown.
            AssetDownloadManager.progressListener = listener;
            if (((Activity) ExtensionManager.activity).isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) ExtensionManager.activity).isDestroyed()) {
                    return;
                }
            }

            // A second show while the dialog is already visible does nothing.
            if (this.isShowing()) {
                return;
            }
            super.show();
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static AndroidProgressDialogBox getInstance() {
        // This is an identity comparison. After the activity is recreated, the old box no longer
        // matches, and a new one is bound to the new activity.
        if (instance == null || instance.getOwnerActivity() != ExtensionManager.activity) {
            // The listener is saved before the instance is replaced, so registered callbacks
            // survive an activity change.
            AndroidProgessListener previous = instance != null ? instance.listener : null;
            instance = new AndroidProgressDialogBox((Context) ExtensionManager.activity);
            instance.setOwnerActivity((Activity) ExtensionManager.activity);
            instance.listener = previous;
        }
        return instance;
    }

    /**
     * For example, 42 sets the bar to 42 and the label to "42%". The value is passed to the bar
     * without clamping.
     */
    public void setProgress(int progress) {
        if (progressBar == null) {
            Debug.log("Progress Dialog-> Progress bar is null");
            return;
        }

        try {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface AndroidProgessListener {
        void onButtonClicked(String label, String assetName, String key);
    }
}
