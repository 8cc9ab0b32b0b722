/*
 * Process-wide store of a four-day by four-zone forecast grid plus one display name per day,
 * filled from XML documents whose names are derived from the current date. getDayUrl gives the
 * address for day offset 0-3; callers fetch it and pass the text to parseDayXml, which builds a
 * DOM and copies the first "giorno" element's name and its zone children into that day's row.
 * parseXml instead clears everything and places each "giorno" by its own id. Readers go through
 * getInstance and the bounds-checked getters.
 */
package com.ixvatec.apps.meteoverona;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataHolder {
	private static final String BASE_URL = "http://www.weather-data.example/media/media/meteo/";

	private static final int N_DAYS = 4;
	private static final int N_ZONES = 4;

	/**
	 * Rows are day offsets, columns are zone ids; reset fills every cell, so no cell is null after
	 * construction.
	 */
	private WeatherZone[][] mWeatherZones = new WeatherZone[N_DAYS][N_ZONES];
	private String[] mDayName = new String[N_DAYS];	

	private static final DataHolder holder = new DataHolder();

	public final WeatherZone getWeatherZone (int day, int zone)
	{
		WeatherZone result = null;
		// Out-of-range indices give null instead of throwing.
		if (day >= 0 && day < N_DAYS && zone >= 0 && zone < N_ZONES )
			result = mWeatherZones[day][zone];
		return result;
	}

	public final String getDayName (int day)
	{
		String result = "-";
		if (day >= 0 && day < N_DAYS)
			result = mDayName[day];
		return result;
	}

	public final String getDayFilename (int day)
	{
		String result = "";
		if (day >= 0 && day < N_DAYS) {
			Calendar now = Calendar.getInstance();
			// add rolls over month and year ends, so offset 3 late in a month lands in the next
			// month.
			now.add(Calendar.DAY_OF_YEAR, day);
			int year  = now.get(Calendar.YEAR);
			// Calendar months start at 0, hence +1; %02d pads, for example, month 3 to "03".
			int month = now.get(Calendar.MONTH)+1;
			int day_of_month   = now.get(Calendar.DAY_OF_MONTH);
			result = String.format(Locale.US, "%04d%02d%02d%s", year, month, day_of_month,".xml");
		}
		return result;
	}

	public final String getDayUrl (int day)
	{
		return BASE_URL + getDayFilename (day);
	}

	public DataHolder()
	{
		reset();
	}


	public void reset() 
	{
		for(int i=0; i<mWeatherZones.length; i++){
			mDayName[i] = "-";
			for(int j=0; j<mWeatherZones[i].length; j++){
				// Cells are created once and then reset in place, so WeatherZone objects already
				// handed out stay the ones being updated.
				if (mWeatherZones[i][j] == null)
					mWeatherZones[i][j] = new WeatherZone();
				mWeatherZones[i][j].reset();
			}
		}
	}


	public void parseXml (String xml)
	{
		reset();
		Document doc = buildDocument (xml);
		if (doc != null) {
			parseDays(doc);
		}
	}

	public void parseDayXml (int day, String xml)
	{
		// No reset here: only the given day is overwritten, and attributes missing from the
		// document keep their earlier values.
		if (xml != null) {
			Document doc = buildDocument (xml);
			if (doc != null) {
				parseDay(day, doc);
			}
		}
	}

	public void loadFromURL (String url)
	{
		reset();
	}

	private Document buildDocument (String xml) {
		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Each feature is requested only if the parser accepts it, and unsupported ones are
		// silently skipped; expansion of entity references is turned off directly.
		setFeatureIfSupported(dbf, javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
		setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The text is re-encoded as UTF-8 bytes before parsing.
			InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			doc = db.parse(stream);
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {
			// Malformed or empty input lands here and yields null, which callers treat as nothing
			// to parse.
			System.out.println("Wrong XML file structure: " + e.getMessage());
			doc = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}

	private static void setFeatureIfSupported (DocumentBuilderFactory dbf, String feature, boolean value) {
		try {
			dbf.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}

	private void parseDays (Document doc)
	{
		NodeList nodes = doc.getElementsByTagName("giorno");

		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// An element needs an integer id within 0-3 and a nome attribute; an id such as "x"
			// stays -1 and is skipped. A later element with the same id overwrites an earlier one.
			if (!n.hasAttributes()) continue;
			Node attr_id = n.getAttributes().getNamedItem("id"); 
			if (attr_id == null) continue;
			String str_id = attr_id.getNodeValue();
			int id = -1;
			try {
				id = Integer.parseInt(str_id);
			} catch (NumberFormatException e) {

			}
			if (id < 0 || id >= mWeatherZones.length) continue;
			Node attr_name = n.getAttributes().getNamedItem("nome"); 
			if (attr_name == null) continue;
			String name = attr_name.getNodeValue();
			mDayName[id] = name;

			NodeList day_zones = n.getChildNodes();
			parseDayZones (doc, id, day_zones);
		}
	}


	/**
	 * Only the first "giorno" element with attributes is used.
	 */
	private void parseDay (int day, Document doc)
	{
		NodeList nodes = doc.getElementsByTagName("giorno");

		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (!n.hasAttributes()) continue;


			// The loop ends after the first element with attributes even when the day is out of
			// range or nome is missing, leaving the data unchanged; the element's id is not
			// consulted.
			if (day >= 0 && day < mWeatherZones.length)
			{
				Node attr_name = n.getAttributes().getNamedItem("nome"); 
				if (attr_name != null) {
					String name = attr_name.getNodeValue();
					mDayName[day] = name;

					NodeList day_zones = n.getChildNodes();
					parseDayZones (doc, day, day_zones);
				}
			} 
			break;
		}
	}



	private void parseDayZones (Document doc, int day, NodeList entities)
	{
		if (entities != null) 
		{
			for (int i = 0; i < entities.getLength(); i++) 
			{
				Node entity = entities.item(i);
				// Only children with an integer id in 0-3 are read; text nodes between elements
				// have no attributes and are skipped.
				if (!entity.hasAttributes()) continue;
				Node attr_id = entity.getAttributes().getNamedItem("id"); 
				if (attr_id == null) continue;
				String str_id = attr_id.getNodeValue();
				int id = -1;
				try {
					id = Integer.parseInt(str_id);
				} catch (NumberFormatException e) {

				}
				if (id < 0 || id >= N_ZONES) continue;
				Node attr_name = entity.getAttributes().getNamedItem("nome"); 
				if (attr_name != null) {
					mWeatherZones[day][id].setName(attr_name.getNodeValue());
				}

				// The three icon attributes map to the three day periods: NM to night_morning, P
				// to afternoon, S to evening.
				Node attr_icon_NM = entity.getAttributes().getNamedItem("iconaNM"); 
				if (attr_icon_NM != null) {
					mWeatherZones[day][id].setIcon(TimeZone.night_morning, attr_icon_NM.getNodeValue());
				}

				Node attr_icon_P = entity.getAttributes().getNamedItem("iconaP"); 
				if (attr_icon_P != null) {
					mWeatherZones[day][id].setIcon(TimeZone.afternoon, attr_icon_P.getNodeValue());
				}

				Node attr_icon_S = entity.getAttributes().getNamedItem("iconaS"); 
				if (attr_icon_S != null) {
					mWeatherZones[day][id].setIcon(TimeZone.evening, attr_icon_S.getNodeValue());
				}

				Node attr_descr = entity.getAttributes().getNamedItem("descr"); 
				if (attr_descr != null) {
					mWeatherZones[day][id].setWeather(attr_descr.getNodeValue());
				}

				Node attr_min = entity.getAttributes().getNamedItem("min"); 
				if (attr_min != null) {
					mWeatherZones[day][id].setMinTemp(attr_min.getNodeValue());
				}

				Node attr_max = entity.getAttributes().getNamedItem("max"); 
				if (attr_max != null) {
					mWeatherZones[day][id].setMaxTemp(attr_max.getNodeValue());
				}

				Node attr_attend = entity.getAttributes().getNamedItem("attend"); 
				if (attr_attend != null) {
					mWeatherZones[day][id].setReliability(attr_attend.getNodeValue());
				}

				NodeList notes = entity.getChildNodes();
				if (notes != null) {
					for (int j = 0; j < notes.getLength(); j++)
					{
						Node note = notes.item(j);
						// setNote is called once per "nota" child, with the value of its first
						// child node, which is the note's text when it starts with text; an empty
						// nota is skipped.
						if (note.getNodeName().equals("nota")) {
							if (note.getFirstChild() != null) {
								String note_text = note.getFirstChild().getNodeValue();
								mWeatherZones[day][id].setNote(note_text);
							}
						}
					}
				}
			}
		}
	}

	public static final String formatTemperature (String temp)
	{
		// For example "12" becomes "12°".
		return temp + "\u00B0";
	}

	public static final String formatReliability (String reliability)
	{
		return "Attendibilita': " + reliability;
	}


	/**
	 * Built once when the class loads; every screen shares this instance.
	 */
	public static DataHolder getInstance() {
		return holder;
	}

}
