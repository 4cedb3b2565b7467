/*
 * A mutable RGBA colour with one short per channel, defaulting to opaque white. It also offers
 * shared named constants and a random colour. The constructors cast ints to short without
 * clamping, so new ColorRGBA(300, 0, 0, 255) keeps 300 as red.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.PlatformService;

public class ColorRGBA {
	public short red;
	public short green;
	public short blue;
	public short alpha;

	public boolean updating = false ;

	public ColorRGBA(){ red = 255; green = 255; blue = 255; alpha = 255; }
	public ColorRGBA(int r, int g, int b, int a) { red = (short) r; green = (short) g; blue = (short) b; alpha = (short) a; }
	/**
	 * Copies all four channels, so later changes to either object do not affect the other.
	 */
	public ColorRGBA(ColorRGBA copy) { red = copy.red; green = copy.green; blue = copy.blue; alpha = copy.alpha; }

	public void update() {
		if(updating) return;
		updating = true ;
		updating = false ;
	}

	/**
	 * The constants are final references to mutable objects, so writing WHITE.red changes it for
	 * every user.
	 */
	public static final ColorRGBA WHITE = new ColorRGBA(255, 255, 255, 255);
	public static final ColorRGBA RED = new ColorRGBA(255, 0, 0 ,255);
	public static final ColorRGBA BLUE = new ColorRGBA(0, 0, 255, 255);
	public static final ColorRGBA YELLOW = new ColorRGBA(255, 255, 0, 255);
	public static final ColorRGBA GREEN;
	public static final ColorRGBA BLACK;
	public static final ColorRGBA TEXT;
	public static final ColorRGBA HELP;
	public static final ColorRGBA HOVER;

	static {
		// Debug text, help text and hover colours of the entity editor.
		TEXT = new ColorRGBA(211, 211, 211, 255);
		HELP = new ColorRGBA(128, 0, 0, 255);
		GREEN = new ColorRGBA(0, 255, 0, 255);
		BLACK = new ColorRGBA(0, 0, 0, 255);
		// HOVER has alpha 0, which makes it fully transparent black.
		HOVER = new ColorRGBA(0, 0, 0, 0);
	}

	@Override
	public String toString() {
		// For example, RED prints as Color (255,0,0,255).
		return "Color (" + red + "," + green + "," + blue + "," + alpha + ")";
	}

	public static ColorRGBA randomColor() {
		// Alpha is drawn at random too, just like the three colour channels.
		return new ColorRGBA(PlatformService.randomIntBelow(255),
				PlatformService.randomIntBelow(255),
				PlatformService.randomIntBelow(255),
				PlatformService.randomIntBelow(255));
	}
}
