package im.xingzhe.xlink.home.selrirel.setting.sync

/**
 * Which copy of the training profile wins when the device and the server disagree.
 */
enum class ProfileWinner {
    DEVICE,
    SERVER,
}
