/*
 * Records the device's GCM registration id with the server at the configured app.gcm_service_url,
 * or removes it via the /unregister path. register retries post up to five times with growing
 * delays and reports each step through Constants.displayMessage. On success it marks the device
 * registered in GCMRegistrar, opens TabAppInstaller and finishes the launch activity; after the
 * last failure it reports an error and ends the process. post builds an XML body from the id and
 * sends it with SecureHttpClient. A missing network or any status other than 200 becomes an
 * IOException, which drives the retries.
 */
package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.core.communication.SecureHttpClient;
import com.core.config.ConfigManager;
import com.core.config.ConfigStore;
import com.google.android.gcm.GCMRegistrar;
import com.normedex.android.utils.AppContext;
import com.normedex.android.utils.NetworkAvailablity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    
    static void register(Context context, String name, String email, final String regId) 
    {
        String serverUrl = ConfigStore.getConfigValue("app.gcm_service_url").trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        // Starts at 2000 ms plus 0 to 999 random ms and doubles after each failure. With a random
        // value of 500, the waits after attempts 1 to 4 are 2500, 5000, 10000 and 20000 ms.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                // The text is formatted with the attempt number and the maximum, e.g. 1 and 5.
                Constants.displayMessage(context, context.getString(R.string.server_registering, i, MAX_ATTEMPTS),false);
                post(serverUrl,regId);
                // With this flag set, the next launch takes the isRegisteredOnServer branch in
                // LaunchActivity and skips server registration.
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context.getString(R.string.server_registered);
                LaunchActivity.cancelProgressDialog();
                Constants.displayMessage(context, message,false);
                // Blocks the worker thread for six seconds before the tabs are started.
                try { Thread.sleep(6000); } catch (InterruptedException e) { e.printStackTrace(); }
                Intent myStarterIntent = new Intent(context, TabAppInstaller.class);
                // FLAG_ACTIVITY_NEW_TASK is required when the context used to start an activity is
                // not an activity.
                myStarterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(myStarterIntent);
                if(LaunchActivity.getContext()!=null)
                {
                	((Activity)LaunchActivity.getContext()).finish();
                }
                // Also finishes the passed context when it is an activity other than the stored
                // launch context.
                if(context != null && context instanceof Activity)
                {
                	((Activity)context).finish();
                }
                return;
            } catch (IOException e) {
                // No wait follows the last attempt; the loop ends and the failure message is
                // shown.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag, for example after LaunchActivity cancels the
                    // task, and returns without the error message or exit.
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2;
            }
        }
        String message = context.getString(R.string.server_register_error,
                MAX_ATTEMPTS);
        Constants.displayMessage(context, message,false);
        // Ends the whole process after reporting that all attempts failed.
        System.exit(0);
    }

    static void unregister(final Context context, final String regId) {
        // Makes a single attempt with no retry; on failure, the exception text goes into the error
        // message.
        String serverUrl = ConfigStore.getConfigValue("app.gcm_service_url").trim()+"/unregister";
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
            post(serverUrl,regId);
            GCMRegistrar.setRegisteredOnServer(context, false);
            String message = context.getString(R.string.server_unregistered);
            Constants.displayMessage(context, message,false);
        } catch (IOException e) {
            String message = context.getString(R.string.server_unregister_error,
                    e.getMessage());
            Constants.displayMessage(context, message,false);
        }
    }
    
    private static void post(String url, String regid) throws IOException 
    {
    	// The request body is XML built from the registration id; the params map of the callers is
    	// not sent.
    	String message = ConfigManager.createXMLRequestForGCM(regid);
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
        // Connect and read timeouts are both 60 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        // This sets a process-wide default for HttpURLConnection, not an option of the HttpClient
        // used here.
        HttpURLConnection.setFollowRedirects(true);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // With Expect: 100-continue off, the body goes out with the headers instead of waiting for
        // a 100 reply.
        HttpProtocolParams.setUseExpectContinue(httpParams,false);
        httpParams.setParameter("http.protocol.head-body-timeout", 0);
        HttpClient httpClient=new SecureHttpClient(AppContext.getContext(), httpParams);
        HttpPost request = new HttpPost(url.trim());
        ByteArrayEntity entity = new ByteArrayEntity(message.getBytes());
        request.setEntity(entity);
        // Checked after the request is built; no network fails fast as an IOException, which
        // register counts as a failed attempt.
        if(NetworkAvailablity.chkStatus(AppContext.getContext())) {
	        
	        HttpResponse response = httpClient.execute(request);
	        int code=response.getStatusLine().getStatusCode();
	        // Any status other than 200 shuts down the connection manager before throwing, so the
	        // next retry builds a new client.
	        if (code != HttpURLConnection.HTTP_OK)
	        {
	        	httpClient.getConnectionManager().shutdown();
            	throw new IOException("Post failed with error code " + code);
            }
	        InputStream inputStream = response.getEntity().getContent();
	        InputStreamReader inputStreamReader=
	        		new InputStreamReader(inputStream);
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	        StringBuilder stringBuilder = new StringBuilder();
	        String bufferedStrChunk = null;
	        // Lines are joined without separators and only printed to standard output; the body
	        // does not affect the result.
	        while((bufferedStrChunk = bufferedReader.readLine()) != null){
		       stringBuilder.append(bufferedStrChunk);
		    }
	        System.out.println(stringBuilder.toString());
	        httpClient.getConnectionManager().shutdown();
        } else {
        	throw new IOException("Network is unavailable");
        }
    }
}
