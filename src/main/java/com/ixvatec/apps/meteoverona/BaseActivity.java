/*
 * Base screen that loads four days of forecasts into the shared DataHolder on a background task
 * while a progress dialog shows, then asks the subclass to redraw through updateUI. updateUI also
 * runs on every onResume, so subclasses always draw from whatever the holder currently contains.
 * The options menu either starts the same reload or opens a web page in WebViewActivity, passing
 * the address as the "url" extra.
 */
package com.ixvatec.apps.meteoverona;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseActivity extends AppCompatActivity {

	// The running load's dialog; onDestroy closes it while the screen's window still exists.
	private ProgressDialog progressDialog;

	protected BaseActivity() {
		super();
	}

	@Override
	protected void onDestroy() {
		// Null until the first load starts.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
    protected void onResume() {
        super.onResume();
		// Runs on every return to the screen, so it can draw before the first load finishes,
		// showing the holder's reset values.
		updateUI();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each listed item sets true; only unknown ids take the superclass result.
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_update:
				asyncLoadData ("meteo.xml");
				handled = true;
				break;
			case R.id.radar_veneto:
				showUrl ("http://www.arpa.veneto.it/previsioni/radar_teolo/LAST_BASE.jpg");
				handled = true;
				break;
			case R.id.radar_trentino:
				showUrl ("http://www.meteotrentino.it/dati-meteo/radar/movie/mov_media_pioggia.gif");
				handled = true;
				break;
			case R.id.radar_lombardia:
				showUrl ("http://www.centrometeolombardo.com/radar/");
				handled = true;
				break;
			case R.id.radar_protezione_civile:
				showUrl ("http://www.protezionecivile.gov.it/images/rete_radar/VMI/VMI.JPEG");
				handled = true;
				break;
			case R.id.satellite_italia:
				showUrl ("http://en.sat24.com/en/it");
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	private void showUrl (String url)
	{
		// WebViewActivity must read the address back with the same "url" key.
		Intent startIntent = new Intent(getBaseContext(), WebViewActivity.class);
		startIntent.putExtra("url", url);
		startActivity(startIntent);
	}

	private String readXml (String path)
	{
		// Stays null if the asset cannot be opened or read.
		String xmlString = null;
		AssetManager am = getBaseContext().getAssets();
		try {
			InputStream is = am.open(path);

			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);

			// Convert the buffer into a string.
			xmlString = new String(buffer);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return xmlString;
	}

	private String readUrl (String url_xml)
	{
		String line;
		String xml = "";
		BufferedReader in = null;

		try {
			URL url = new URL(url_xml);

			in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

			while ((line = in.readLine()) != null) {
				// readLine strips line breaks, so the lines are joined with nothing between them.
				xml = xml + line;
			}

		} catch (MalformedURLException ex) {
		} catch (IOException ex) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
		// Errors are swallowed: the result is "" or whatever was read before the failure, never
		// null.
		return xml;
	}   

	protected void asyncLoadData (String url)
	{
		new AsyncTask<String,Void,Boolean>() {
			@Override
			protected void onPreExecute() {
				// Shown before the work starts; onPostExecute dismisses it whether or not the load
				// succeeded, unless onDestroy did already.
				progressDialog = ProgressDialog.show(BaseActivity.this, "", "Caricamento dati...");
			}
			@Override protected Boolean doInBackground( String... str )
			{
				Boolean result = false;
				if (str == null) {
					result = false;
				} else {
					try {
						// Four fixed requests, one per day index 0-3; day n fetches the file named
						// for today plus n days (see DataHolder.getDayUrl).
						DataHolder data = DataHolder.getInstance();

						data.parseDayXml(0, readUrl(data.getDayUrl(0)));
						data.parseDayXml(1, readUrl(data.getDayUrl(1)));
						data.parseDayXml(2, readUrl(data.getDayUrl(2)));
						data.parseDayXml(3, readUrl(data.getDayUrl(3)));
						// Reached only if none of the four fetch-and-parse steps throws; a day
						// whose response does not parse keeps its earlier data without making the
						// result false.
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}
			@Override protected void onPostExecute(Boolean result) {

				// Runs on the UI thread.
				progressDialog.dismiss();
				if (result)
				{
					updateUI();
				}
			}
		}.execute(url);
	}

	protected void updateUI()
	{
		// Override in subclasses
	}
}
