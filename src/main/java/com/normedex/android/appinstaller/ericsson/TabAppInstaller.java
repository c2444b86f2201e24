/*
 * Hosts two tabs, MainTabGroupActivity and HelpTabGroupActivity, with empty indicators. On each
 * change it swaps both tab backgrounds so the selected tab shows its up image and the other its
 * down image. onResume picks the tab from static Constants flags. isFromGCM forces the first tab;
 * otherwise a pending _switchTab selects the second tab once and is cleared.
 */
package com.normedex.android.appinstaller.ericsson;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.normedex.android.tabgroup.HelpTabGroupActivity;
import com.normedex.android.tabgroup.MainTabGroupActivity;

/**
 * TabAppInstaller handles tab click events and switches
 * between the tab activities.
 *
 */
public class TabAppInstaller extends TabActivity 
{
	private TabHost tabHost = null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintab);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("").setContent(new Intent(this, MainTabGroupActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("").setContent(new Intent(this, HelpTabGroupActivity.class)));
		// The initial backgrounds match tab 0 being selected, since the listener is attached after
		// setCurrentTab(0) and does not run for it.
		tabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.appinstaller_tab_up));
		tabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(getResources().getDrawable(R.drawable.helpme_tab_dwn));
		tabHost.setScrollbarFadingEnabled(false);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new OnTabChangeListener(){
    		@Override
    		public void onTabChanged(String tabId)
    		{
    			// Tags match without regard to case; any other tag leaves both backgrounds
    			// unchanged.
    			if(tabId.equalsIgnoreCase("tab2"))
    			{
    				tabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.appinstaller_tab_dwn));
    				tabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(getResources().getDrawable(R.drawable.helpme_tab_up));
    			}
    			else if(tabId.equalsIgnoreCase("tab1"))
    			{
    				tabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.appinstaller_tab_up));
    				tabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(getResources().getDrawable(R.drawable.helpme_tab_dwn));
    			}
    		}
    	});
	}
	/**
	 * Method is used to switch tab
	 * @param tab
	 */
	public void switchTab(int tab)
	{
		// Valid indices are 0 and 1; a change fires the listener, which updates the backgrounds.
		tabHost.setCurrentTab(tab);
	}
	
	@Override
	protected void onResume() 
	{
		// Checked first and not cleared here, so every resume shows tab 0 while it is true.
		if(Constants.isFromGCM)
			tabHost.setCurrentTab(0);
		else
		{
			if(Constants._switchTab)
			{
				// Cleared before switching so that the help tab is forced only once per request.
				Constants._switchTab=false;
				tabHost.setCurrentTab(1);
			}
		}
		super.onResume();
	}
}
