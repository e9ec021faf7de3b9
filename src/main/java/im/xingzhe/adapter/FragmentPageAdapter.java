/*
 * Drives a FragmentManager for paged containers, showing one fragment per position and keeping a
 * single primary page. Calls are expected as startUpdate, then any instantiateItem, destroyItem or
 * setPrimaryItem, then finishUpdate, all sharing one lazily begun FragmentTransaction that
 * finishUpdate commits and runs at once. Fragments are found again by a tag built from the
 * container id and item id, so a detached page is reattached instead of recreated. Change notices
 * go to the one observer set with setObserver and to every observer registered with the
 * DataSetObservable.
 */
package im.xingzhe.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentPageAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;
    private final FragmentManager fragmentManager;
    private final DataSetObservable observable = new DataSetObservable();
    private DataSetObserver observer;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    public FragmentPageAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Example: container id 5 and item id 2 give "android:switcher:5:2".
     */
    protected static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    abstract public Fragment getItem(int position);

    abstract public int getCount();

    void setObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }

    /**
     * Detaches rather than removes, so the fragment stays in the manager under its tag for
     * instantiateItem to find later.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.startUpdate(container);
        this.currentTransaction.detach((Fragment) object);
    }

    /**
     * Does nothing when no step began a transaction; otherwise it commits allowing state loss,
     * clears the field so the next update begins a new one, and executes pending transactions
     * right away.
     */
    public void finishUpdate(ViewGroup container) {
        if (this.currentTransaction != null) {
            this.currentTransaction.commitAllowingStateLoss();
            this.currentTransaction = null;
            this.fragmentManager.executePendingTransactions();
        }

    }

    public long getItemId(int position) {
        return (long) position;
    }

    public Fragment instantiateItem(ViewGroup container, int position) {
        this.startUpdate(container);
        long itemId = this.getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = this.fragmentManager.findFragmentByTag(name);
        // A fragment found by tag is attached and shown again. Otherwise getItem creates one, and
        // it is added under the same tag.
        if (fragment != null) {
            this.currentTransaction.attach(fragment);
            this.currentTransaction.show(fragment);
        } else {
            fragment = this.getItem(position);
            this.currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }

        // Pages other than the current primary start with menu and user-visible hint off;
        // setPrimaryItem turns them on.
        if (fragment != this.currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * The single observer is read under the same lock setObserver writes it with; all registered
     * observers are told afterwards.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            if (this.observer != null) {
                this.observer.onChanged();
            }
        }

        this.observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    /**
     * Needs startUpdate first whenever a previous primary is still added, because hiding it uses
     * the shared transaction. The old primary loses menu and visibility hint, the new one gains
     * them, and passing null just clears the primary.
     */
    public void setPrimaryItem(ViewGroup container, int position, Fragment fragment) {
        if (fragment != this.currentPrimaryItem) {
            if (this.currentPrimaryItem != null) {
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
                if (this.currentPrimaryItem.isAdded()) {
                    this.currentTransaction.hide(this.currentPrimaryItem);
                }
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentPrimaryItem = fragment;
        }

    }

    public void startUpdate(ViewGroup container) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }
}
