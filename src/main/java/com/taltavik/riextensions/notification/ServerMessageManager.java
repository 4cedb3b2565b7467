package com.taltavik.riextensions.notification;

import com.taltavik.riextensions.utilities.ArrayList;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static message state shared by all callers. The collections and basePath must be set before
 * fetching, or a NullPointerException results.
 */
public class ServerMessageManager {

    public static ArrayList readMessages;
    public static ArrayList activeMessages;
    public static ArrayList processedMessages;
    public static HashSet<String> processedIds;

    public static JSONObject unreadJson;
    public static JSONObject readJson;
    public static String basePath;
    /**
     * The initial value differs from any real signature, so the first fetch always processes the
     * response.
     */
    public static String lastSignature="not_set";
    public static DictionaryKeyValue messageActions;
    public static void fetchMessages() throws JSONException {
        downloadMessages();

    }

    public static void downloadMessages() throws JSONException {
        boolean processedMessage=false;
        try {

            String io = Utility.sendHttpRequest("https://server.example/ServerMessages/ServerMessage.php", Utility.encodeParams(Utility.buildPostParams(true)), "POST");
            JSONObject rsp = new JSONObject(io);
            String signature = rsp.getString("signature");
           // The same signature means the same response, so the message list is skipped and the
           // cache is used instead.
           if (!signature.equals(lastSignature)) {
               JSONArray messages = rsp.getJSONArray("messages");
                lastSignature=signature;
                // Saved before the messages are processed, so the cache holds this response even
                // if processing fails partway.
                Storage.save("prevSignature", signature);
                Storage.save("prevResponse", rsp.toString());

                for (int i = 0; i < messages.length(); i++) {
                    JSONObject messageJson = messages.getJSONObject(i);
                    ServerMessage message = new ServerMessage(messageJson);
                    message.downloadFiles(basePath, messageJson.getJSONArray("files"));
                    // Dedup is by message signature, so a message arriving in several responses is
                    // queued only once.
                    if(!processedIds.contains(message.signature)){
                        processedIds.add(message.signature);
                        unreadJson.put(message.signature,message.json);
                        activeMessages.add(message);
                        processedMessages.add(message);
                        log("<Server>Message processed."+message.signature);
                    }else{
                        log("<Server>Message already processed."+message.signature);
                    }
                    // Actions run even for messages already processed, replacing the stored action
                    // arrays for matching keys.
                    processActions(message,messageJson);

                }
                // An empty message list counts as nothing processed, so the cached response is
                // replayed.
                processedMessage=messages.length() > 0;
                log("list of unread messages "+readMessages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fall back to the last stored response when nothing new was received
        if(!processedMessage){
            loadCachedMessages();
        }
        log("list of unread messages "+readMessages);
        pruneMessages();

    }
    /**
     * Drops read and unread entries whose ids were not seen this session. Active messages already
     * marked read move to readMessages.
     */
    public static void pruneMessages() {

            Iterator<String> readKeys = readJson.keys();
            while (readKeys.hasNext()) {
                String key = readKeys.next();
                if (!processedIds.contains(key)) {
                    readKeys.remove();
                }
            }
            Iterator<String> unreadKeys = unreadJson.keys();
            while (unreadKeys.hasNext()) {
                String key = unreadKeys.next();
                if (!processedIds.contains(key)) {
                    unreadKeys.remove();
                }
            }
            for (int i = 0; i < activeMessages.size(); i++) {
                ServerMessage m =(ServerMessage) activeMessages.get(i);
                if (readJson.has(m.signature)) {
                    if (!readMessages.contains(m)) {
                        readMessages.add(m);
                    }
                    unreadJson.remove(m.signature);
                    // The index is decremented after removal so the element shifted into slot i is
                    // not skipped.
                    activeMessages.removeAt(i);
                    i--;
                }
            }


        saveMessages();
    }
    /**
     * Replays the stored response, or "{}" when none exists; "{}" has no "messages" key, so
     * getJSONArray throws.
     */
    public static void loadCachedMessages() throws JSONException {
        log("Reading from already cached json with signature " + lastSignature);

            String content = Storage.load("prevResponse", "{}");
            JSONObject rsp = new JSONObject(content);
            JSONArray messages = rsp.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject messageJson = messages.getJSONObject(i);
                ServerMessage message = new ServerMessage(messageJson);
                message.downloadFiles(basePath, messageJson.getJSONArray("files"));
                if(!processedIds.contains(message.signature)){
                    processedMessages.add(message);
                    processedIds.add(message.signature);
                    unreadJson.put(message.signature,message.json);
                    activeMessages.add(message);
                    log("<Server>Message processed."+message.signature);
                }else{
                    log("<Server>Message already processed."+message.signature);
                }
                processActions(message,messageJson);

            }
    }
    public static void saveMessages(){
        Storage.save("cachedUnReadMessages", unreadJson.toString());
        Storage.save("cachedReadMessages", readJson.toString());
    }
    public static void processActions(ServerMessage m, JSONObject json) throws JSONException {
        if(!json.has("actions")){
            return;
        }
        JSONObject actions = json.getJSONObject("actions");
        Iterator<String> actionIDs = actions.keys();
        while(actionIDs.hasNext()) {
            String key = actionIDs.next();
            // Keyed by the message object, so two instances with the same signature keep separate
            // action maps.
            DictionaryKeyValue messageAction = (DictionaryKeyValue) messageActions.get(m);
            if(messageAction == null){
                messageAction = new DictionaryKeyValue();
            }
            messageAction.put(key,actions.getJSONArray(key));
            messageActions.put(m,messageAction);



        }
    }

    public static void log(String message) {
        Debug.log("<<ServerMessageManager>> " + message);
    }
}
