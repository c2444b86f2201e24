/*
 * A named command holding string parameters in a Hashtable keyed by parameter name; adding the
 * same name again replaces its value.
 */
package com.normedex.android.bundleparser;

import java.io.Serializable;
import java.util.Hashtable;

public class Command implements Serializable {
	private static final String CLASS_NAME = "Command";
	/**
	 * Set by BundleParserHandler to the command's 1-based position in the document.
	 */
	public int mTestCommandCount = 0;
	private String commandName = "";
	private Hashtable<String, String> parameters = null;
	private String cmdID = "";
	/**
	 * Nothing in this class assigns mSeqNo or mRepeatCount, so a newly built command reports 0 for
	 * both.
	 */
	private int mSeqNo;
	private int mRepeatCount;

	public Command() {
		parameters = new Hashtable<String, String>();
	}

	public Command(Command c) {
		commandName = c.commandName;
		// Copies only the name and a clone of the table; the ID and the counters keep their
		// defaults.
		parameters = (Hashtable<String, String>) c.parameters.clone();
	}

	public Command(String commandName) {
		this.commandName = commandName;
		parameters = new Hashtable<String, String>();
	}

	public void addParameter(String param, String value) {
		parameters.put(param, value);
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String name) {
		commandName = name;
	}

	public Hashtable<String, String> getParameters() {
		return parameters;
	}

	public void setCommandID(String id) {
		cmdID = id;
	}

	public String getCommandID() {
		return cmdID;
	}

	public int getSeqNo() {
		return mSeqNo;
	}

	public int getRepeatCount() {
		return mRepeatCount;
	}
}
