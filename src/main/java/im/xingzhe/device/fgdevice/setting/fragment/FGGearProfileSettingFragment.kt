/*
 * Shows the bike gear profiles from a device's common settings as a list, and lets the user pick
 * the active gear or open one for editing. On the first resume it asks the device view model for
 * the settings behind a loading dialog. The settings observer fills the adapter and keeps both the
 * settings object and its file. Picking a gear, or coming back from the edit screen with a changed
 * gear, writes the adapter's list and selected index into that settings object and sends it with
 * the file to the host as unsaved changes. A successful send clears the edit state and the save
 * marker.
 */
package im.xingzhe.device.fgdevice.setting.fragment

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.FragmentFgGearProfileSettingBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.setting.fragment.adapter.FGGearProfileSettingListAdapter
import im.xingzhe.device.fgdevice.setting.viewmodel.FGGearProfileSettingViewModel
import im.xingzhe.device.fgdevice.setting.viewmodel.XossDeviceFGSettingEntryViewModel
import im.xingzhe.lib.devices.sprint.entity.BikeSettings
import im.xingzhe.lib.devices.sprint.entity.SprintSettings
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ui.CustomLoadMoreView
import java.io.File

class FGGearProfileSettingFragment :BaseDBFragment<FragmentFgGearProfileSettingBinding>(R.layout.fragment_fg_gear_profile_setting){
    /**
     * Holds the last settings received. While it is null, edits are not written into it and the
     * save message carries null.
     */
    private var setting: SprintSettings? = null
    private var settingFile: File? = null

    /**
     * Shared with the other setting screens through this scope name. Its address picks which
     * device view model this screen uses.
     */
    private val entryViewModel by viewModelWithScope<XossDeviceFGSettingEntryViewModel>("XossDeviceFGSettingEntryViewModelScopeName")

    /**
     * Built lazily because the scope name is the fixed prefix followed by entryViewModel.address,
     * so each device gets its own view model.
     */
    val viewModel: XossFGDeviceViewModel by lazy {
        createViewModelFromScope(
            "XossDeviceFGSettingScopeName" + entryViewModel.address,
            XossFGDeviceViewModel::class.java)
    }

    /**
     * Carries the edited gear and its list index back from the edit screen. onResume reads it.
     */
    val gearViewModel by viewModelWithScope<FGGearProfileSettingViewModel>("GEAR_VIEWMODEL_SCOPE_NAME")

    /**
     * Set to IS_EDIT after each edit and back to NO_EDIT after a successful save.
     */
    var pageState = GearProfileSettingState.NO_EDIT

    /**
     * Makes the settings request happen once per fragment instance instead of on every resume.
     */
    var getFileFlag = true

    private fun getFile(){
        showLoadingDialog(R.string.loading,true)
        viewModel.getCommonSetting()
    }
    // ============ save ==================
    private fun sendDismissEditMsg() {
        pageState = GearProfileSettingState.NO_EDIT
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }


    private fun sendEditMsg() {
        // Copies the adapter's current list and active index into the settings before they are
        // handed to the host as a file and settings pair.
        setting?.setBickSettings(adapter.data)
        setting?.personalSettings?.setBickNum(adapter.advancedIndex)
        pageState = GearProfileSettingState.IS_EDIT
        sendMessage(R.id.msg_show_save_dot, settingFile to setting)
    }


    //============================ adapter ====================
    val adapter: FGGearProfileSettingListAdapter by lazy{
        FGGearProfileSettingListAdapter().apply{
            // Load-more is switched off in every way, so the whole list is shown at once.
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            loadMoreModule.isAutoLoadMore = false
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.isEnableLoadMoreEndClick = false
            loadMoreModule.isEnableLoadMore = false
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        lifecycleScope.launchWhenResumed {
            viewModel.settingLiveData.observe(this@FGGearProfileSettingFragment){
                dismissLoadingDialog()
                val setting = it.second
                val file = it.first
                if(setting != null){
                    // The list is replaced only when the settings contain gear entries. A null
                    // list leaves the adapter unchanged, but the settings object is still kept.
                    setting.bickSettings?.let { settings->
                        adapter.setList(settings.toMutableList())
                        adapter.advancedIndex = setting.personalSettings.bickNum
                    }
                    this@FGGearProfileSettingFragment.setting = setting
                }
                // A null file keeps the file stored earlier.
                if(file != null){
                    this@FGGearProfileSettingFragment.settingFile = file
                }
            }
        }


        lifecycleScope.launchWhenResumed {
            viewModel.sendCommonSettingLiveData.observe(this@FGGearProfileSettingFragment) {
                dismissLoadingDialog()
                // true means the settings were written to the device.
                if(it){
                    snack(R.string.device_sprint_settings_update_successful)
                    sendDismissEditMsg()
                }else{
                    snack(R.string.update_failed)
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            // Requests the settings only on the first resume; later resumes skip this.
            if(getFileFlag){
                getFile()
                getFileFlag = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.device_common_profile_bike))
        sendMessage(R.id.msg_show_save,null)
        // Only runs when the edit screen left a changed gear behind. It puts the gear back at its
        // recorded index, clears the shared edit state in both view models, and marks the page
        // edited.
        gearViewModel.editGear?.run{
            adapter.data[gearViewModel.editIndex] = this
            gearViewModel.clearEditIndex()
            gearViewModel.removeEditGear()
            entryViewModel.gearEditState = GearEditState.STATE_NONE.type
            entryViewModel.editGear = null
            sendEditMsg()
        }
    }

    override fun initView(binding: FragmentFgGearProfileSettingBinding) {
        binding.gearRecycler.layoutManager = LinearLayoutManager(requireActivity(),RecyclerView.VERTICAL,false)
        binding.gearRecycler.adapter = adapter
        // Tapping the row root opens the editor. Tapping the using text or icon makes that row the
        // active gear.
        adapter.addChildClickViewIds(R.id.txt_gear_using,R.id.img_gear_using,R.id.ll_root)
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.ll_root ->{
                    // The edit screen reads the gear and the edit state from the shared entry view
                    // model, and the index from gearViewModel.
                    entryViewModel.editGear = adapter.data[position] as BikeSettings
                    entryViewModel.gearEditState = GearEditState.STATE_EDIT.type
                    gearViewModel.recordEditIndex(position)
                    // With a single gear, the edit screen is told it is the only one.
                    if(adapter.data.size == 1){
                        gearViewModel.setOnleyOne(true)
                    }
                    findNavController().navigate(R.id.action_FGGearProfileSettingFragment_to_FGGearEditFragment)
                }
                R.id.txt_gear_using,R.id.img_gear_using ->{
                    adapter.advancedIndex = position
                    // Redraws every row so the marker on the previously active gear is cleared as
                    // well.
                    adapter.notifyDataSetChanged()
                    sendEditMsg()
                }
            }

        }
    }
}
