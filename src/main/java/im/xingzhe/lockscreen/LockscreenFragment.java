/*
 * Inflates the lockscreen page layout without attaching it to the parent container and returns it
 * for the framework to add. The only per-page behaviour is the container visibility that
 * onCreateView sets from the page position.
 */
package im.xingzhe.lockscreen;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import im.xingzhe.R;

/**
 * Pages after the first hide their container. Position comes from newInstance and is kept in the
 * fragment arguments.
 */
public class LockscreenFragment extends Fragment {

    private int position;
    RelativeLayout containerLayout;

    /**
     * The framework re-creates fragments through this public no-argument constructor, which leaves
     * position at 0 until onCreateView reads the arguments.
     */
    public LockscreenFragment(){}

    public static LockscreenFragment newInstance(int position) {
        LockscreenFragment lockscreenFragment = new LockscreenFragment();
        lockscreenFragment.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        lockscreenFragment.setArguments(args);
        return lockscreenFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.lockscreen_view, container, false);

        RelativeLayout containerLayout = (RelativeLayout) rootView.findViewById(R.id.container);
        if (getArguments() != null) {
            // The bundle value wins over the field, since only the arguments survive re-creation;
            // the field serves only as the fallback when the key is missing.
            position = getArguments().getInt("position", position);
        }
        if(position > 0) {
            containerLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
       super.onDestroyView();
    }
}
