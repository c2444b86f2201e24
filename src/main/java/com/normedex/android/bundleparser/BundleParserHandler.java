/*
 * Turns an AppCalls document into a BundleModel through a small mode machine. The AppCalls start
 * tag creates the bundle and enters command mode. The next start tag becomes a Command and enters
 * parameter mode. Tags inside that command name parameters, and their trimmed text is stored under
 * those names. A command's end tag adds the command to the bundle and returns to command mode.
 */
package com.normedex.android.bundleparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BundleParserHandler extends DefaultHandler {

	private final String CLASS_NAME = "BundleParserHandler";

	private BundleModel mBundle;

	private Command mCommand;

	private boolean mContinueValue;

	private boolean mIsChild;

	private String mParameter = "";

	private String mValue = "";

	/**
	 * Counts commands across the whole document, so the first gets 1 and the second gets 2.
	 */
	private int mTestCommandCount = 0;

	private boolean mIsCommand;
	private boolean mIsParameter;

	public BundleModel getBundleScript() {
		return mBundle;
	}

	private boolean isParameter() {
		return mIsParameter;
	}

	private boolean isCommand() {
		return mIsCommand;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	/**
	 * True from a parameter's start tag until text arrives, so a tag like <flag/> is stored as an
	 * empty string at its end tag.
	 */
	private boolean isEmptyValue;

	@Override
	public void startElement(String uri, String name, String qName,
			Attributes atts) throws SAXException {
		// Elements in any namespace are skipped, in both the start and end handlers.
		if ("".equalsIgnoreCase(uri)) {
			mValue = "";
			mContinueValue = false;
			if (name.equalsIgnoreCase("AppCalls")) {
				mBundle = new BundleModel();
				mBundle.setCommandID(atts.getValue("id"));
				mIsCommand = true;
			} else if (isCommand() && !isParameter()) {

				mCommand = new Command(name);
				mTestCommandCount++;
				mCommand.mTestCommandCount = mTestCommandCount;
				mIsParameter = true;
			} else if (isParameter()) {
				mParameter = name;
				isEmptyValue = true;
			} else {
				// Any start tag before AppCalls lands here, and the exception aborts parsing, so
				// BundleParser returns null.
				throw new SAXException("Unexpected start tag name : " + name);
			}
		}
	}

	@Override
	public void endElement(String uri, String name, String qName)
			throws SAXException {
		if ("".equalsIgnoreCase(uri)) {
			if (isParameter() && mIsChild) {
				mIsChild = false;
			} else if (isParameter() && isEmptyValue) {
				try {
					mCommand.addParameter(mParameter, "");
					isEmptyValue = false;
				} catch (Exception e) {
				}

			} else if (isCommand() && !name.equalsIgnoreCase("AppCalls")) {
				mIsParameter = false;

				mBundle.addCommand(mCommand);

			} else if (!name.equalsIgnoreCase("AppCalls")) {
				throw new SAXException("Unexpected end tag name : " + name);
			}
		}
	}

	@Override
	public void characters(char[] buf, int offset, int len)
			throws SAXException {
		// Trimming drops the whitespace between tags. Later chunks of one text node are appended
		// to mValue and stored again, because mContinueValue stays true until the next start tag.
		String value = (new String(buf, offset, len)).trim();
		if (mParameter != null && value != null && value.length() > 0) {
			if (mCommand != null) {
				try {
					if (!mContinueValue) {
						mContinueValue = true;
						mValue = value;
						mCommand.addParameter(mParameter, mValue);
					} else {
						mValue = mValue + value;
						mCommand.addParameter(mParameter, mValue);
					}
					mIsChild = true;
					isEmptyValue = false;
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}
}
