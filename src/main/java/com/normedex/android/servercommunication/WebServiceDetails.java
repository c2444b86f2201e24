/*
 * Holds CONNECTION_TIMEOUT, 30000, inherited by implementing classes such as
 * WebServiceCommunicator.
 */
package com.normedex.android.servercommunication;

public interface WebServiceDetails
{
	public static final int CONNECTION_TIMEOUT = 30000;	
}
