/*
 * Restyles a platform PreferenceFragment's list into grouped rows. Each preference gets a layout
 * chosen by its kind. The list gets padding and a background, with no dividers or selector. Each
 * visible row is told whether it starts or ends a run between categories. Because rows are reused
 * views, the styling is reapplied on scroll, on every global layout and once after view creation.
 * The layout listener is removed in onDestroyView.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.setting.PreferenceRowStyler;

public class BasePreferenceFragment extends PreferenceFragment {

    private ListView listView;
    /**
     * Held in a field so the same instance can be removed in onDestroyView; a new method reference
     * would not match the registered one.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            this::bindRowStyles;

    private void bindRowStyles() {
        if (listView == null) {
            return;
        }

        final Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < listView.getChildCount(); i++) {
            // Child index i is only a screen slot, so adding the first visible position converts
            // it to an adapter position.
            int position = listView.getFirstVisiblePosition() + i;
            // Stops once the visible children run past the adapter's end.
            if (position >= adapter.getCount()) {
                return;
            }

            // Category rows keep their own layout and get no first or last styling.
            if (adapter.getItem(position) instanceof PreferenceCategory) {
                continue;
            }

            // For an adapter [Category, A, B, Category, C], A is first but not last, B is last
            // because a category follows, and C is both first and last because a category precedes
            // it and it ends the list.
            boolean isFirst = position == 0
                    || adapter.getItem(position - 1) instanceof PreferenceCategory;
            boolean isLast = position == adapter.getCount() - 1
                    || adapter.getItem(position + 1) instanceof PreferenceCategory;
            PreferenceRowStyler.bind(listView.getChildAt(i), isFirst, isLast);
        }
    }

    private void applyLayoutResources(PreferenceGroup group) {
        if (group == null) {
            return;
        }

        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            int layoutResource;
            if (preference instanceof PreferenceCategory) {
                // A category with an empty title gets the spacer layout instead of the titled
                // category layout.
                boolean hasTitle = !TextUtils.isEmpty(preference.getTitle());
                layoutResource = hasTitle
                        ? R.layout.settings_preference_category
                        : R.layout.settings_preference_spacer;
            } else {
                layoutResource = R.layout.settings_preference_row;
            }
            preference.setLayoutResource(layoutResource);
            // Categories are groups too, so their children are also assigned layouts through this
            // recursion.
            if (preference instanceof PreferenceGroup) {
                applyLayoutResources((PreferenceGroup) preference);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (listView != null) {
            // The listener is removed while the list reference is still held, and the reference is
            // then dropped so bindRowStyles returns early.
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            listView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyLayoutResources(getPreferenceScreen());
        listView = view.findViewById(android.R.id.list);
        if (listView != null) {
            // Converts 16dp to pixels, for example 32 at density 2.0; the bottom padding is
            // doubled to 64.
            int padding = Math.round(16f *
                    getResources().getDisplayMetrics().density);
            listView.setBackgroundColor(ContextCompat.getColor(
                    getActivity(), R.color.settings_background));
            listView.setPadding(padding, padding, padding, padding * 2);
            // With clipping off, rows scroll through the padding area instead of being cut off at
            // its edge.
            listView.setClipToPadding(false);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setSelector(android.R.color.transparent);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    bindRowStyles();
                }
            });
            listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // Posting defers the first styling until after the list has laid out its children, so
            // there are rows to style.
            listView.post(this::bindRowStyles);
        }
    }
}
