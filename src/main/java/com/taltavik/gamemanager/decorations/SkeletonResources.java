package com.taltavik.gamemanager.decorations;

import c.a.a.s.s.h_2;
import c.a.a.w.a_2;
import c.b.a.o;
import c.b.a.q;
import c.b.a.r;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineEventData;

public class SkeletonResources{
	
	public q skeletonData;
	public h_2 atlas;
	public String name;
	public DictionaryKeyValue<Integer,int[][]> animationIntArrays;
	public DictionaryKeyValue<Float,SpineEventData> eventData;
	
	public SkeletonResources(){
		
	}
	
	public SkeletonResources(h_2 atlas, q skeletonData) {
		this.atlas = atlas;
		this.skeletonData = skeletonData;
		// name is still null at this point, so event parsing runs with a null name.
		loadEvents(name);
	}
	
	public SkeletonResources(String path, float scale){
		load(path, scale, false);
	}
	
	public SkeletonResources(String path, float scale, boolean isJSON){
		load(path, scale, isJSON);
	}
	
	/**
	 * The return value is 1 for stopOnAnimChange, 2 for continuePlaying and -1 for anything else.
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
		a_2 animations = skeletonData.a();
		// Parsed events get ids counting up from 2000. Each event's id is overwritten with its key
		// into eventData, so playback can look the parsed data up.
		float eventIndex = 2000; 
		for(int i=0; i< animations.b; i++){
			c.b.a.a_2 animation = (c.b.a.a_2) animations.get(i);
			a_2 timelines = animation.c();
			for(int j=0; j< timelines.b; j++){
				if(timelines.get(j) instanceof c.b.a.a_2.f_2){
					c.b.a.a_2.f_2 events = (c.b.a.a_2.f_2) timelines.get(j);
					for(int k=0; k< events.c().length;k++){
						c.b.a.h_2 ev = events.c()[k];
						if(ev.a() == 555){
							String[] data = Utility.splitString(ev.c().trim(), "|");
							tmp = SpineEventData.parseSoundCommand(data, name, animation);
							if(tmp == null) continue;
							// For a sound with a repeat count of -1, the third field decides
							// whether it stops on an animation change or keeps playing. A missing
							// third field throws.
							if(tmp.repeatCount == -1){
								int animChange = parseAnimEventCode(data[2].trim());						
								if(animChange == 1){
									stopOnAnimChange = Utility.resizeIntMatrix(stopOnAnimChange, 1);
									stopOnAnimChange[stopOnAnimChange.length-1] = tmp.soundIds;
								}
								else if(animChange ==2){
									continuePlaying = Utility.resizeIntMatrix(continuePlaying, 1);
									continuePlaying[continuePlaying.length-1] = tmp.soundIds;
								}							
							}
							eventData.put(eventIndex, tmp);
							ev.a(eventIndex);
						}
						else if(ev.a() == 556){
							tmp = SpineEventData.parseSoundPath(ev.c().trim());
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.a(eventIndex);
						}else if(ev.b() == 6000){
							String s = ev.c().trim();
							Debug.logInfo("parsing: particle start event: " + s +", anim: " + animation + ", path: " + name);
							tmp = SpineEventData.parseVfxCommand(Utility.splitBy(s, ","), name, animation, skeletonData.h());
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.a(eventIndex);
						}else if(ev.b() == 6001){
							String s = ev.c().trim();
							tmp = SpineEventData.parseStopVfxCommand(Utility.splitBy(s, ","));
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.a(eventIndex);
						}else if(ev.a() == 620){
							String s = ev.c().trim();
							tmp = SpineEventData.parseSlowMotionCommand(Utility.splitBy(s, "-"));
							if(tmp == null) continue;
							eventData.put(eventIndex, tmp);
							ev.a(eventIndex);
						}else continue;
						eventIndex++;
					}
				}
			}
		}
		// The key is the parseAnimEventCode value, and each list holds the sound ids of its
		// looping sounds.
		animationIntArrays.put(1, stopOnAnimChange);
		animationIntArrays.put(2, continuePlaying);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public final void load(String name, float scale, boolean is_json){
		// A trailing slash is ensured, so "skeleton" is appended inside the folder.
		if(!name.endsWith("/")) name += "/";
		// A scale of 0 is reported, but loading continues.
		if(scale == 0) GameError.report("Scale is 0 for skeleton :" + name, 1);
		String path = name + "skeleton";
		atlas = Bitmap.loadTextureAtlas(path+".atlas");
		if(path.contains("GameObjects")) Bitmap.resetPackingNone();
		if(is_json){

			r json = new r(atlas);
		    json.a(scale);

			// When ensureBundleReady returns true the load stops early, leaving skeletonData unset
			// and events not loaded.
			if(AssetsBundleManager.ensureBundleReady(path +".json")) return;
		    skeletonData = json.a(AssetsBundleManager.getBundleFile(path + ".json"));

		}else{
			o binarySkeletonLoader = new o(atlas);
			binarySkeletonLoader.a(scale);
			
			if(AssetsBundleManager.ensureBundleReady(path + ".skel")) return;
			skeletonData = binarySkeletonLoader.a(AssetsBundleManager.getBundleFile(path+".skel"));
			
			String lower = path.toLowerCase();

			// Only skeletons whose paths match these substrings get the extra k() call after
			// binary loading.
			if(lower.contains("vfx") || lower.contains("food/container_skeleton") || lower.contains("food/burger") 
			|| lower.contains("story") || lower.contains("semibosses/crawlerboss") || lower.contains("zodiacboss")
			|| lower.contains("hud/wave"))
				skeletonData.k();

		}
		
		// The events are parsed with the full skeleton path, and that path also becomes the name.
		loadEvents(path);
		setName(path);
	}

	@Override
	public String toString() {
		return name;
	}

	public void dispose() {
		if(atlas!= null)atlas.dispose();
		atlas = null;
		skeletonData = null;
	}

}
