package com.taltavik.debug;

import com.taltavik.platform.PlatformService;

//Reporting mechanism for game errors. Recommended to use this for reporting unexpected errornous states.
public class GameError
{
	/**
	 * Level 0 throws an Error, 1 shows a message, 2 logs, 3 shows a long toast, and any other
	 * value logs; every non-throwing level also logs once more after the switch.
	 */
	public static void report(String message, int level) {
		switch(level) {
			case 0:
				fail(message);
				break;
			case 1:
				PlatformService.showMessage("GAME ERROR", message);
				break;
			case 2:
				Debug.logInfo(message);
				break;
			case 3:
				DebugScreenDisplay.showToast(message, 100000);
				break;
			default:
				Debug.logInfo(message);
		}
		Debug.logInfo(message);

	}

	public static void reportGameError(String message)
	{
		report(message, 1);
	}
	
	public static void fail(String message){
		// Error is unchecked, so callers need no throws clause.
		throw new Error(message);
		
	}
}
