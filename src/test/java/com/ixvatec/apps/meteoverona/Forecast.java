package com.ixvatec.apps.meteoverona;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import forecastserver.ForecastServer;

/**
 * Rule that serves day files through the forecast server stand-in for one test, starting from an
 * empty DataHolder; and a bounded wait for the app's background load.
 */
class Forecast extends ExternalResource {
	private File folder;
	private ForecastServer server;

	@Override
	protected void before() throws IOException {
		DataHolder.getInstance().reset();
		folder = Files.createTempDirectory("forecast").toFile();
		server = new ForecastServer(folder);
		server.start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Writes day n's file with the given zone elements. */
	File day(int n, String name, String... zones) throws IOException {
		StringBuilder xml = new StringBuilder("<meteo>\n<giorno id=\"" + n + "\" nome=\"" + name + "\">\n");
		for (String zone : zones) {
			xml.append(zone).append('\n');
		}
		return write(n, xml.append("</giorno>\n</meteo>\n").toString());
	}

	/** Day n's file, yyyyMMdd.xml of today plus n days. */
	File file(int n) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_YEAR, n);
		return new File(folder, new SimpleDateFormat("yyyyMMdd", Locale.US).format(date.getTime()) + ".xml");
	}

	File write(int n, String text) throws IOException {
		return Files.write(file(n).toPath(), text.getBytes("UTF-8")).toFile();
	}

	/** A zone whose three periods share one icon, so the drawable does not depend on the hour. */
	static String zone(int id, String name, String icon, String descr, String min, String max) {
		return "<zona id=\"" + id + "\" nome=\"" + name + "\" iconaNM=\"" + icon + "\" iconaP=\"" + icon
				+ "\" iconaS=\"" + icon + "\" descr=\"" + descr + "\" min=\"" + min + "\" max=\"" + max
				+ "\" attend=\"" + (70 + id) + "%\"><nota>Nota " + name + "</nota></zona>";
	}

	/** Writes days 0..3, each with four zones named "Zona N dD"; day d's zones have icons[d]. */
	void fourDays(String... icons) throws IOException {
		for (int d = 0; d < 4; d++) {
			String[] zones = new String[4];
			for (int z = 0; z < 4; z++) {
				zones[z] = zone(z, "Zona " + z + " d" + d, icons[d], "Tempo " + z + " d" + d, "" + d, "1" + d);
			}
			day(d, "Giorno " + d, zones);
		}
	}

	/** Runs the main looper until no progress dialog shows, so the screen's load has finished. */
	static void awaitLoad() throws InterruptedException {
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Runs the main looper until the condition holds or ten seconds pass. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}
}
