package com.ixvatec.apps.meteoverona;

import static com.ixvatec.apps.meteoverona.MainActivityTest.text;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import forecastserver.ForecastServer;

/**
 * The app's start (see README): serves the forecast files of the folder named by -Dforecast.dir
 * through the server stand-in, launches the launcher activity under Robolectric as Android does,
 * lets the load finish and prints what the home screen shows. Its name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final int[][] ZONES = {
		{R.id.title1, R.id.weather1, R.id.min1, R.id.max1},
		{R.id.title2, R.id.weather2, R.id.min2, R.id.max2},
		{R.id.title3, R.id.weather3, R.id.min3, R.id.max3},
		{R.id.title4, R.id.weather4, R.id.min4, R.id.max4},
	};

	@Test
	public void start() throws Exception {
		ForecastServer server = new ForecastServer(new File(System.getProperty("forecast.dir", ".")));
		server.start();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
			Forecast.awaitLoad();
			for (int[] zone : ZONES) {
				System.out.println(text(home, zone[0]) + ": " + text(home, zone[1]) + ", min " + text(home, zone[2])
						+ ", max " + text(home, zone[3]));
			}
			System.out.println("Notifiche: " + text(home, R.id.notify1));
		} finally {
			server.stop();
		}
	}
}
