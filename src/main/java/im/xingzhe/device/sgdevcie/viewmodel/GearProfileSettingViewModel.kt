/*
 * Holds screen state for editing a gear profile: the gear being edited or added, a pending delete
 * index, the slot being edited and a single-gear flag. Each field is set and cleared through
 * paired record/remove or set/clear methods, so callers must clear it once an operation ends. A
 * shared flow carries gear edits between observers.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

import kotlinx.coroutines.flow.MutableSharedFlow

class GearProfileSettingViewModel:BaseViewModel() {

    var deleteIndex: Int? = null
    var editGear: Gear? = null
        private set
    var addGear: Gear? = null
        private set
    private var isOnlyOne:Boolean = false

    // 当前操作的是第几档的设置
    var editIndex: Int = -1
        private set

    fun setDeleteIndex(index: Int) {
        this.deleteIndex = index
    }

    fun recordEditGear(gear: Gear) {
        this.editGear = gear
    }

    fun removeEditGear() {
        this.editGear = null;
    }

    fun recordAddGear(gear: Gear) {
        this.addGear = gear
    }

    fun removeAddGear() {
        this.addGear = null;
    }

    fun setOnleyOne(onleyOne: Boolean) {
        isOnlyOne = onleyOne
    }

    fun isOnlyOne() = isOnlyOne

    fun getGearEditFlow(): MutableSharedFlow<Gear> {
        return gearEditFlow
    }

    /**
     * Created with no replay or buffer, so emit suspends until collectors take the value, and
     * values emitted with no collector are lost.
     */
    private val gearEditFlow: MutableSharedFlow<Gear> = MutableSharedFlow()

    fun recordEditIndex(editIndex: Int) {
        this.editIndex = editIndex
    }

    fun clearEditIndex() {
        this.editIndex = -1
    }

    fun createNewGear(): Gear {
        return Gear(false, 0, null, null, "Bike", "bike", 0, null, null);
    }
}
