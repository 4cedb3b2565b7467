package com.taltavik.riextensions;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Manages the age-consent UI flow.
 * Displays a native Android NumberPicker where the user selects an age range;
 * the resolved age is passed on to {@link GDPR#applyAgeConsent(int, boolean)}.
 */
public class AgeConsentPolicy implements NumberPicker.OnValueChangeListener {

    /** Singleton instance. */
    public static AgeConsentPolicy instance;

    public AgeConsentPolicy() {
        // Sized to the full display so the dialog covers the whole game layout.
        layoutParams = new RelativeLayout.LayoutParams(Utility.getDisplayWidth(), Utility.getDisplayHeight());
    }

    /** Returns the singleton instance without creating it. */
    public static AgeConsentPolicy peekInstance() {
        return instance;
    }

    /** Returns the singleton instance, creating it on first access. */
    public static AgeConsentPolicy getInstance() {
        // Not created eagerly; the first call from any entry point, including handleAgeConsent,
        // builds it.
        if (instance == null)
            instance = new AgeConsentPolicy();
        return instance;
    }

    /** Returns the stored user age from shared preferences, or 0 if not yet set. */
    public int getUserAge() {
        // A missing preference reads as "0", and non-numeric stored text also falls back to 0
        // through the catch.
        try {
            return Integer.parseInt(Utility.getStringPref("userAge", "0"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Returns true if the user has already completed age-consent selection in this session or a previous one. */
    public boolean isConsentRecorded() {
        // Any one of these is enough. applyAgeConsent(0, true) skips "userAge" but still writes
        // "userAgeConsent" as "false", so this returns true afterwards.
        return consentSubmitted ||
               !Utility.getStringPref("userAge", "0").equalsIgnoreCase("0") ||
               !Utility.getStringPref("userAgeConsent", "NA").equalsIgnoreCase("NA");
    }

    /** Marks the age-consent flow as dismissed without showing the dialog. */
    public void markDismissed() {
        dismissed = true;
    }

    /**
     * Shows the age-consent dialog; the views are built on the main thread.
     * The picker shows range buckets; the selected bucket maps to the upper bound of its range as the age.
     */
    public void showDialog(boolean isFromShowPoint) {
        try {
            // If the font asset cannot be loaded, the catch at the end runs and the dialog is
            // never posted.
            dialogTypeface = Typeface.createFromAsset(((Context) ExtensionManager.activity).getAssets(), "donotdelete/dialog_font.ttf");

            /* Display labels shown to the user; "--" is the disabled placeholder. */
            displayedValues = new String[]{"--", "1 - 5", "6 - 8", "9 - 12", "13 - 17", "18+"};
            displayedValues[0] = "--";

            // View inflation must happen on the UI thread. showConsentDelayed calls this method
            // from a background thread.
            Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LayoutInflater inflater = LayoutInflater.from((Context) ExtensionManager.activity);
                        dialogView = (RelativeLayout) inflater.inflate(R.layout.age_consent, null);
                        containerView = (RelativeLayout) dialogView.findViewById(R.id.age_consent_container);
                        titleView = (TextView) dialogView.findViewById(R.id.age_consent_title);
                        picker = (NumberPicker) dialogView.findViewById(R.id.age_consent_picker);
                        confirmButton = (Button) dialogView.findViewById(R.id.age_consent_button);
                        picker.setDisplayedValues(displayedValues);
                        // The bounds match displayedValues. Index 0 is the "--" placeholder and
                        // the wheel starts there.
                        picker.setMinValue(0);
                        picker.setMaxValue(displayedValues.length - 1);
                        // With wrapping on, scrolling past "18+" lands back on "--". onValueChange
                        // disables the button again when that happens.
                        picker.setWrapSelectorWheel(true);
                        // Value changes go to the singleton, while the click handler reads
                        // selectedValue from this instance. The two match only when the dialog is
                        // shown through getInstance().
                        picker.setOnValueChangedListener(peekInstance());
                        // Stays disabled until the user moves the wheel off "--". Showing the
                        // picker does not fire onValueChange.
                        confirmButton.setEnabled(false);
                        confirmButton.setClickable(false);

                        /* Use the custom font when it was loaded, keep the default otherwise. */
                        if (dialogTypeface != null) {
                            titleView.setTypeface(dialogTypeface);
                        }

                        /* Responds to DPAD keypress: moves focus from picker to the confirm button. */
                        picker.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                        picker.clearFocus();
                                        confirmButton.requestFocus();
                                        confirmButton.setFocusableInTouchMode(true);
                                        confirmButton.setFocusable(true);
                                    }
                                }
                                // Returning false lets the picker also handle the key with its
                                // default behaviour.
                                return false;
                            }
                        });

                        /* Swaps the picker background to indicate focus when DPAD navigation is used. */
                        picker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                if (hasFocus) {
                                    view.setBackgroundResource(R.drawable.picker_focus);
                                } else {
                                    view.setBackgroundResource(R.drawable.age_consent_picker);
                                }
                            }
                        });

                        /* Allows DPAD_UP on the confirm button to move focus back to the picker. */
                        confirmButton.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                        confirmButton.clearFocus();
                                        picker.requestFocus();
                                        picker.setFocusable(true);
                                        picker.setFocusableInTouchMode(true);
                                    }
                                }
                                // Returning false keeps the button's default key handling as well.
                                return false;
                            }
                        });

                        /* Resolves the selected range string to a numeric age and applies it. */
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // An empty string or "--" leaves selectedAge at its previous
                                    // value, or 0 if none was set.
                                    if (!selectedValue.equalsIgnoreCase("") && !selectedValue.equalsIgnoreCase("--")) {
                                        if (selectedValue.equalsIgnoreCase("18+")) {
                                            // "18+" has no upper bound, so it maps to 18.
                                            selectedAge = 18;
                                        } else {
                                            /* Extracts the upper bound of the range ("X - Y" -> Y) as the age. */
                                            selectedAge = Integer.parseInt(selectedValue.substring(selectedValue.indexOf("-") + 1).trim());
                                        }
                                    }
                                    
                                    // storeParam is true, so the age and the derived flag are
                                    // persisted. For example, "9 - 12" gives 12, which is below
                                    // 13, so ageConsentGiven becomes false. "13 - 17" gives 17,
                                    // which sets it to true.
                                    GDPR.applyAgeConsent(selectedAge, true);
                                    ((RelativeLayout) ExtensionManager.layout).removeView(dialogView);
                                    // The flag is set only after the apply and the removal
                                    // succeed. If either throws, the dialog stays and
                                    // isConsentRecorded ignores this session.
                                    consentSubmitted = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        updateContainerVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds the dialog view to the game layout when it is not shown, removes it otherwise. */
    public final void updateContainerVisibility() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utility.getDisplayWidth(), Utility.getDisplayHeight());
        // This works as a toggle: calling it while the dialog is on screen removes the dialog
        // instead.
        if (!dialogView.isShown()) {
            if (containerView != null)
                ((RelativeLayout) ExtensionManager.layout).addView(dialogView);
            // The full-display params from the constructor are applied here.
            dialogView.setLayoutParams(layoutParams);
        } else {
            ((RelativeLayout) ExtensionManager.layout).removeView(dialogView);
        }
    }

    /** NumberPicker listener: enables the confirm button when a valid range is selected. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Guards the array index. When confirmButton is null, selectedValue is not updated either.
        if(displayedValues != null && newVal < displayedValues.length) {
            // Moving back to "--" disables the button but keeps the last valid selectedValue.
            if (displayedValues[newVal].equalsIgnoreCase("--")) {
                if (confirmButton != null) {
                    confirmButton.setEnabled(false);
                    confirmButton.setClickable(false);
                }
            } else {
                if (confirmButton != null) {
                    confirmButton.setEnabled(true);
                    confirmButton.setClickable(true);
                    selectedValue = displayedValues[newVal];
                }
            }
        }
    }

    /**
     * Computed once in the constructor from the display size at that time.
     */
    public final RelativeLayout.LayoutParams layoutParams;

    /**
     * Null until showDialog's UI runnable has inflated the layout.
     */
    public RelativeLayout dialogView;

    public TextView titleView;

    public NumberPicker picker;

    public Button confirmButton;

    /** True once the user has selected and confirmed an age-consent bucket this session. */
    public boolean consentSubmitted = false;

    /** Set by {@link #markDismissed()}. */
    public boolean dismissed = false;

    /**
     * addView is skipped while this is null.
     */
    public RelativeLayout containerView;

    /**
     * Null until showDialog has loaded the font asset.
     */
    public Typeface dialogTypeface;

    /** Ordered display labels shown in the NumberPicker; index 0 ("--") is the disabled placeholder. */
    public String[] displayedValues;

    /** Currently highlighted range label as reported by onValueChange(). */
    public String selectedValue;

    /** Resolved numeric age derived from the selected range label, used for GDPR consent. */
    public int selectedAge;
}
