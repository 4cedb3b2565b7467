/*
 * Parses one text entry of a server message from JSON. It reads comma-separated tint (three
 * integers), dimensions (two integers) and alignment (two strings), the required bone and text
 * strings, and the optional scale and font. Any parse failure is caught and printed, so the
 * constructor never throws.
 */
package com.taltavik.riextensions.notification;

import org.json.JSONObject;

public class MessageText {
    public MessageText(JSONObject json) {
        try {
            if (json.has("tint")) {
                // A tint like "255,128,0" splits into three parts; fewer parts or a non-integer
                // part throws, and every key after it is skipped.
                String [] data = json.getString("tint").split(",");
                int tintR,tintG,tintB;
                tintR=Integer.parseInt(data[0]);
                tintG=Integer.parseInt(data[1]);
                tintB=Integer.parseInt(data[2]);

            }

            if (json.has("dimensions")) {
                String [] data = json.getString("dimensions").split(",");

                float width,height;
                width=Integer.parseInt(data[0]);
                height=Integer.parseInt(data[1]);

            }

            if (json.has("alignment")) {
                String [] data = json.getString("alignment").split(",");

                String h_alignment;
                String v_alignment;
                h_alignment=(data[0]);
                v_alignment=data[1];
            }

            String bone;
            // getString throws when bone is absent, which ends parsing before text, scale and font
            // are read.
            bone=json.getString("bone");


            String text;
            text=json.getString("text");

            if (json.has("scale")){
                float scale;
                scale = (float) json.getDouble("scale");
            }

            if(json.has("font")){
                json.getString("font");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
