/*
 * Shows a two-list picker, a category list beside an item list, both built from the same
 * SportItemGroup list that init hands to their adapters. The code treats an item-list adapter
 * position and a group index as the same number. When the item list's scroll state changes, the
 * category at the first visible position is selected and scrolled to. Tapping a category scrolls
 * the item list to that position. init must run before any scroll or select method, because those
 * methods use the adapters it creates.
 */
package im.xingzhe.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.mvp.view.sport.SportItemCategoryAdapter;
import im.xingzhe.mvp.view.sport.SportItemGroup;
import im.xingzhe.mvp.view.sport.SportItemListAdapter;
import im.xingzhe.mvp.view.sport.SportMenuItem;
import im.xingzhe.util.RecyclerViewItemClickHelper;

import java.util.List;

public class SportItemPicker extends FrameLayout {

    public SportItemPicker(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Declares no methods of its own. Callers pass a picker-level listener type, and the item
     * adapter receives it as its own click listener.
     */
    public interface OnItemSelectedListener extends SportItemListAdapter.OnSportItemClickListener {

    }

    private RecyclerViewItemClickHelper categoryEventHelper;
    private RecyclerView categoryView;
    private RecyclerView itemsView;

    private SportItemListAdapter itemsAdapter;
    private SportItemCategoryAdapter categoryAdapter;
    /**
     * This is the same list given to both adapters, and getCategoryIndexForType scans it. It stays
     * null until init is called.
     */
    private List<SportItemGroup> data;

    /**
     * Runs from the constructors, so both lists have layout managers and listeners before init
     * attaches adapters and data.
     */
    private void initViews(){
        inflate(getContext(), R.layout.layout_sport_item_picker, this);
        itemsView = (RecyclerView) findViewById(R.id.item_list);
        categoryView = (RecyclerView) findViewById(R.id.category_list);
        itemsView.setItemAnimator(null);
        categoryView.setItemAnimator(null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        itemsView.setLayoutManager(manager);
        itemsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager gm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = gm.findFirstVisibleItemPosition();
                // The first visible position is NO_POSITION when the list is empty, so nothing is
                // selected then.
                if(pos != RecyclerView.NO_POSITION){
                    scrollToCategory(pos);
                }
            }
        });
        LinearLayoutManager categoryManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        categoryView.setLayoutManager(categoryManager);
        categoryEventHelper = new RecyclerViewItemClickHelper(new RecyclerViewItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // The tapped row's adapter position serves as both the selected category and the
                // item-list position scrolled to the top.
                categoryAdapter.setSelected(holder.getAdapterPosition());
                scrollToItemHeader(holder.getAdapterPosition());
            }
        }, null);
        categoryEventHelper.attachToRecyclerView(categoryView);
    }

    /**
     * Returns the index of the first group whose items include the type, or NO_POSITION if data is
     * null or nothing matches. Example: groups A(1,2), B(null items), C(5) with type 5 give 2.
     */
    public int getCategoryIndexForType(int type){
        if(data != null){
            int category = 0;
            for(SportItemGroup g: data){
                SportMenuItem[] items = g.getItems();
                if(items != null) {
                    for (SportMenuItem i : items) {
                        if (i.getType() == type) {
                            return category;
                        }
                    }
                }
                // Also counts groups with null item arrays, so the index stays equal to the
                // group's position in the list.
                category++;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public SportItemPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportItemPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SportItemPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Creates new adapters on every call. Only the item adapter receives the selection listener.
     */
    public void init(List<SportItemGroup> data, OnItemSelectedListener listener){
        this.data = data;
        itemsAdapter = new SportItemListAdapter(data, listener);
        categoryAdapter = new SportItemCategoryAdapter(data);
        itemsView.setAdapter(itemsAdapter);
        categoryView.setAdapter(categoryAdapter);
    }

    /**
     * setSelected runs even for NO_POSITION; only the scroll is skipped in that case.
     */
    public void scrollToCategory(int category){
        categoryAdapter.setSelected(category);
        LinearLayoutManager lm = (LinearLayoutManager) categoryView.getLayoutManager();
        if(category != RecyclerView.NO_POSITION) {
            // An offset of 0 places the row at the very top of the visible list.
            lm.scrollToPositionWithOffset(category, 0);
        }
    }


    /**
     * If the type is not found, the category is NO_POSITION. setSelected still receives it, and
     * scrollToItemHeader then does nothing.
     */
    public void scrollToItem(int type) {
        int category = getCategoryIndexForType(type);
        itemsAdapter.setSelected(category, type);
        scrollToItemHeader(category);
    }

    public void scrollToItemHeader(int category) {
        LinearLayoutManager lm = (LinearLayoutManager) itemsView.getLayoutManager();
        if(category != RecyclerView.NO_POSITION) {
            lm.scrollToPositionWithOffset(category, 0);
        }
    }

    /**
     * scrollToItem moves only the item list. The extra scrollToCategory call brings the category
     * list into line with it.
     */
    public void setCurrentItem(int type){
        int category = getCategoryIndexForType(type);
        scrollToItem(type);
        scrollToCategory(category);
    }

}
