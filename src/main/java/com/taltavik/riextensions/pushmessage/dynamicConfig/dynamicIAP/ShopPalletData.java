/*
 * Takes the shop-pallet folder baseLocalPath/shopPallet/ID, builds the paths of its skeleton files
 * there, and reads the optional import_scale and bone_name values from the pallet JSON. A JSON
 * read error only prints its stack trace, while an import_scale that is not a number throws
 * NumberFormatException out of the constructor.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPalletData {

    public ShopPalletData(String baseLocalPath, String ID, JSONObject object) {
        File file = new File(baseLocalPath + "/" + "shopPallet" + "/" + ID + "/skeleton.atlas");
        file = new File(baseLocalPath + "/" + "shopPallet" + "/" + ID + "/skeleton.png");
        file = new File(baseLocalPath + "/" + "shopPallet" + "/" + ID + "/skeleton.json");
        file = new File(baseLocalPath + "/" + "shopPallet" + "/" + ID + "/skeleton.skel");


        if(object.has("import_scale")) {
            try {
                float importScale = Float.parseFloat(object.getString("import_scale"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if(object.has("bone_name"))
        {
            try
            {
                String boneName = object.getString("bone_name");
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
