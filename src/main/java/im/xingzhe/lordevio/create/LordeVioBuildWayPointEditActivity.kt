/*
 * Lets the user edit one waypoint of the route held by LordeVioBuildViewModel, which is looked up
 * under the SCOPE_BUILD_ROUTE_BOOK scope. launch passes the waypoint position as an intent extra.
 * initView reads that position into index, shows or hides rows depending on whether it is the
 * start, the end or a middle point, and fills the fields from the stored waypoint. The Save menu
 * item checks the text lengths, writes the edits back through updateWayPoint and closes. The
 * delete action removes the waypoint and closes. Save relies on index, which only initView sets.
 */
package im.xingzhe.lordevio.create

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import im.xingzhe.R
import im.xingzhe.databinding.ActivityRouteWaypointEditBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.util.AppLog

/**
 * layoutId defaults to the waypoint edit layout and is only handed back through getLayoutId.
 */
class LordeVioBuildWayPointEditActivity(private val layoutId: Int = R.layout.activity_route_waypoint_edit) : BaseDBActivity<ActivityRouteWaypointEditBinding>() {



    override fun getLayoutId(): Int {
        return layoutId
    }


    companion object {
        /**
         * index is a position in LordeVioBuildViewModel.wayPoints: 0 is the start and the last
         * position is the end point.
         */
        fun launch(context: Context, index: Int) {
            val intent = Intent(context, LordeVioBuildWayPointEditActivity::class.java)
            intent.putExtra(PARAM_ROUTE_ID, index)
            context.startActivity(intent)
        }
    }

    val viewModel: LordeVioBuildViewModel by viewModelWithScope(SCOPE_BUILD_ROUTE_BOOK)
    /**
     * Holds the position read in initView; the Save handler uses it to pick which waypoint to
     * update.
     */
    var index = 0

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.menu_save) {
            binding?.let {

                // The limit is inclusive: a 100-character title passes and a 101-character title
                // is rejected before anything is saved.
                if (it.etName.text.length > MAX_TITLE_LENGTH) {
                    it.etName.clearAnimation()
                    // Moves the field down by half its own height while X stays fixed, giving a
                    // shake.
                    val anim: Animation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    anim.duration = 200
                    anim.duration = 200
                    // With REVERSE, the three repeats make four 200 ms runs (down, up, down, up),
                    // so the field ends where it started.
                    anim.repeatCount = 3
                    anim.repeatMode = Animation.REVERSE
                    it.etName.startAnimation(anim)
                    toast(getString(R.string.st_title_less_than, MAX_TITLE_LENGTH.toString()))
                    // Consuming the event here keeps the screen open so the user can shorten the
                    // text.
                    return true

                } else if (it.etDesc.text.length > MAX_DESC_LENGTH) {
                    it.etDesc.clearAnimation()
                    val anim: Animation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    anim.duration = 200
                    anim.duration = 200
                    anim.repeatCount = 3
                    anim.repeatMode = Animation.REVERSE
                    it.etDesc.startAnimation(anim)
                    toast(getString(R.string.st_desc_less_than, MAX_DESC_LENGTH.toString()))
                    return true
                }

                // Copies the switch state and both text fields into the waypoint at index.
                // userSavedTitle is set on every save, even when the title text is unchanged.
                viewModel.updateWayPoint(index) {
                    visible = it.visibleSwitcher.isChecked
                    title = it.etName.text.toString()
                    content = it.etDesc.text.toString()
                    userSavedTitle = true
                }

                finish()
            }
            // The Save item is reported as handled even when binding is null and nothing is
            // written.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun initView(binding: ActivityRouteWaypointEditBinding) {
        setupActionBar(true)
        setTitle(R.string.st_edit_lowercase)

        // -1 marks a missing extra, and the screen closes without drawing anything.
        val index = intent.getIntExtra(PARAM_ROUTE_ID, -1)
        this.index = index
        if (index == -1) {
            finish()
            return
        }
        // Position 0 is tested first, so a route with a single waypoint shows it as the start, not
        // the end. Only middle points get the visibility switch and the delete action.
        when (index) {
            0 -> {
                binding.llVisible?.visibility = View.GONE
                binding.llStart?.visibility = View.VISIBLE
                binding.llDistance?.visibility = View.GONE
                binding.tvDeleteWaypoint?.visibility = View.GONE
                binding.txtStartPoint?.setText(getText(R.string.start_point))
                binding.imgStartPoint?.setImageDrawable(getDrawable(R.drawable.ic_waypoint_static_start))
            }
            (viewModel.wayPoints.size - 1) -> {
                binding.llVisible?.visibility = View.GONE
                binding.llStart?.visibility = View.VISIBLE
                binding.llDistance?.visibility = View.VISIBLE
                binding.tvDeleteWaypoint?.visibility = View.GONE
                binding.txtStartPoint?.setText(getText(R.string.stop_point))
                binding.imgStartPoint?.setImageDrawable(getDrawable(R.drawable.ic_waypoint_end))
            }
            else -> {
                binding.llDistance?.visibility = View.VISIBLE
                binding.llVisible?.visibility = View.VISIBLE
                binding.llStart?.visibility = View.GONE
                binding.tvDeleteWaypoint?.visibility = View.VISIBLE
            }
        }
        // Positions past the end of wayPoints close the screen before the list is read.
        if (index > viewModel.wayPoints.size - 1) {
            finish()
            return
        }
        val wayPoint: LordeVioWayPoint = viewModel.wayPoints[index]
        // The start point always shows zero. Other points take their value from
        // getWayPointDistance.
        var distance: Double? = 0.0
        if (index > 0) {
            distance = viewModel.getWayPointDistance(index)
        }
        // A null or negative value is shown as 0; for example, -3.5 becomes 0.0.
        if (distance == null || distance < 0) {
            distance = 0.0;
        }
        AppLog.d("distance", "distance == $distance")
        val distanceBean = KilometerMile(distance.toString())
        binding.etName.setText(viewModel.getWaypointTitle(index, false))
        binding.etDesc.setText(wayPoint.content)
        binding.tvDistance.text = NumberFormatUtils.getFormatDistance(distanceBean.getValueBy("m")) + " " + distanceBean.getUnitString("m")
        binding.visibleSwitcher.isChecked = wayPoint.visible
        binding.wayPointIndicator.setUpStatic(index, viewModel.wayPoints.size, wayPoint.visible)
        // Writes the switch state directly onto the waypoint object taken from
        // viewModel.wayPoints, before Save, and redraws the indicator.
        binding.visibleSwitcher.setOnCheckedChangeListener { buttonView, isChecked ->
            wayPoint.visible = isChecked
            binding.wayPointIndicator.setUpStatic(index, viewModel.wayPoints.size, wayPoint.visible)
        }
        // Deletes the waypoint immediately, with no confirmation, and closes the editor.
        binding.tvDeleteWaypoint.setOnClickListener { v ->
            viewModel.removeWayPoint(index)
            finish()
        }
    }
}
