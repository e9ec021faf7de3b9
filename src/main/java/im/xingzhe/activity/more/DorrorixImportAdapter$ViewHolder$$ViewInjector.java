package im.xingzhe.activity.more;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

/**
 * Binds the import row holder's @InjectView fields, in the form of the other injectors of the
 * app's adapters' holders.
 */
public class DorrorixImportAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.DorrorixImportAdapter.ViewHolder target, Object source) {
        target.dorrorixName = (TextView) finder.findRequiredView(source, R.id.dorrorixName, "field 'dorrorixName'");
        target.dorrorixSize = (TextView) finder.findRequiredView(source, R.id.dorrorixSize, "field 'dorrorixSize'");
        target.importBtn = (Button) finder.findRequiredView(source, R.id.importBtn, "field 'importBtn'");
        target.importState = (TextView) finder.findRequiredView(source, R.id.importState, "field 'importState'");
    }

    public static void reset(im.xingzhe.activity.more.DorrorixImportAdapter.ViewHolder target) {
        target.dorrorixName = null;
        target.dorrorixSize = null;
        target.importBtn = null;
        target.importState = null;
    }
}
