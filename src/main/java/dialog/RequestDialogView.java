package dialog;

/**
 * <p>描述：显示Loading对话框</p>
 */
@Deprecated
public interface RequestDialogView {

    /**
     * 显示Loading对话框
     *
     */

    void showRequestDialog();

    /**
     * 关闭Loading对话框
     *
     */

    void closeRequestDialog();
}
