/*
 * Caches one loaded ParticleEffect per normalised effect path as a template and hands out clones
 * of it. Folder reading and native init therefore happen once per effect, and each caller gets its
 * own native instance that shares the template's bitmaps. A table from effect key to rows of sound
 * ids is built from a CSV config, loading each sound along the way. createEffect reads that table,
 * so loadEffectSounds (which preloadEffect calls when the table is null) must run before it.
 */
package com.taltavik.gamemanager.particleEngine;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

import java.lang.reflect.Array;

public class ParticleEffectManager {
	
	public static ParticleEffectManager instance;
	
	/**
	 * Keys carry one leading and one trailing slash, e.g. "/fx/fire/", and values are templates
	 * that only serve as clone sources.
	 */
	public static DictionaryKeyValue<String, ParticleEffect> effectCache = new DictionaryKeyValue<String, ParticleEffect>();
	
	/**
	 * Each row lists sounds meant to play together; null until loadEffectSounds runs and again
	 * after deallocate.
	 */
	public static DictionaryKeyValue<String, Integer[][]> soundIdsByEffect;
	
	public static ParticleEffect createEffect(String effectName, String soundKey, float posX, float posY, float rotationAngle, int rotationCount, float scale, float particlesPerUnit, Bone anchor, boolean followAnchor, ParticleEffectEventListener listener) {
		// "fx\\fire" becomes "fx/fire", then "fx/fire/", then "/fx/fire/"; the ParticleEffect
		// constructor strips the leading slash again.
		effectName = effectName.replace("\\", "/");
		if (!effectName.endsWith("/"))
			effectName += "/";
		
		if (!effectName.startsWith("/"))
			effectName = "/" + effectName;
		
		ParticleEffect template = effectCache.get(effectName);
		if (template == null) {
			
			template = new ParticleEffect(effectName, 5000);
			effectCache.put(effectName, template);
		}
		
		
		// Both the template and each clone request 5000 extra particles from native code.
		ParticleEffect effect = new ParticleEffect(template, 5000);
		effect.soundKey = soundKey;
		effect.setPosition(posX, posY);
		effect.rotation = rotationAngle;
		effect.scale = scale;
		effect.followAnchor = followAnchor;
		effect.anchor = anchor;
		
		//The following lines associate a soundIds array(2D) with the current particle effect being used
		effect.soundIds = soundIdsByEffect.get(soundKey);
		effect.addEventListener(listener);
		
		return effect;
	}
	
	public static void drawAll(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, Point camera) {
	
	}
	
	public void tick() {
	}

	public static void deallocate() {
		// Cached templates are dropped from the map here.
		effectCache.clear();
		instance = null;
		soundIdsByEffect = null;
	}
	
	
	public static void destroyInstance() {
		if (instance != null) {
			instance.tick();
		}
		instance = null;
	}

	public static ParticleEffectManager getInstance() {
		if (instance == null) instance = new ParticleEffectManager();
		return instance;
	}
	
	public static void clearInstance() {
		instance = null;
	}
	
	public static void unloadAll() {
		
	}
	
	/**
	 * A value holds groups separated by ',' and sounds within a group separated by '&', so "a & b,
	 * c" gives rows [a, b] and [c]. Each trimmed name is hashed into an id and registered with
	 * SoundManager under that id.
	 */
	public static void loadEffectSounds() {
		soundIdsByEffect = new DictionaryKeyValue<>();
		
		ConfigrationAttributes soundEffectsAttributes = new ConfigrationAttributes("Configs/ParticleEffectSounds.csv");
		
		//We will use this Iterator to parse all lines one by one in order to get their sound names
		Iterator<String> iterator = soundEffectsAttributes.attributes.iterator2();
		
		//one line of soundFor effect
		while (iterator.moveNext()) {
			
			String effectKey = iterator.getCurrent();
			Debug.logInfo("adding effect sounds: " + effectKey);
			String soundNames = soundEffectsAttributes.attributes.get(effectKey).trim();
			// Keys with blank values get no entry in the table.
			if (soundNames.equals(""))continue;
			
			ArrayList<ArrayList<Integer>> soundIdsList = new ArrayList<>();
			int maxLengthOfRow = 0;
			
			String soundNamesArray[] = Utility.splitBy(soundNames, ",");
			
			for (int i=0; i<soundNamesArray.length; i++) {
				
				ArrayList<Integer> playTogetherSoundsIds = new ArrayList<Integer>();

				String individualSounds[] = Utility.splitBy(soundNamesArray[i], "&");
				
				for (int j = 0; j < individualSounds.length; j++) {
					String soundFileName = individualSounds[j].trim();
					
					int soundId = PlatformService.computeStringHash(soundFileName);
					playTogetherSoundsIds.add(soundId);
					SoundManager.loadSound(soundId, soundFileName);
					
					if (j > maxLengthOfRow) maxLengthOfRow = j;
				}
				
				soundIdsList.add(playTogetherSoundsIds);
			}
			
			int[] dimensionality = new int[2];
			dimensionality[0] = soundIdsList.size();
			dimensionality[1] = maxLengthOfRow;
			
			// Array.newInstance sizes the outer array by row count, and each row is then replaced
			// by one sized to its group, so rows can differ in length.
			Integer[][] soundIdsArray2D = (Integer[][])Array.newInstance(Integer.class, dimensionality);
			
			for (int i=0; i<soundIdsList.size(); i++) {
				
				ArrayList<Integer> currentSequence = soundIdsList.get(i);
				soundIdsArray2D[i] = new Integer[currentSequence.size()];
				
				for (int j=0; j<currentSequence.size(); j++) {
					
					int soundId = currentSequence.get(j);
					
					soundIdsArray2D[i][j] = soundId;
				}
			}
			
			soundIdsByEffect.put(effectKey, soundIdsArray2D);
		}
	}
	
	public void preloadEffect(String effectName) {
		// Uses the same normalisation as createEffect, so both find the same cache key; a path
		// that is already cached is not loaded again.
		if (!Game.preloadParticles)
			return;
		if (soundIdsByEffect == null) {
			loadEffectSounds();
		}

		
		effectName = effectName.replace("\\", "/");
		if (!effectName.endsWith("/"))
			effectName += "/";
		
		if (!effectName.startsWith("/"))
			effectName = "/" + effectName;
		
		if (effectCache.containsKey(effectName)) {
			return;
		}
		
		ParticleEffect template = new ParticleEffect(effectName, 5000);
		effectCache.put(effectName, template);
	}
}
