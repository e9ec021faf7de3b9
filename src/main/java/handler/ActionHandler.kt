package handler

/**
 * The click handler that activity/workout/widget/WorkoutDetailMoreSheetFragment hands to its
 * binding (FragmentBottomLordevioWorkoutMoreBinding types it Object and calls nothing on it), so
 * it has no members of its own.
 */
interface ActionHandler
