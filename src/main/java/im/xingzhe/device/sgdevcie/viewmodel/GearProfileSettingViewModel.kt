package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

import kotlinx.coroutines.flow.MutableSharedFlow

class GearProfileSettingViewModel:BaseViewModel() {

    /**
     * Null until setDeleteIndex is called; nothing here resets it.
     */
    private var deleteIndex: Int? = null
    private var editGear: Gear? = null
    private var addGear: Gear? = null
    private var isOnlyOne:Boolean = false

    // 当前操作的是第几档的设置
    private var editIndex: Int = -1

    fun setDeleteIndex(index: Int) {
        this.deleteIndex = index
    }

    fun getDeleteIndex(): Int? {
        return this.deleteIndex;
    }

    fun recordEditGear(gear: Gear) {
        this.editGear = gear
    }

    fun getEditGear(): Gear? {
        return editGear;
    }

    fun removeEditGear() {
        this.editGear = null;
    }

    fun recordAddGear(gear: Gear) {
        this.addGear = gear
    }

    fun getAddGear(): Gear? {
        return addGear;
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
     * values emitted with no collector are dropped.
     */
    private val gearEditFlow: MutableSharedFlow<Gear> = MutableSharedFlow()

    fun recordEditIndex(editIndex: Int) {
        this.editIndex = editIndex
    }

    fun getEditIndex () = editIndex

    /**
     * -1 means no gear is being edited, the same as the initial value.
     */
    fun clearEditIndex() {
        this.editIndex = -1
    }

    fun createNewGear(): Gear {
        return Gear(false, 0, null, null, "Bike", "bike", 0, null, null);
    }
}
