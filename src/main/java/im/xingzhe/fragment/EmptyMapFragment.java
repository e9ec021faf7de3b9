/*
 * Shows a fixed empty-map layout and can render its image view into a bitmap. The inflated root is
 * kept across view recreation, so later onCreateView calls detach it from its old parent and
 * return the same view.
 */
package im.xingzhe.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.util.BitmapUtil;

public class EmptyMapFragment extends Fragment {

    public static EmptyMapFragment newInstance() {
        return new EmptyMapFragment();
    }

    private View rootView;
    private ImageView emptyImageView;

    public Bitmap getEmptyBitmap() {
        // Only meaningful after the first onCreateView has bound the image view.
        return BitmapUtil.getViewBitmap(emptyImageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_empty_map, container, false);
            bindViews(rootView);
            initView();
        } else {
            // A view can have only one parent, so the cached root is detached before being
            // returned; adding it while still attached would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        emptyImageView = rootView.findViewById(R.id.ivEmpty);
    }

    /**
     * Runs once, only on the first inflation.
     */
    private void initView() {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
