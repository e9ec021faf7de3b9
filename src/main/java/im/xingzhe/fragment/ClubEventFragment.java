/*
 * Fragment that only inflates the fragment_club layout and adds no behaviour of its own.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.R;

/**
 * 俱乐部活动Fragment
 *
 */
public class ClubEventFragment extends BaseFragment {

    public ClubEventFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_club, container, false);
    }

}
