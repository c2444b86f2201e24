package com.normedex.android.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.normedex.android.appinstaller.ericsson.MainActivity;

/**
 * Tab host for the main screen; its root child activity is MainActivity, started under the key
 * "MainActivity". The intent uses getParent() as its context.
 */
public class MainTabGroupActivity extends TabGroupActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Start the root activity within the group
        startChildActivity("MainActivity", new Intent(getParent(),MainActivity.class));
    }
   
    @Override
    protected void onResume()   {
     super.onResume();
 }


   
}
