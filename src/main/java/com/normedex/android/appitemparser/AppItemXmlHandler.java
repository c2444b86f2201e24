/*
 * Collects call entries from a SAX stream into a list of AppItemXml. A start tag clears the text
 * buffer and, for call, begins a new item. Characters append text to the buffer. An end tag copies
 * the buffer into the item field named by that tag, and the end of call appends the item to the
 * list. Field tags must sit inside a call, since item is null before the first one.
 */
package com.normedex.android.appitemparser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppItemXmlHandler extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	Boolean currentElement = false;
	String currentValue = "";
	AppItemXml item = null;
	private ArrayList<AppItemXml> itemsList = new ArrayList<AppItemXml>();

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public ArrayList<AppItemXml> getItemsList() {
		// Returns the handler's own list, so items appear in document order and the list is empty
		// until a call element has ended.
		return itemsList;
	}

	// ===========================================================
	// Methods
	// ===========================================================


	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		currentElement = true;
		currentValue = "";

		// Only the exact lowercase name opens a new item, while endElement compares names ignoring
		// case.
		if (localName.equals("call")) {
			item = new AppItemXml();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;


		// at the end of a "call" element the completed item is added to the list
		if (localName.equalsIgnoreCase("periodic"))
			item.setPeriodic(currentValue);
		else if (localName.equalsIgnoreCase("firmware"))
			item.setFirmware(currentValue);
		else if (localName.equalsIgnoreCase("upgrade"))
			item.setUpgrade(currentValue);
		else if (localName.equalsIgnoreCase("deviceOS"))
			item.setDeviceOS(currentValue);
		else if (localName.equalsIgnoreCase("devicePlatform"))
			item.setDevicePlatform(currentValue);
		else if (localName.equalsIgnoreCase("applicationName"))
			item.setApplicationName(currentValue);
		else if (localName.equalsIgnoreCase("appVersion"))
			item.setAppVersion(currentValue);
		else if (localName.equalsIgnoreCase("downloadurl"))
			item.setDownloadurl(currentValue);
		else if (localName.equalsIgnoreCase("call"))
			itemsList.add(item);

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (currentElement) {
			// SAX may deliver one text node in several chunks, so each chunk is appended rather
			// than replacing the buffer.
			currentValue = currentValue + new String(ch, start, length);
		}

	}

}
