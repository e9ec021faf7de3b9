package im.xingzhe.databinding.sprint;

/**
 * Callbacks that either finish the flow or start the upgrade.
 */
public interface UpgradeController {
    void finish();
    void upgrade();
}
