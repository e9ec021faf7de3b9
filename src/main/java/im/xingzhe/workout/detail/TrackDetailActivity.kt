package im.xingzhe.workout.detail

import im.xingzhe.activity.workout.WorkoutDetailActivity

/**
 * The workout detail screen under the name that its launchers use (messages, deep links, web
 * pages, WorkoutDetailActivity.loadDetail): it is WorkoutDetailActivity, which reads the same
 * extras ("workout" with "list_pos", or the route extras "wid" and "user_id").
 */
class TrackDetailActivity : WorkoutDetailActivity()
