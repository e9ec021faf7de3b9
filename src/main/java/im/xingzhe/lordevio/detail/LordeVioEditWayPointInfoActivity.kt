/*
 * Lets the user edit one waypoint of a route held by a shared edit view model: its title,
 * description and visibility, with a delete option. initView reads the waypoint position from the
 * launch intent, sets up the screen and fills the fields. The save menu item checks the text
 * lengths, writes the values back through the view model and closes the screen. Nothing reaches
 * the view model until save or delete is pressed.
 */
package im.xingzhe.lordevio.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import im.xingzhe.R
import im.xingzhe.databinding.ActivityRouteEditWaypointInfoBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.viewmodel.LordeVioEditViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.util.AppLog

class LordeVioEditWayPointInfoActivity(
    private val layoutId: Int = R.layout.activity_route_edit_waypoint_info
) : BaseDBActivity<ActivityRouteEditWaypointInfoBinding>() {
    override fun getLayoutId(): Int = layoutId


    /**
     * Position of the waypoint in the view model's list. initView sets it from the intent, falling
     * back to -1 when the extra is absent; the save handler passes it to updateWayPoint.
     */
    var index: Int = 0

    /**
     * The scope key shown here selects which view model instance is used, so the edits go to that
     * instance's waypoint list.
     */
    val viewModel by viewModelWithScope<LordeVioEditViewModel>("SCOPE_EDIT_ROUTE_BOOK")

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            binding?.run {
                // A title over 100 characters or a description over 1000 blocks the save. The
                // field shakes, a toast names the limit, and returning true consumes the click
                // without touching the view model.
                if (nameEdit.text.toString().length >100){
                    nameEdit.clearAnimation()
                    // The animation slides the field down by half its own height and back. With
                    // 200 ms per pass, 3 repeats and REVERSE mode, it plays four passes, about 800
                    // ms in all.
                    val translateAnimation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    translateAnimation.setDuration(200)
                    translateAnimation.duration = 200
                    translateAnimation.setRepeatCount(3)
                    translateAnimation.repeatMode = TranslateAnimation.REVERSE
                    nameEdit.startAnimation(translateAnimation)
                    toast(getString(R.string.st_title_less_than,"100"))
                    return@onOptionsItemSelected  true
                }else if (descriptionEdit.text.toString().length>1000){
                    descriptionEdit.clearAnimation()
                    val translateAnimation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    translateAnimation.setDuration(200)
                    translateAnimation.duration = 200
                    translateAnimation.setRepeatCount(3)
                    translateAnimation.repeatMode = TranslateAnimation.REVERSE
                    descriptionEdit.startAnimation(translateAnimation)
                    toast(getString(R.string.st_desc_less_than,"1000"))
                    return@onOptionsItemSelected  true
                }


                // The lambda edits the waypoint at index in place. userSavedTitle is set to true
                // whenever this save path runs, even if the title text did not change.
                viewModel.updateWayPoint(index) {
                    it.visible = visibleSwitch.isChecked
                    it.title = nameEdit.text.toString()
                    it.content = descriptionEdit.text.toString()
                    it.userSavedTitle = true
                }
                finish()
            }

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun initView(binding: ActivityRouteEditWaypointInfoBinding) {
        setupActionBar(true)
        setTitle(R.string.st_edit_lowercase)
        index = intent.getIntExtra("", -1)
        if (index == -1) {
            finish()
        }

        // Index 0 is shown as the start point and the last index as the stop point; neither offers
        // visibility or delete controls. A list with a single waypoint takes the start branch.
        if (index == 0){
            binding.visibleLayout?.visibility = View.GONE
            binding.startLayout?.visibility = View.VISIBLE
            binding.distanceLayout?.visibility = View.GONE
            binding.deleteWaypointText?.visibility = View.GONE
            binding.startPointText?.text = getText(R.string.start_point)
            binding.startPointImage?.setImageDrawable(getDrawable(R.drawable.ic_waypoint_static_start))
        }else if (index ==  viewModel.getWayPoints().size-1){
            binding.visibleLayout?.visibility = View.GONE
            binding.startLayout?.visibility = View.VISIBLE
            binding.distanceLayout?.visibility = View.VISIBLE
            binding.deleteWaypointText?.visibility = View.GONE
            binding.startPointText?.text = getText(R.string.stop_point)
            binding.startPointImage?.setImageDrawable(getDrawable(R.drawable.ic_waypoint_end))
        }else {
            binding.distanceLayout?.visibility = View.VISIBLE
            binding.visibleLayout?.visibility = View.VISIBLE
            binding.startLayout?.visibility = View.GONE
            binding.deleteWaypointText?.visibility = View.VISIBLE
        }

        // Leaves before the list lookup below, so an index past the end cannot reach it.
        if (index > viewModel.getWayPoints().size - 1) {
            finish()
            return
        }
        val waypoint: LordeVioWayPoint = viewModel.getWayPoints()[index]
        var distance: Double? = 0.0
        // The start point skips the distance lookup and stays at 0.0. A null or negative result,
        // such as -5.0, is also clamped to 0.0.
        if (index> 0) {
            distance = viewModel.getWayPointDistance(index)
        }
        if (distance == null || distance < 0) {
            distance = 0.0
        }
        AppLog.e("distance", "distance == $distance")
        val converter = KilometerMile(distance.toString())
        binding.nameEdit.setText(viewModel.getWaypointTitle(index,false))
        binding.descriptionEdit.setText(waypoint.content)
        // The text is the formatted value followed by the unit string, both taken from the
        // converter with the "m" argument.
        val distString = NumberFormatUtils.getFormatDistance(converter.getValueBy("m")) + " " + converter.getUnitString("m")
        binding.distanceText.text = distString
        binding.visibleSwitch.isChecked = waypoint.visible
        binding.waypointIndicator.setUpStatic(index,viewModel.getWayPoints().size,waypoint.visible)
        // listeners keep the index read from the intent
        val currentIndex = index
        // Toggling the switch only refreshes the indicator preview. The waypoint's visible flag is
        // written only when the save menu item is pressed.
        binding.visibleSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.waypointIndicator.setUpStatic(currentIndex,viewModel.getWayPoints().size ,isChecked)
        }
        // Deleting calls the view model at once and closes the screen, without the length checks
        // that apply to saving.
        binding.deleteWaypointText.setOnClickListener {
            viewModel.removeWayPoint(currentIndex)
            finish()
        }
    }


    companion object {

        /**
         * Puts the position under the same extra key that initView reads.
         */
        fun launch(context: Context, index: Int) {
            val intent = Intent(context, LordeVioEditWayPointInfoActivity::class.java)
            intent.putExtra("", index)
            context.startActivity(intent)
        }
    }
}
