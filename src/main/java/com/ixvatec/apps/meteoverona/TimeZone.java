/*
 * Splits the day into three periods by the device's current hour, which the screens pass on to
 * pick icons and backgrounds, and maps zone indices to zone images.
 */
package com.ixvatec.apps.meteoverona;

import java.util.Calendar;

public enum TimeZone {
	night_morning, // 0h - 13h
	afternoon, // 14h - 17h
	evening; // 18h - 23h

	public static TimeZone getCurrent()
	{
		TimeZone tz = night_morning;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hour 13 still counts as night_morning, 14 is afternoon and 18 is evening; HOUR_OF_DAY
		// runs 0-23, so one branch always matches.
		if (hour >= 0 && hour <= 13) 
		{
			tz = TimeZone.night_morning;
		} else 
			if (hour > 13 && hour <= 17)
			{
				tz = TimeZone.afternoon;			
			} else 
				if (hour > 17 && hour <= 23 )
				{
					tz = TimeZone.evening;
				}
		return tz;
	}

	public static int getZoneIcon (int zone)
	{
		// Any index other than 0-2, such as -1 or 7, gets zona4.
		return (zone==0) ? R.drawable.zona1 : 
			((zone==1) ? R.drawable.zona2 : 
				((zone==2) ? R.drawable.zona3 : R.drawable.zona4));
	}
}
