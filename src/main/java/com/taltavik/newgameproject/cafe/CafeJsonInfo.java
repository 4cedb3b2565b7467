package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Static tables of food and container data shared by the cafe classes, filled by load when the
 * level data loads.
 */
public class CafeJsonInfo {
    public static DictionaryKeyValue<String, CafeFoodInfo> foodInfos;
    public static ArrayList<ContainerInfo> containers;

    /**
     * Fills both tables from the data file: "foods" maps each food name to its CafeFoodInfo and
     * "containers" lists ContainerInfo entries, each entry's keys being the field names.
     */
    public static void load(String path) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        json.setSerializer(JsonValue.class, new Json.ReadOnlySerializer<JsonValue>() {
            @Override
            public JsonValue read(Json json, JsonValue jsonData, Class type) {
                return jsonData;
            }
        });
        JsonValue root = new JsonReader().parse(Gdx.files.internal(path));
        foodInfos = new DictionaryKeyValue<>();
        for (JsonValue food = root.get("foods").child; food != null; food = food.next) {
            CafeFoodInfo info = json.readValue(CafeFoodInfo.class, food);
            info.name = food.name;
            foodInfos.put(food.name, info);
        }
        containers = new ArrayList<>();
        for (JsonValue container = root.get("containers").child; container != null; container = container.next) {
            containers.add(json.readValue(ContainerInfo.class, container));
        }
    }

    /**
     * Linear search by id; returns null when no container matches.
     */
    public static ContainerInfo findContainer(String containerId){
        for (int i = 0; i < containers.size(); i++) {
            ContainerInfo containerInfo = containers.get(i);
            if(containerInfo.containerId.equals(containerId)) return containers.get(i);

        }
        return null;
    }
}
