/*
 * Lists a fixed set of companion apps and installs, upgrades or uninstalls them one after another,
 * hosted as a child screen of a TabGroupActivity. Server replies, and steps the activity posts to
 * itself, all reach _handler as Messages whose arg1 process id picks the next step: build the
 * list, read app or upgrade detail, download, install, or report status. The progress of a chain
 * is held in static fields of Constants (currentApp, fromUpgrade, the PROCEED_TO_INSTALL flags,
 * the MSG_ texts, RESTART_DEVICE, totalInstalledApp, showResult). decideRoadMap, handleAppResponse
 * and upgradeApp read and advance these fields, and resetAllValues or revertBackAppStatus clear
 * them. Apps are visited in the fixed order of the config flags visibility_mra, visibility_mr,
 * visibility_umtsapp, visibility_swapapp and visibility_hhmapp, and any app whose flag is not
 * "true" is skipped. Downloads, installs and app launches run on worker threads and return to the
 * UI thread through _handler or runOnUiThread.
 */
package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.core.config.ConfigStore;
import com.core.util.SignalStrengthChangeReceiver;
import com.core.util.Util;
import com.normedex.android.adapter.AppItem;
import com.normedex.android.adapter.AppItemAdapter;
import com.normedex.android.appitemparser.AppItemXml;
import com.normedex.android.appitemparser.AppItemXmlHandler;
import com.normedex.android.bundleparser.BundleModel;
import com.normedex.android.bundleparser.BundleParser;
import com.normedex.android.bundleparser.Command;
import com.normedex.android.debuglogger.DebugLog;
import com.normedex.android.servercommunication.IServerResponse;
import com.normedex.android.servercommunication.WebServiceCommunicator;
import com.normedex.android.tabgroup.TabGroupActivity;
import com.normedex.android.utils.AppContext;
import com.normedex.android.utils.NetworkAvailablity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MainActivity extends Activity implements
		IAppInstallerAlertDialogNotifier, View.OnClickListener, IServerResponse {

	// Global Variables
	public static Context context = null;
	/**
	 * Singleton receiver for the "android.intent.action.SIG_STR" broadcast. It is registered once
	 * the config is loaded and unregistered in onDestroy only when it is non-null.
	 */
	public static SignalStrengthChangeReceiver sigRcvr = null;
	public static int count = 0;

	// Variable Declaration
	private Command mCurrentCommand = null;
	/**
	 * Starts as an empty Vector on create and is replaced by the commands parsed from each
	 * PID_REQUESTING response.
	 */
	private Vector<Command> mCommands = null;
	/**
	 * Holds one AppItem for every AppRecords command in the latest list response, in the order the
	 * response gives them.
	 */
	private List<AppItem> _data = new ArrayList<AppItem>();
	/**
	 * The same items as _data, reordered to follow Constants.applist. The adapter is built from
	 * this list.
	 */
	private List<AppItem> _listData = new ArrayList<AppItem>();
	/**
	 * At most one progress dialog is tracked at a time, so every place that shows a new one calls
	 * cancelProgressDialog first.
	 */
	private ProgressDialog progDialog = null;
	private AppItemAdapter _adapter = null;
	private ImageButton _bHelp = null;
	private ImageButton _bUpgrade = null;
	private ListView listview = null;
	private BundleModel mBundle = null;
	/**
	 * Set on the UI thread from the server's download URL just before proceedToDownload, and read
	 * later by the download worker thread.
	 */
	private String strAppUrl = null;
	/**
	 * Written by downloadApk on failure and read by the worker runnables and by the
	 * PID_PROCEED_TO_NEXT_APP case. Its substrings "SDCARD" and "Network" choose how a failed
	 * download is handled.
	 */
	private String errorMsg = "";
	private boolean isUpgrade = false;

	/**
	 * Each field holds the server version of its app, taken from the upgrade detail reply; an
	 * empty value becomes "0.0". sendUpgradeStatusToServer compares the installed package against
	 * these values.
	 */
	private String mrAppVersion = "0.0";
	private String mraAppVersion = "0.0";
	private String swapAppVersion = "0.0";
	private String umtsAppVersion = "0.0";
	private String hhmAppVersion = "0.0";

	/**
	 * Gets called when activity is called first time
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		_bHelp = (ImageButton) findViewById(R.id.helpicon);
		_bHelp.setOnClickListener(this);
		_bUpgrade = (ImageButton) findViewById(R.id.upgradeicon);
		_bUpgrade.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list1);
		// AppContext must be set before initializeAppInstallersAfterLicense, because
		// loadDefaultConfig reads its context through AppContext.getContext().
		AppContext.setContext(getApplicationContext());
		context = this;
		initializeAppInstallersAfterLicense();
	}

	private void initializeAppInstallersAfterLicense() {
		// The default config is loaded before the receiver is registered and before
		// fetchDeviceParameters writes its device values, so those writes land in a loaded store.
		mCommands = new Vector<Command>();
		ConfigStore.loadDefaultConfig(AppContext.getContext());
		sigRcvr = SignalStrengthChangeReceiver.getInstance();
		registerReceiver(sigRcvr, new IntentFilter(
				"android.intent.action.SIG_STR"));
		// Runs last, so the device values it stores are on top of the default config.
		fetchDeviceParameters();
	}

	/**
	 * Reads the device identity from Constants and stores IMEI, model, OS version and manufacturer
	 * in ConfigStore under the app.device_ keys. The OS build number is only logged, never stored.
	 */
	public void fetchDeviceParameters() {
		try {

			String deviceIMEI = Constants.findDeviceID(this);
			String deviceManufacturer = Constants.getManufacturer();
			String deviceModel = Constants.getModel();
			String deviceOSBuild = Constants.getOSBuildNumber();
			String deviceOSVersion = Constants.getOSVersionNumber();

			ConfigStore.putConfigValue("app.device_imei", deviceIMEI);
			ConfigStore.putConfigValue("app.device_model",
					deviceModel);
			ConfigStore.putConfigValue("app.device_os_version",
					deviceOSVersion);
			ConfigStore.putConfigValue("app.device_manufacturer",
					deviceManufacturer);

			DebugLog.LOGI("deviceimei=" + deviceIMEI);
			DebugLog.LOGI("deviceManufacturer=" + deviceManufacturer);
			DebugLog.LOGI("deviceModel=" + deviceModel);
			DebugLog.LOGI("deviceOSBuildNumber=" + deviceOSBuild);
			DebugLog.LOGI("device OSversionNumber=" + deviceOSVersion);
			DebugLog.LOGI("successfully fetched device data");
		} catch (Exception e) {
			DebugLog.LOGE("Exception in fetching deviceData" + e.toString());
			// Any failure while reading device data is logged, and a progress dialog left open is
			// dismissed.
			cancelProgressDialog();
		}
	}

	/**
	 * On Help icon click or update icon click
	 */
	@Override
	public void onClick(View v) {
		// Views are compared by reference. The help button pushes HelpActivity as a child of the
		// parent TabGroupActivity, so it opens inside the same tab stack; the upgrade button
		// starts the upgrade chain.
		if (v == _bHelp) {
			Intent helpIntent = new Intent(this.getParent(),
					HelpActivity.class);
			TabGroupActivity parentActivity = (TabGroupActivity) this
					.getParent();
			parentActivity.startChildActivity("HelpActivity", helpIntent);
		} else if (v == _bUpgrade) {
			callUpgradeMethod();
		}
	}

	/**
	 * Call Upgrade method when onResume or onUpgrade
	 */
	private void callUpgradeMethod() {
		// Starts an upgrade chain. fromUpgrade is set to true so that decideRoadMap and
		// handleAppResponse go on to the next visible app instead of stopping after one.
		if (NetworkAvailablity.chkStatus(this)) {
			Constants.fromUpgrade = true;

			// Setting App Constants
			String appname = "";
			String appversion = "";
			// Only the first visible app, in the order mra, mr, umtsapp, swapapp, hhmapp, is asked
			// about here; the rest follow through decideRoadMap. Its installed build number is
			// saved as the old version before the request goes out.
			if (ConfigStore.getConfigValue("visibility_mra")
					.equalsIgnoreCase("true")) {
				appname = "MR Advanced";
				appversion = Constants
						.getBuildNumber("com.normedex.android.sta.launch");
				ConfigStore
						.putAppUpdateValue(Constants.MRA_OLD_VERSION,
								appversion);
			} else if (ConfigStore.getConfigValue("visibility_mr")
					.equalsIgnoreCase("true")) {
				appname = "Mobi-Reporter";
				appversion = Constants.getBuildNumber("com.nillabs.android.mr");
				ConfigStore.putAppUpdateValue(Constants.MR_OLD_VERSION,
						appversion);
			} else if (ConfigStore
					.getConfigValue("visibility_umtsapp")
					.equalsIgnoreCase("true")) {
				appname = "ARFCN Lock";
				appversion = Constants
						.getBuildNumber("com.normedex.android.freqlock");
				ConfigStore.putAppUpdateValue(Constants.UMTS_OLD_VERSION,
						appversion);
			} else if (ConfigStore
					.getConfigValue("visibility_swapapp")
					.equalsIgnoreCase("true")) {
				appname = "Field_Magic_SWS";
				appversion = Constants
						.getBuildNumber("com.normedex.android.ssd");
				ConfigStore.putAppUpdateValue(Constants.SWAP_OLD_VERSION,
						appversion);
			} else if (ConfigStore
					.getConfigValue("visibility_hhmapp")
					.equalsIgnoreCase("true")) {
				appname = "Handheld Magic";
				appversion = Constants
						.getBuildNumber("com.normedex.android.handheld");
				ConfigStore
						.putAppUpdateValue(Constants.HHM_OLD_VERSION,
								appversion);
			} else {
				// With no visibility flag set to "true" the method returns before any server call,
				// and fromUpgrade stays true until a later reset clears it.
				Constants
						.showToast(this.getParent(),
								"Please set app visibility from config file.");
				return;
			}

			// Make a call to server
			WebServiceCommunicator.getInstance().registerForServerResponse(this);
			// The activity registers as listener just before the call, so the reply comes back
			// through serverResponse and is handled by the PID_GET_UPGRADEDETAIL case.
			WebServiceCommunicator.getInstance().callGetAppWebService(appname,
					appversion, this.getParent(), this,
					Constants.PID_GET_UPGRADEDETAIL, false);

		} else {
			Constants.showAlertDialog("Error",
					"Please check internet settings.", this.getParent(), false);

		}
	}

	/**
	 * Send upgrade status to server
	 */
	private void sendUpgradeStatusToServer() {
		try {
			// Records a success or failure entry in ConfigStore for each visible app, then sends
			// the stored statuses with PID_SEND_UPDATE_STATUS. Without network only an alert is
			// shown and nothing is written.
			if (NetworkAvailablity.chkStatus(this)) {
				int appStatus = 0;
				// compareApp results of 1 or 0 count as "success" and any other value as
				// "failure". The compared version is the one kept from the app's last upgrade
				// detail reply, or "0.0" if none came.
				if (ConfigStore.getConfigValue("visibility_mr")
						.equalsIgnoreCase("true")) {
					appStatus = Constants.compareApp(
							"com.nillabs.android.mr", mrAppVersion);
					if (appStatus == 1 || appStatus == 0)
						ConfigStore.putAppUpdateValue(Constants.MR_UPGRADE,
								"success");
					else
						ConfigStore.putAppUpdateValue(Constants.MR_UPGRADE,
								"failure");
				}
				if (ConfigStore.getConfigValue("visibility_mra")
						.equalsIgnoreCase("true")) {
					appStatus = Constants.compareApp(
							"com.normedex.android.sta.launch", mraAppVersion);
					if (appStatus == 1 || appStatus == 0)
						ConfigStore.putAppUpdateValue(Constants.MRA_UPGRADE,
								"success");
					else
						ConfigStore.putAppUpdateValue(Constants.MRA_UPGRADE,
								"failure");
				}
				if (ConfigStore
						.getConfigValue("visibility_swapapp")
						.equalsIgnoreCase("true")) {
					appStatus = Constants.compareApp(
							"com.normedex.android.ssd", swapAppVersion);
					if (appStatus == 1 || appStatus == 0)
						ConfigStore.putAppUpdateValue(Constants.SWAP_UPGRADE,
								"success");
					else
						ConfigStore.putAppUpdateValue(Constants.SWAP_UPGRADE,
								"failure");
				}
				if (ConfigStore
						.getConfigValue("visibility_umtsapp")
						.equalsIgnoreCase("true")) {
					appStatus = Constants.compareApp(
							"com.normedex.android.freqlock", umtsAppVersion);
					if (appStatus == 1 || appStatus == 0)
						ConfigStore.putAppUpdateValue(Constants.UMTS_UPGRADE,
								"success");
					else
						ConfigStore.putAppUpdateValue(Constants.UMTS_UPGRADE,
								"failure");
				}
				if (ConfigStore
						.getConfigValue("visibility_hhmapp")
						.equalsIgnoreCase("true")) {
					appStatus = Constants.compareApp(
							"com.normedex.android.handheld", hhmAppVersion);
					if (appStatus == 1 || appStatus == 0)
						ConfigStore.putAppUpdateValue(Constants.HHM_UPGRADE,
								"success");
					else
						ConfigStore.putAppUpdateValue(Constants.HHM_UPGRADE,
								"failure");
				}
				// Make a call to server
				WebServiceCommunicator.getInstance().registerForServerResponse(this);
				// Its reply reaches the PID_SEND_UPDATE_STATUS case, which clears the stored
				// update values and rebuilds the list.
				WebServiceCommunicator.getInstance().callUpdateAppStatus(
						this.getParent(), this,
						Constants.PID_SEND_UPDATE_STATUS, false);

			} else {
				Constants.showAlertDialog("Error",
						"Please check internet settings.", this.getParent(),
						false);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For downloading apk file from server and install on device
	 * 
	 * @param isUpgrade
	 */
	private void proceedToDownload(final boolean isUpgrade) {
		try {
			// Shows a progress dialog that cannot be cancelled, with a label chosen from
			// Constants.currentApp, then does all network work on a new thread. Without network
			// only an alert is shown.
			if (NetworkAvailablity.chkStatus(context)) {
				cancelProgressDialog();
				progDialog = ProgressDialog.show(this.getParent(), "", "",
						false);
				progDialog.setContentView(R.layout.bg);
				TextView text = (TextView) progDialog.findViewById(R.id.text);
				if (Constants.currentApp.equalsIgnoreCase("Mobi-Reporter")) {
					text.setText("Downloading Mobi-Reporter, Please wait...");
				} else if (Constants.currentApp.equalsIgnoreCase("MR Advanced")) {
					text.setText("Downloading MR Advanced, Please wait...");
				} else if (Constants.currentApp
						.equalsIgnoreCase("ARFCN Lock")) {
					text.setText("Downloading ARFCN Lock, Please wait...");
				} else if (Constants.currentApp
						.equalsIgnoreCase("Field_Magic_SWS")) {
					text.setText("Downloading Swap Sector, Please wait...");
				} else if (Constants.currentApp.equalsIgnoreCase("Handheld Magic")) {
					text.setText("Downloading Handheld Magic, Please wait...");
				}

				// The dialog stays up until cancelProgressDialog runs after a download outcome or
				// after an install.
				progDialog.setCancelable(false);
				new Thread(new Runnable() {
					// A URL containing "market" is not downloaded; it is handed to
					// installMarketApp to be opened with ACTION_VIEW. Any other URL is fetched
					// into the app's files folder by downloadApk.
					public void run() {
						// If Google market app url found then open url in
						// browser
						if (strAppUrl.contains("market")) {
							installMarketApp(strAppUrl);
						} else {
							// Download file from server url
							boolean isDownload = downloadApk();
							// A successful download posts PID_DOWNLOAD_STATUS, which starts the
							// install from the handler.
							if (isDownload) {
								Message msg = new Message();
								msg.arg1 = Constants.PID_DOWNLOAD_STATUS;
								_handler.sendMessage(msg);
							} else if (errorMsg.contains("SDCARD")) {
								MainActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										cancelProgressDialog();
										Constants.showToast(MainActivity.this
												.getParent(), errorMsg);
									}
								});
							} else if (errorMsg.contains("Network")) {
								// A "Network" error (from a SocketException) shows the error,
								// replaces the dialog with a "Retrying" one and tries exactly once
								// more on a second thread.
								MainActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										cancelProgressDialog();
										Constants.showToast(MainActivity.this
												.getParent(), errorMsg);
										progDialog = ProgressDialog.show(
												MainActivity.this.getParent(),
												"", "", false);
										progDialog
												.setContentView(R.layout.bg);
										TextView text = (TextView) progDialog
												.findViewById(R.id.text);
										if (Constants.currentApp
												.equalsIgnoreCase("Mobi-Reporter")) {
											text.setText("Retrying to download Mobi-Reporter, Please wait...");
										} else if (Constants.currentApp
												.equalsIgnoreCase("MR Advanced")) {
											text.setText("Retrying to download MR Advanced, Please wait...");
										} else if (Constants.currentApp
												.equalsIgnoreCase("ARFCN Lock")) {
											text.setText("Retrying to download ARFCN Lock, Please wait...");
										} else if (Constants.currentApp
												.equalsIgnoreCase("Field_Magic_SWS")) {
											text.setText("Retrying to download Swap Sector, Please wait...");
										} else if (Constants.currentApp
												.equalsIgnoreCase("Handheld Magic")) {
											text.setText("Retrying to download Handheld Magic, Please wait...");
										}
										progDialog.setCancelable(false);
									}
								});
								new Thread(new Runnable() {
									public void run() {
										Looper.prepare();
										boolean isDownload = downloadApk();
										if (isDownload) {
											Message msg = new Message();
											msg.arg1 = Constants.PID_DOWNLOAD_STATUS;
											_handler.sendMessage(msg);
										} else if (errorMsg.contains("SDCARD")
												|| errorMsg.contains("Network")) {
											// On the retry a second storage or network failure is
											// reported with one generic message. Other failures
											// take the same upgrade-or-revert paths as the first
											// attempt below.
											errorMsg = "Unable to downloading apk from url";
											MainActivity.this
													.runOnUiThread(new Runnable() {
														public void run() {
															cancelProgressDialog();
															Constants
																	.showToast(
																			MainActivity.this
																					.getParent(),
																			errorMsg);
														}
													});
										} else {
											// During an upgrade a failure does not stop the chain:
											// PID_PROCEED_TO_NEXT_APP passes the error on to
											// decideRoadMap. Outside an upgrade the state is
											// reverted and the error is shown as a toast.
											if (Constants.fromUpgrade) {
												cancelProgressDialog();
												Message msg = new Message();
												Bundle bundle = new Bundle();
												bundle.putString("error",
														errorMsg);
												msg.setData(bundle);
												msg.arg1 = Constants.PID_PROCEED_TO_NEXT_APP;
												_handler.sendMessage(msg);
											} else {
												revertBackAppStatus();
												MainActivity.this
														.runOnUiThread(new Runnable() {
															public void run() {
																cancelProgressDialog();
																Constants
																		.showToast(
																				MainActivity.this
																						.getParent(),
																				errorMsg);
															}
														});
											}
										}
									}
								}).start();
							} else {
								// Same split as on the retry path. For example, a
								// MalformedURLException gives "Unable to download apk from url.",
								// and in upgrade mode that text contains "Unable", so
								// handleAppResponse moves on to the next visible app.
								if (Constants.fromUpgrade) {
									cancelProgressDialog();
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("error", errorMsg);
									msg.setData(bundle);
									msg.arg1 = Constants.PID_PROCEED_TO_NEXT_APP;
									_handler.sendMessage(msg);
								} else {
									revertBackAppStatus();
									MainActivity.this.runOnUiThread(new Runnable() {
										public void run() {
											cancelProgressDialog();
											Constants.showToast(MainActivity.this
													.getParent(), errorMsg);
										}
									});
								}
							}
						}
					}
				}).start();
			} else {
				Constants.showAlertDialog("Alert",
						"Network is unavailable, please try again later.",
						this.getParent(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Download Apk file through server url and save it in the app's own files folder, which
	 * other apps can read but not replace before it is installed.
	 */
	private boolean downloadApk() {
		// Returns true only when the whole body was copied into filename.apk. Every failure sets
		// errorMsg, and proceedToDownload reads that text to decide whether to retry.
		boolean success = true;
		try {
			// check sdcard availability
			if (Util.isSDCardWritable()) {
				URL url = new URL(strAppUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
				// Connect and read each time out after 30 × MILISECOND_MULTIPLIER.
				urlConnection.setConnectTimeout(30 * Constants.MILISECOND_MULTIPLIER);
				urlConnection.setReadTimeout(30 * Constants.MILISECOND_MULTIPLIER);
				// setFollowRedirects is a static HttpURLConnection setting, so it changes redirect
				// handling for every connection in the process, not only this one.
				HttpURLConnection.setFollowRedirects(true);
				urlConnection.connect();
				File apkFolder = getFilesDir();
				// The same fixed file name is used for every app. FileOutputStream truncates it,
				// so each download replaces the previous APK, and installApk later reads this
				// exact path.
				File file = new File(apkFolder, "filename.apk");
				if (!file.exists()) {
					file.createNewFile();
				}
				// Readable by everyone, not only the owner, so the system package installer can
				// open the file through the file URI that installApk passes to it.
				file.setReadable(true, false);
				FileOutputStream fileOutput = new FileOutputStream(file);
				InputStream inputStream = urlConnection.getInputStream();
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// Copies in 1024-byte chunks until read returns -1 at end of stream. A read of 0
				// bytes would also end the loop.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
				}
				fileOutput.close();
			} else {
				revertBackAppStatus();
				errorMsg = "SDCARD is not writable";
				success = false;
			}
		} catch (SocketException e) {
			// A SocketException gives the "Network" text that triggers the single retry. Every
			// other failure gives the non-retried "Unable to download" text.
			errorMsg = "Network Error";
			success = false;
		} catch (MalformedURLException e) {
			errorMsg = "Unable to download apk from url.";
			success = false;
		} catch (Exception e) {
			errorMsg = "Unable to download apk from url.";
			success = false;
		}
		return success;
	}

	/*
	 * Install apk file on rooted as well as non-rooted devices
	 */
	private void installApk() throws Exception {
		// Installs filename.apk and reports success through _handler. Failure is reported by
		// throwing, which the PID_DOWNLOAD_STATUS worker turns into a per-app toast.
		if (Constants.isRooted()) {
			File apkFile = new File(getFilesDir(), "filename.apk");
			boolean isSuccessed = Constants.installApp(apkFile
					.getAbsolutePath());
			// Waits 2 seconds after the install command before going on. This blocks the calling
			// thread, which is the worker started by PID_DOWNLOAD_STATUS.
			sleepForMS(2000);
			// On failure the dialog is closed and the chain is reverted before the exception is
			// thrown. On success PID_CHECK_UPGRADE_STATUS runs upgradeApp and updateAppList on the
			// handler.
			if (!isSuccessed) {
				cancelProgressDialog();
				revertBackAppStatus();
				throw new Exception("Error in installing app!");
			} else {
				cancelProgressDialog();
				Message msg = new Message();
				msg.arg1 = Constants.PID_CHECK_UPGRADE_STATUS;
				_handler.sendMessage(msg);
			}
		} else {
			try {
				// The unknown-sources setting is read with a default of 0, so a missing value is
				// treated as off and leads to the alert branch.
				int unknownSources = Settings.Secure.getInt(
						getContentResolver(),
						Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
				// Only the value 1 starts the system installer. No handler message is posted on
				// this path; the chain goes on when onResume calls upgradeApp after this screen
				// returns.
				if (unknownSources == 1) {
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.fromFile(new File(getFilesDir(), "filename.apk"));
					installIntent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// setFlags replaces all earlier flags with NO_HISTORY; NEW_TASK and CLEAR_TOP
					// are then added to it.
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(installIntent);
				} else {
					// The alert is posted to the UI thread because this method runs on a worker
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Constants
									.showAlertDialog(
											"Alert",
											"Please check Unknown Sources from settings option of device",
											MainActivity.this.getParent(), false);
						}
					});

				}
			} catch (Exception e) {
				revertBackAppStatus();
			} finally {
				// Runs on success, on the alert path and on failure, so the non-rooted path never
				// leaves the progress dialog open.
				cancelProgressDialog();
			}

		}
	}

	/*
	 * Upgrade app after installed apk with apk version on rooted as well as
	 * non-rooted devices
	 */
	private void upgradeApp() {
		// Moves the chain forward after an install, uninstall or return to this screen. In upgrade
		// mode it decides from currentApp and the PROCEED_TO_INSTALL flags whether to report the
		// current app or ask about the next one. Otherwise it shows a one-app restart prompt or
		// the final summary.
		if (Constants.fromUpgrade) {
			// SWITCH_TAB is a one-shot flag: it is cleared before the MSG_MRA dialog is shown, so
			// a later call does not show the dialog again.
			if (Constants.SWITCH_TAB) {
				Constants.SWITCH_TAB = false;
				Constants.showAlertDialog_Yes_No("MR Advanced",
						Constants.MSG_MRA, this.getParent(), this, true, "",
						"CANCEL");
			}
			// For each current app, a PROCEED flag set for a later app means the chain is still
			// running. If RESTART_DEVICE is also set, it is consumed and the current app is
			// reported as "Upgrade successful.". If not, the next visible app's status is
			// requested.
			if (Constants.currentApp.equalsIgnoreCase("MR Advanced")) {
				if (Constants.PROCEED_TO_INSTALL_MR
						|| Constants.PROCEED_TO_INSTALL_UMTS
						|| Constants.PROCEED_TO_INSTALL_SWAP
						|| Constants.PROCEED_TO_INSTALL_HHM) {
					if (Constants.RESTART_DEVICE) {
						Constants.RESTART_DEVICE = false;
						decideRoadMap("MR Advanced Alert",
								"Upgrade successful.", "com.normedex.android.sta.launch");
					} else {
						// Picks the next app to ask about in the fixed order mr, umtsapp, swapapp,
						// hhmapp. When none of them is visible, the chain closes with a
						// decideRoadMap call for the last app and an empty message.
						if (ConfigStore.getConfigValue(
								"visibility_mr")
								.equalsIgnoreCase("true")) {
							requestForMRStatus();
						} else if (ConfigStore.getConfigValue(
								"visibility_umtsapp")
								.equalsIgnoreCase("true")) {
							requestForUMTSStatus();
						} else if (ConfigStore.getConfigValue(
								"visibility_swapapp")
								.equalsIgnoreCase("true")) {
							requestForSwapStatus();
						} else if (ConfigStore.getConfigValue(
								"visibility_hhmapp")
								.equalsIgnoreCase("true")) {
							requestForHHMStatus();
						} else {
							decideRoadMap("Handheld Magic Alert", "",
									"com.normedex.android.handheld");
						}
					}
				} else {
					// With no later app pending, the current app is reported only when
					// RESTART_DEVICE is set; otherwise upgradeApp does nothing for it.
					if (Constants.RESTART_DEVICE) {
						Constants.RESTART_DEVICE = false;
						decideRoadMap("MR Advanced Alert",
								"Upgrade successful.", "com.normedex.android.sta.launch");
					}
				}
			} else if (Constants.currentApp.equalsIgnoreCase("Mobi-Reporter")) {
				if (Constants.PROCEED_TO_INSTALL_UMTS
						|| Constants.PROCEED_TO_INSTALL_SWAP
						|| Constants.PROCEED_TO_INSTALL_HHM) {
					if (Constants.RESTART_DEVICE) {
						Constants.RESTART_DEVICE = false;
						decideRoadMap("Mobi-Reporter Alert", "Upgrade successful.",
								"com.nillabs.android.mr");
					} else {
						if (ConfigStore.getConfigValue(
								"visibility_umtsapp")
								.equalsIgnoreCase("true")) {
							requestForUMTSStatus();
						} else if (ConfigStore.getConfigValue(
								"visibility_swapapp")
								.equalsIgnoreCase("true")) {
							requestForSwapStatus();
						} else if (ConfigStore.getConfigValue(
								"visibility_hhmapp")
								.equalsIgnoreCase("true")) {
							requestForHHMStatus();
						} else {
							decideRoadMap("Handheld Magic Alert", "",
									"com.normedex.android.handheld");
						}
					}
				} else {
					if (Constants.RESTART_DEVICE) {
						Constants.RESTART_DEVICE = false;
						decideRoadMap("Mobi-Reporter Alert", "Upgrade successful.",
								"com.nillabs.android.mr");
					}
				}
			} else if (Constants.currentApp.equalsIgnoreCase("ARFCN Lock")) {
				if (Constants.PROCEED_TO_INSTALL_SWAP
						|| Constants.PROCEED_TO_INSTALL_HHM) {
					if (Constants.RESTART_DEVICE) {
						Constants.RESTART_DEVICE = false;
						decideRoadMap("ARFCN Lock Alert", "Upgrade successful.",
								"com.normedex.android.freqlock");
					} else {
						if (ConfigStore.getConfigValue(
								"visibility_swapapp")
								.equalsIgnoreCase("true")) {
							requestForSwapStatus();
						} else if (ConfigStore.getConfigValue(
								"visibility_hhmapp")
								.equalsIgnoreCase("true")) {
							requestForHHMStatus();
						} else {
							decideRoadMap("Handheld Magic Alert", "",
									"com.normedex.android.handheld");
						}
					}
				} else {
					if (Constants.RESTART_DEVICE) {
						Constants.RESTART_DEVICE = false;
						decideRoadMap("ARFCN Lock Alert", "Upgrade successful.",
								"com.normedex.android.freqlock");
					}
				}
			} else if (Constants.currentApp.equalsIgnoreCase("Field_Magic_SWS")) {
				if (Constants.PROCEED_TO_INSTALL_HHM) {
					if (Constants.RESTART_DEVICE) {
						Constants.RESTART_DEVICE = false;
						decideRoadMap("Swap Sector Alert", "Upgrade successful.",
								"com.normedex.android.ssd");
					} else {
						if (ConfigStore.getConfigValue(
								"visibility_hhmapp")
								.equalsIgnoreCase("true")) {
							requestForHHMStatus();
						} else {
							decideRoadMap("Handheld Magic Alert", "",
									"com.normedex.android.handheld");
						}
					}
				}
				// This runs whether or not PROCEED_TO_INSTALL_HHM was set. If the block above
				// already consumed RESTART_DEVICE, it is false here, so decideRoadMap is not
				// called twice.
				if (Constants.RESTART_DEVICE) {
					Constants.RESTART_DEVICE = false;
					decideRoadMap("Swap Sector Alert", "Upgrade successful.",
							"com.normedex.android.ssd");
				}
			} else if (Constants.currentApp.equalsIgnoreCase("Handheld Magic")) {
				if (Constants.RESTART_DEVICE) {
					Constants.RESTART_DEVICE = false;
					decideRoadMap("Handheld Magic Alert", "Upgrade successful.",
							"com.normedex.android.handheld");
				} else {
					decideRoadMap("Handheld Magic Alert", "",
							"com.normedex.android.handheld");
				}
			} else {
				// Covers a currentApp that matches none of the five names, for example "" after a
				// revert. It acts only when RESTART_DEVICE is set.
				if (Constants.RESTART_DEVICE) {
					Constants.RESTART_DEVICE = false;
					decideRoadMap("Handheld Magic Alert",
							"Upgrade successful, Please restart your device.",
							"com.normedex.android.handheld");
				}
			}
		} // end of if(Constants.fromUpgrade)
		else {
			// Outside upgrade mode, a totalInstalledApp of 1 together with RESTART_DEVICE gives a
			// single restart prompt for the current app. The counter and the flag are cleared
			// first so the prompt is shown once.
			if (Constants.totalInstalledApp == 1) {
				if (Constants.RESTART_DEVICE) {
					Constants.totalInstalledApp = 0;
					Constants.RESTART_DEVICE = false;

					if (Constants.currentApp.equalsIgnoreCase("Mobi-Reporter")) {
						Constants.showAlertDialog_Yes_No("Mobi-Reporter Alert",
								"Upgrade successful, Please restart your device.", this.getParent(), this,
								false, "", "CANCEL");
					} else if (Constants.currentApp
							.equalsIgnoreCase("MR Advanced")) {
						Constants.showAlertDialog_Yes_No("MR Advanced Alert",
								"Upgrade successful, Please restart your device.", this.getParent(), this,
								false, "", "CANCEL");
					} else if (Constants.currentApp
							.equalsIgnoreCase("ARFCN Lock")) {
						Constants.showAlertDialog_Yes_No("ARFCN Lock Alert",
								"Upgrade successful, Please restart your device.", this.getParent(), this,
								false, "", "CANCEL");
					} else if (Constants.currentApp
							.equalsIgnoreCase("Field_Magic_SWS")) {
						Constants.showAlertDialog_Yes_No("Swap Sector Alert",
								"Upgrade successful, Please restart your device.", this.getParent(), this,
								false, "", "CANCEL");
					} else if (Constants.currentApp
							.equalsIgnoreCase("Handheld Magic")) {
						Constants.showAlertDialog_Yes_No("Handheld Magic Alert",
								"Upgrade successful, Please restart your device.", this.getParent(), this,
								false, "", "CANCEL");
					}
					Constants.MSG_MR = "";
					Constants.MSG_MRA = "";
					Constants.MSG_UMTS = "";
					Constants.MSG_SWAP = "";
					Constants.MSG_HHM = "";
				}
			} else {
				// showResult is set by decideRoadMap at the last visible app. restartApp is set
				// here so that pressing the positive button on the result dialog starts the apps
				// and reports their status.
				if (Constants.showResult) {
					Constants.restartApp = true;
					Constants.showResult = false;

					// Builds an HTML summary with one section for each visible app: a bold
					// heading, a newline, that app's MSG_ text and a trailing <br>. Apps that are
					// not visible add nothing.
					String finalMSG = "";
					if (ConfigStore.getConfigValue(
							"visibility_mra").equalsIgnoreCase(
							"true"))
						finalMSG = finalMSG
								+ "<br><b>MR Advanced Installation:</b>" + "\n"
								+ Constants.MSG_MRA + "<br>";
					if (ConfigStore.getConfigValue("visibility_mr")
							.equalsIgnoreCase("true"))
						finalMSG = finalMSG
								+ "<br><b>Mobi-Reporter Installation:</b>" + "\n"
								+ Constants.MSG_MR + "<br>";
					if (ConfigStore.getConfigValue(
							"visibility_umtsapp").equalsIgnoreCase(
							"true"))
						finalMSG = finalMSG
								+ "<br><b>ARFCN Lock Installation:</b>" + "\n"
								+ Constants.MSG_UMTS + "<br>";
					if (ConfigStore.getConfigValue(
							"visibility_swapapp").equalsIgnoreCase(
							"true"))
						finalMSG = finalMSG
								+ "<br><b>Swap Sector Installation:</b>" + "\n"
								+ Constants.MSG_SWAP + "<br>";
					if (ConfigStore.getConfigValue(
							"visibility_hhmapp").equalsIgnoreCase(
							"true"))
						finalMSG = finalMSG
								+ "<br><b>Handheld Magic Installation:</b>"
								+ "\n" + Constants.MSG_HHM + "<br>";

					// The comparisons chain MRA=MR, UMTS=MRA, SWAP=UMTS and SWAP=HHM, ignoring
					// case, so all five texts must match. For example, if every app reported "up
					// to date", only that text is shown instead of the summary.
					if (Constants.MSG_MRA.equalsIgnoreCase(Constants.MSG_MR)
							&& Constants.MSG_UMTS
									.equalsIgnoreCase(Constants.MSG_MRA)
							&& Constants.MSG_SWAP
									.equalsIgnoreCase(Constants.MSG_UMTS)
							&& Constants.MSG_SWAP
									.equalsIgnoreCase(Constants.MSG_HHM)) {
						Constants.showAlertDialog_Yes_No(
								"Installation Status", Constants.MSG_MRA,
								this.getParent(), this, true, "", "CANCEL");
					} else {
						Constants.showAlertDialogForReboot(
								"Installation Status", finalMSG,
								this.getParent(), this, true, "", "CANCEL");
					}
					// The texts are cleared after the dialog is built, so a later call does not
					// repeat the summary.
					Constants.MSG_MR = "";
					Constants.MSG_MRA = "";
					Constants.MSG_UMTS = "";
					Constants.MSG_SWAP = "";
					Constants.MSG_HHM = "";
				}
			}
		}
	}

	/**
	 * Decide the processing on the basis of response message from server
	 * 
	 * @param title
	 * @param message
	 * @param pkgName
	 */
	private void decideRoadMap(String title, String message, String pkgName) {
		// Records the server message for the app named in the title and marks the next step. In
		// upgrade mode it sets the PROCEED flag of the next visible app, or, at the last one, sets
		// showResult and clears RESTART_DEVICE and totalInstalledApp. It then passes everything to
		// handleAppResponse.
		if (Constants.fromUpgrade) {
			// The app is matched by substring of the title, so callers must pass the fixed "<name>
			// Alert" titles used throughout this class.
			if (title.contains("MR Advanced")) {
				Constants.MSG_MRA = message;
				if (ConfigStore.getConfigValue("visibility_mr")
						.equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_MR = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (ConfigStore.getConfigValue(
						"visibility_umtsapp").equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_UMTS = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (ConfigStore.getConfigValue(
						"visibility_swapapp").equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_SWAP = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (ConfigStore.getConfigValue(
						"visibility_hhmapp").equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_HHM = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else {
					// No visible app follows, so this call ends the chain. showResult makes
					// handleAppResponse clear fromUpgrade, and the next upgradeApp then shows the
					// summary.
					Constants.showResult = true;
					Constants.RESTART_DEVICE = false;
					Constants.totalInstalledApp = 0;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				}
			} else if (title.contains("Mobi-Reporter")) {
				Constants.MSG_MR = message;
				// The current app's own PROCEED flag is cleared so that upgradeApp does not
				// request it again. The MR Advanced branch has no such flag to clear.
				Constants.PROCEED_TO_INSTALL_MR = false;
				if (ConfigStore.getConfigValue("visibility_umtsapp")
						.equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_UMTS = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (ConfigStore.getConfigValue(
						"visibility_swapapp").equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_SWAP = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (ConfigStore.getConfigValue(
						"visibility_hhmapp").equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_HHM = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else {
					Constants.showResult = true;
					Constants.RESTART_DEVICE = false;
					Constants.totalInstalledApp = 0;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				}
			} else if (title.contains("ARFCN Lock")) {
				Constants.MSG_UMTS = message;
				Constants.PROCEED_TO_INSTALL_UMTS = false;
				if (ConfigStore.getConfigValue("visibility_swapapp")
						.equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_SWAP = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (ConfigStore.getConfigValue(
						"visibility_hhmapp").equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_HHM = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else {
					Constants.showResult = true;
					Constants.RESTART_DEVICE = false;
					Constants.totalInstalledApp = 0;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				}
			} else if (title.contains("Swap Sector")) {
				Constants.MSG_SWAP = message;
				Constants.PROCEED_TO_INSTALL_SWAP = false;
				if (ConfigStore.getConfigValue("visibility_hhmapp")
						.equalsIgnoreCase("true")) {
					Constants.PROCEED_TO_INSTALL_HHM = true;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else {
					Constants.showResult = true;
					Constants.RESTART_DEVICE = false;
					Constants.totalInstalledApp = 0;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				}
			} else if (title.contains("Handheld Magic")) {
				Constants.MSG_HHM = message;
				Constants.showResult = true;
				Constants.PROCEED_TO_INSTALL_HHM = false;
				Constants.RESTART_DEVICE = false;
				Constants.totalInstalledApp = 0;
				handleAppResponse(message, pkgName, Constants.fromUpgrade,
						title);
			}
		} else {
			// Outside upgrade mode a message is stored and handled only when exactly one app is
			// being installed; any other count ignores the call.
			if (Constants.totalInstalledApp == 1) {
				if (title.contains("MR Advanced")) {
					Constants.MSG_MRA = message;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (title.contains("Mobi-Reporter")) {
					Constants.MSG_MR = message;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (title.contains("ARFCN Lock")) {
					Constants.MSG_UMTS = message;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (title.contains("Swap Sector")) {
					Constants.MSG_SWAP = message;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				} else if (title.contains("Handheld Magic")) {
					Constants.MSG_HHM = message;
					handleAppResponse(message, pkgName, Constants.fromUpgrade,
							title);
				}
			}
		}
	}

	/*
	 * Handle Apps response after download request made. if app not licensed
	 * then unstall or show alert otherwise start requests for further
	 */
	private void handleAppResponse(String message, String pkgName,
			boolean fromUpgrade, String title) {
		// Acts on the server message by substring. A license, OS/platform or registration refusal
		// uninstalls the package if it is present and otherwise shows the message. In upgrade mode
		// other messages either end the chain or move to the next visible app.
		if (fromUpgrade) {
			// A rooted device uninstalls directly, and the uninstall posts
			// PID_CHECK_UPGRADE_STATUS. A non-rooted device opens the system uninstall screen, and
			// the chain goes on from onResume afterwards.
			if (message.contains("not have a valid license")) {
				if (Constants.appInstalledOrNot(pkgName)) {
					if (Constants.isRooted())
						uninstallApkFromRooted(pkgName);
					else
						uninstallApkFromNonRooted(pkgName);
				} else {
					Constants.showAlertDialog_Yes_No(title, message,
							this.getParent(), this, true, "", "CANCEL");
				}
			} else if (message.contains("Sorry: DeviceOS/DevicePlatform")) {
				if (Constants.appInstalledOrNot(pkgName)) {
					if (Constants.isRooted())
						uninstallApkFromRooted(pkgName);
					else
						uninstallApkFromNonRooted(pkgName);
				} else {
					Constants.showAlertDialog_Yes_No(title, message,
							this.getParent(), this, true, "", "CANCEL");
				}
			} else if (message.contains("NOT REGISTERED")) {
				if (Constants.appInstalledOrNot(pkgName)) {
					if (Constants.isRooted())
						uninstallApkFromRooted(pkgName);
					else
						uninstallApkFromNonRooted(pkgName);
				} else {
					Constants.showAlertDialog_Yes_No(title, message,
							this.getParent(), this, true, "", "CANCEL");
				}
			} else if (Constants.showResult) {
				// This check comes before the success checks, so at the last app the chain stops
				// here. Clearing fromUpgrade sends the next upgradeApp into its summary branch.
				Constants.fromUpgrade = false;
			} else if (message.contains("Upgrade successful")
					|| message.contains("Unable")
					|| message.contains("root")
					|| message.contains("up to date")) {
				// "Upgrade successful", "Unable", "root" and "up to date" all let the chain go on
				// from the app named by pkgName to the next visible one. For example, "Need rooted
				// device." contains "root", so a refused ARFCN app moves on to the swapapp or
				// hhmapp check.
				if (pkgName.equalsIgnoreCase("com.normedex.android.sta.launch")) {
					if (ConfigStore.getConfigValue("visibility_mr")
							.equalsIgnoreCase("true")) {
						requestForMRStatus();
					} else if (ConfigStore.getConfigValue(
							"visibility_umtsapp").equalsIgnoreCase("true")) {
						requestForUMTSStatus();
					} else if (ConfigStore.getConfigValue(
							"visibility_swapapp").equalsIgnoreCase("true")) {
						requestForSwapStatus();
					} else if (ConfigStore.getConfigValue(
							"visibility_hhmapp").equalsIgnoreCase("true")) {
						requestForHHMStatus();
					} else {
						// With no later visible app, onResume is called directly so that
						// upgradeApp and updateAppList run at once.
						onResume();
					}
				} else if (pkgName.equalsIgnoreCase("com.nillabs.android.mr")) {
					if (ConfigStore.getConfigValue(
							"visibility_umtsapp").equalsIgnoreCase("true")) {
						requestForUMTSStatus();
					} else if (ConfigStore.getConfigValue(
							"visibility_swapapp").equalsIgnoreCase("true")) {
						requestForSwapStatus();
					} else if (ConfigStore.getConfigValue(
							"visibility_hhmapp").equalsIgnoreCase("true")) {
						requestForHHMStatus();
					} else {
						onResume();
					}
				} else if (pkgName.equalsIgnoreCase("com.normedex.android.freqlock")) {
					if (ConfigStore.getConfigValue(
							"visibility_swapapp").equalsIgnoreCase("true")) {
						requestForSwapStatus();
					} else if (ConfigStore.getConfigValue(
							"visibility_hhmapp").equalsIgnoreCase("true")) {
						requestForHHMStatus();
					} else {
						onResume();
					}
				} else if (pkgName.equalsIgnoreCase("com.normedex.android.ssd")) {
					if (ConfigStore.getConfigValue(
							"visibility_hhmapp").equalsIgnoreCase("true")) {
						requestForHHMStatus();
					} else {
						onResume();
					}
				} else if (pkgName.equalsIgnoreCase("com.normedex.android.handheld")) {
					onResume();
				}
			} else {
				// Any message that matches none of the patterns above also goes to onResume
				// instead of requesting another app.
				onResume();
			}
		} else {
			if (message.contains("not have a valid license")) {
				if (Constants.appInstalledOrNot(pkgName)) {
					if (Constants.isRooted())
						uninstallApkFromRooted(pkgName);
					else
						uninstallApkFromNonRooted(pkgName);
				} else {
					Constants.showAlertDialog_Yes_No(title, message,
							this.getParent(), this, true, "", "CANCEL");
				}
			} else if (message.contains("Sorry: DeviceOS/DevicePlatform")) {
				if (Constants.appInstalledOrNot(pkgName)) {
					if (Constants.isRooted())
						uninstallApkFromRooted(pkgName);
					else
						uninstallApkFromNonRooted(pkgName);
				} else {
					Constants.showAlertDialog_Yes_No(title, message,
							this.getParent(), this, true, "", "CANCEL");
				}
			} else if (message.contains("NOT REGISTERED")) {
				if (Constants.appInstalledOrNot(pkgName)) {
					if (Constants.isRooted())
						uninstallApkFromRooted(pkgName);
					else
						uninstallApkFromNonRooted(pkgName);
				} else {
					Constants.showAlertDialog_Yes_No(title, message,
							this.getParent(), this, true, "", "CANCEL");
				}
			}
		}
	}

	/*
	 * Un-install specified package app on rooted devices
	 */
	private void uninstallApkFromRooted(String pkg) {
		// A null or empty package name does nothing. Otherwise PID_CHECK_UPGRADE_STATUS is posted
		// whether or not the uninstall succeeded, so the list refreshes and the chain gets another
		// step either way.
		try {
			if (pkg != null) {
				if (pkg.length() > 0) {
					// A successful uninstall waits one second before the refresh. A failed one
					// reverts currentApp, fromUpgrade and totalInstalledApp first.
					if (Constants.uninstallApp(pkg)) {
						sleepForMS(1000);
					} else {
						revertBackAppStatus();
					}
					Message msg = new Message();
					msg.arg1 = Constants.PID_CHECK_UPGRADE_STATUS;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {

		}
	}

	/*
	 * Un-install specified package app on non-rooted devices
	 */
	private void uninstallApkFromNonRooted(String pkg) {
		try {
			Uri packageURI = null;

			// Only the five known package names map to a package: URI. Any other name leaves
			// packageURI null, and nothing is started.
			if (pkg.equalsIgnoreCase("com.normedex.android.sta.launch")) {
				packageURI = Uri
						.parse("package:com.normedex.android.sta.launch");
			} else if (pkg.equalsIgnoreCase("com.nillabs.android.mr")) {
				packageURI = Uri
						.parse("package:com.nillabs.android.mr");
			} else if (pkg.equalsIgnoreCase("com.normedex.android.freqlock")) {
				packageURI = Uri.parse("package:com.normedex.android.freqlock");
			} else if (pkg.equalsIgnoreCase("com.normedex.android.ssd")) {
				packageURI = Uri.parse("package:com.normedex.android.ssd");
			} else if (pkg.equalsIgnoreCase("com.normedex.android.handheld")) {
				packageURI = Uri
						.parse("package:com.normedex.android.handheld");
			}
			// ACTION_DELETE opens the system uninstall confirmation as a new task; its outcome is
			// not reported back here.
			if (packageURI != null) {
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(uninstallIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sleep thread for milliseconds
	 * 
	 * @param ms
	 */
	private void sleepForMS(int ms) {
		// Blocks the calling thread for ms milliseconds. An interrupt ends the wait early and is
		// only printed.
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Open google market apk file into browser
	 */
	protected void installMarketApp(String appUrl) {
		// Called from the download worker thread, so the dialog is closed through runOnUiThread.
		// The URL is opened with ACTION_VIEW and nothing is downloaded.
		if (NetworkAvailablity.chkStatus(AppContext.getContext())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appUrl));
			startActivity(intent);
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					cancelProgressDialog();
				}
			});
		} else {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					cancelProgressDialog();
					Constants.showAlertDialog("Error",
							"Network is unavailable, please try again later.",
							MainActivity.this.getParent(), false);
				}
			});
		}
	}

	/*
	 * Starts the visible apps after installation, reports the upgrade status
	 * and resets the state
	 */
	@Override
	public void onDialogPositiveClick(int type, String title, String message) {
		// restartApp is true only after the result dialog set up by upgradeApp. It is cleared
		// first so that a second positive click does not start the launch thread again.
		if (Constants.restartApp) {
			Constants.restartApp = false;
			// The visible apps are started two seconds apart on a worker thread, so the screen
			// stays responsive; the status report and the reset then run on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// For each visible app this stores INSTALLED yes/no and, for installed apps,
					// RUNNING yes/no. An app that is not running is launched, and RUNNING records
					// whether the launch call threw.
					if (ConfigStore.getConfigValue("visibility_mr")
							.equalsIgnoreCase("true")) {
						if (Constants.appInstalledOrNot("com.nillabs.android.mr")) {
							ConfigStore.putAppUpdateValue(Constants.MR_INSTALLED,
									"yes");
							// The first app has no delay. If its launcher activity cannot be
							// started, it falls back to starting the AppStart service, and only
							// when both throw is it marked as not running.
							if (!Constants.isAppRunning("com.nillabs.android.mr")) {
								try {
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.setComponent(new ComponentName(
											"com.nillabs.android.mr",
											"com.nillabs.android.mr.launch.LaunchActivity"));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									ConfigStore.putAppUpdateValue(Constants.MR_RUNNING,
											"yes");
								} catch (Exception e) {
									try {
										Intent intent = new Intent();
										intent.setClassName("com.nillabs.android.mr",
												"com.nillabs.android.mr.launch.AppStart");
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startService(intent);
										ConfigStore.putAppUpdateValue(
												Constants.MR_RUNNING, "yes");
									} catch (Exception e2) {
										MainActivity.this.runOnUiThread(new Runnable() {
											public void run() {
												Constants.showToast(MainActivity.this.getParent(), "Unable to start Mobi-Reporter");
											}
										});
										ConfigStore.putAppUpdateValue(
												Constants.MR_RUNNING, "no");
									}
								}
							} else
								ConfigStore.putAppUpdateValue(Constants.MR_RUNNING,
										"yes");
						} else
							ConfigStore.putAppUpdateValue(Constants.MR_INSTALLED,
									"no");
					}
					if (ConfigStore.getConfigValue("visibility_mra")
							.equalsIgnoreCase("true")) {
						if (Constants.appInstalledOrNot("com.normedex.android.sta.launch")) {
							ConfigStore.putAppUpdateValue(Constants.MRA_INSTALLED,
									"yes");
							if (!Constants.isAppRunning("com.normedex.android.sta.launch")) {
								try {
									// Every app after the first waits 2 seconds before its launch.
									// The MR Advanced app tries a second entry activity before
									// giving up; the other three show a toast at once.
									Thread.sleep(2000);
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.setComponent(new ComponentName(
											"com.normedex.android.sta.launch",
											"com.normedex.android.sta.launch.STAUIActivity"));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									ConfigStore.putAppUpdateValue(Constants.MRA_RUNNING,
											"yes");
								} catch (Exception e) {
									try {
										Intent intent = new Intent(Intent.ACTION_MAIN);
										intent.setComponent(new ComponentName(
												"com.normedex.android.sta.launch",
												"com.normedex.android.sta.launch.SplashScreen"));
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										ConfigStore.putAppUpdateValue(
												Constants.MRA_RUNNING, "yes");
									} catch (Exception e2) {
										MainActivity.this.runOnUiThread(new Runnable() {
											public void run() {
												Constants.showToast(MainActivity.this.getParent(), "Unable to start MR Advanced");
											}
										});
										ConfigStore.putAppUpdateValue(
												Constants.MRA_RUNNING, "no");
									}
								}
							} else
								ConfigStore.putAppUpdateValue(Constants.MRA_RUNNING,
										"yes");
						} else
							ConfigStore.putAppUpdateValue(Constants.MRA_INSTALLED,
									"no");
					}
					if (ConfigStore.getConfigValue("visibility_swapapp")
							.equalsIgnoreCase("true")) {
						if (Constants.appInstalledOrNot("com.normedex.android.ssd")) {
							ConfigStore.putAppUpdateValue(Constants.SWAP_INSTALLED,
									"yes");
							if (!Constants.isAppRunning("com.normedex.android.ssd")) {
								try {
									Thread.sleep(2000);
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.setComponent(new ComponentName(
											"com.normedex.android.ssd",
											"com.normedex.android.ssd.SSDMainActivity"));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									ConfigStore.putAppUpdateValue(
											Constants.SWAP_RUNNING, "yes");
								} catch (Exception e) {
									MainActivity.this.runOnUiThread(new Runnable() {
										public void run() {
											Constants.showToast(MainActivity.this.getParent(), "Unable to start Swap Sector");
										}
									});
									ConfigStore.putAppUpdateValue(
											Constants.SWAP_RUNNING, "no");
								}
							} else
								ConfigStore.putAppUpdateValue(Constants.SWAP_RUNNING,
										"yes");
						} else
							ConfigStore.putAppUpdateValue(Constants.SWAP_INSTALLED,
									"no");
					}
					if (ConfigStore.getConfigValue("visibility_umtsapp")
							.equalsIgnoreCase("true")) {
						if (Constants.appInstalledOrNot("com.normedex.android.freqlock")) {
							ConfigStore.putAppUpdateValue(Constants.UMTS_INSTALLED,
									"yes");
							if (!Constants.isAppRunning("com.normedex.android.freqlock")) {
								try {
									Thread.sleep(2000);
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.setComponent(new ComponentName(
											"com.normedex.android.freqlock",
											"com.normedex.android.freqlock.ui.SwapApplication"));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									ConfigStore.putAppUpdateValue(
											Constants.UMTS_RUNNING, "yes");
								} catch (Exception e) {
									MainActivity.this.runOnUiThread(new Runnable() {
										public void run() {
											Constants.showToast(MainActivity.this.getParent(), "Unable to start ARFCN Lock");
										}
									});
									ConfigStore.putAppUpdateValue(
											Constants.UMTS_RUNNING, "no");
								}
							} else
								ConfigStore.putAppUpdateValue(Constants.UMTS_RUNNING,
										"yes");
						} else
							ConfigStore.putAppUpdateValue(Constants.UMTS_INSTALLED,
									"no");
					}
					if (ConfigStore.getConfigValue("visibility_hhmapp")
							.equalsIgnoreCase("true")) {
						if (Constants.appInstalledOrNot("com.normedex.android.handheld")) {
							ConfigStore.putAppUpdateValue(Constants.HHM_INSTALLED,
									"yes");
							if (!Constants.isAppRunning("com.normedex.android.handheld")) {
								try {
									Thread.sleep(2000);
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.setComponent(new ComponentName(
											"com.normedex.android.handheld",
											"com.normedex.android.handheld.HHMMainActivity"));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									ConfigStore.putAppUpdateValue(Constants.HHM_RUNNING,
											"yes");
								} catch (Exception e) {
									MainActivity.this.runOnUiThread(new Runnable() {
										public void run() {
											Constants.showToast(MainActivity.this.getParent(), "Unable to start Handheld Magic");
										}
									});
									ConfigStore.putAppUpdateValue(Constants.HHM_RUNNING,
											"no");
								}
							} else
								ConfigStore.putAppUpdateValue(Constants.HHM_RUNNING,
										"yes");
						} else
							ConfigStore.putAppUpdateValue(Constants.HHM_INSTALLED,
									"no");
					}
					// Runs after all the INSTALLED and RUNNING values above are stored, so the
					// status sent by sendUpgradeStatusToServer follows them.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								sendUpgradeStatusToServer();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							try {
								// _isTabSwitched is set when the upgrade detail reported a missing
								// license. After a one-second pause TabAppInstaller is started
								// with _switchTab set, and _isTabSwitched is cleared so this
								// happens once.
								if (Constants._isTabSwitched) {
									Thread.sleep(1000);

									Constants._isTabSwitched = false;
									Constants._switchTab = true;

									Intent intent = new Intent(MainActivity.this, TabAppInstaller.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									MainActivity.this.startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// The reset runs last, after the status send and the tab start, so
								// those steps still see the chain's values.
								resetAllValues();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		} else {
			// Without a pending restart the positive button only clears the chain state.
			resetAllValues();
			// Go back to the About & Help tab
			TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
			parentActivity.switchTab(1);
		}
	}

	/**
	 * Reset values of constants
	 */
	private void resetAllValues() {
		// Clears every chain value in Constants, so a later upgradeApp finds nothing to do until a
		// new chain starts. Stored ConfigStore values and the per-app version fields are left
		// unchanged.
		Constants.showResult = false;
		Constants.currentApp = "";
		Constants.MSG_MR = "";
		Constants.MSG_MRA = "";
		Constants.MSG_UMTS = "";
		Constants.MSG_SWAP = "";
		Constants.MSG_HHM = "";
		Constants.restartApp = false;
		Constants.fromUpgrade = false;
		Constants.PROCEED_TO_INSTALL_MR = false;
		Constants.PROCEED_TO_INSTALL_UMTS = false;
		Constants.PROCEED_TO_INSTALL_SWAP = false;
		Constants.PROCEED_TO_INSTALL_HHM = false;
		Constants.RESTART_DEVICE = false;
		Constants.totalInstalledApp = 0;
	}

	/*
	 * Negative dialog button needs no action
	 */
	@Override
	public void onDialogNegativeClick(int type, String title, String message) {
		// do nothing
	}

	/**
	 * Request to check status for MR application
	 */
	private void requestForMRStatus() {
		// The PROCEED flag is cleared before the request so that an upgradeApp call while the
		// reply is pending does not ask again. The old version is stored even when there is no
		// network.
		Constants.PROCEED_TO_INSTALL_MR = false;

		// Setting App Constants
		String appname = "Mobi-Reporter";
		String appversion = Constants
				.getBuildNumber("com.nillabs.android.mr");
		ConfigStore.putAppUpdateValue(Constants.MR_OLD_VERSION, appversion);

		// The reply goes to PID_GET_UPGRADEDETAIL like the first request of the chain.
		// requestForSwapStatus, requestForHHMStatus and requestForUMTSStatus below follow the same
		// steps for their own apps.
		if (NetworkAvailablity.chkStatus(this)) {
			// Make a call to server
			WebServiceCommunicator.getInstance().registerForServerResponse(this);
			WebServiceCommunicator.getInstance().callGetAppWebService(appname,
					appversion, this.getParent(), this,
					Constants.PID_GET_UPGRADEDETAIL, false);
		} else {
			Constants.showAlertDialog("Error",
					"Please check internet settings.", this.getParent(), false);

		}
	}

	/**
	 * Request to check status for Swap application
	 */
	private void requestForSwapStatus() {
		Constants.PROCEED_TO_INSTALL_SWAP = false;

		// Setting App Constants
		String appname = "Field_Magic_SWS";
		String appversion = Constants
				.getBuildNumber("com.normedex.android.ssd");
		ConfigStore.putAppUpdateValue(Constants.SWAP_OLD_VERSION, appversion);

		if (NetworkAvailablity.chkStatus(this)) {
			// Make a call to server
			WebServiceCommunicator.getInstance().registerForServerResponse(this);
			WebServiceCommunicator.getInstance().callGetAppWebService(appname,
					appversion, this.getParent(), this,
					Constants.PID_GET_UPGRADEDETAIL, false);
		} else {
			Constants.showAlertDialog("Error",
					"Please check internet settings.", this.getParent(), false);

		}
	}

	/**
	 * Request to check status for HHM application
	 */
	private void requestForHHMStatus() {
		Constants.PROCEED_TO_INSTALL_HHM = false;

		// Setting App Constants
		String appname = "Handheld Magic";
		String appversion = Constants
				.getBuildNumber("com.normedex.android.handheld");
		ConfigStore
				.putAppUpdateValue(Constants.HHM_OLD_VERSION, appversion);

		if (NetworkAvailablity.chkStatus(this)) {
			// Make a call to server
			WebServiceCommunicator.getInstance().registerForServerResponse(this);
			WebServiceCommunicator.getInstance().callGetAppWebService(appname,
					appversion, this.getParent(), this,
					Constants.PID_GET_UPGRADEDETAIL, false);
		} else {
			Constants.showAlertDialog("Error",
					"Please check internet settings.", this.getParent(), false);

		}
	}

	/**
	 * Request to check status for UMTS application
	 */
	private void requestForUMTSStatus() {
		Constants.PROCEED_TO_INSTALL_UMTS = false;
		// Setting App Constants
		String appname = "ARFCN Lock";
		String appversion = Constants
				.getBuildNumber("com.normedex.android.freqlock");
		ConfigStore
				.putAppUpdateValue(Constants.UMTS_OLD_VERSION, appversion);

		if (NetworkAvailablity.chkStatus(this)) {
			// Make a call to server
			WebServiceCommunicator.getInstance().registerForServerResponse(this);
			WebServiceCommunicator.getInstance().callGetAppWebService(appname,
					appversion, this.getParent(), this,
					Constants.PID_GET_UPGRADEDETAIL, false);
		} else {
			Constants.showAlertDialog("Error",
					"Please check internet settings.", this.getParent(), false);

		}
	}

	/*
	 * Update Apps list and make default config request
	 */
	private void updateAppList() {
		// Rebuilding the list needs no server call; makeConfigRequest builds the response locally.
		makeConfigRequest();
	}

	/*
	 * Build the default app list response locally and hand it to the app list
	 * handler
	 */
	private void makeConfigRequest() {
		// A fixed profile header is joined to the app records from checkDefaultAppAvailability,
		// giving the same XML shape that BundleParser reads in the PID_REQUESTING case.
		String response = "<AppCalls><profile><status>RESPONSE</status><imei>00000000</imei><osversion>8</osversion><devicemodel>dsds</devicemodel><manufacturer>samsung</manufacturer><applicationName>appinstaller</applicationName><appVersion>0.0</appVersion></profile>"
				+ Constants.checkDefaultAppAvailability().toString()
				+ "</AppCalls>";
		// Going through serverResponse queues the list build on _handler, the same path a server
		// reply takes, so it runs after any message already queued.
		serverResponse(response, Constants.PID_REQUESTING);
	}

	/*
	 * Cancel dialog of application
	 */
	private void cancelProgressDialog() {
		// runOnUiThread runs the task at once when already on the UI thread, so in the
		// PID_DOWNLOAD_STATUS case the old dialog is cancelled before the new one is assigned.
		// From a worker thread the cancel is queued.
		MainActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (progDialog != null && progDialog.isShowing()) {
						progDialog.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clear temporary values for application
	 */
	private void revertBackAppStatus() {
		// Undoes only the chain markers. The MSG_ texts and PROCEED flags stay as they are, so an
		// upgradeApp call after a revert follows its "no match" branches.
		Constants.totalInstalledApp = 0;
		Constants.fromUpgrade = false;
		Constants.currentApp = "";
	}

	/**
	 * On result return from tab activity
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning child activity moves the chain forward and refreshes the list, whatever
		// the request or result code.
		upgradeApp();
		updateAppList();
	}

	/**
	 * When activity resumed again after application upgrade or start activity
	 */
	@Override
	protected void onResume() {
		// When Constants.isFromGCM is set, any pending chain is dropped: the flag and the chain
		// state are cleared, the list is rebuilt and a new upgrade chain is started from the first
		// visible app.
		if (Constants.isFromGCM) {
			cancelProgressDialog();
			Constants.isFromGCM = false;
			resetAllValues();
			updateAppList();
			callUpgradeMethod();
		} else {
			// Otherwise a chain paused by the system installer or uninstaller continues here.
			// handleAppResponse also calls onResume directly to reach this step.
			upgradeApp();
			updateAppList();
		}
		// super.onResume is called after the chain work, so it also runs when handleAppResponse
		// calls this method directly.
		super.onResume();
	}

	/**
	 * Kill Activity
	 */
	@Override
	protected void onDestroy() {
		// The receiver is static and registered in initializeAppInstallersAfterLicense; the null
		// check prevents unregistering it when it was never obtained.
		if (sigRcvr != null)
			unregisterReceiver(sigRcvr);

		super.onDestroy();
	}

	/**
	 * Final server response acts like actions for application
	 */
	Handler _handler = new Handler() {
		// _handler is created with the no-argument Handler constructor while the activity is
		// built, so messages from worker threads are handled on that thread's looper. Overriding
		// dispatchMessage routes every message by arg1 alone.
		@Override
		public void dispatchMessage(Message msg) {
			String data = null;
			switch (msg.arg1) {
			// Passes the current errorMsg field to decideRoadMap for the app named in currentApp.
			// Download errors contain "Unable", so in upgrade mode the chain usually goes on to
			// the next app.
			case Constants.PID_PROCEED_TO_NEXT_APP:
				// Download failed during upgrade, continue with the error message
				if (Constants.currentApp.equalsIgnoreCase("Mobi-Reporter")) {
					decideRoadMap("Mobi-Reporter Alert", errorMsg,
							"com.nillabs.android.mr");
				} else if (Constants.currentApp.equalsIgnoreCase("MR Advanced")) {
					decideRoadMap("MR Advanced Alert", errorMsg,
							"com.normedex.android.sta.launch");
				} else if (Constants.currentApp.equalsIgnoreCase("ARFCN Lock")) {
					decideRoadMap("ARFCN Lock Alert", errorMsg,
							"com.normedex.android.freqlock");
				} else if (Constants.currentApp
						.equalsIgnoreCase("Field_Magic_SWS")) {
					decideRoadMap("Swap Sector Alert", errorMsg,
							"com.normedex.android.ssd");
				} else if (Constants.currentApp
						.equalsIgnoreCase("Handheld Magic")) {
					decideRoadMap("Handheld Magic Alert", errorMsg,
							"com.normedex.android.handheld");
				}
				break;
			// Posted after a rooted install or uninstall: the chain advances and the list is
			// rebuilt.
			case Constants.PID_CHECK_UPGRADE_STATUS:
				// update app list on screen
				upgradeApp();
				updateAppList();
				break;
			case Constants.PID_REQUESTING:
				// App list
				data = (String) msg.obj;
				// An empty response leaves the old list and adapter unchanged.
				if (data.length() != 0) {
					try {
						InputStream inStream = new ByteArrayInputStream(
								data.getBytes("UTF-8"));
						// "profile" commands are skipped. Each AppRecords command becomes an
						// AppItem whose installed and running state is checked on the device now,
						// not taken from the response.
						mBundle = BundleParser.parseBundle(inStream);
						mCommands = mBundle.getTsCommands();
						_data = new ArrayList<AppItem>();
						_listData = new ArrayList<AppItem>();
						int size = mCommands.size();
						for (int i = 0; i < size; i++) {
							mCurrentCommand = mCommands.elementAt(i);
							String commandName = mCurrentCommand.getCommandName();
							if (commandName.equalsIgnoreCase("profile")) {
							} else {
								if (commandName.equalsIgnoreCase("AppRecords")) {
									String appVer = mCurrentCommand
											.getParameters().get("AppVer");
									String appName = mCurrentCommand
											.getParameters().get("AppName");
									String appPkg = mCurrentCommand
											.getParameters().get("AppPckg");
									String appUrl = mCurrentCommand
											.getParameters().get("AppUrl");
									boolean isInstalled = Constants
											.appInstalledOrNot(appPkg);
									boolean isRunning = Constants
											.isAppRunning(appPkg);
									_data.add(new AppItem(appVer, appName,
											appPkg, appUrl, isInstalled, isRunning));
								}
							}
						}

						// Reorders by Constants.applist: for index i it takes the first record
						// whose package equals applist entry i, ignoring case. For example,
						// applist [A, B] with records [B, A] gives [A, B]. applist needs at least
						// as many entries as _data has records.
						for (int i = 0; i < _data.size(); i++) {
							for (Iterator<AppItem> iterator = _data.iterator(); iterator
									.hasNext();) {
								AppItem appItem = iterator.next();
								if (Constants.applist.get(i).equalsIgnoreCase(
										appItem.getPkgName())) {
									_listData.add(new AppItem(appItem.getId(), appItem
											.getAppName(), appItem.getPkgName(),
											appItem.getAppUrl(), appItem
													.getIsInstalled(), appItem
													.getIsRunning()));
									break;
								}
							}
						}
						// The adapter is replaced only for a non-empty list; an empty result
						// leaves the previous rows on screen.
						if (_listData != null && _listData.size() > 0) {
							_adapter = new AppItemAdapter(MainActivity.this,
									_listData);
							_adapter.notifyDataSetChanged();
							listview.setAdapter(_adapter);
							listview.setScrollingCacheEnabled(false);
							listview.setSelector(R.color.transparent);
							listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						}
					} catch (UnsupportedEncodingException e) {
						revertBackAppStatus();
						e.printStackTrace();
					}
				}
				break;
			case Constants.PID_GET_APPDETAIL:
				// Get download url
				data = (String) msg.obj;
				// The return leaves dispatchMessage at once, so nothing after the alert runs for
				// an empty reply.
				if (data.length() == 0) {
					Constants.showAlertDialog("Error",
							"No data received from server", MainActivity.this
									.getParent(), false);
					return;
				}
				try {
					SAXParserFactory mySAXParserFactory = SAXParserFactory
							.newInstance();
					SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
					XMLReader xr = mySAXParser.getXMLReader();
					AppItemXmlHandler myXMLHandler = new AppItemXmlHandler();
					xr.setContentHandler(myXMLHandler);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(data));
					xr.parse(inStream);
					ArrayList<AppItemXml> itemsList = myXMLHandler
							.getItemsList();
					// Only the first parsed item is used, and it becomes currentApp. An empty item
					// list shows the raw reply text as a toast.
					if (itemsList.size() > 0) {
						AppItemXml item = itemsList.get(0);
						Constants.currentApp = item.getApplicationName();
						// The two apps that need root are refused on a non-rooted device before
						// any download. The chain is reverted and an alert is shown.
						if (Constants.currentApp
								.equalsIgnoreCase("Field_Magic_SWS")) {
							if (!Constants.isRooted()) {
								revertBackAppStatus();
								Constants.showAlertDialog(
										"Alert",
										"Please root your android device for Swap Sector app support.",
										MainActivity.this.getParent(), false);
								return;
							}
						} else if (Constants.currentApp
								.equalsIgnoreCase("ARFCN Lock")) {
							if (!Constants.isRooted()) {
								revertBackAppStatus();
								Constants.showAlertDialog(
										"Alert",
										"Please root your android device for ARFCN Lock app support.",
										MainActivity.this.getParent(), false);
								return;
							}
						}
						// "TRUE" passes the download URL through Decryptor.decyptURL and starts
						// the download. "FALSE" sends the firmware text to decideRoadMap. Any
						// other value does nothing.
						if (item.getUpgrade().equalsIgnoreCase("TRUE")) {
							strAppUrl = Decryptor.decyptURL(item.getDownloadurl());
							isUpgrade = false;
							proceedToDownload(isUpgrade);
						} else if (item.getUpgrade().equalsIgnoreCase("FALSE")) {
							if (Constants.currentApp
									.equalsIgnoreCase("Mobi-Reporter")) {
								decideRoadMap("Mobi-Reporter Alert", item
										.getFirmware(), "com.nillabs.android.mr");
							} else if (Constants.currentApp
									.equalsIgnoreCase("MR Advanced")) {
								decideRoadMap("MR Advanced Alert", item
										.getFirmware(), "com.normedex.android.sta.launch");
							} else if (Constants.currentApp
									.equalsIgnoreCase("ARFCN Lock")) {
								decideRoadMap("ARFCN Lock Alert", item
										.getFirmware(), "com.normedex.android.freqlock");
							} else if (Constants.currentApp
									.equalsIgnoreCase("Field_Magic_SWS")) {
								decideRoadMap("Swap Sector Alert", item
										.getFirmware(), "com.normedex.android.ssd");
							} else if (Constants.currentApp
									.equalsIgnoreCase("Handheld Magic")) {
								decideRoadMap("Handheld Magic Alert", item
										.getFirmware(), "com.normedex.android.handheld");
							}
						}
					} else {
						// Unable to fetch app url from server
						Constants.showToast(MainActivity.this.getParent(), data);
					}
				} catch (UnsupportedEncodingException e) {
					revertBackAppStatus();
					Constants.showToast(MainActivity.this.getParent(),
							"Exception in parsing XML " + e.toString());
				} catch (Exception e) {
					revertBackAppStatus();
					Constants.showToast(MainActivity.this.getParent(),
							"Exception in parsing XML " + e.toString());
				}
				break;
			case Constants.PID_GET_UPGRADEDETAIL:
				// Check app status before upgrade
				data = (String) msg.obj;
				if (data.length() == 0) {
					Constants.showAlertDialog("Error",
							"No data received from server", MainActivity.this
									.getParent(), false);
					return;
				}
				try {
					SAXParserFactory mySAXParserFactory = SAXParserFactory
							.newInstance();
					SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
					XMLReader xr = mySAXParser.getXMLReader();
					AppItemXmlHandler myXMLHandler = new AppItemXmlHandler();
					xr.setContentHandler(myXMLHandler);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(data));
					xr.parse(inStream);
					ArrayList<AppItemXml> itemsList = myXMLHandler
							.getItemsList();
					if (itemsList.size() > 0) {
						AppItemXml item = itemsList.get(0);
						Constants.currentApp = item.getApplicationName();
						if (Constants.currentApp
								.equalsIgnoreCase("Mobi-Reporter")) {
							mrAppVersion = item.getAppVersion();
							// An empty server version is stored as "0.0", the same default the
							// field starts with.
							if (mrAppVersion.length() == 0)
								mrAppVersion = "0.0";
							ConfigStore
									.putAppUpdateValue(Constants.MR_NEW_VERSION,
											mrAppVersion);
						} else if (Constants.currentApp
								.equalsIgnoreCase("MR Advanced")) {
							mraAppVersion = item.getAppVersion();
							if (mraAppVersion.length() == 0)
								mraAppVersion = "0.0";
							ConfigStore.putAppUpdateValue(
									Constants.MRA_NEW_VERSION, mraAppVersion);
						} else if (Constants.currentApp
								.equalsIgnoreCase("Field_Magic_SWS")) {
							swapAppVersion = item.getAppVersion();
							if (swapAppVersion.length() == 0)
								swapAppVersion = "0.0";
							ConfigStore.putAppUpdateValue(
									Constants.SWAP_NEW_VERSION, swapAppVersion);
						} else if (Constants.currentApp
								.equalsIgnoreCase("ARFCN Lock")) {
							umtsAppVersion = item.getAppVersion();
							if (umtsAppVersion.length() == 0)
								umtsAppVersion = "0.0";
							ConfigStore.putAppUpdateValue(
									Constants.UMTS_NEW_VERSION, umtsAppVersion);
						} else if (Constants.currentApp
								.equalsIgnoreCase("Handheld Magic")) {
							hhmAppVersion = item.getAppVersion();
							if (hhmAppVersion.length() == 0)
								hhmAppVersion = "0.0";
							ConfigStore.putAppUpdateValue(
									Constants.HHM_NEW_VERSION, hhmAppVersion);
						}
						if (Constants.currentApp
								.equalsIgnoreCase("ARFCN Lock")) {
							// On a non-rooted device the root-only apps are reported with "Need
							// rooted device.". That text contains "root", so handleAppResponse
							// moves to the next visible app instead of stopping.
							if (!Constants.isRooted()) {
								Constants
										.showToast(
												MainActivity.this.getParent(),
												"Please root your android device for ARFCN Lock app support.");
								decideRoadMap("ARFCN Lock Alert",
										"Need rooted device.",
										"com.normedex.android.freqlock");
								return;
							}
						} else if (Constants.currentApp
								.equalsIgnoreCase("Field_Magic_SWS")) {
							if (!Constants.isRooted()) {
								Constants
										.showToast(
												MainActivity.this.getParent(),
												"Please root your android device for Swap Sector app support.");
								decideRoadMap("Swap Sector Alert",
										"Need rooted device.",
										"com.normedex.android.ssd");
								return;
							}
						}
						// Unlike the app detail case, every value other than "TRUE" is handled as
						// "no upgrade needed".
						if (item.getUpgrade().equalsIgnoreCase("TRUE")) {
							strAppUrl = Decryptor.decyptURL(item.getDownloadurl());
							isUpgrade = true;
							proceedToDownload(isUpgrade);
						} else {
							// No need to upgrade
							if (item.getFirmware().contains("not have a valid license"))
								Constants._isTabSwitched = true;
							// The license check above sets _isTabSwitched so that
							// onDialogPositiveClick later opens TabAppInstaller. The firmware text
							// then goes to decideRoadMap for the app in currentApp.
							if (Constants.currentApp
									.equalsIgnoreCase("Mobi-Reporter")) {
								decideRoadMap("Mobi-Reporter Alert", item
										.getFirmware(), "com.nillabs.android.mr");
							} else if (Constants.currentApp
									.equalsIgnoreCase("MR Advanced")) {
								decideRoadMap("MR Advanced Alert", item
										.getFirmware(), "com.normedex.android.sta.launch");
							} else if (Constants.currentApp
									.equalsIgnoreCase("ARFCN Lock")) {
								decideRoadMap("ARFCN Lock Alert", item
										.getFirmware(), "com.normedex.android.freqlock");
							} else if (Constants.currentApp
									.equalsIgnoreCase("Field_Magic_SWS")) {
								decideRoadMap("Swap Sector Alert", item
										.getFirmware(), "com.normedex.android.ssd");
							} else if (Constants.currentApp
									.equalsIgnoreCase("Handheld Magic")) {
								decideRoadMap("Handheld Magic Alert", item
										.getFirmware(), "com.normedex.android.handheld");
							}
						}
					} else {
						// Unable to get data from server
						Constants.showToast(MainActivity.this.getParent(), data);
					}
				} catch (UnsupportedEncodingException e) {
					revertBackAppStatus();
					Constants.showToast(MainActivity.this.getParent(),
							"Exception in parsing server response "
									+ e.toString());
				} catch (Exception e) {
					revertBackAppStatus();
					Constants.showToast(MainActivity.this.getParent(),
							"Exception in parsing server response "
									+ e.toString());
				}
				break;
			// The stored update values are cleared only after the server has the status, and then
			// the list is rebuilt locally.
			case Constants.PID_SEND_UPDATE_STATUS:
				// App status sent, refresh the list
				ConfigStore.resetAppUpdateValues();
				makeConfigRequest();
				break;
			// The install runs on a new thread because installApk blocks with sleeps and external
			// commands. Any exception it throws becomes a "not installed" toast for the app in
			// currentApp.
			case Constants.PID_DOWNLOAD_STATUS:
				// APK downloaded, install it
				cancelProgressDialog();
				progDialog = ProgressDialog.show(MainActivity.this.getParent(), "", "",
						false);
				progDialog.setContentView(R.layout.bg);
				TextView text = (TextView) progDialog.findViewById(R.id.text);
				if (Constants.currentApp.equalsIgnoreCase("Mobi-Reporter")) {
					text.setText("Installing Mobi-Reporter, Please wait...");
				} else if (Constants.currentApp.equalsIgnoreCase("MR Advanced")) {
					text.setText("Installing MR Advanced, Please wait...");
				} else if (Constants.currentApp
						.equalsIgnoreCase("Field_Magic_SWS")) {
					text.setText("Installing Swap Sector, Please wait...");
				} else if (Constants.currentApp
						.equalsIgnoreCase("ARFCN Lock")) {
					text.setText("Installing ARFCN Lock, Please wait...");
				} else if (Constants.currentApp.equalsIgnoreCase("Handheld Magic")) {
					text.setText("Installing Handheld Magic, Please wait...");
				}
				progDialog.setCancelable(false);
				new Thread(new Runnable() {
					public void run() {
						try {
							installApk();
						} catch (Exception e) {
							MainActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									if (Constants.currentApp
											.equalsIgnoreCase("Mobi-Reporter")) {
										Constants
												.showToast(MainActivity.this
														.getParent(),
														"Mobi-Reporter not installed, Please try again.");
									} else if (Constants.currentApp
											.equalsIgnoreCase("MR Advanced")) {
										Constants
												.showToast(MainActivity.this
														.getParent(),
														"MR Advanced not installed, Please try again.");
									} else if (Constants.currentApp
											.equalsIgnoreCase("Field_Magic_SWS")) {
										Constants
												.showToast(MainActivity.this
														.getParent(),
														"Swap Sector not installed, Please try again.");
									} else if (Constants.currentApp
											.equalsIgnoreCase("ARFCN Lock")) {
										Constants
												.showToast(MainActivity.this
														.getParent(),
														"ARFCN Lock not installed, Please try again.");
									} else if (Constants.currentApp
											.equalsIgnoreCase("Handheld Magic")) {
										Constants
												.showToast(MainActivity.this
														.getParent(),
														"Handheld Magic not installed, Please try again.");
									}
								}
							});
							e.printStackTrace();
						}
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Performed actions on server response
	 */
	@Override
	public void serverResponse(String response, int processid) {
		// Wraps every reply into a Message with arg1 set to the process id and obj to the response
		// text, so replies from any thread are handled in order on _handler.
		Message msg = new Message();
		msg.arg1 = processid;
		msg.obj = response;
		_handler.sendMessage(msg);
	}
}
