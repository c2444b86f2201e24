/*
 * Sends XML requests by HTTP POST to server URLs taken from configuration and passes on the
 * result. One shared instance holds the listener list, the current progress dialog and the context
 * of the latest call. Each call method shows a dialog, builds its XML body, posts it from a new
 * thread and hands the body text to handleResponse. An empty body or one containing an
 * ErrorMessage element becomes an alert through _handler. Any other body goes to every registered
 * IServerResponse on the worker thread. After each response the parent context is removed from the
 * listeners, so callers register again before each request.
 */
package com.normedex.android.servercommunication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.core.communication.SecureHttpClient;
import com.core.config.ConfigManager;
import com.core.config.ConfigStore;
import com.core.log.LogConsoleHelper;
import com.normedex.android.appinstaller.ericsson.Constants;
import com.normedex.android.appinstaller.ericsson.R;
import com.normedex.android.debuglogger.DebugLog;
import com.normedex.android.utils.AppContext;
import com.normedex.android.utils.NetworkAvailablity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class WebServiceCommunicator implements WebServiceDetails
{
	/**
	 * Listeners are called in registration order. A listener added twice is called twice, and
	 * removeElement drops only its first occurrence.
	 */
	private Vector<IServerResponse> _iCallBack = new Vector<IServerResponse>();
	private ProgressDialog 			_progressDialog = null;
	/**
	 * Created on first use by getInstance; _handler is created with it, so it binds to the looper
	 * of whichever thread calls getInstance first.
	 */
	private static WebServiceCommunicator ref = null;
	/**
	 * Set only by callGetAppWebService and callUpdateAppStatus. handleResponse casts it to
	 * IServerResponse and removes it from the listeners after every response.
	 */
	private Context _parentContext;
	/**
	 * Overwritten by every call method, so a response still pending raises its alert on the most
	 * recent caller's context.
	 */
	private Context _context;
	/**
	 * Passed to the alert only when there is no response; server error alerts always pass false.
	 */
	private boolean _isFinishForFailResponse;
	
	public static WebServiceCommunicator getInstance()
    {
	    if (ref == null)
	    {
	        ref = new WebServiceCommunicator();
	    }
	    return ref;
    }

	/**
	 * Created on the thread that first touches the singleton, so alerts run on that thread's
	 * looper; arg1 WEB_CONNECTION_FAILURE means no response, WEB_CONNECTION_SUCCESS_WITH_ERROR_MESSAGE
	 * a server error text in obj.
	 */
	public Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1)
			{			
			case Constants.WEB_CONNECTION_FAILURE: //No Response from server
				// A failed request also resets the installed-app counter and the upgrade flag.
				Constants.showAlertDialog("Error", "server communication failed", _context, _isFinishForFailResponse);
				Constants.totalInstalledApp = 0;
				Constants.fromUpgrade = false;
				break;
			case Constants.WEB_CONNECTION_SUCCESS_WITH_ERROR_MESSAGE: // Received Error from server
				// obj holds the text that handleResponse cut out of the ErrorMessage element.
				Constants.showAlertDialog("Error", (String)msg.obj, _context, false);
				break;
			}
		}
	};
		
	public InputStream responseStream = null;
	/**
	 * Cleared when each call's thread starts, so a failed request hands the empty string to
	 * handleResponse.
	 */
	String strResponse = "";
	
	public  int CONNECTION_LOCAL_TIMEOUT = CONNECTION_TIMEOUT;
	
//trigger call web service
	public void callWebService(final Context context, final int processid, boolean isFinishForFailResponse)
	{
		// Only one progress dialog is tracked; starting a new call hides the previous one. Each
		// thread cancels its own dialog when it finishes.
		if (_progressDialog != null && _progressDialog.isShowing())
		{
			_progressDialog.cancel();
		}
		
		// The layout is replaced after show, so the message text is set through the R.id.text view
		// of the bg layout.
		_progressDialog = ProgressDialog.show(context, "", "", false);
		_progressDialog.setContentView(R.layout.bg);
		// The thread captures this reference, so it closes the dialog it opened even if a later
		// call replaces _progressDialog.
		final ProgressDialog progressDialog = _progressDialog;

		TextView tv = (TextView) _progressDialog.findViewById(R.id.text);
		tv.setText("one moment please...");
		_context = context;
		_isFinishForFailResponse = isFinishForFailResponse;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Gives the worker thread a Looper, so code run from it, such as listener
				// callbacks, can create a Handler; loop() is not called here.
				Looper.prepare();
				strResponse = "";
				
				try
				{
					LogConsoleHelper.info("NILABS_CORE", "makeHTTPRequest method is called. ");
					String xml = ConfigManager.createXMLRequest();
					
					
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
					// Connect and read timeouts are both fixed at 60000 here, not taken from
					// CONNECTION_TIMEOUT.
					HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
					HttpConnectionParams.setSoTimeout(httpParams, 60000);

					// This is a process-wide default for java.net.HttpURLConnection objects.
					HttpURLConnection.setFollowRedirects(true);
					// HTTP/1.1 without expect-continue handshake
					HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setUseExpectContinue(httpParams, false);
					httpParams.setParameter("http.protocol.head-body-timeout", 0);
					
					HttpClient httpClient = new SecureHttpClient(AppContext.getContext(), httpParams);
					// The endpoint comes from configuration; surrounding whitespace is trimmed
					// before the URI is parsed.
					HttpPost request = new HttpPost(ConfigStore.getConfigValue("core.config_url").trim());

					// getBytes uses the platform default charset.
					ByteArrayEntity entity = new ByteArrayEntity(xml.getBytes());
					request.setEntity(entity);
					
					// Send the request and process the response
					HttpResponse response = null;
					// With no network the request is skipped and response stays null, so
					// strResponse stays empty.
					if(NetworkAvailablity.chkStatus(AppContext.getContext()))
					{
						response = httpClient.execute(request);
					}
					// Only a 200 response body is kept. Any other status leaves strResponse empty,
					// which handleResponse reports as a failed connection.
					if (response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
					{						
						HttpEntity responseEntity = response.getEntity();
						strResponse = EntityUtils.toString(responseEntity);					
					}

				}
				catch (Exception e) 
				{
					DebugLog.LOGE("Exception from callWebService():"+e.toString());
				}
			
				// The dialog is cancelled before the result is dispatched, so it closes on
				// success, error and failure alike.
				progressDialog.cancel();				
				handleResponse(strResponse, processid);
			}
		}).start();
	}
	
	/**
	 * Same sequence as callWebService, but the body comes from createAppXMLRequest with the app
	 * name and version. parentContext is stored so it can be removed from the listeners
	 * afterwards.
	 */
	public void callGetAppWebService(final String appname, final String appversion, final Context context, Context parentContext, final int processid, boolean isFinishForFailResponse)
	{
		if (_progressDialog != null && _progressDialog.isShowing())
		{
			_progressDialog.cancel();
		}
		
		_progressDialog = ProgressDialog.show(context, "", "", false);
		_progressDialog.setContentView(R.layout.bg);
		final ProgressDialog progressDialog = _progressDialog;

		TextView tv = (TextView) _progressDialog.findViewById(R.id.text);
		tv.setText("Communicating with server, Please wait...");
		_context = context;
		_parentContext = parentContext;
		_isFinishForFailResponse = isFinishForFailResponse;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				strResponse = "";
				
				try
				{
					LogConsoleHelper.info("NILABS_CORE", "makeHTTPRequest method is called. ");
					String xml = ConfigManager.createAppXMLRequest(appname, appversion);
					
					
					
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
					HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
					HttpConnectionParams.setSoTimeout(httpParams, 60000);

					HttpURLConnection.setFollowRedirects(true);
					// HTTP/1.1 without expect-continue handshake
					HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setUseExpectContinue(httpParams, false);
					httpParams.setParameter("http.protocol.head-body-timeout", 0);
					
					HttpClient httpClient = new SecureHttpClient(AppContext.getContext(), httpParams);
					HttpPost request = new HttpPost(ConfigStore.getConfigValue("core.config_url").trim());

					ByteArrayEntity entity = new ByteArrayEntity(xml.getBytes());
					request.setEntity(entity);
					
					// Send the request and process the response
					HttpResponse response = null;
					if(NetworkAvailablity.chkStatus(AppContext.getContext()))
					{
						response = httpClient.execute(request);
					}
					if (response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
					{						
						HttpEntity responseEntity = response.getEntity();
						strResponse = EntityUtils.toString(responseEntity);						
					}

				}
				catch (Exception e) 
				{
					DebugLog.LOGE("Exception from callWebService():"+e.toString());
				}
				
				progressDialog.cancel();
				handleResponse(strResponse, processid);
			}
		}).start();
	}
	/**
	 * Removes the first matching listener; passing a listener that is not registered changes
	 * nothing.
	 */
	public void deRegisterForServerResponse(IServerResponse callback)
	{
		_iCallBack.removeElement(callback);
	}

	/**
	 * Runs on the worker thread. An empty response and a server error both go to _handler, and
	 * neither one reaches the listeners.
	 */
	protected void handleResponse(String response, int processid)
	{	
		Message msg = new Message();
		String errorMessage = "ErrorMessage";
			
		if(response.length() == 0)
		{
			msg.arg1 = Constants.WEB_CONNECTION_FAILURE;
			_handler.sendMessage(msg);
		}
		else if(response.contains(errorMessage))
		{
			String className = _context.getClass().getName();
			msg.arg1 = Constants.WEB_CONNECTION_SUCCESS_WITH_ERROR_MESSAGE;
			// Skips the tag name and one more character. For "<ErrorMessage>Bad
			// id</ErrorMessage>", start is 1+12+1=14, the next "</" is at 20, and the text is "Bad
			// id".
			int start = response.indexOf(errorMessage)+errorMessage.length() + 1;
			String error = response.substring(start ,response.indexOf("</", start));
			msg.obj = error;
			_handler.sendMessage(msg);
		}
		else
		{			
			// Listener callbacks run on this background thread, not on the handler's thread.
			notifyRegisteredUser(response, processid);
		}
		
		// Runs whatever the outcome. callWebService does not set _parentContext, so after it the
		// context left by an earlier call, or null, is removed.
		deRegisterForServerResponse((IServerResponse)_parentContext);
	}
	
	/**
	 * The try wraps the whole loop, so an exception from one listener is logged and the listeners
	 * after it are not called.
	 */
	private void notifyRegisteredUser(final String response, final int processid)
	{		
		try
		{
			Enumeration<IServerResponse> enumeration = _iCallBack.elements();
			while(enumeration.hasMoreElements())
			{
				IServerResponse callback = enumeration.nextElement();
				callback.serverResponse(response, processid);
			}
		}
		catch (Exception e) 
		{
			DebugLog.LOGE("Exception: In notifyRegisteredUser " + e.toString());		
		}
	
	}

	/**
	 * Must be called before the request's thread finishes, or the response reaches no listener.
	 */
	public void registerForServerResponse(IServerResponse callback)
	{
		_iCallBack.addElement(callback);
	}
	
	/**
	 * Same sequence as callWebService, but it posts createUpdationXMLRequest to the
	 * app.send_status_url setting.
	 */
	public void callUpdateAppStatus(final Context context, Context parentContext, final int processid, boolean isFinishForFailResponse)
	{
		if (_progressDialog != null && _progressDialog.isShowing())
		{
			_progressDialog.cancel();
		}
		
		_progressDialog = ProgressDialog.show(context, "", "", false);
		_progressDialog.setContentView(R.layout.bg);
		final ProgressDialog progressDialog = _progressDialog;

		TextView tv = (TextView) _progressDialog.findViewById(R.id.text);
		tv.setText("Sending upgrade status to server, Please wait...");
		_context = context;
		_parentContext = parentContext;
		_isFinishForFailResponse = isFinishForFailResponse;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				strResponse = "";
				
				try
				{
					LogConsoleHelper.info("NILABS_CORE", "makeHTTPRequest method is called. ");
					String xml = ConfigManager.createUpdationXMLRequest();
					
					
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
					HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
					HttpConnectionParams.setSoTimeout(httpParams, 60000);

					HttpURLConnection.setFollowRedirects(true);
					// HTTP/1.1 without expect-continue handshake
					HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setUseExpectContinue(httpParams, false);
					httpParams.setParameter("http.protocol.head-body-timeout", 0);
					
					HttpClient httpClient = new SecureHttpClient(AppContext.getContext(), httpParams);
					HttpPost request = new HttpPost(ConfigStore.getConfigValue("app.send_status_url").trim());

					ByteArrayEntity entity = new ByteArrayEntity(xml.getBytes());
					request.setEntity(entity);
					
					// Send the request and process the response
					HttpResponse response = null;
					if(NetworkAvailablity.chkStatus(AppContext.getContext()))
					{
						response = httpClient.execute(request);
					}
					if (response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
					{						
						HttpEntity responseEntity = response.getEntity();
						strResponse = EntityUtils.toString(responseEntity);						
					}

				}
				catch (Exception e) 
				{
					DebugLog.LOGE("Exception from callWebService():"+e.toString());
				}
			
				progressDialog.cancel();				
				handleResponse(strResponse, processid);
			}
		}).start();
	}
	
}
