/*
 * Extends the workout detail screen so that an "analysis_section" intent extra can open a chosen
 * pager tab or click a given view. Each load of workout, lap or slope data posts the handler to
 * the decor view, so it runs on a later main-thread pass. A flag saved with the instance state
 * keeps the click action from firing again after the activity is recreated.
 */
package im.xingzhe.workout.detail

import android.os.Bundle
import android.view.View
import im.xingzhe.R
import im.xingzhe.activity.workout.WorkoutDetailActivity
import im.xingzhe.model.WorkoutLapBean
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.WorkoutSlopeBean

class WorkoutAnalysisActivity : WorkoutDetailActivity() {

    private var analysisActionOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, so the flag is already set before any load override can
        // schedule the handler.
        analysisActionOpened = savedInstanceState?.getBoolean(STATE_ANALYSIS_ACTION_OPENED) == true
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_ANALYSIS_ACTION_OPENED, analysisActionOpened)
        super.onSaveInstanceState(outState)
    }

    override fun loadWorkout(workout: IWorkout?) {
        super.loadWorkout(workout)
        scheduleAnalysisSection()
    }

    override fun loadLapInfo(lapBean: WorkoutLapBean?) {
        super.loadLapInfo(lapBean)
        scheduleAnalysisSection()
    }

    override fun loadSlopeInfo(slopeInfoBean: WorkoutSlopeBean?) {
        super.loadSlopeInfo(slopeInfoBean)
        scheduleAnalysisSection()
    }

    private fun scheduleAnalysisSection() {
        // The handler is posted on every data load, so a tab switch can be applied more than once,
        // while the click action is guarded by the flag.
        if (isFinishing || isDestroyed) return
        window.decorView.post { handleAnalysisSection(this) }
    }

    companion object {
        private const val STATE_ANALYSIS_ACTION_OPENED = "analysis_action_opened"

        // Switches to the tab or triggers the action requested by the "analysis_section" extra.
        private fun handleAnalysisSection(activity: WorkoutAnalysisActivity) {
            when (activity.intent.getStringExtra("analysis_section")) {
                "segments" -> {
                    if (activity.hasSlopeTab) {
                        // Index 1 is assumed to be the slope tab whenever it exists.
                        activity.pager.currentItem = 1
                    }
                }

                "power" -> {
                    if (activity.hasPowerTab) {
                        // For example, with both slope and power tabs, power sits at index 2;
                        // without the slope tab it moves to index 1.
                        activity.pager.currentItem = if (activity.hasSlopeTab) 2 else 1
                    }
                }

                "ai", "rear" -> {
                    if (!activity.analysisActionOpened) {
                        val targetId = if (activity.intent.getStringExtra("analysis_section") == "ai") {
                            R.id.workout_ai_analysis_start
                        } else {
                            R.id.rear
                        }
                        val target = activity.findViewById<View>(targetId)
                        // The flag is set only when the view is present and visible, so a later
                        // load can retry while the view is still hidden.
                        if (target != null && target.visibility == View.VISIBLE) {
                            activity.analysisActionOpened = true
                            target.performClick()
                        }
                    }
                }
            }
        }
    }
}
