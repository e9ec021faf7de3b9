/*
 * View contract for app updates: it supplies an application context and shows or dismisses an
 * update dialog built from version details.
 */
package im.xingzhe.mvp.view.i;

import android.content.Context;

public interface IAppUpdateView {

    Context getApplicationContext();

    void showUpdateDialog(long versionCode, String versionName, String descriptions);

    void dismissUpdateDialog();

}
