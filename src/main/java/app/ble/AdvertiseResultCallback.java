/*
 * Handles the platform's result for one advertising start attempt, tagged with the session id it
 * was created for. Both callbacks lock the advertiser's shared session object and act only while
 * that session still has the same id and is neither idle nor paused. Results from a superseded
 * attempt are therefore dropped.
 */
package app.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import ancs2.AncsAdvertiseCallback;

import app.ble.coroutine.AdvertiseState;

import kotlin.Unit;

/**
 * Platform advertise result callback.
 *
 */
public final class AdvertiseResultCallback extends AdvertiseCallback {
  public final GattAdvertiser advertiser;
  public final long sessionId;

  public AdvertiseResultCallback(GattAdvertiser advertiser, long sessionId) {
    this.advertiser = advertiser;
    this.sessionId = sessionId;
  }

  @Override
  public final void onStartSuccess(AdvertiseSettings settingsInEffect) {
    GattAdvertiser advertiser = this.advertiser;
    long sessionId = this.sessionId;
    synchronized (advertiser.state) {
      if (advertiser.state.isActive(sessionId)) {
        AdvertiseSession session = advertiser.state;
        if (session.isActive(sessionId)) {
          // Only a session that is still starting is promoted, so a repeated success report
          // changes nothing.
          if (session.state == AdvertiseState.STARTING_ADVERTISING) {
            session.state = AdvertiseState.RUNNING;
            advertiser.log(new String[]{"Advertising started"});
            AncsAdvertiseCallback ancsCallback = (AncsAdvertiseCallback) advertiser;
            ancsCallback.getOwner().getRunningMutable().setValue(Boolean.TRUE);
            ancsCallback.log(new String[]{"ANCS advertising started"});
          }
        }
      }
      Unit unit = Unit.INSTANCE;
    }
  }

  @Override
  public final void onStartFailure(int errorCode) {
    GattAdvertiser advertiser = this.advertiser;
    long sessionId = this.sessionId;
    synchronized (advertiser.state) {
      if (advertiser.state.isActive(sessionId)) {
        // When handleFailure returns false, the raw platform error code is also passed to
        // onStatus.
        if (!advertiser.handleFailure(sessionId, "advertising failed: " + errorCode, true)) {
          advertiser.onStatus(errorCode);
        }
      }
      Unit unit = Unit.INSTANCE;
    }
  }
}
