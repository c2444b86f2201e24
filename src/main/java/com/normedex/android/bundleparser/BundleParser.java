/*
 * Builds a BundleModel from an XML stream using SAX and BundleParserHandler, with external general
 * and parameter entities switched off. Any failure in setup or parsing is only logged, and null is
 * returned.
 */
package com.normedex.android.bundleparser;

import com.normedex.android.debuglogger.DebugLog;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BundleParser {

	private static final String CLASS_NAME = "BundleParser";

	public static BundleModel parseBundle(InputStream xml) {

		BundleModel bundleModel = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			BundleParserHandler handler = new BundleParserHandler();
			try {
				saxParser.parse(xml, handler);
				// Can still be null when the parse succeeds but the document has no AppCalls
				// element in the empty namespace.
				bundleModel = handler.getBundleScript();
				DebugLog.LOGD(CLASS_NAME + "bundle parsed successfully.");
			} catch (Throwable t) {
				DebugLog.LOGE(CLASS_NAME + "bundle parsed is invalid.");
			}
		} catch (Throwable t) {
			DebugLog.LOGE(CLASS_NAME + "bundle parsed is invalid.");
		}
		return bundleModel;
	}
}
