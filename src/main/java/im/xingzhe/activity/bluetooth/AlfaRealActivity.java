/*
 * Screen that shows a titled page hosting the AlfaView library's WareableListFragment for AlfaReal
 * AR glasses.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.widget.TextView;

import com.soldevio.alfaview.lib.AlfaView;
import com.soldevio.alfaview.lib.WareableListFragment;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

public class AlfaRealActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alfareal_glass);

        TextView titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("AlfaReal AR智能运动眼镜");

        // APP_NAME is a static field of AlfaView, so this assignment holds for the whole process.
        // It is set before the fragment is added.
        AlfaView.APP_NAME = "骑途";
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.alfareal_fragment, new WareableListFragment()).commit();
    }

}
