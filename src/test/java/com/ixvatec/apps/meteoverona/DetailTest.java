/*
 * Drives the zone detail screens through the app's own flow: the home screen loads four served
 * days, a tapped zone panel opens TodayActivity, and a day box there opens TomorrowActivity. The
 * expected numbers follow from Forecast.zone: zone z has reliability 70 + z, and day d has min d
 * and a max of "1" followed by d.
 */
package com.ixvatec.apps.meteoverona;

import static com.ixvatec.apps.meteoverona.MainActivityTest.drawable;
import static com.ixvatec.apps.meteoverona.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@Rule
	public final Forecast forecast = new Forecast();

	@Before
	public void setUp() throws Exception {
		// One icon per day, so each drawable shows which day a view draws from.
		forecast.fourDays("temporale", "neve", "nebbia", "pioggia2");
	}

	/**
	 * Builds the detail activity from the intent the click actually started, after checking that
	 * it targets TodayActivity.
	 */
	private TodayActivity openZone(int panel) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Forecast.awaitLoad();
		main.findViewById(panel).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName(main, TodayActivity.class), intent.getComponent());
		return Robolectric.buildActivity(TodayActivity.class, intent).setup().get();
	}

	@Test
	public void zonePanelOpensTodaysDetailWithTheNextThreeDays() throws Exception {
		// Panel meteo3 is zone 2: reliability is 70 + 2 = 72%, and day 0 gives min 0 and max 10.
		TodayActivity today = openZone(R.id.meteo3);
		assertEquals("Giorno 0", text(today, R.id.dtitle1));
		assertEquals("Zona 2 d0", text(today, R.id.dweather1));
		assertEquals("Attendibilita': 72%", text(today, R.id.dreliability1));
		assertEquals("0\u00B0", text(today, R.id.dmin1));
		assertEquals("10\u00B0", text(today, R.id.dmax1));
		assertEquals("Nota Zona 2 d0", text(today, R.id.ddescr1));
		assertEquals(R.drawable.temporale, drawable(today, R.id.dimage1));
		// The first and fourth images both show day 0's icon, because its three periods share one.
		assertEquals(R.drawable.temporale, drawable(today, R.id.dimage4));
		assertEquals("Giorno 1", text(today, R.id.other_title1));
		assertEquals("Giorno 3", text(today, R.id.other_title3));
		// Boxes 1 to 3 are days 1 to 3, told apart by their day icons.
		assertEquals(R.drawable.neve, drawable(today, R.id.other_image1));
		assertEquals(R.drawable.nebbia, drawable(today, R.id.other_image2));
		assertEquals(R.drawable.pioggia2, drawable(today, R.id.other_image3));
	}

	@Test
	public void dayBoxOpensThatDayForTheSameZone() throws Exception {
		// Panel meteo2 is zone 1 and box other2 is day 2, hence 71%, min 2 and max 12.
		TodayActivity today = openZone(R.id.meteo2);
		today.findViewById(R.id.other2).performClick();
		Intent intent = shadowOf(today).getNextStartedActivity();
		TomorrowActivity later = Robolectric.buildActivity(TomorrowActivity.class, intent).setup().get();
		assertEquals("Giorno 2", text(later, R.id.ttitle1));
		assertEquals("Zona 1 d2", text(later, R.id.tweather1));
		assertEquals("Attendibilita': 71%", text(later, R.id.treliability1));
		assertEquals("2\u00B0", text(later, R.id.tmin1));
		assertEquals("12\u00B0", text(later, R.id.tmax1));
		assertEquals("Nota Zona 1 d2", text(later, R.id.tdescr1));
		assertEquals(R.drawable.nebbia, drawable(later, R.id.timage3));
		int background = shadowOf(later.findViewById(R.id.detail_back_tomorrow).getBackground()).getCreatedFromResId();
		// Either of the two fog backgrounds is accepted.
		assertTrue(background == R.drawable.bknebbia1 || background == R.drawable.bknebbia2);
	}
}
