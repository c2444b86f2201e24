package com.normedex.android.tabgroup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import com.normedex.android.appinstaller.ericsson.TabAppInstaller;

import java.util.ArrayList;

/**
 * Hosts a stack of child activities inside one tab. The top child's window is shown; when it
 * finishes (Back), the previous child is shown again.
 */
public class TabGroupActivity extends ActivityGroup {
	private ArrayList<String> mIdList = new ArrayList<String>();

	/**
	 * Starts the child under id, shows its window and puts id on the stack.
	 */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// A null window leaves both the stack and the shown view unchanged.
		if (window != null) {
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * A finishing child is destroyed and the one below it is shown; the last child finishes the
	 * group.
	 */
	@Override
	public void finishFromChild(Activity child) {
		int index = mIdList.size() - 1;
		// With zero or one child left, the group itself finishes. Example: stack [main, help]
		// destroys help and shows main again; stack [main] finishes the group.
		if (index < 1) {
			finish();
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(mIdList.remove(index), true);
		String previousId = mIdList.get(index - 1);
		Window window = manager.startActivity(previousId, manager.getActivity(previousId).getIntent());
		setContentView(window.getDecorView());
	}

	/**
	 * Asks the tab host to show tab (0 main, 1 help).
	 */
	public void switchTab(int tab) {
		((TabAppInstaller) getParent()).switchTab(tab);
	}
}
