/*
 * Receives a successful server response body and the request's process id.
 */
package com.normedex.android.servercommunication;

public interface IServerResponse
{
	public void serverResponse(String response, int processid);
}
