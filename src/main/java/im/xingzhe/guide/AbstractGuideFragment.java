/*
 * Shows a series of guide views one at a time inside a container view, steps forward on each
 * touch-down, and removes itself once the series ends. onViewCreated finds the container and
 * installs the touch listener. After the activity is created, onGuideReady is posted so that
 * subclasses can add views through addGuideView. The list of views and currentIndex are the shared
 * state; currentIndex starts at -1 and is reset in onDestroyView. Dismissal commits the fragment's
 * removal and then records the guide as finished through GuideHelper.
 */
package im.xingzhe.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import im.xingzhe.R;
import im.xingzhe.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGuideFragment extends BaseFragment {

    private final List<View> guideViews = new ArrayList<>();
    private ViewGroup container;
    private int currentIndex = -1;

    public AbstractGuideFragment() {
    }

    /**
     * Needs container from onViewCreated, or this throws a NullPointerException. A view added
     * while the container has no children is shown at once. Views added later wait for
     * advanceGuide.
     */
    protected void addGuideView(View view) {
        guideViews.add(view);
        if (container.getChildCount() == 0) {
            showNextView();
        }
    }

    protected void finishGuide() {
        GuideHelper.finish(getClass());
    }

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.fragment_guide_container;
    }

    @IdRes
    protected int getContainerId() {
        return R.id.guide_root;
    }

    /**
     * For example, with 3 views and currentIndex 2, 3 < 3 is false, so there is no next view.
     */
    protected boolean hasNextView() {
        return ((currentIndex + 1) < guideViews.size());
    }

    protected boolean canFinishGuide() {
        return true;
    }

    protected View showNextView() {
        if (!hasNextView())
            return null;

        // The index moves forward before the null check, so a null entry is stepped past and the
        // container keeps its old view.
        View nextView = guideViews.get(++currentIndex);
        if (nextView == null)
            return null;

        container.removeAllViews();
        container.addView(nextView);
        return nextView;
    }

    /**
     * Always returns true, so touches never reach what lies below. Only ACTION_DOWN advances, so
     * one tap moves exactly one step.
     */
    protected boolean onGuideTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            advanceGuide();
        return true;
    }

    protected void advanceGuide() {
        // When canFinishGuide is false, showNextView is still called with no next view. It returns
        // null and the last view stays up.
        if (hasNextView() || !canFinishGuide()) {
            showNextView();
        } else {
            dismissGuide();
        }
    }

    protected void dismissGuide() {
        Activity activity = getActivity();
        // Without an AppCompatActivity nothing is removed and the guide is not marked finished.
        if (activity == null || !(activity instanceof AppCompatActivity))
            return;

        ((AppCompatActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();

        finishGuide();
    }

    protected abstract void onGuideReady(Activity activity, View parent);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        if (view == null)
            return;

        // Posting delays onGuideReady until after the pending layout pass. By then, target views
        // have real sizes and positions.
        view.post(new Runnable() {
            @Override
            public void run() {
                //noinspection ConstantConditions
                onGuideReady(getActivity(), getView());
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view hierarchy starts the series again from the first view.
        guideViews.clear();
        currentIndex = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(getContainerId());
        if (container == null)
            throw new IllegalStateException("Not found  container with id: " + getContainerId());

        container.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onGuideTouch(event);
            }
        });
    }
}
