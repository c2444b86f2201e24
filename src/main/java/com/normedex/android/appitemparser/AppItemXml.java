/*
 * Holds the text of one parsed call entry as plain strings, one field per child element, with a
 * getter and setter for each. Values are stored exactly as given, surrounding whitespace included,
 * with no parsing or validation.
 */
package com.normedex.android.appitemparser;

public class AppItemXml {
	/**
	 * Every field starts null, so a getter returns null for any element the entry did not contain.
	 */
	String mPeriodic =null;
	String mFirmware = null;
	String mUpgrade =null;
	String mDevicePlatform =null;
	String mDeviceOS =null;
	String mApplicationName =null;
	String mAppVersion =null;
	String mDownloadurl =null;
	/**
	 * AppItemXmlHandler has no branch for a device model element, so after parsing this stays null
	 * unless setDeviceModel is called.
	 */
	String mDeviceModel = null;


	public String getDeviceModel(){
		return mDeviceModel;
	}
	public void setDeviceModel(String devicemodel){
		this.mDeviceModel=devicemodel;
	}
	public String getPeriodic()
	{
		return mPeriodic;
	}
	public void setPeriodic(String periodic)
	{
		this.mPeriodic=periodic;
	}
	public String getDeviceOS(){
		return mDeviceOS;
	}
	public void setDeviceOS(String deviceos)
	{
		this.mDeviceOS=deviceos;
	}
	public String getFirmware()
	{
		return mFirmware;
	}
	public void setFirmware(String firmware)
	{
		this.mFirmware=firmware;
	}
	public String getUpgrade()
	{
		return mUpgrade;
	}
	public void setUpgrade(String upgrade)
	{
		this.mUpgrade=upgrade;
	}
	public String getDevicePlatform()
	{
		return mDevicePlatform;
	}
	public void setDevicePlatform(String deviceplatformt)
	{
		this.mDevicePlatform=deviceplatformt;
	}
	public String getApplicationName()
	{
		return mApplicationName;
	}
	public void setApplicationName(String appname)
	{
		this.mApplicationName=appname;
	}
	public String getAppVersion()
	{
		return mAppVersion;
	}
	public void setAppVersion(String appversion)
	{
		this.mAppVersion=appversion;
	}

	public String getDownloadurl()
	{
		return mDownloadurl;
	}
	public void setDownloadurl(String downloadurl)
	{
		this.mDownloadurl=downloadurl;
	}

}
