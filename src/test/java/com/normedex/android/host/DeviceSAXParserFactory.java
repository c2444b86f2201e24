package com.normedex.android.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host set-up: a device's SAX parser (Expat) processes namespaces unless told not to, so handlers
 * get local names. The JVM's does not; this factory makes it behave as on a device.
 */
public class DeviceSAXParserFactory extends SAXParserFactory {
	/**
	 * The JDK's default factory, looked up without the system property, so it never resolves back
	 * to this class.
	 */
	private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	public DeviceSAXParserFactory() {
		// On from the start, so handlers get local names even when the caller never asks for
		// namespaces.
		factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// Parsers come from the delegate, so every parser gets its namespace setting.
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
