/*
 * Root of a parsed bundle: a Command whose ID comes from the AppCalls id attribute and whose child
 * commands are kept in document order.
 */
package com.normedex.android.bundleparser;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class BundleModel extends Command implements Serializable {

	private static final long serialVersionUID = 756944225459578432L;

	public Vector<Command> bundleCommands = new Vector<Command>();

	public void addCommand(Command c) {
		bundleCommands.addElement(c);
	}

	public Vector<Command> getTsCommands() {
		return bundleCommands;
	}

	public Enumeration<Command> getAllTsCommands() {
		return bundleCommands.elements();
	}

}
