/*
 * Counts down from 5 to 1 in the binding's countdown text, one second per step, then finishes the
 * activity, so the screen closes about five seconds later.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import kotlinx.coroutines.delay

internal suspend fun LordeVioDetailActivity.showDetailError(binding: ActivityLordeVioDetailBinding) {
    // Show a five-second countdown, then leave the page
    for (remaining in 5 downTo 1) {
        binding.countdownText.text = getString(R.string.route_detail_return_countdown, remaining)
        // delay can be cancelled, so cancelling the calling coroutine ends the countdown before
        // finish runs.
        delay(1000L)
    }
    finish()
}
