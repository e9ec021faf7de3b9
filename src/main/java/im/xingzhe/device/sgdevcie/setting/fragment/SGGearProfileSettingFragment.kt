/*
 * Shows the bike gear profiles read from a device as a list, lets the user change them on a
 * separate edit screen, and sends the result back. initView sets up the device view model and asks
 * for the profile once. The collectors started in onCreate then fill the adapter and keep both the
 * settings object and the target file. On each resume, onResume applies any add, edit or delete
 * that gearViewModel is holding. A save message runs sendFile, which serializes the settings into
 * that file and sends it, with the outcome reported through a third flow.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import im.xingzhe.R
import im.xingzhe.databinding.FragmentGearProfileSettingBinding
import im.xingzhe.device.fgdevice.setting.fragment.GearProfileSettingState
import im.xingzhe.device.sgdevcie.setting.fragment.adapter.SGGearProfileSettingListAdapter
import im.xingzhe.device.sgdevcie.viewmodel.GearProfileSettingViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossDeviceSGSettingEntryViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.GearProfileSettings
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ActivityPromptHelper
import im.xingzhe.util.ui.CustomLoadMoreView
import kotlinx.coroutines.launch
import java.io.File

class SGGearProfileSettingFragment :
    BaseDBFragment<FragmentGearProfileSettingBinding>(R.layout.fragment_gear_profile_setting) {

    /**
     * Both this view model and the next one are obtained under the same scope name, while
     * gearViewModel uses a separate scope.
     */
    val entryViewModel: XossDeviceSGSettingEntryViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")

    val viewModel: XossSGDeviceViewModel by viewModelWithScope("XossDeviceSGSettingEntryViewModelScopeName")

    val gearViewModel: GearProfileSettingViewModel by viewModelWithScope("GEAR_VIEWMODEL_SCOPE_NAME")


    /**
     * Set to IS_EDIT whenever the list is changed locally, and back to NO_EDIT only after a send
     * succeeds.
     */
    var pageState = GearProfileSettingState.NO_EDIT
    /**
     * Holds the last settings that passed the version check; sendFile rewrites its gears and
     * timestamp before serializing it.
     */
    private var setting: GearProfileSettings? = null
    private var settingFile: File? = null

    /**
     * Stops the profile from being requested again if initView runs a second time on this
     * instance, for example after returning from the edit screen.
     */
    var getFileFlag = true
    private fun getFile() {
        showLoadingDialog(R.string.loading, true)
        viewModel.getGearProfileSetting()
    }

    /**
     * Consumes only the save message by returning true; every other message returns false so it
     * can be handled elsewhere.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, b: Bundle?): Boolean {
        when (what) {
            R.id.msg_save_setting_file -> {
                sendFile()
            }

            else -> return false
        }
        return true
    }

    private fun sendDismissEditMsg() {
        pageState = GearProfileSettingState.NO_EDIT
        sendMessage(R.id.msg_dissmiss_save_dot, null)
    }

    private fun sendEditMsg() {
        pageState = GearProfileSettingState.IS_EDIT
        sendMessage(R.id.msg_show_save_dot, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The collector runs only while the fragment is resumed, and every emission closes the
        // loading dialog opened by getFile.
        lifecycleScope.launchWhenResumed {
            viewModel.gearProfileSharedFlow.collect {
                dismissLoadingDialog()
                if (it != null) {
                    it.version?.let {
                        binding?.gearVersionText?.text = "V${it}"
                    }
                    // Settings newer than 2.0.1 need a newer app
                    val version = ActivityPromptHelper.compareVersion("2.0.1", it.version)
                    // When the check fails, the activity is closed and setting stays unset, so a
                    // later sendFile has nothing to serialize.
                    if (version < 0) {
                        toastLong(R.string.st_need_update_app_with_device_setting)
                        activity?.finish()
                    } else {
                        it.gears?.let {
                            adapter.setList(it.toMutableList())
                            val deviceType = viewModel.deviceType
                            // These device types hide both texts. Other types show the add-bike
                            // text only for one or two gears: with 2 gears it is visible, with 0
                            // or 3 it is hidden.
                            if (deviceType == 17 || deviceType == 39 || deviceType == 32 || deviceType == 33) {
                                binding?.useNoticeText?.visibility = View.GONE
                                binding?.addNewBikeText?.visibility = View.GONE
                            } else {
                                binding?.useNoticeText?.visibility = View.GONE
                                if (adapter.data.size != 0 && adapter.data.size < 3) {
                                    binding?.addNewBikeText?.setText(R.string.st_add_new_bike)
                                    binding?.addNewBikeText?.visibility = View.VISIBLE

                                } else {
                                    binding?.addNewBikeText?.visibility = View.GONE
                                }
                            }
                        }
                        // Here it refers to the whole settings object again, because the inner
                        // lambda that shadowed it has ended.
                        setting = it
                    }

                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.fileSharedFlow.collect {
                if (it != null) {
                    settingFile = it
                }
            }
        }
        // Unlike the two collectors above, this one is not tied to the resumed state, so a send
        // result is handled even if it arrives while the fragment is paused.
        lifecycleScope.launch {
            viewModel.sendGearProfileSharedFlow.collect {
                dismissLoadingDialog()
                if (it) {
                    toast(R.string.device_sprint_settings_update_successful)
                    sendDismissEditMsg()
                } else {
                    toast(R.string.update_failed)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        setting?.let {
            it.version?.let {
                binding?.gearVersionText?.text = "V${it}"
            }
        }

        sendMessage(
            R.id.msg_change_title,
            activity?.resources?.getString(R.string.device_common_profile_bike)
        )
        sendMessage(R.id.msg_show_save, null)

        // An activated gear coming back from the edit screen first switches off all the others, so
        // at most one stays active. It then replaces the entry at the recorded index.
        gearViewModel.editGear?.let { gear ->
            if (gear.activated == true) {
                adapter.data.forEach {
                    it.activated = false
                }
            }
            adapter.data[gearViewModel.editIndex] = gear
            gearViewModel.clearEditIndex()
            gearViewModel.removeEditGear()
            sendEditMsg()
        }
        // An added gear follows the same single-active rule and is appended to the end of the
        // list.
        gearViewModel.addGear?.let { gear ->
            val list = adapter.data
            if (gear.activated == true) {
                list.forEach {
                    it.activated = false
                }
            }
            list.add(gear)
            adapter.setList(list)
            gearViewModel.removeAddGear()
            sendEditMsg()
        }
        // Resetting the index to -1 stops the same position from being removed again on the next
        // resume.
        gearViewModel.deleteIndex?.let { index ->
            if (index >= 0) {
                adapter.data.removeAt(index)
                gearViewModel.setDeleteIndex(-1)
            }
            sendEditMsg()
        }
        val deviceType = entryViewModel.deviceType
        // This check replaces the visibility chosen by the flow collector. Here both texts appear
        // only for device type 28 with one or two gears.
        if (adapter.data.size != 0 && adapter.data.size < 3 && (deviceType != null && deviceType == 28)
        ) {
            binding?.addNewBikeText?.setText(R.string.st_add_new_bike)
            binding?.addNewBikeText?.visibility = View.VISIBLE
            binding?.useNoticeText?.visibility = View.VISIBLE
        } else {
            binding?.addNewBikeText?.visibility = View.GONE
            binding?.useNoticeText?.visibility = View.GONE
        }

        // Makes sure a non-empty list always has an active gear. For example, [inactive, inactive]
        // becomes [active, inactive].
        if (adapter.data.isNotEmpty()) {
            val index = adapter.data.indexOfFirst {
                it.activated == true
            }
            if (index == -1) {
                adapter.data[0].activated = true
                adapter.notifyDataSetChanged()
            }
        }
        // Clears the shared edit request so the next visit to the edit screen starts from the
        // state set by the click handlers.
        entryViewModel.gearEditState = GearEditState.STATE_NONE.type
        entryViewModel.editGear = null
    }

    override fun registerMessageEvent() = true

    /**
     * The timestamp is in seconds. The file is written only when the JSON is non-blank and not the
     * literal null. It is still sent whenever it exists, even if setting is null and the file was
     * left unchanged.
     */
    fun sendFile() {
        setting?.let { setting ->
            setting.updated_at = System.currentTimeMillis() / 1000
            setting.gears = adapter.data
            val gson = Gson().toJson(setting)

            if (gson.isNotEmpty() && gson.isNotBlank() && gson != "null") {
                settingFile?.writeText(gson)
            }
        }

        settingFile?.let {
            showLoadingDialog(R.string.loading, true)
            viewModel.sendGearSettingFile(it)
        }
    }

    override fun initView(binding: FragmentGearProfileSettingBinding) {
        val address = entryViewModel.address
        val name = entryViewModel.deviceName
        val type = entryViewModel.deviceType
        if (address != null && type != null && name != null) {
            viewModel.init(address, name, type)
        }
        binding.gearList.layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.gearList.adapter = adapter
        adapter.addChildClickViewIds(R.id.ll_root)
        // Records the clicked position so onResume can put the edited gear back in the same place.
        // It also flags the case where only one gear exists.
        adapter.setOnItemChildClickListener { _, view, position ->
            entryViewModel.editGear = adapter.data[position]
            entryViewModel.gearEditState = GearEditState.STATE_EDIT.type
            gearViewModel.recordEditIndex(position)
            if (adapter.data.size == 1) {
                gearViewModel.setOnleyOne(true)
            }
            findNavController().navigate(R.id.action_SGGearProfileSettingFragment_to_SGGearEditFragment)
        }
        // Adding uses the same edit screen; only the STATE_ADD marker tells it apart from editing
        // an existing row.
        binding.addNewBikeText.setOnClickListener {
            entryViewModel.gearEditState = GearEditState.STATE_ADD.type
            findNavController().navigate(R.id.action_SGGearProfileSettingFragment_to_SGGearEditFragment)
        }
        if (getFileFlag) {
            getFile()
            getFileFlag = false
        }
    }

    /**
     * Load-more is fully switched off, so the list shows only what setList and onResume put into
     * it.
     */
    val adapter by lazy {
        SGGearProfileSettingListAdapter().apply {
            loadMoreModule.apply {
                loadMoreView = CustomLoadMoreView()
                isAutoLoadMore = false
                isEnableLoadMoreIfNotFullPage = false
                isEnableLoadMoreEndClick = false
                isEnableLoadMore = false
            }
        }
    }


}
