/*
 * Describes one piece of equipment by maker, product, names, serial number, versions and creation
 * time, with every field optional.
 */
package im.xingzhe.model.workoutnew

/**
 * Every property defaults to null, so an instance can be built with no arguments.
 */
data class EquipmentInfo (
    var hardware_version: Int? = null,
    var manufacturer: String? = null,
    var name: String? = null,
    var name_cn: String? = null,
    var number: Int? = null,
    var product: Int? = null,
    var productName: String? = null,
    var serialNumber: Int? = null,
    var software_version: Int? = null,
    var timeCreated: String? = null,
    var vendor: String? = null
)
