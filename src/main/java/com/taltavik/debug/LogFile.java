/*
 * Its static initializer runs once, when the class first loads.
 */
package com.taltavik.debug;

import java.io.File;

public class LogFile {

	static {
		System.getProperty("line.separator");
		new File("log");
	}

}
