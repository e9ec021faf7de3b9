package com.soldevio.alfaview.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that AlfaView's static connect, disconnect and sendData start with a "cmd" extra.
 * It holds the one AlfaView of the process and hands each command to it; AlfaView stops the
 * service when it disconnects.
 */
public class AlfaViewService extends Service {

	private AlfaView mAlfaView;

	@Override
	public void onCreate() {
		super.onCreate();
		mAlfaView = new AlfaView(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the process was killed comes with a null intent and no command.
		if (intent != null) {
			mAlfaView.execute(intent.getStringExtra("cmd"));
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
