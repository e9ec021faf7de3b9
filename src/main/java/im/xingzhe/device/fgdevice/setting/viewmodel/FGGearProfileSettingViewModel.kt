/*
 * Keeps the gear-profile screen's pending state: a gear being added or edited, its edit index, a
 * delete index, whether only one profile exists, and the advanced index. Every field except
 * advancedIndex changes only through these methods.
 */
package im.xingzhe.device.fgdevice.setting.viewmodel

import im.xingzhe.lib.devices.sprint.entity.BikeSettings
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

class FGGearProfileSettingViewModel : BaseViewModel() {

    var addGear: BikeSettings? = null
        private set

    var editGear: BikeSettings? = null
        private set

    /**
     * A value of -1 means no edit is in progress, and clearEditIndex restores it.
     */
    var editIndex: Int = -1
        private set

    /**
     * This stays null until setDeleteIndex is called, and nothing here clears it again.
     */
    var deleteIndex: Int? = null
        private set

    var isOnlyOne: Boolean = false
        private set

    var advancedIndex = -1

    fun recordAddGear(gear: BikeSettings) {
        addGear = gear
    }

    fun removeAddGear() {
        addGear = null
    }

    fun recordEditGear(gear: BikeSettings) {
        editGear = gear
    }

    fun recordEditIndex(index: Int) {
        editIndex = index
    }

    fun setOnleyOne(onlyOne: Boolean) {
        isOnlyOne = onlyOne
    }

    fun removeEditGear() {
        editGear = null
    }

    fun clearEditIndex() {
        editIndex = -1
    }

    fun setDeleteIndex(index: Int) {
        deleteIndex =index
    }
}
