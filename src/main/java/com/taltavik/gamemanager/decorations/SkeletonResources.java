/*
 * Loads a Spine atlas and skeleton, from either JSON or binary data, found under a folder path
 * with the base name "skeleton". It then scans every animation's event timelines for recognised
 * command events. Each parsed event is stored in eventData under a fresh float key, and that key
 * is written back into the event's float value. Looping sound ids are grouped in
 * animationIntArrays under keys 1 and 2, matching parseAnimEventCode. dispose releases the atlas
 * and drops the skeleton data.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineEventData;

public class SkeletonResources{
	
	public SkeletonData skeletonData;
	public TextureAtlas atlas;
	public String name;
	public DictionaryKeyValue<Integer,int[][]> animationIntArrays;
	public DictionaryKeyValue<Float,SpineEventData> eventData;
	
	public SkeletonResources(){
		
	}
	
	public SkeletonResources(TextureAtlas atlas, SkeletonData skeletonData) {
		this.atlas = atlas;
		this.skeletonData = skeletonData;
		loadEvents(name);
	}
	
	public SkeletonResources(String path, float scale){
		load(path, scale, false);
	}
	
	public SkeletonResources(String path, float scale, boolean isJSON){
		load(path, scale, isJSON);
	}
	
	/**
	 * Returns the keys used in animationIntArrays; -1 is ignored by loadEvents.
	 */
	public final int parseAnimEventCode(String var){
		if(var.equals("stopOnAnimChange"))
			return 1;
		if(var.equals("continuePlaying"))
			return 2;
		else
			return -1;
	}
	
	public final void loadEvents(String name){
		animationIntArrays = new DictionaryKeyValue<>();
		eventData = new DictionaryKeyValue<>();
		
		int[][] stopOnAnimChange = new int[0][0];
		int[][] continuePlaying = new int[0][0];
		
		SpineEventData tmp;
		Array animations = skeletonData.getAnimations();
		// Keys start at 2000 and grow by one only when an event is recognised and parsed. For
		// example, the first stored event gets 2000 and the next 2001, while a parse returning
		// null uses no key.
		float eventIndex = 2000; 
		for(int i=0; i< animations.size; i++){
			com.esotericsoftware.spine.Animation animation = (com.esotericsoftware.spine.Animation) animations.get(i);
			Array timelines = animation.getTimelines();
			for(int j=0; j< timelines.size; j++){
				if(timelines.get(j) instanceof com.esotericsoftware.spine.Animation.EventTimeline){
					com.esotericsoftware.spine.Animation.EventTimeline events = (com.esotericsoftware.spine.Animation.EventTimeline) timelines.get(j);
					for(int k=0; k< events.getEvents().length;k++){
						com.esotericsoftware.spine.Event ev = events.getEvents()[k];
						// Float values are tested before int values, so an event matching a float
						// code never reaches the int branches.
						if(ev.getFloat() == 555){
							String[] data = Utility.splitString(ev.getString().trim(), "|");
							tmp = SpineEventData.parseSoundCommand(data, name, animation);
							if(tmp == null) continue;
							if(tmp.repeatCount == -1){
								// Sound commands with a repeat count of -1 need at least three "|"
								// fields, since the third one picks the group.
								int animChange = parseAnimEventCode(data[2].trim());						
								if(animChange == 1){
									// The matrix is grown before the write, and the new last row
									// receives the sound ids.
									stopOnAnimChange = Utility.resizeIntMatrix(stopOnAnimChange, 1);
									stopOnAnimChange[stopOnAnimChange.length-1] = tmp.soundIds;
								}
								else if(animChange ==2){
									continuePlaying = Utility.resizeIntMatrix(continuePlaying, 1);
									continuePlaying[continuePlaying.length-1] = tmp.soundIds;
								}							
							}
							eventData.put(eventIndex, tmp);
							// After this write, the event carries its lookup key instead of its
							// command code.
							ev.setFloat(eventIndex);
						}
						else if(ev.getFloat() == 556){
							tmp = SpineEventData.parseSoundPath(ev.getString().trim());
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.setFloat(eventIndex);
						}else if(ev.getInt() == 6000){
							String s = ev.getString().trim();
							Debug.logInfo("parsing: particle start event: " + s +", anim: " + animation + ", path: " + name);
							tmp = SpineEventData.parseVfxCommand(Utility.splitBy(s, ","), name, animation, skeletonData.getName());
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.setFloat(eventIndex);
						}else if(ev.getInt() == 6001){
							String s = ev.getString().trim();
							tmp = SpineEventData.parseStopVfxCommand(Utility.splitBy(s, ","));
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.setFloat(eventIndex);
						}else if(ev.getFloat() == 620){
							String s = ev.getString().trim();
							tmp = SpineEventData.parseSlowMotionCommand(Utility.splitBy(s, "-"));
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.setFloat(eventIndex);
						}else continue;
						eventIndex++;
					}
				}
			}
		}
		// Both groups are stored even when empty, as zero-row arrays.
		animationIntArrays.put(1, stopOnAnimChange);
		animationIntArrays.put(2, continuePlaying);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public final void load(String name, float scale, boolean is_json){
		if(!name.endsWith("/")) name += "/";
		// A zero scale is reported, but loading still continues.
		if(scale == 0) GameError.report("Scale is 0 for skeleton :" + name, 1);
		String path = name + "skeleton";
		// The atlas is loaded first because both skeleton readers take it to resolve attachments.
		atlas = Bitmap.loadTextureAtlas(path+".atlas");
		if(path.contains("GameObjects")) Bitmap.resetPackingNone();
		if(is_json){

			SkeletonJson json = new SkeletonJson(atlas);
		    json.setScale(scale);

			// When ensureBundleReady returns true, load returns before reading the data, so
			// skeletonData, events and name stay unset.
			if(AssetsBundleManager.ensureBundleReady(path +".json")) return;
		    skeletonData = json.readSkeletonData(AssetsBundleManager.getBundleFile(path + ".json"));

		}else{
			SkeletonBinary binarySkeletonLoader = new SkeletonBinary(atlas);
			binarySkeletonLoader.setScale(scale);
			
			if(AssetsBundleManager.ensureBundleReady(path + ".skel")) return;
			skeletonData = binarySkeletonLoader.readSkeletonData(AssetsBundleManager.getBundleFile(path+".skel"));
			
			String lower = path.toLowerCase();

			// Only skeletons whose paths match these substrings get the extra getSlots() call after
			// binary loading.
			if(lower.contains("vfx") || lower.contains("food/container_skeleton") || lower.contains("food/burger") 
			|| lower.contains("story") || lower.contains("semibosses/crawlerboss") || lower.contains("zodiacboss")
			|| lower.contains("hud/wave"))
				skeletonData.getSlots();

		}
		
		// The events receive the path that includes "skeleton", and name is set to the same value
		// afterwards.
		loadEvents(path);
		setName(path);
	}

	@Override
	public String toString() {
		return name;
	}

	public void dispose() {
		// A second call finds atlas null and does nothing more.
		if(atlas!= null)atlas.dispose();
		atlas = null;
		skeletonData = null;
	}

}
