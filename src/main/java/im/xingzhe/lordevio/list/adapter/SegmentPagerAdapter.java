/*
 * Pages through groups of segment data, showing one vertically scrolling RecyclerView per group.
 * Each page's HotSegmentHorizontalAdapter holds that group's list. The same groups list drives the
 * page count, page titles, page creation and the item-click handler. Tapping an item opens the
 * detail activity with that item's dorrorix id, unless the id is null.
 */
package im.xingzhe.lordevio.list.adapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import im.xingzhe.lordevio.bean.list.segmenthot.Data;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;

import java.util.List;

public class SegmentPagerAdapter extends PagerAdapter {

    private List<List<Data>> groups;

    public SegmentPagerAdapter(List<List<Data>> groups) {
        this.groups = groups ;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return groups==null? 0 : groups.size() ;
    }

    /**
     * Finds the page by looking up its adapter's current data in groups with indexOf, which
     * compares by equals. When nothing matches, or the adapter has no data, it returns
     * POSITION_NONE so the ViewPager drops and rebuilds that page.
     */
    @Override
    public int getItemPosition(Object object) {
        RecyclerView recyclerView = (RecyclerView) object;
        HotSegmentHorizontalAdapter adapter = (HotSegmentHorizontalAdapter) recyclerView.getAdapter();
        if (adapter != null && adapter.getData() != null) {
            List<Data> data = adapter.getData();
            int index = groups.indexOf(data);
            if (index >= 0) {
                return index;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the first item of the group, so every group must be non-empty or
        // this throws.
        return groups.get(position).get(0).getTitle();
    }

    @Override
    public Object instantiateItem(final ViewGroup container,  final int position) {
        final RecyclerView view = new RecyclerView(container.getContext());
        HotSegmentHorizontalAdapter adapter = new HotSegmentHorizontalAdapter();
        view.setAdapter(adapter);
        view.setItemAnimator(new DefaultItemAnimator());
        view.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.VERTICAL, false));
        adapter.setList(groups.get(position));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position1) {
                // position is the page index captured from instantiateItem, and position1 is the
                // tapped row within that page's group.
                if(groups.get(position).get(position1).getDorrorix_id()==null) return;
                LordeVioDetailActivity.Companion.goLordeVioDetailActivity(view.getContext(), groups.get(position).get(position1).getDorrorix_id());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
