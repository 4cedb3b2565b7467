/*
 * Holds banner-ad state in static fields that the show, hide and register tasks share: a table of
 * configured spots keyed by id, the list of registered ads, and the index of the current spot.
 * loadConfig reads the spots from a JSON config. registerAd adds ads without duplicates. applySpot
 * moves an ad to the position of the spot whose id matches currentSpot, so spots must be loaded
 * before applySpot is called for that index.
 */
package com.taltavik.riextensions.admanager.implementations;

import com.taltavik.riextensions.admanager.BannerAd;
import com.taltavik.riextensions.admanager.BannerAdSpot;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdManager {
    /**
     * Index that applySpot uses to build the spot id, so it has to match one of the digits
     * assigned in parseSpots.
     */
    public static int currentSpot;
    public static DictionaryKeyValue spots = new DictionaryKeyValue();
    public static ArrayList<BannerAd> ads = new ArrayList<>();
    /**
     * Number of one-second polls BannerAdRegistrar makes before it gives up on the current banner
     * ad.
     */
    public static int waitRetries = 10;
    public static boolean enabled;

    public static int getWaitRetries() {
        return waitRetries;
    }

    public static ArrayList getAds() {
        return ads;
    }

    public static void loadConfig(JSONObject config) {
        parseSpots(config);
    }

    /**
     * Builds one BannerAdSpot for each entry of bannerAds.bannerSpots and stores it under its id;
     * a JSON error stops parsing, but spots already stored from earlier entries are kept.
     */
    public static void parseSpots(JSONObject config) {
        try {
            JSONObject root = config.getJSONObject("bannerAds");
            JSONArray spotArray = root.getJSONArray("bannerSpots");
            for (int i = 0; i < spotArray.length(); i++) {
                JSONObject info = spotArray.getJSONObject(i);
                String name = "";
                if (info.has("name")) {
                    name = info.getString("name");
                }

                String size = "";
                int height = -1;
                int width = -1;
                // An adaptive size keeps only the width, taken from the text after the comma:
                // "adaptive,320" gives width 320 and size "adaptive". A plain "320,50" gives width
                // 320, height 50 and an empty size. Without a comma the size string is kept as
                // written and width and height stay -1.
                if (info.has("size")) {
                    size = info.getString("size");
                    if (size.contains("adaptive")) {
                        if (size.contains(",")) {
                            width = Integer.parseInt(size.trim().split(",")[1]);
                            size = "adaptive";
                        }
                    } else {
                        if (size.contains(",")) {
                            String[] sizes = size.trim().split(",");
                            width = Integer.parseInt(sizes[0]);
                            height = Integer.parseInt(sizes[1]);
                            size = "";
                        }
                    }
                }

                // Position is given in game coordinates and scaled to the display
                int x = 0;
                int y = 0;
                if (info.has("position")) {
                    String positions = info.getString("position");
                    String[] positionBroke = positions.trim().split(",");
                    x = Integer.parseInt(positionBroke[0]);
                    // The factor is kept fractional: a display 1080 wide over a game 800 wide
                    // scales by 1.35.
                    x = (int) ((float) x * Utility.getDisplayWidth() / Utility.getGameScreenWidth());
                    y = Integer.parseInt(positionBroke[1]);
                    y = (int) ((float) y * Utility.getDisplayWidth() / Utility.getGameScreenWidth());
                }

                String id = "";
                // Maps each known spot name to an id made of "bannerAd" plus a fixed digit; an
                // unknown or missing name leaves the id empty, so every such spot is stored under
                // the empty id.
                switch (name) {
                    case "gameplay":
                        id = "bannerAd" + 9;
                        break;
                    case "credits":
                        id = "bannerAd" + 8;
                        break;
                    case "help":
                        id = "bannerAd" + 7;
                        break;
                    case "level_over":
                        id = "bannerAd" + 6;
                        break;
                    case "level_complete":
                        id = "bannerAd" + 5;
                        break;
                    case "level_pause":
                        id = "bannerAd" + 4;
                        break;
                    case "level_loading":
                        id = "bannerAd" + 3;
                        break;
                    case "character_select":
                        id = "bannerAd" + 2;
                        break;
                    case "level_select":
                        id = "bannerAd" + 1;
                        break;
                    case "menu":
                        id = "bannerAd" + 0;
                        break;
                    default:
                        break;
                }

                BannerAdSpot bannerSpot = new BannerAdSpot(id, size, name, x, y, width, height);
                spots.put(id, bannerSpot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the ad only if the list does not already contain it, as judged by equals.
     */
    public static void registerAd(BannerAd ad) {
        if (!ads.contains(ad)) {
            ads.add(ad);
        }
    }

    public static void applySpot(BannerAd ad) {
        // For example, currentSpot 3 looks up "bannerAd3", the id given to the level_loading spot.
        String id = "bannerAd" + currentSpot;
        BannerAdSpot spot = (BannerAdSpot) spots.get(id);
        ad.setPosition(spot.x, spot.y);
    }
}
