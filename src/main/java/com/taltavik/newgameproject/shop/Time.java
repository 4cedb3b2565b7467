/*
 * Static helpers that turn a duration written with unit markers into milliseconds, and render
 * millisecond or second counts as short labels for shop timers. Each formatter splits its value
 * into hours, minutes and seconds with integer division, and most also split days. It then picks a
 * layout from the largest nonzero unit. timeUntilMidnight measures from the platform clock to the
 * next local midnight and renders the gap with formatFullDuration.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;

import java.util.Calendar;

public class Time
{
	// Parses a string such as "1D 2H 3M 4S" into milliseconds; the day part is optional.
	public static long parseDuration(String duration)
	{
		// Spaces are removed first so that each marker's index bounds the number before it. H, M
		// and S must all be present, in that order; only D may be missing. Then dayEndIndex is -1
		// and the hour text starts at 0. Example: "1D 2H 3M 4S" gives 86400 + 7200 + 180 + 4 =
		// 93784 seconds, returned as 93784000.
		duration = duration.replace(" ", "");
		int dayEndIndex = duration.indexOf("D");
		int hourEndIndex = duration.indexOf("H");
		int minEndIndex = duration.indexOf("M");
		int secEndIndex = duration.indexOf("S");

		float days = dayEndIndex != -1 ? Float.parseFloat(duration.substring(0, dayEndIndex)) : 0;
		float hours = Float.parseFloat(duration.substring(dayEndIndex + 1, hourEndIndex));
		float mins = Float.parseFloat(duration.substring(hourEndIndex + 1, minEndIndex));
		float secs = Float.parseFloat(duration.substring(minEndIndex + 1, secEndIndex));

		days *= 24.0F;
		days *= 3600.0F;

		hours *= 3600F;
		mins *= 60F;

		float durationSeconds = days + hours + mins + secs;
		return (long) (durationSeconds * 1000f);
	}

	public static String formatDaysHours(long milis)
	{
		// Example: 93784000 is 93784 seconds: 26 hours with 184 seconds left, so 3 minutes and 4
		// seconds, then 1 day and 2 hours. The result is "1D: 2H"; once days is nonzero, minutes
		// and seconds are dropped.
		int normalizedSeconds = (int) (milis / 1000L);

		int hours = normalizedSeconds / 3600;
		normalizedSeconds -= hours * 3600;
		int minutes = normalizedSeconds / 60;
		int seconds = normalizedSeconds - minutes * 60;
		int days = (int) (hours / 24);
		hours -= days * 24;

		if (days == 0)
		{
			if (hours == 0)
			{
				if (minutes == 0)
				{
					if (seconds == 0)
						return "INSTANT";
					return seconds + "S";
				}
				return minutes + "M: " + seconds + "S";
			}

			String hourStatus = "H: ";
			return hours + hourStatus + minutes + "M";
		}

		String dayStatus = "D: ";
		String hourStatus = "H";
		return days + dayStatus + hours + hourStatus;
	}

	public static String formatHoursMinutes(long milis)
	{
		// Hours are not folded into days, so 93784000 yields "26h:3m". No part is zero padded.
		int normalizedSeconds = (int) (milis / 1000L);

		int hours = normalizedSeconds / 3600;
		normalizedSeconds -= hours * 3600;
		int minutes = normalizedSeconds / 60;
		int seconds = normalizedSeconds - minutes * 60;

		if (hours == 0)
		{
			if (minutes == 0)
			{
				if (seconds == 0)
					return "Instant";
				return seconds + "s";
			}

			String minuteStatus = "m:";
			return minutes + minuteStatus + seconds + "s";
		}

		String hourStatus = "h:";
		return hours + hourStatus + minutes + "m";
	}

	public static String formatFullDuration(long milis)
	{
		// Unlike the other formatters it keeps every unit below the largest nonzero one, so
		// 93784000 yields "1D:2H:3M:4S".
		int normalizedSeconds = (int) (milis / 1000L);

		int hours = normalizedSeconds / 3600;
		normalizedSeconds -= hours * 3600;
		int minutes = normalizedSeconds / 60;
		int seconds = normalizedSeconds - minutes * 60;
		int days = (int) (hours / 24);
		hours -= days * 24;

		if (days == 0)
		{
			if (hours == 0)
			{
				if (minutes == 0)
				{
					if (seconds == 0)
						return "Instant";
					return seconds + "S";
				}

				String minuteStatus = "M:";
				return minutes + minuteStatus + seconds + "S";
			}

			String hourStatus = "H:";
			String minuteStatus = "M:";
			return hours + hourStatus + minutes + minuteStatus + seconds + "S";
		}

		String dayStatus = "D:";
		String hourStatus = "H:";
		String minuteStatus = "M:";
		return days + dayStatus + hours + hourStatus + minutes + minuteStatus + seconds + "S";
	}

	public static String formatColonDuration(long milis)
	{
		// Same split joined by bare colons without padding: 93784000 gives "1:2:3:4", 3725000
		// gives "1:2:5", and zero gives "0".
		int normalizedSeconds = (int) (milis / 1000L);
		int hours = normalizedSeconds / 3600;
		normalizedSeconds -= hours * 3600;
		int minutes = normalizedSeconds / 60;
		int seconds = normalizedSeconds - minutes * 60;
		int days = (int) (hours / 24);
		hours -= days * 24;

		if (days == 0)
		{
			if (hours == 0)
			{
				if (minutes == 0)
				{
					if (seconds == 0)
						return "0";
					return seconds + "";
				}
				return minutes + ":" + seconds + "";
			}
			return hours + ":" + minutes + ":" + seconds + "";
		}
		return days + ":" + hours + ":" + minutes + ":" + seconds + "";
	}

	public static String formatMinutesSeconds(int time)
	{
		// Takes whole seconds, not milliseconds, and returns null for negatives. Both parts are
		// padded to two digits, so 65 gives "01:05"; minutes above 99 print in full.
		if (time < 0) return null;
		int normalizedSeconds = time;
		int minutes = normalizedSeconds / 60;
		normalizedSeconds -= minutes * 60;
		int seconds = normalizedSeconds;
		String minuteString = minutes < 10 ? "0" + minutes : minutes + "";
		String secondsString = seconds < 10 ? "0" + seconds : seconds + "";

		return minuteString + ":" + secondsString;
	}

	public static float toSeconds(long milis)
	{
		// Integer division drops the fraction before widening to float, so 1999 gives 1.0.
		long normalizedSeconds = milis / 1000L;
		return normalizedSeconds;
	}

	public static String formatMinutesLabel(int time)
	{
		if (time < 0) return null;
		// Leftover seconds are discarded, so 125 gives "02 mins".
		int normalizedSeconds = time;
		int minutes = normalizedSeconds / 60;
		normalizedSeconds -= minutes * 60;

		String minuteString = minutes < 10 ? "0" + minutes : minutes + "";

		return minuteString + " mins";
	}

	public static String timeUntilMidnight()
	{
		long nowMillis = PlatformService.getCurrentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nowMillis);
		// Moves to the next calendar day in the default time zone, then zeroes hour, minute and
		// second.
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return formatFullDuration(cal.getTimeInMillis() - nowMillis);
	}
}
