package im.xingzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import im.xingzhe.R;
import im.xingzhe.fragment.NewMedalFragment;

/**
 * 我的勋章: the medals of one class ("medal_class", 1 when absent) in NewMedalFragment, with the
 * medal "mid" marked as new (a push or a pop-up opens it for a medal just won; the fragment reads
 * the push's "honor_message_record" from this intent).
 */
public class NewMedalActivity extends BaseActivity {

    public static void launchMedalActivity(Context context, long medalId, int medalClass, boolean newTask) {
        Intent intent = new Intent(context, NewMedalActivity.class);
        intent.putExtra("mid", medalId);
        intent.putExtra("medal_class", medalClass);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        setTitle("勋章");
        if (savedInstanceState == null) {
            NewMedalFragment fragment = NewMedalFragment.newInstance(
                    getIntent().getIntExtra("medal_class", 1), getIntent().getLongExtra("mid", -1L));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
