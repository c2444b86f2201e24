package com.normedex.android.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.normedex.android.appinstaller.ericsson.HelpModule;

/**
 * Tab host for the help screen; its root child activity is HelpModule, started under the key
 * "HelpModule".
 */
public class HelpTabGroupActivity extends TabGroupActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Start the root activity within the group
        startChildActivity("HelpModule", new Intent(getParent(),HelpModule.class));
    }
   
}
