/*
 * Exercises DataHolder.parseDayXml and the drawable lookup in WeatherZone directly, with no
 * screens. A second parse into the same day overlays only the attributes it carries, day and zone
 * ids that are out of range or not numbers are ignored, and an unknown icon name falls back to the
 * default drawables.
 */
package com.ixvatec.apps.meteoverona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The parsing and drawable rules that the screens rest on.
 */
public class DataHolderTest {
	private static final String DAY = "<meteo><giorno id=\"0\" nome=\"Lunedi\">"
			+ "<zona id=\"1\" nome=\"Lago\" iconaNM=\"neve\" iconaP=\"neve\" iconaS=\"neve\" descr=\"Neve\" min=\"-1\""
			+ " max=\"4\" attend=\"80%\"><nota>Strade gelate</nota></zona></giorno></meteo>";

	@Test
	public void missingAttributesKeepTheirEarlierValues() {
		DataHolder data = new DataHolder();
		data.parseDayXml(2, DAY);
		// Gives only a new day name and a new max, so every other field must survive from the
		// first parse.
		data.parseDayXml(2, "<meteo><giorno id=\"0\" nome=\"Martedi\"><zona id=\"1\" max=\"6\"/></giorno></meteo>");
		WeatherZone zone = data.getWeatherZone(2, 1);
		assertEquals("Martedi", data.getDayName(2));
		assertEquals("Lago", zone.getName());
		assertEquals("Neve", zone.getWeather());
		assertEquals("-1", zone.getMinTemp());
		assertEquals("6", zone.getMaxTemp());
		assertEquals("80%", zone.getReliability());
		assertEquals("Strade gelate", zone.getNote());
		assertEquals("neve", zone.getIcon(TimeZone.afternoon));
	}

	@Test
	public void dayOrZoneIdsOutOfRangeAreSkipped() {
		DataHolder data = new DataHolder();
		data.parseDayXml(4, DAY);
		// Slots 4 and -1 both lie outside days 0 to 3, so neither parse may touch any day.
		data.parseDayXml(-1, DAY);
		for (int day = 0; day < 4; day++) {
			assertEquals("-", data.getDayName(day));
			assertEquals(WeatherZone.NA, data.getWeatherZone(day, 1).getName());
		}
		assertNull(data.getWeatherZone(4, 0));

		// Ids 4, -1 and x are each dropped, while zone 3 in the same day still lands.
		data.parseDayXml(0, "<meteo><giorno id=\"0\" nome=\"Lunedi\"><zona id=\"4\" nome=\"Fuori\"/>"
				+ "<zona id=\"-1\" nome=\"Fuori\"/><zona id=\"x\" nome=\"Fuori\"/><zona id=\"3\" nome=\"Pianura\"/></giorno></meteo>");
		assertEquals("Pianura", data.getWeatherZone(0, 3).getName());
		for (int zone = 0; zone < 3; zone++) {
			assertEquals(WeatherZone.NA, data.getWeatherZone(0, zone).getName());
		}
	}

	@Test
	public void unknownIconGivesTheDefaultIconAndBackground() {
		WeatherZone zone = new WeatherZone();
		for (TimeZone tz : TimeZone.values()) {
			// A name with no drawable mapping gives sereno and background for every time zone.
			zone.setIcon(tz, "grandine");
			assertEquals(R.drawable.sereno, zone.getIconResource(tz));
			assertEquals(R.drawable.background, zone.getBackgroundResource(tz));
		}
	}
}
