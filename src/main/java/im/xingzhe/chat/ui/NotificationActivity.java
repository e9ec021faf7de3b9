/*
 * Shows the notification message list by hosting a MessageListFragment in notification_content.
 * onCreate ends early when the saved state flags a removed account or a conflict. Otherwise it
 * initialises the HTTP client if the app has not launched yet, then sets up the layout, action bar
 * and fragment. The options menu clears all messages, marks all as read, or opens notification
 * settings. The two data actions change ChatMessage storage first and then ask the fragment to
 * refresh on the UI thread.
 */
package im.xingzhe.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.NotificationSettingsActivity;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.network.BiciHttpClient;

import app.contract.LoginView;

public class NotificationActivity extends BaseActivity implements LoginView {

	private MessageListFragment messageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Either saved flag finishes the activity before any layout is set up.
		if (savedInstanceState != null) {
			boolean isRemoved = savedInstanceState.getBoolean("account_removed", false);
			if (isRemoved) {
				finish();
				return;
			}
		}
		if (savedInstanceState != null) {
			boolean isConflict = savedInstanceState.getBoolean("isConflict", false);
			if (isConflict) {
				finish();
				return;
			}
		}

		// When the app has not launched yet, the HTTP client gets the app's user agent here.
		if(!App.getContext().isAppLaunched()){
			BiciHttpClient.init(App.getContext().getUserAgent());
		}
		setContentView(R.layout.activity_notification);
		setupActionBar(true);
			
		initView();
	}

	public void initView() {
		messageFragment = new MessageListFragment();
        messageFragment.setIgnoreError(true);
		// Adding and showing use two separate transactions, each committed on its own.
		getSupportFragmentManager().beginTransaction().add(R.id.notification_content, messageFragment).commit();
		getSupportFragmentManager().beginTransaction().show(messageFragment).commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onLoginResult(boolean success) {
		
	}

	private void markAsRead() {
		ChatMessage.markAsRead();
		refreshUIWithMessage();
	}
	
	private void openSetting() {
		startActivity(new Intent(this, NotificationSettingsActivity.class));
	}
	
	private void clearMessage() {
		ChatMessage.clearAllMessages();
		refreshUIWithMessage();
	}
	
	private void refreshUIWithMessage(){
		// Posts to the UI thread so the fragment's views are touched on the main thread. It is
		// skipped while messageFragment is still null.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(messageFragment !=null){
					messageFragment.refresh();
				}
			}
		});
	}
	@Override
	public void onCancelLogin() {
		// Leaving the login flow without signing in closes this screen.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		getMenuInflater().inflate(R.menu.menu_message_settings, menu1);
		return super.onCreateOptionsMenu(menu1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (item.getItemId() == R.id.clear_message) {
			clearMessage();
		} else if (item.getItemId() == R.id.setting){
			openSetting();
		} else if (id == R.id.read_all) {
			markAsRead();
		}
		// Every item, handled or not, still goes to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

}
