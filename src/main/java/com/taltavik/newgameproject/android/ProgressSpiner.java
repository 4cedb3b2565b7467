/*
 * Builds the shared progress spinner and stores it in AndroidLauncher.progressBar with a tint
 * filter and a circular indeterminate drawable. It also creates the wrap-content layout params
 * that showProgressSpinner repositions and uses when attaching the spinner.
 */
package com.taltavik.newgameproject.android;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

public class ProgressSpiner {

    public static RelativeLayout.LayoutParams layoutParams;

    public static void create(RelativeLayout l, Context c) {
        AndroidLauncher.progressBar = new ProgressBar(c);
        AndroidLauncher.progressBar.getIndeterminateDrawable().setColorFilter(0xFF00ffff, PorterDuff.Mode.MULTIPLY);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        AndroidLauncher.progressBar.setIndeterminateDrawable(new CircularProgressDrawable.Builder(c).sweepSpeed(1).strokeWidth(12).build());
    }
}
