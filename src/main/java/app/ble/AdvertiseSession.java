/*
 * Holds the current advertising session id and state; a session counts as active only when its id
 * matches and its state is neither IDLE nor PAUSED.
 */
package app.ble;

import app.ble.coroutine.AdvertiseState;

public final class AdvertiseSession {
  public long sessionId;
  public AdvertiseState state = AdvertiseState.IDLE;

  public final boolean isActive(long expectedSessionId) {
    if (this.sessionId == expectedSessionId) {
      AdvertiseState current = this.state;
      if (current != AdvertiseState.IDLE && current != AdvertiseState.PAUSED) return true;
    }
    return false;
  }
}
