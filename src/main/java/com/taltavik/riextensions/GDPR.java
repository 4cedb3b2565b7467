package com.taltavik.riextensions;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.permissionManager.PermissionManager;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Handles GDPR and age-consent resolution for the extensions layer.
 * Determines whether to show the age-consent dialog, whether the user's region
 * requires GDPR consent, and distributes the resulting policy decisions to the
 * ad, analytics, and push-notification services.
 */
public class GDPR implements CountryListener {

    /** Region code resolved by {@link Utility#getCountryCode()} during country detection. */
    public static String countryCode;

    /**
     * Assigned in checkConsent before the country thread starts, because that thread reads it
     * through getCountryListener().
     */
    public static CountryListener countryListener;

    /**
     * Returns {@code true} if the given country code or country name belongs to a region
     * that requires GDPR consent. Returns {@code true} when the code is null.
     */
    public static boolean isGdprCountry(String countryCode) {
        // An unknown country is treated as regulated, so consent is requested.
        if(countryCode == null)
            return true;
        DictionaryKeyValue countryData = new DictionaryKeyValue();
        countryData.put("AL", "ALBANIA");
        countryData.put("AM", "ARMENIA");
        countryData.put("AD", "ANDORRA");
        countryData.put("AT", "AUSTRIA");
        countryData.put("AZ", "AZERBAIJAN");
        countryData.put("BE", "BELGIUM");
        countryData.put("BY", "BELARUS");
        countryData.put("BA", "BOSNIA AND HERZEGOVINA");
        countryData.put("BG", "BULGARIA");
        countryData.put("CY", "CYPRUS");
        countryData.put("CZ", "CZECH REPUBLIC");
        countryData.put("DK", "DENMARK");
        countryData.put("EE", "ESTONIA");
        countryData.put("FI", "FINLAND");
        countryData.put("FR", "FRANCE");
        countryData.put("GE", "GEORGIA");
        countryData.put("GR", "GREECE");
        countryData.put("DE", "GERMANY");
        countryData.put("HR", "CROATIA");
        countryData.put("HU", "HUNGARY");
        countryData.put("IS", "ICELAND");
        countryData.put("IE", "IRELAND");
        countryData.put("IT", "ITALY");
        countryData.put("KZ", "KAZAKASTAN");
        countryData.put("LV", "LATVIA");
        countryData.put("LI", "LIECHTENSTEIN");
        countryData.put("LT", "LITHUANIA");
        countryData.put("LU", "LUXEMBOURG");
        countryData.put("MK", "MACEDONIA");
        countryData.put("MT", "MALTA");
        countryData.put("MD", "MOLDOVA");
        countryData.put("MC", "MONACO");
        countryData.put("NL", "NETHERLANDS");
        countryData.put("NO", "NORWAY");
        countryData.put("PL", "POLAND");
        countryData.put("PT", "PORTUGAL");
        countryData.put("RO", "ROMANIA");
        countryData.put("RU", "RUSSIAN FEDERATION");
        countryData.put("SM", "SAN MARINO");
        countryData.put("SK", "SLOVAKIA");
        countryData.put("SI", "SLOVENIA");
        countryData.put("ES", "SPAIN");
        countryData.put("SE", "SWEDEN");
        countryData.put("CH", "SWITZERLAND");
        countryData.put("TR", "TURKEY");
        countryData.put("UA", "UKRAINE");
        countryData.put("GB", "UNITED KINGDOM");
        countryData.put("RS", "SERBIA");
        countryData.put("VA", "HOLY SEE (VATICAN CITY STATE)");

        // Matches either a two-letter code key or a full-name value exactly as stored in the
        // table.
        if(countryData.containsKey(countryCode))
            return true;
        else if(countryData.table.containsValue(countryCode))
            return true;

        return false;
    }

    /** Returns the country listener callback used by {@link #checkConsent()}. */
    public static CountryListener getCountryListener() {
        return countryListener;
    }

    /**
     * Checks whether the consent and region information is available and applies it.
     * Returns {@code true} when the extensions can be started immediately; returns {@code false}
     * when a background country-resolution thread has been started and {@link #countryListener}
     * will be called back.
     */
    public static boolean checkConsent() {

        // Without age consent, user consent is forced off and persisted. Extensions may then start
        // at once with no country lookup.
        if (!ExtensionManager.ageConsentGiven) {
            ExtensionManager.userConsentGiven = false;
            Utility.putPref("userConsent", "false");
            return true;
        }

        countryListener = new GDPR();

        //If "unknownCountry" is "NA", "userConsent" is reset to "NA" as well
        if(Utility.getStringPref("unknownCountry", "NA").equalsIgnoreCase("NA")) {
            // When the country has not been resolved, the cached consent is discarded. This stops
            // the shortcut below from being taken.
            Utility.putPref("userConsent", "NA");
        }

        // consentCheckMode 1 always resolves the country again. Any other mode reuses the cached
        // answer only when both preferences hold a value.
        if (ExtensionManager.consentCheckMode != 1 && !Utility.getStringPref("unknownCountry", "NA").equalsIgnoreCase("NA") && !Utility.getStringPref("userConsent", "NA").equalsIgnoreCase("NA")) {
            ExtensionManager.userConsentGiven = Boolean.parseBoolean(Utility.getStringPref("userConsent", "true"));
            return true;
        } else {
            Thread countryThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        countryCode = Utility.getCountryCode();
                        if (countryCode == null || countryCode.isEmpty())
                            Utility.putPref("unknownCountry", "NA");
                        else
                            Utility.putPref("unknownCountry", "true");

                        // The listener switches to the main thread before showing any UI.
                        getCountryListener().onCountryResolved();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the listener is skipped. Extensions start with whatever
                        // consent flags are already set.
                        ExtensionManager.initialize(ExtensionManager.activity, ExtensionManager.config);
                    }
                }
            });
            countryThread.start();
        }
        return false;
    }

    /**
     * Processes the age-consent flags present in the game-data dictionary.
     * Returns {@code false} when the age is supplied in the game data or the age-consent
     * request is handled here; otherwise returns the result of {@link #checkConsent()}.
     */
    public static boolean handleAgeConsent() {
        // A game-supplied age skips the dialog entirely.
        if (ExtensionManager.config != null && ExtensionManager.config.containsKey("consent_age")) {

            int consentAge = Integer.parseInt(ExtensionManager.config.get("consent_age").toString());
            AgeConsentPolicy.getInstance().markDismissed();
            applyAgeConsent(consentAge, true);
            // Returns false because applyAgeConsent has already run checkConsent and may have
            // initialized the extensions.
            return false;

        } else if (ExtensionManager.config != null && ExtensionManager.config.containsKey("RequestAgeConsent")) {

            if (Boolean.parseBoolean(ExtensionManager.config.get("RequestAgeConsent").toString())) {
                if (!AgeConsentPolicy.getInstance().isConsentRecorded()) {
                    // Startup continues from the dialog's confirm handler through applyAgeConsent.
                    showConsentDelayed();
                    return false;
                }
                // Reuses the stored age without writing it again. A stored age of 0 yields no age
                // consent.
                applyAgeConsent(AgeConsentPolicy.getInstance().getUserAge(), false);
                return false;
            }
            // With RequestAgeConsent set to false, this takes the same path as having no flag at
            // all.
            ExtensionManager.ageConsentGiven = true;
            AgeConsentPolicy.getInstance().markDismissed();
            Debug.log("AGE CONSENT WINDOW NOT TO BE SHOWN FOR THIS PARTICULAR BUILD");

        } else {
            ExtensionManager.ageConsentGiven = true;
            AgeConsentPolicy.getInstance().markDismissed();
        }

        return checkConsent();
    }

    /** Shows the age-consent dialog after a short delay on a background thread. */
    public static void showConsentDelayed() {
        Thread ageConsentThread = new Thread(new Runnable() {
            public void run() {
                try {
                    /* Add some time delay here. */
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Safe to call off the UI thread because showDialog posts its view work to the
                // main thread.
                AgeConsentPolicy.getInstance().showDialog(false);
            }
        });
        ageConsentThread.start();
    }

    /**
     * CountryListener callback: applies the resolved country to the consent decision
     * and either launches the permission dialog or enables the app directly.
     */
    @Override
    public void onCountryResolved() {
        Utility.runOnMainThread(new Runnable() {
            public void run() {
                // An empty code counts as a regulated region, the same as null.
                if(countryCode == null || countryCode.isEmpty() || isGdprCountry(countryCode)) {
                    PermissionManager.showPermissionDialog("https://mobile-games.example/PrivacyPolicyGDPR/permission.php", false);
                } else {
                    Debug.log("Country was not null or country is India");
                    // Outside the table, consent is granted and persisted without asking the user.
                    ExtensionManager.userConsentGiven = true;
                    Utility.putPref("userConsent", "true");
                    ExtensionManager.initialize(ExtensionManager.activity, ExtensionManager.config);
                }
            }
        });
    }

    /**
     * Applies the resolved consent state to all dependent SDK services
     * (ads, push notifications, analytics).
     */
    public static void applyConsentToServices(boolean isEnabled) {
        AdManager.setGdprConsent(isEnabled);
        PushMessageManager.setAutoInitEnabled(isEnabled);
        AnalyticsManager.setAnalyticsEnabled(isEnabled);
    }

    /**
     * Determines the age-consent flag from the supplied age, optionally persists it to shared preferences,
     * and starts the extensions when {@link #checkConsent()} allows it.
     * Ages below 13 clear the age-consent flag; 13 and above set it.
     *
     * @param age        The user's age. Values of 0 or below are not stored.
     * @param storeParam When {@code true}, persists the age and consent flag to shared preferences.
     */
    public static void applyAgeConsent(int age, boolean storeParam) {
        // Age 12 or below, including 0, clears the flag. Age 13 and above sets it.
        if (age < 13) {
            ExtensionManager.ageConsentGiven = false;
        } else {
            ExtensionManager.ageConsentGiven = true;
        }

        if (storeParam) {
            // An age of 0 is not stored, so getUserAge keeps returning 0 for it.
            if (age > 0)
                Utility.putPref("userAge", "" + age);
            Utility.putPref("userAgeConsent", "" + ExtensionManager.ageConsentGiven);
        }

        // This runs whether or not the values were stored. A false result means initialization
        // waits for country resolution.
        if (checkConsent())
            ExtensionManager.initialize(ExtensionManager.activity, ExtensionManager.config);
    }
}
