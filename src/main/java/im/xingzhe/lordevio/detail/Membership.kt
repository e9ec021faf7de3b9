/*
 * Captures the session guard, pro flag and sign-in state version into one Triple; if any of these
 * reads throws, it returns null instead.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.App
import im.xingzhe.mvp.model.SessionGuard

internal suspend fun LordeVioDetailActivity.membership(): Triple<SessionGuard, Boolean, Long>? =
    runCatching { Triple(SessionGuard.capture(), App.getContext().isPro, App.getContext().signinStateVersion) }.getOrNull()
