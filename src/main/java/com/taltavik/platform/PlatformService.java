package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.BufferUtils;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.gamemanager.customGuiOBjects.DialogueBoxWidImage;
import com.taltavik.newgameproject.player.PlayerProfile;

import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PlatformService {
	public static DictionaryKeyValue<Integer, String> hashCache = new DictionaryKeyValue<>();
	/**
	 * Shows the platform's progress spinner at a screen position
	 * 
	 * @param x
	 * @param y
	 */
	public static void showProgressSpinner(int x, int y) {
		GameGDX.instance.platform.showProgressSpinner(x, y);
	}

	/**
	 * Passes an event to the game
	 * 
	 * @param eventType
	 * @param eventData
	 */
	public static void notifyGame(int eventType, String eventData) {
		GameGDX.instance.onGameMessage(eventType, eventData);
	}

	public static void sendFeedback() {
		GameGDX.instance.sendFeedback();
	}

	public static void onPause()
	{

	}

	public static void onResume()
	{

	}

	public static void startLoadingThread() {
		GameGDX.instance.startLoadingThread();
	}

	public static void resetGdxFields() {
		GameGDX.instance.loadingThread = null;
		GameGDX.instance.loadingActive = false;
	}

	/**
	 * Checks for valid network connection
	 */
	public static boolean isNetworkConnected() {
		return GameGDX.instance.platform.isConnected();
	}

	/**
	 * Passes an exception to the platform error logger
	 * 
	 * @param inFunction
	 * @param inException
	 */
	public static void logException(String inFunction, Exception inException) {
		try {
			GameGDX.instance.platform.logError(inFunction, inException);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Used to open a url
	 * 
	 * @param url
	 */
	public static void openUrl(String url) {
		try {
			Gdx.net.openURI(url);
		} catch (Exception e) {
			Debug.logException("platformService->openURL", e);
		}
	}

	/**
	 * Joins stack trace elements, one per line
	 */
	public static String stackTraceToString(StackTraceElement listFieldData[]) {
		// String concatenation in a loop copies the whole result each pass; every element,
		// including the last, ends with a newline.
		String _retVal = "";

		for (int i = 0; i < listFieldData.length; i++) {
			_retVal += listFieldData[i] + "\n";
		}
		return _retVal;
	}

	public static String serverResponse = null;
	public static boolean requestDone = false;

	/**
	 * Used to get string from server, blocks until the request is finished
	 * 
	 * @param urlAddress
	 * @return
	 */
	public static String httpGet(String urlAddress) {
		try {
			// Both static fields are reset before sending, so a result left over from an earlier
			// request is never returned as this one's.
			requestDone = false;
			serverResponse = null;

			Net.HttpRequest request = new Net.HttpRequest("GET");
			request.setUrl(urlAddress);
			Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					// Stays -1 if reading the status throws, so the logged tag tells a failed read
					// apart from a real status code.
					int statusCode = -1;
					try {
						statusCode = httpResponse.getStatus().getStatusCode();
						if (statusCode == 200) {
							serverResponse = httpResponse.getResultAsString();
							requestDone = true;
							return;
						}
						// A non-200 status still ends the wait, with the response left null.
						requestDone = true;
					} catch (Exception e2) {
						Debug.logException("PlatformService->GetStringFromServerIN:" + statusCode, e2);
						serverResponse = null;
						requestDone = true;
					}
				}

				@Override
				public void failed(Throwable t) {
					requestDone = true;
				}

				@Override
				public void cancelled() {
					requestDone = true;
				}
			});
			// Polls every 200 ms and has no timeout: if neither callback ever runs, the calling
			// thread blocks for good. Calling this on the thread that delivers the callbacks would
			// also block for good.
			while (!requestDone) {
				sleepThread(200);
			}
		} catch (Exception e) {
			Debug.logException("PlatformService->GetStringFromServer", e);
			// Marks the request finished so later code never sees a request left half done after a
			// send that threw.
			requestDone = true;
		}
		Debug.log("Server response: " + serverResponse, Debug.LOG_ENGINE);
		return serverResponse;
	}

	public static void sleepThread(int sleepTimeInMillis) {
		try {
			Thread.sleep(sleepTimeInMillis);
		} catch (Exception e) {
			Debug.logException("platformservice->sleepthread", e);
		}
	}

	/**
	 * Returns the given bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap asBitmap(Bitmap bitmap) {
		return bitmap;
	}

	/**
	 * Shows a dialog with one button
	 * 
	 * @param title
	 * @param message
	 * @param btnText
	 */
	public static void showDialogWithButton(String title, String message, String btnText) {
		createDialog(2, title, message, new String[] { btnText }, null);
	}

	/**
	 * Shows a dialog
	 * 
	 * @param title
	 * @param message
	 * @param buttons
	 */
	public static void showDialog(int logLevel, String title, String message, String[] buttons) {

		createDialog(logLevel, title, message, buttons, null);

	}
	/**
	 * Shows a dialog
	 * 
	 * @param title
	 * @param message
	 * @param buttons
	 * @param buttonsId
	 */
	public static DialogBoxView createDialog(int logLevel, String title, String message, String[] buttons, String buttonsId[]) {
		DialogBoxView ret = new DialogBoxView(logLevel,title,message,buttons,buttonsId, null);
		ret.show();
		return ret;

	}
	/**
	 * Shows a dialog with check boxes
	 * 
	 * @param title
	 * @param message
	 * @param buttons
	 * @param buttonsId
	 * @param checkBoxes
	 */
	public static DialogBoxView createCheckDialog(int logLevel, String title, String message, String[] buttons, String buttonsId[] , boolean checkBoxes[]) {
		DialogBoxView ret = new DialogBoxView(logLevel,title,message,buttons,buttonsId, checkBoxes);
		ret.show();
		return ret;

	}

	/**
	 * Shows a modal dialog
	 * 
	 * @param title
	 * @param message
	 * @param buttons
	 * @param buttonsId
	 */
	public static void showModalDialog(int logLevel, String title, String message, String[] buttons, String buttonsId[]) {
		DialogBoxView ret = new DialogBoxView(logLevel, title, message, buttons, buttonsId, null);
		ret.setModal();
		ret.show();
	}

	/**
	 * @param logLevel
	 * @param title
	 * @param message
	 * @param btnTexts
	 * @param buttonsId
	 * @param dialogImage
	 */
	public static void showImageDialog(int logLevel, String title, String message, String[] btnTexts, String buttonsId[],Bitmap dialogImage) {

		new DialogueBoxWidImage(logLevel, title, message, btnTexts,buttonsId, null, dialogImage).show();

	}
	/**
	 * Shows a dialog with single button
	 * 
	 * @param title
	 * @param message
	 * @param buttonText
	 */
	public static DialogBoxView createSingleButtonDialog(int logLevel, String title, String message, String buttonText) {

		return createDialog(logLevel, title, message, new String[] { buttonText }, null);

	}

	public static void showOkDialog(int logLevel, String title, String message) {
		new DialogBoxView(logLevel, title, message, new String[] { "Ok" }, null, null).show();
	}

	public static boolean connecting = false;

	/**
	 * Used to get string from server, posts the data when it is given
	 * 
	 * @param urlAddress
	 * @return
	 */
	public static String requestServer(String urlAddress, String postData) {
		// Calls are serialized through a busy-wait on a plain static flag. Two threads can both
		// see it as false and go on together, and then share serverResponse and requestDone.
		while (connecting) {
			sleepThread(200);
		}
		connecting = true;
		Debug.log("Connecting server: " + urlAddress, Debug.LOG_ENGINE);
		if (postData == null) {
			Debug.log("Doing HTTP_GET............", Debug.LOG_ENGINE);
			String response = httpGet(urlAddress);
			// The GET path clears the flag itself because it returns early and never reaches the
			// reset at the end.
			connecting = false;
			Debug.log("Server response: " + response, Debug.LOG_ENGINE);
			return response;
		}
		try {
			serverResponse = null;
			requestDone = false;
			Net.HttpRequest request = new Net.HttpRequest("POST");
			request.setUrl(urlAddress);
			request.setContent(postData);
			Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					int statusCode = -1;
					try {
						statusCode = httpResponse.getStatus().getStatusCode();
						if (statusCode == 200) {
							serverResponse = httpResponse.getResultAsString();
							requestDone = true;
						} else {
							// Unlike httpGet, a non-200 status is logged here as an exception that
							// carries the code.
							Debug.logException("PlatformService->Invalid Status code:" + statusCode, new Exception());
							serverResponse = null;
							requestDone = true;
						}
					} catch (Exception e2) {
						Debug.logException("PlatformService->GetStringFromServerPostIN:" + statusCode, e2);
						serverResponse = null;
						requestDone = true;
					}
				}

				@Override
				public void failed(Throwable t) {
					requestDone = true;
				}

				@Override
				public void cancelled() {
					requestDone = true;
				}
			});
			while (!requestDone) {
				sleepThread(200);
			}
		} catch (Exception e) {
			Debug.logException("PlatformService->GetStringFromServerPost", e);
			requestDone = true;
		}
		// Cleared even after a caught exception, so one failed POST does not stall later requests.
		connecting = false;
		Debug.log("Server response: " + serverResponse, Debug.LOG_ENGINE);
		return serverResponse;

	}

	/**
	 * 
	 * @param flag
	 * @return
	 */
	public static boolean setRequestDone(boolean flag) {
		// Lets code outside this class end a wait loop in httpGet or requestServer; it returns the
		// flag it was given.
		requestDone = flag;
		return flag;
	}

	public static void initGestures() {
		GameGDX.instance.gesture = new MyGesture();
	}

	/**
	 * Returns true if running on Android device.
	 */
	public static boolean isAndroid() {
		return Gdx.app.getType() == Application.ApplicationType.Android;
	}

	/**
	 * Always returns true.
	 */
	public static boolean isAvailable() {
		return true;
	}

	/**
	 * Returns true if running on desktop.
	 */
	public static boolean isDesktop() {
		return Gdx.app.getType() == Application.ApplicationType.Desktop;
	}

	/**
	 * Returns true if running on iOS (IPhone, IPad) mobile devices.
	 */
	public static boolean isIos() {
		return Gdx.app.getType() == Application.ApplicationType.iOS;
	}

	/**
	 * generates random float number in range
	 * 
	 * @param x1
	 * @param x2
	 * @return
	 */
	public static float randomFloatInRange(float x1, float x2) {
		// The range is [x1, x2) when x1 < x2. If x2 < x1 the values fall in (x2, x1] instead.
		return (float) (x1 + ((GameGDX.instance.random.nextDouble() * (x2 - x1))));
	}

	public static float randomFloatUpTo(float x2) {
		return (float) ((GameGDX.instance.random.nextDouble() * (x2)));
	}

	/**
	 * generates random boolean
	 */
	public static boolean randomBoolean() {
		return GameGDX.instance.random.nextBoolean();
	}

	/**
	 * generates random int number in range [0,val)
	 * 
	 * @param val
	 */
	public static int randomIntBelow(int val) {
		// nextInt throws IllegalArgumentException when val <= 0.
		return GameGDX.instance.random.nextInt(val);
	}

	/**
	 * generates random int number in range
	 * 
	 * @param bound1
	 *            the lower bound (inclusive)
	 * @param bound2
	 *            the upper bound (exclusive)
	 * @return
	 */
	public static int randomIntInRange(int bound1, int bound2) {
		// Requires bound2 > bound1; equal bounds or a reversed pair throw. A difference that
		// overflows int also throws.
		return bound1 + GameGDX.instance.random.nextInt(bound2 - bound1);
	}

	/**
	 * generates random int number
	 * 
	 * @return
	 */
	public static int randomInt() {
		return GameGDX.instance.random.nextInt();
	}

	/**
	 * Returns current time in milliseconds
	 * 
	 * @return
	 */
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Log memory statistics on device
	 */
	public static void logMemoryStats() {
		Runtime runtime = Runtime.getRuntime();
		Debug.log("***** Heap utilization statistics [MB] *****", Debug.LOG_INFO);
		// 1048576 is 1024 * 1024 bytes, so every figure is in whole MB, rounded down.
		Debug.log("Total Memory: " + runtime.totalMemory() / 1048576, Debug.LOG_INFO);
		Debug.log("Free Memory: " + runtime.freeMemory() / 1048576, Debug.LOG_INFO);
		Debug.log("Used Memory: " + (runtime.totalMemory() - runtime.freeMemory()) / 1048576, Debug.LOG_INFO);
		Debug.log("Max Memory: " + runtime.maxMemory() / 1048576, Debug.LOG_INFO);
	}

	public static boolean shouldShowRateApp(String launchParity) {
		return GameGDX.instance.shouldShowRateApp(launchParity);
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * Vibrates the device when vibration is enabled in the player profile
	 */
	public static void vibrate(int milliseconds) {
		try
		{
			if(PlayerProfile.vibrationEnabled)
				Gdx.input.vibrate(milliseconds);
		}catch (Exception e)
		{
			Debug.log("exception in PlatformService.vibrate:"+e, Debug.LOG_WARNING);
		}
	}

	/**
	 * 
	 * @param strength1
	 * @param strength2
	 * @param duration
	 */
	public static void vibrateGamePad(float strength1, float strength2, int duration) {
		vibrateGamePadControlled(strength1,strength2,duration,true);
	}
	/**
	 *
	 * @param strength1
	 * @param strength2
	 * @param duration
	 * @param devicePresent
	 */
	public static void vibrateGamePadControlled(float strength1, float strength2, int duration,boolean devicePresent) {
		try
		{
			GameGDX.vibrationQueue.enqueue(strength1,strength2,duration,devicePresent);
		}catch (Exception e)
		{
			Debug.log("exception in PlatformService.vibrateGamePad:"+e, Debug.LOG_WARNING);
		}
	}

	/**
	 * Queues an error report unless an equal one is already queued
	 * 
	 * @param exp
	 * @param th
	 */
	public static void reportError(String exp, Throwable th) {
		// Duplicates are found with ErrorReport.equals. The check runs before the size cap, so a
		// duplicate is dropped even when the queue is full.
		ErrorReport errorReport = new ErrorReport(exp, th);
		try {
			for (int i = 0; i < errorReports.size(); i++) {
				if (errorReport.equals(errorReports.get(i))) {
					return;
				}
			}
		} catch (Throwable t) {
			Debug.logThrowable("PlatformService->reportError",t);
		}
		// The check runs before the add, so the queue can reach 11 entries, not 10.
		if (errorReports.size() > 10) return;
		errorReports.add(errorReport);
	}

	/**
	 * This list is plain and unsynchronized, yet it is read and cleared by the report thread while
	 * other threads add to it.
	 */
	public static ArrayList<ErrorReport> errorReports = new ArrayList<ErrorReport>();

	public static String getReportStackTrace(ErrorReport errorReport) {
		return getExceptionStackTrace(errorReport);
	}

	public static String getExceptionStackTrace(ErrorReport errorReport) {
		return stackTraceToString(errorReport.exception.getStackTrace());
	}

	static {

		// Collects queued error reports into request parameters and clears the queue
		try {
			// Started the first time this class is initialized. The loop never ends and checks the
			// queue every 100 ms.
			Thread reportThread = new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							if (errorReports.size() > 0) {
								// Values are joined in raw form, without URL encoding, so an '&'
								// or '=' in a message or stack trace changes the parameter layout.
								String params = "name=" + GameGDX.instance.getAppName() + "&platform=android&version=" + GameGDX.instance.getAppVersion() + "&device=" + getDeviceId()+"&";
								int reportNumber = 0;
								for (int i = 0; i < errorReports.size(); i++) {
									ErrorReport report = errorReports.get(i);
									// Entries with no exception are skipped and take no number, so
									// the indices stay contiguous.
									if (report != null && report.exception != null) {
										params += "title" + reportNumber + "=" + report.message + "&"
										          + "exception" + reportNumber + "=" + report.exception + "&" +
										          "stacktrace" + reportNumber + "=" + getReportStackTrace(report) + "&" +
										          "innerexception" + reportNumber + "=" + report.exception.getLocalizedMessage() + "&" +
										          "data" + reportNumber + "=&";
										reportNumber++;
									}
								}
								// The params string is built but never sent in this method.
								// Clearing the queue then drops any report added during the loop.
								params += "reportCount=" + reportNumber;

								errorReports.clear();
							}
						} catch (Exception e) {
							Debug.logException("ReportError Thread", e);
						}
						sleepThread(100);
					}
				}
			};
			reportThread.start();
		} catch (Exception e) {
			Debug.logException("ReportErrorStart", e);
		}
	}

	public static String buildHashString(int l) {
		String s = "";
		// Joins three draws from [0, l). For l = 100, draws of 7, 42 and 93 give "74293", so the
		// length varies from 3 to 6 characters.
		for (int i = 0; i < 3; i++) {
			s += randomIntBelow(l);
		}
		return s;
	}

	public static void hideProgressSpinner() {
		GameGDX.instance.platform.hideProgressSpinner();
	}

	public static String getDeviceId() {
		return GameGDX.instance.platform.getDeviceModel();
	}

	public static void showMessage(String title, String message) {
		new DialogBoxView(2, title, message, new String[] { "Ok" }, null, null).show();
	}

	public static void resetState() {
		hashCache = new DictionaryKeyValue<Integer, String>();
		requestDone = false;
		serverResponse = null;
		connecting = false;
	}

	public static void exitGame() {
		GameGDX.instance.flushAnalyticsAndExit();
	}

	public static int[] parseDateParts(String date) {
		// Expects "yyyy_MM_dd"-style text. A part that is not numeric throws
		// NumberFormatException.
		String ss[] = Utility.splitBy(date, "_");
		int result[] = new int[ss.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = Integer.parseInt(ss[i]);
		}
		return result;
	}

	public static String getTodayDate() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());
	}

	public static String getYesterdayDate() {
		int[] parts = parseDateParts(getTodayDate());
		DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero based, hence the -1. For "2024_03_01", set(2024, 2, 1) and then
		// minus one day gives "2024_02_29".
		cal.set(parts[0], parts[1]-1, parts[2]);
		cal.add(Calendar.DATE, -1);
		return dateFormat.format(cal.getTime());
	}

	public static boolean isYesterday(String date) {
		int[] parts = parseDateParts(getTodayDate());
		DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		Calendar cal = Calendar.getInstance();
		cal.set(parts[0], parts[1]-1, parts[2]);
		cal.add(Calendar.DATE, -1);
		if(date.equals(dateFormat.format(cal.getTime()))){
			return true;
		}
		return false;
	}

	public static String getTodayDateFromParts() {
		int[] parts = parseDateParts(getTodayDate());
		DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		Calendar cal = Calendar.getInstance();
		// the month part is made zero based for the Calendar month
		cal.set(parts[0], parts[1]-1, parts[2]+1);
		cal.add(Calendar.DATE, -1);
		return dateFormat.format(cal.getTime());
	}

	public static int getDayOfWeek() {
		Date date = Calendar.getInstance().getTime();
		// Date.getDay returns 0 for Sunday through 6 for Saturday, in local time.
		return date.getDay();
	}

	public static long daysBetween(String startDate, String endDate) {
		String myFormat = "yyyy_MM_dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
		Date startDt = null;
		Date endDt = null;
		try {
			startDt = sdf.parse(startDate);
			endDt = sdf.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// Returns 0 on unparseable input, which looks the same as equal dates.
			return 0;
		}

		// The difference is rounded to the nearest whole day, so a daylight-saving shift, such as
		// a 23-hour day, does not make whole days come out one short.
		return Math.round((endDt.getTime() - startDt.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
	}
	public static long hoursBetween(String startDate, String endDate) {
		String myFormat = "yyyy_MM_dd";

		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
		Date startDt = null;
		Date endDt = null;
		try {
			startDt = sdf.parse(startDate);
			endDt = sdf.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		// Both inputs are whole dates, so the result is 24 per day, give or take daylight-saving
		// shifts.
		return TimeUnit.HOURS.convert((endDt.getTime() - startDt.getTime()), TimeUnit.MILLISECONDS);
	}

	public static boolean isLowMemoryDevice() {
		return GameGDX.instance.platform.getTotalMemoryGb() <= 1;
	}

	public static String getCachedString(int key) {
		return hashCache.get(key);
	}

	public static int computeStringHash(String s) {
		int hashCode = 17;
		for (int i = 0; i < s.length(); i++) {
			// Uses the same 31-multiplier scheme as String.hashCode, but starts from 17 and
			// overflows silently.
			hashCode = hashCode * 31 + s.substring(i, i + 1).hashCode();
		}
		if (hashCode < 0) {
			// Integer.MIN_VALUE stays negative after negation. Collisions overwrite the earlier
			// string in hashCache.
			hashCode = -hashCode;
		}
		hashCache.put(hashCode, s);

		return hashCode;
	}

	public static String hashWithSalt(String s) {
		int random = 100;
		// The random digits make each result differ even for the same input, and each call adds
		// another entry to hashCache.
		return computeStringHash(s + buildHashString(random)) + "";
	}

	public static String setServerResponse(String string) {
		return serverResponse = string;
	}

	public static int getMaxTextureSize() {
		// The 16-int buffer matches what glGetIntegerv writes to; only the first value is read.
		final IntBuffer buffer = BufferUtils.newIntBuffer(16);
		Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer);
		return buffer.get();
	}

	/**
	 * Loading this class starts the error report thread (see the static block); nothing else is
	 * needed.
	 */
	public static void initialize() {
	}

	/**
	 * Returns true on Android and iOS devices.
	 */
	public static boolean isMobile() {
		return isAndroid() || isIos();
	}

	/**
	 * A UUID derived from the given seed, so the same seed gives the same id.
	 */
	public static String createUuid(String seed) {
		return java.util.UUID.nameUUIDFromBytes(seed.getBytes()).toString();
	}

	public static void onLevelCleared()
	{

	}

	public static final class BitmapFromPixmapTask implements Runnable {
		public Pixmap pixmap;

		@Override
		public void run() {
			try {
				// The region covers the whole texture, using the texture's full width and height.
				TextureRegion textureRegion = new TextureRegion(new Texture(this.pixmap), 0, 0, this.pixmap.getWidth(), this.pixmap.getHeight());
				PlatformService.asBitmap(new Bitmap(textureRegion.getTexture()));
			} catch (Exception e) {
				Debug.logException("PlatformService->GetBitmapFromServerIN", e);
				PlatformService.asBitmap(null);
				// requestDone is set again after the catch, so the flag ends up true on both paths.
				PlatformService.setRequestDone(true);
			}
			PlatformService.setRequestDone(true);
		}
	}

	public static final class PrintTask implements Runnable {
		@Override
		public void run() {
			// Only writes an info log line when run.
			Debug.logInfo("PRINT");
		}
	}

	public static final class DelayedCallbackTask implements Runnable {
		public int sleep;
		public Runnable callback;

		@Override
		public void run() {
			// Sleeps the current thread first, then hands the callback to the platform to run.
			PlatformService.sleepThread(this.sleep);
			Gdx.app.postRunnable(this.callback);
		}
	}
}
