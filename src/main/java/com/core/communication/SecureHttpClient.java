package com.core.communication;

import android.content.Context;

import com.core.log.LogConsoleHelper;
import com.normedex.android.appinstaller.ericsson.Constants;
import com.normedex.android.utils.AppContext;
import com.normedex.android.utils.NetworkAvailablity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * This class is responsible to communicate with the server API. It validates the server against the trust store
 * bundled in the app assets as "myKeystore.bks".
 */

public class SecureHttpClient extends DefaultHttpClient{


	/**
	 * Shared by every instance: the first constructor to run sets it, and later constructors never
	 * replace it. The application context is stored so no Activity is held by this static field.
	 */
	static Context appContext = null ;
	public SecureHttpClient(Context 	context){
		if(appContext == null){
			appContext = context.getApplicationContext();
		}
	}

	public SecureHttpClient(Context context, HttpParams params) {
		super(params);
		if(appContext == null){
			appContext = context.getApplicationContext();
		}
	}
	public SecureHttpClient(){
		if(appContext == null){
			appContext = AppContext.getContext();
		}
	}
	/**
	 * Override of createClientConnectionManager in DefaultHttpClient for over-riding Socket factory 
	 * @see org.apache.http.impl.client.DefaultHttpClient#createClientConnectionManager()
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https connections use the factory built from the bundled trust store with strict
		// hostname checking. http uses a plain socket on port 80.
		registry.register(new Scheme("https", sf, 443));
		return new SingleClientConnManager(getParams(), registry);
	}

	/**
	 * This field initializer runs before the static block below because it comes first in the
	 * file. If the block is moved above this line, this line would reset sf to null after the
	 * block had built it.
	 */
	private  static SSLSocketFactory sf = null;
	static{
		// Runs when the class loads, before any constructor. It needs AppContext.getContext() to
		// work at that point. If it fails, the AssertionError stops class initialization, and
		// later uses of the class throw NoClassDefFoundError.
		newSslSocketFactory(); 
	}

	/**
	 * Builds the SSL socket factory from the bundled trust store once and reuses it afterwards
	 * @return the shared SSL socket factory
	 */
	private static SSLSocketFactory newSslSocketFactory() {
		if(sf == null){
			try {
				LogConsoleHelper.debug("APP_CORE", "Initialize SSL Socket Factory");
				KeyStore trusted = KeyStore.getInstance("BKS");
				// Uses AppContext rather than a constructor argument because this runs from the
				// static block, before any instance exists.
				InputStream in = AppContext.getContext().getAssets().open("myKeystore.bks");
				try {
					trusted.load(in, "<KEYSTORE_PASSWORD>".toCharArray());
				} finally {
					in.close();
				}
				sf = new SSLSocketFactory(trusted);
				sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			} catch (Exception e) {
				// Any failure (missing asset, wrong store type, bad password) becomes an Error, so
				// callers cannot catch it as an ordinary Exception.
				throw new AssertionError(e);
			}
		}
		return sf;
	}

	/**
	 * Core method for communicating to server to post data 
	 * @param data the body to post
	 * @param url the target URL
	 * @return the HTTP status code, or 0 if the request was not sent
	 * @throws IOException
	 */
	public int postData(String data, String url) throws IOException {
		// Stays 0 when url is null, when the network check fails or when any exception occurs. All
		// of these are logged but never thrown.
		int status_code  = 0;
		HttpParams httpParams = getParams();
		if(httpParams == null){
			httpParams = new BasicHttpParams();
		}

		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(httpParams, 60*Constants.MILISECOND_MULTIPLIER);
		HttpConnectionParams.setSoTimeout(httpParams, 60*Constants.MILISECOND_MULTIPLIER);
		HttpURLConnection.setFollowRedirects(true);
		// Without this the body is sent at once, with no wait for a 100 Continue reply.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		httpParams.setParameter("http.protocol.head-body-timeout", 0);
		// The params belong to this client, so these settings also apply to later downloadFile and
		// processRequest calls.
		setParams(httpParams);
		ByteArrayOutputStream os  =  null ;
		if(url != null){
			try{
				LogConsoleHelper.debug("APP_CORE", "Writing XML :" +data);
				// Create the POST request
				HttpPost httpPost = new HttpPost(url.trim());

				// Add your data
				try{
					os = new ByteArrayOutputStream();
					DataOutputStream daos = new DataOutputStream(os);  
					// Encodes with the platform default charset. A null data value throws here,
					// which is caught below and returns 0.
					daos.write(data.toString().getBytes());
					daos.flush();
					daos.close();
					ByteArrayEntity bae = new ByteArrayEntity(os.toByteArray());  
					// Sent with chunked transfer encoding instead of a Content-Length header.
					bae.setChunked(true);
					//Add your data
					httpPost.setEntity(bae);
					// When the check fails, no request is sent and the method returns 0.
					if(NetworkAvailablity.chkStatus(appContext)){
						// Execute HTTP Post Request
						HttpResponse response =execute(httpPost);
						status_code =response.getStatusLine().getStatusCode();
					}

					LogConsoleHelper.debug("APP_CORE", "Status Code"+status_code );
				}catch (Exception e) {
					LogConsoleHelper.error("APP_CORE" , "SecureHttpClient"+e.toString());
				}
			}catch (Throwable e) {
				LogConsoleHelper.error("APP_CORE" , "SecureHttpClient"+e.toString());
			}finally{
				try {
					if(os != null){
						os.flush();
						os.close();
					}
				} catch (Throwable e) {
				}
			}
		}
		return status_code;

	}
	/**
	 * Saves to pathToSave + fileName with no separator added, so pathToSave must end with one,
	 * e.g. "D:/downloads/" + "app.apk". Any status other than 200 throws, and no file is created.
	 */
	public void downloadFile(String url, String pathToSave) throws Exception{
		try{
			if(url !=null && !url.equals("")){
				LogConsoleHelper.debug("APP_CORE", "Host URL is "+ url);
				String fileName = extractFileNameFromURL(url);
				// WE GOT OUR DESIRE FILE HERE TO DOWNLOAD ON THE DEVICE 

				// let's prepare the request
				HttpParams httpParams = getParams();
				if(httpParams == null){
					httpParams = new BasicHttpParams();
				}
				setParams(httpParams);
				HttpGet get = new HttpGet(url);
				HttpResponse response = execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode == 200){
					int dataCounter =0;
					HttpEntity entity = response.getEntity();
					InputStream in = entity.getContent();
					byte[] buffer = new byte[10240];
					FileOutputStream fos = null;
					File fileSavePath = new File(pathToSave); 
					if(!fileSavePath.exists()){
						fileSavePath.mkdirs();
					}
					// pathToSave is the directory the file is saved into
					File downLoadedFile = new File(pathToSave+fileName);
					// An existing file with the same name is replaced, never appended to.
					if(!downLoadedFile.exists())
						downLoadedFile.createNewFile();
					else{
						downLoadedFile.delete();
						downLoadedFile.createNewFile();
					}
					fos = new FileOutputStream(downLoadedFile);
					for(;;){					
						int bytesRead = in.read(buffer);
						if(bytesRead == -1 ){
							if(fos != null)
								fos.close();
							// saved successfully
							break;
						}
						dataCounter += bytesRead;
						if(fos != null)
							fos.write(buffer,0, bytesRead);
					} // end of for(;;)
					in.close();
				}else {
					throw new Exception("Upload Failed with Error : "+response.getStatusLine().getStatusCode());
				}
			}
		}catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Returns everything after the last '/', including any query string: "a/b/c.apk?x=1" gives
	 * "c.apk?x=1". With no '/' it returns null, and the caller's path then ends in "null".
	 */
	private String extractFileNameFromURL(String url) {
		String fileName = null;

		if (url.lastIndexOf("/") != -1) {
			int slashPos = url.lastIndexOf("/");
			fileName = url.substring(slashPos + 1);
		}
		return fileName;
	}

	/**
	 * This method is used for both the get and post methods 
	 * @param url the target URL
	 * @param methodType "post" for a POST request, anything else for GET
	 * @param targetFile file to send as the POST body, may be null
	 * @param requestParam request parameters, may be null
	 * @return the response, or null if the network is not available
	 * @throws Exception
	 */
	public HttpResponse processRequest(String url,
			String methodType,
			File targetFile,
			HashMap<String,String> requestParam)throws Exception {
		//  IF URL or TOUCH POINT is not Blank 
		if(url !=null && !url.equals("")){			
			// let's prepare to send it 
			HttpResponse httpResponse = null;
			try{
				HttpParams httpParams = getParams();
				if(httpParams == null){
					httpParams = new BasicHttpParams();
				}
				setParams(httpParams);
				HttpUriRequest requestToExecute = null;
				// POST with a file: the file is the chunked body and the params go in the query
				// string. POST with params only: they become a form-encoded body. POST with
				// neither: no body. Anything else is a GET with the params in the query string.
				if(methodType != null && methodType.equalsIgnoreCase("post")){
					requestToExecute = new HttpPost(url);
					LogConsoleHelper.debug( "APP_CORE" , "Post Method Called");
					// IN CASE OF FILE EXISTS
					if(targetFile != null){
						LogConsoleHelper.debug("APP_CORE" , "Target File Not Null");
						FileEntity entity = new FileEntity(targetFile, "application/octet-stream");
						// OUR FILEENTITY REQUEST 
						entity.setChunked(true);
						// ADD our fileentity to post request body
						((HttpPost)requestToExecute).setEntity(entity);
						// now pass Touch Point & Request Param
						if(requestParam != null){
							// The params go into the URL because the body already holds the file.
							url =createURLusingParam(url,requestParam);
						}
						LogConsoleHelper.debug( "APP_CORE" , "Formed URL is "+ url);
						((HttpRequestBase)requestToExecute).setURI(new URI(url));
					}else if(requestParam != null){
						LogConsoleHelper.debug( "APP_CORE" , "Param Request processing");
						List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
						Set<String> keys =  requestParam.keySet();
						// HashMap order is not defined, so the field order can differ between
						// calls.
						for(String key :keys){
							postParameters.add(new BasicNameValuePair(key, requestParam.get(key)));
						}
						UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
						((HttpPost)requestToExecute).setEntity(formEntity);
						((HttpRequestBase)requestToExecute).setURI(new URI(url));
					}
				}else{
					LogConsoleHelper.debug( "APP_CORE" , "Get Method Called");
					//IN CASE OF GET METHOD
					// So it means targetFile is NULL
					if(requestParam != null){
						url =createURLusingParam(url,requestParam);
					}
					LogConsoleHelper.debug( "APP_CORE" , "Formed URL is "+ url);
					requestToExecute = new HttpGet(url);
				}
				// When the network check fails, nothing is sent and null is returned instead of a
				// response.
				if(NetworkAvailablity.chkStatus(appContext)){
					LogConsoleHelper.debug( "APP_CORE" , "Going To Execute ....");
					httpResponse =execute(requestToExecute);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					if(statusCode == 200){
						LogConsoleHelper.debug( "APP_CORE" , "Uploaded Successfully...");
					}else {
						throw new Exception("Upload Failed with Error Code :"+httpResponse.getStatusLine().getStatusCode());
					}
				}
				return httpResponse;
			}catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}else{
			throw new Exception("URL parameter can not be null or blank");
		}
	}
	public static void main(String args[])throws Exception{
		new SecureHttpClient().downloadFile("http://downloads.example/download/user/MobiXCEM.apk", "D:/downloads/");
	}
	private String createURLusingParam(String url, HashMap<String, String> requestParam) throws IOException {
		if(requestParam != null){
			if(url.indexOf("?") != -1){
				url +="&";
			}else{
				url +="?";
			}
			Set<String> keys = requestParam.keySet();
			for(String key : keys)
			{
				url = url + URLEncoder.encode(key, "UTF-8") + "="+ URLEncoder.encode(requestParam.get(key), "UTF-8")+"&";
			}
		}
		LogConsoleHelper.debug( "APP_CORE" , "Formed URL is "+ url);
		return url;
	}
}
