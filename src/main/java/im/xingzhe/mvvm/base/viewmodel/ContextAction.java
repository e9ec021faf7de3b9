/*
 * Carries a string action code (finish, show or hide loading, or refresh) and dispatches it to the
 * matching ActionHandler callback. Callers build an instance with a code or set one fluently, then
 * pass the code and a handler implementing the four callbacks to handle.
 */
package im.xingzhe.mvvm.base.viewmodel;

import androidx.annotation.NonNull;

public class ContextAction {

    //页面关闭
    public static String ACTION_FINISH = "ACTION_FINISH";
    //显示加载框
    public static String ACTION_SHOW_LOADING = "ACTION_SHOW_LOADING";
    //隐藏加载框
    public static String ACTION_HIDE_LOADING = "ACTION_HIDE_LOADING";
    //页面刷新
    public static String ACTION_REFRESH = "ACTION_REFRESH";

    public String getAction() {
        return action;
    }

    public ContextAction setAction(@NonNull String action) {
        this.action = action;
        return this;
    }

    /**
     * Defaults to an empty string, which matches none of the four codes in handle.
     */
    private String action = "";

    public ContextAction() {
    }

    public ContextAction(String action) {
        this.action = action;
    }

    /**
     * Compares with equals against the four constants in turn, so an unrecognised code calls no
     * callback and a null action throws NullPointerException.
     */
    public static void handle(String action, ActionHandler actionHandler) {
        if (action.equals(ACTION_FINISH)) {
            actionHandler.onFinish(action);
        } else if (action.equals(ACTION_SHOW_LOADING)) {
            actionHandler.onShowLoading(action);
        } else if (action.equals(ACTION_HIDE_LOADING)) {
            actionHandler.onHideLoading(action);
        }else if (action.equals(ACTION_REFRESH)) {
            actionHandler.onReFresh(action);
        }
    }

    public interface ActionHandler {

        //关闭页面
        void onFinish(String action);

        //显示加载框
        void onShowLoading(String action);

        //隐藏加载框
        void onHideLoading(String action);

        //刷新页面
        void onReFresh(String action);
    }

}
