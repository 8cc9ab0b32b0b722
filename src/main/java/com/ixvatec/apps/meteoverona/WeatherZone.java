/*
 * Holds one zone's forecast for one day as strings and maps its icon names to drawable ids. Every
 * field is "N/A" after construction or reset, and the setters store values as given.
 * getIconResource and getBackgroundResource both start from getIcon for a time slot and translate
 * the icon name. The first also switches to night variants based on the device clock; the second
 * picks a random variant.
 */
package com.ixvatec.apps.meteoverona;

import java.util.Calendar;
import java.util.Random;

public class WeatherZone {
	public static final String NA = "N/A";
	private String mName;
	private String mWeather;
	private String mNote;
	private String mIconNightMorning;
	private String mIconAfternoon;
	private String mIconEvening;
	private String mMinTemp;
	private String mMaxTemp;
	private String mReliability;

	public WeatherZone() {
		reset();
	}

	/**
	 * Puts every field back to NA, so an instance can be reused for new data.
	 */
	public void reset() {
		mName = NA;
		mWeather = NA;
		mNote = NA;
		mIconNightMorning = NA;
		mIconAfternoon = NA;
		mIconEvening = NA;
		mMinTemp = NA;
		mMaxTemp = NA;
		mReliability = NA;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public String getWeather() {
		return mWeather;
	}

	public void setWeather(String weather) {
		mWeather = weather;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String note) {
		mNote = note;
	}

	/**
	 * Any slot other than the three named ones yields NA, which both resource methods map to their
	 * defaults.
	 */
	public String getIcon(TimeZone tz) {
		return tz == TimeZone.night_morning ? mIconNightMorning : tz == TimeZone.afternoon ? mIconAfternoon
			: tz == TimeZone.evening ? mIconEvening
				: NA;
	}

	/**
	 * Slots other than the three named ones are ignored, leaving all fields unchanged.
	 */
	public void setIcon(TimeZone tz, String icon) {
		if (tz == TimeZone.night_morning) {
			mIconNightMorning = icon;
		} else if (tz == TimeZone.afternoon) {
			mIconAfternoon = icon;
		} else if (tz == TimeZone.evening) {
			mIconEvening = icon;
		}
	}

	/**
	 * Falls back to sereno for names it does not know, including NA. The stored icon must be
	 * non-null, because equals is called on it.
	 */
	public int getIconResource(TimeZone tz) {
		boolean is_night = false;

		int res = R.drawable.sereno;
		String icon = getIcon(tz);

		//we want night icons only at night time
		if (tz == TimeZone.night_morning || tz == TimeZone.evening) {
			int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

			// Hours 21 to 23 and 0 to 5 count as night. For example, the evening slot with
			// "sereno" gives sereno_notte at 22 and sereno at 20.
			if (hours >= 21 && hours <= 23 || hours >= 0 && hours <= 5) {
				is_night = true;
			}
		}
		
		if (is_night) {
			// Only sereno, nuvoloso and pioggia have separate night drawables; the other names map
			// to the same drawable as in the day branch.
			if (icon.equals("sereno")) {
				res = R.drawable.sereno_notte;
			} else if (icon.equals("nuvoloso")) {
				res = R.drawable.nuvoloso_notte;
			} else if (icon.equals("nuvoloso2")) {
				res = R.drawable.nuvoloso2;
			} else if (icon.equals("pioggia")) {
				res = R.drawable.pioggia_notte;
			} else if (icon.equals("pioggia2")) {
				res = R.drawable.pioggia2;
			} else if (icon.equals("temporale")) {
				res = R.drawable.temporale;
			} else if (icon.equals("temporale2")) {
				res = R.drawable.temporale2;
			} else if (icon.equals("neve")) {
				res = R.drawable.neve;
			} else if (icon.equals("nebbia")) {
				res = R.drawable.nebbia;
			} 			
		} else { //day time
			if (icon.equals("sereno")) {
				res = R.drawable.sereno;
			} else if (icon.equals("nuvoloso")) {
				res = R.drawable.nuvoloso;
			} else if (icon.equals("nuvoloso2")) {
				res = R.drawable.nuvoloso2;
			} else if (icon.equals("pioggia")) {
				res = R.drawable.pioggia;
			} else if (icon.equals("pioggia2")) {
				res = R.drawable.pioggia2;
			} else if (icon.equals("temporale")) {
				res = R.drawable.temporale;
			} else if (icon.equals("temporale2")) {
				res = R.drawable.temporale2;
			} else if (icon.equals("neve")) {
				res = R.drawable.neve;
			} else if (icon.equals("nebbia")) {
				res = R.drawable.nebbia;
			} 
		}

		return res;
	}

	/**
	 * Creates a new Random on each call, so two calls for the same zone can return different
	 * backgrounds. Names without a match, including NA, keep the default background.
	 */
	public int getBackgroundResource(TimeZone tz) {
		int res = R.drawable.background;
		String icon = getIcon(tz);
		
		if (icon.equals("sereno")) {
			// nextInt(9) gives 0 to 8, one value per sereno variant, so every value picks a
			// variant and none falls back to the default.
			int r = new Random().nextInt(9);
			if (r == 0) {
				res = R.drawable.bksereno;
			} else if (r == 1) {
				res = R.drawable.bksereno1;
			} else if (r == 2) {
				res = R.drawable.bksereno2;
			} else if (r == 3) {
				res = R.drawable.bksereno3;
			} else if (r == 4) {
				res = R.drawable.bksereno4;
			} else if (r == 5) {
				res = R.drawable.bksereno5;
			} else if (r == 6) {
				res = R.drawable.bksereno6;
			} else if (r == 7) {
				res = R.drawable.bksereno7;
			} else if (r == 8) {
				res = R.drawable.bksereno8;
			}
		} else if (icon.equals("nuvoloso")) {
			int r = new Random().nextInt(7);
			if (r == 0) {
				res = R.drawable.bknuvoloso;
			} else if (r == 1) {
				res = R.drawable.bknuvoloso1;
			} else if (r == 2) {
				res = R.drawable.bknuvoloso2;
			} else if (r == 3) {
				res = R.drawable.bknuvoloso3;
			} else if (r == 4) {
				res = R.drawable.bknuvoloso4;
			} else if (r == 5) {
				res = R.drawable.bknuvoloso5;
			} else if (r == 6) {
				res = R.drawable.bknuvoloso6;
			} 
		} else if (icon.equals("nuvoloso2")) {
			int r = new Random().nextInt(4);
			if (r == 0) {
				res = R.drawable.bknuvoloso_2;
			} else if (r == 1) {
				res = R.drawable.bknuvoloso1_2;
			} else if (r == 2) {
				res = R.drawable.bknuvoloso2_2;
			} else if (r == 3) {
				res = R.drawable.bknuvoloso3_2;
			}
		} else if (icon.equals("pioggia") || icon.equals("pioggia2")) {
			int r = new Random().nextInt(3);
			if (r == 0) {
				res = R.drawable.bkpioggia;
			} else if (r == 1) {
				res = R.drawable.bkpioggia1;
			} else if (r == 2) {
				res = R.drawable.bkpioggia2;
			} 
		} else if (icon.equals("temporale")) {
			res = R.drawable.bktemporale;
		} else if (icon.equals("temporale2")) {
			res = R.drawable.bktemporale_2;
		} else if (icon.equals("neve")) {
			int r = new Random().nextInt(4);
			if (r == 0) {
				res = R.drawable.bkneve;
			} else if (r == 1) {
				res = R.drawable.bkneve1;
			} else if (r == 2) {
				res = R.drawable.bkneve2;
			} else if (r == 3) {
				res = R.drawable.bkneve3;
			} 
		} else if (icon.equals("nebbia")) {
			int r = new Random().nextInt(2);
			if (r == 0) {
				res = R.drawable.bknebbia1;
			} else if (r == 1) {
				res = R.drawable.bknebbia2;
			} 
		} 

		return res;
	}

	public String getMinTemp() {
		return mMinTemp;
	}

	public void setMinTemp(String temp) {
		mMinTemp = temp;
	}

	public String getMaxTemp() {
		return mMaxTemp;
	}

	public void setMaxTemp(String temp) {
		mMaxTemp = temp;
	}

	public String getReliability() {
		return mReliability;
	}

	public void setReliability(String reliability) {
		mReliability = reliability;
	}
}
