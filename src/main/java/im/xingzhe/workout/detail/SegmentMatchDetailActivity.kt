package im.xingzhe.workout.detail

import im.xingzhe.activity.segment.SegmentDetailActivity

/**
 * The matched segment's detail screen under the name that its launchers use (the segment match
 * list, the honour pop-up, a segment's record and rank lists): it is SegmentDetailActivity, which
 * reads the same extras ("segment", or "dorrorix_id" with "workout_id").
 */
class SegmentMatchDetailActivity : SegmentDetailActivity()
