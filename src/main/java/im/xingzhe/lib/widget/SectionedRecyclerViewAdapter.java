/*
 * Flattens sections into one list made of a header, the items and an optional footer per section.
 * A SparseIntArray maps each flat position to a packed int holding its kind, section index and
 * position within the section. The table is rebuilt on attach and on every change notification,
 * and it is built lazily by getItemViewType and the position checks if it does not yet exist.
 * Creating and binding decode the packed value and pass section-relative coordinates to the
 * subclass.
 */
package im.xingzhe.lib.widget;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PinnedHeaderRecyclerView.SectionAdapter {

    /**
     * In the packed layout, bits 28-31 hold the kind (1 header, 2 footer, 4 item), bits 16-27 the
     * section and bits 0-15 the position in the section. Only sections 0..4095 and positions
     * 0..65535 survive unpacking.
     */
    private static final int SECTION_INDEX_SHIFT = 16;
    private static final int SECTION_INDEX_MASK = 0xFFF;
    private static final int ITEM_POSITION_MASK = 0xFFFF;
    private static final int POSITION_TYPE_SHIFT = 28;
    private static final int POSITION_TYPE_MASK = 0xF;
    private static final int POSITION_TYPE_HEADER = 1;
    private static final int POSITION_TYPE_FOOTER = 2;
    private static final int POSITION_TYPE_ITEM = 4;

    /**
     * The default view types are negative. Subclass item types must stay distinct from whatever
     * isSectionHeaderViewType and isSectionFooterViewType accept, or onCreateViewHolder builds the
     * wrong holder.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;
    private SparseIntArray mPackedPositions = null;

    public SectionedRecyclerViewAdapter() {
        super();
        // Registering here ties every later notify call to a full table rebuild.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    @Override
    public abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract CharSequence getSectionTitle(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int positionInSection);

    /**
     * This returns 0 before the table exists, and SparseIntArray.get also yields 0 for an absent
     * key. A value of 0 carries kind 0, which matches no kind, so such positions are treated as
     * item 0 of section 0.
     */
    private int getPackedPosition(int position) {
        if (mPackedPositions != null) {
            return mPackedPositions.get(position);
        }
        return 0;
    }

    /**
     * Reads the table without a null check, so it must run only after attach or a lazy build.
     */
    public int getPositionInSection(int position) {
        return unpackPositionInSection(mPackedPositions.get(position));
    }

    private static int unpackPositionInSection(int packedPosition) {
        return (packedPosition & ITEM_POSITION_MASK);
    }

    private static int unpackSection(int packedPosition) {
        return (packedPosition >>> SECTION_INDEX_SHIFT) & SECTION_INDEX_MASK;
    }

    private static boolean isItemPacked(int packedPosition) {
        return ((packedPosition >>> POSITION_TYPE_SHIFT) & POSITION_TYPE_MASK) == POSITION_TYPE_ITEM;
    }

    private static boolean isFooterPacked(int packedPosition) {
        return ((packedPosition >>> POSITION_TYPE_SHIFT) & POSITION_TYPE_MASK) == POSITION_TYPE_FOOTER;
    }

    private static boolean isHeaderPacked(int packedPosition) {
        return ((packedPosition >>> POSITION_TYPE_SHIFT) & POSITION_TYPE_MASK) == POSITION_TYPE_HEADER;
    }

    private void rebuildPackedPositions() {
        if (mPackedPositions == null) {
            mPackedPositions = new SparseIntArray();
        }

        mPackedPositions.clear();

        int sectionCount = getSectionCount();
        int section;
        int sectionMask;
        int totalPosition = 0;
        // The update clause increments section before computing sectionMask, so the mask matches
        // the section about to be filled, and the initial 0 covers section 0.
        for (section = 0, sectionMask = 0; section < sectionCount; section++, sectionMask = (section << SECTION_INDEX_SHIFT)) {
            // For example, section 0 with two items and a footer plus section 1 with one item
            // gives header 0, items 1-2, footer 3, header 4 and item 5. Position 5 packs to
            // (1<<16)|(4<<28)|0 = 0x40010000.
            mPackedPositions.put(totalPosition++, sectionMask | (POSITION_TYPE_HEADER << POSITION_TYPE_SHIFT));
            for (int position = 0, count = getItemCountForSection(section); position < count; position++, totalPosition++) {
                mPackedPositions.put(totalPosition, sectionMask | (POSITION_TYPE_ITEM << POSITION_TYPE_SHIFT) | position);
            }
            if (hasFooterInSection(section)) {
                mPackedPositions.put(totalPosition++, sectionMask | (POSITION_TYPE_FOOTER << POSITION_TYPE_SHIFT));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike the position checks, this does not build the table, so the count is 0 until
        // attach or a change notification.
        return mPackedPositions != null ? mPackedPositions.size() : 0;
    }

    /**
     * Scans linearly for the header of the given section and returns its flat position, or -1 when
     * that section has no header in the table.
     */
    public int getItemPosition(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            int packedPosition = mPackedPositions.get(i);
            if (isHeaderPacked(packedPosition) && unpackSection(packedPosition) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mPackedPositions == null) {
            rebuildPackedPositions();
        }

        int packedPosition = getPackedPosition(position);
        int section = unpackSection(packedPosition);
        int positionInSection = unpackPositionInSection(packedPosition);

        // The kind comes from position checks that re-read the same packed value, and only item
        // positions pass positionInSection to the subclass.
        if (isSectionHeaderPosition(position)) {
            return getSectionHeaderViewType(section);
        } else if (isSectionFooterPosition(position)) {
            return getSectionFooterViewType(section);
        } else {
            return getSectionItemViewType(section, positionInSection);
        }
    }

    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    protected boolean isSectionFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return TYPE_SECTION_HEADER;
    }

    protected int getSectionFooterViewType(int section) {
        return TYPE_SECTION_FOOTER;
    }

    protected int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }

    @Override
    public boolean isSectionHeaderPosition(int position) {
        if (mPackedPositions == null) {
            rebuildPackedPositions();
        }
        return isHeaderPacked(getPackedPosition(position));
    }

    public boolean isSectionFooterPosition(int position) {
        if (mPackedPositions == null) {
            rebuildPackedPositions();
        }
        return isFooterPacked(getPackedPosition(position));
    }

    /**
     * @param adapterPosition adapter position
     * @return section index
     */
    @Override
    public int getSectionForPosition(int adapterPosition) {
        return unpackSection(mPackedPositions.get(adapterPosition));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the table so that getItemCount is correct when the view first queries it.
        rebuildPackedPositions();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts follow the same kind test used for the view type. Each holder therefore
        // reaches the bind method for the type it was created for, as long as subclass view types
        // keep the kinds apart.
        int packedPosition = getPackedPosition(position);
        int section = unpackSection(packedPosition);
        int positionInSection = unpackPositionInSection(packedPosition);

        if (isSectionHeaderPosition(position)) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isSectionFooterPosition(position)) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionInSection);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isSectionHeaderViewType(viewType)) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (isSectionFooterViewType(viewType)) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    /**
     * Each callback ignores its range and rebuilds the whole table from the subclass's current
     * section data.
     */
    private class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildPackedPositions();
        }

        @Override
        public void onItemRangeChanged(int startPosition, int itemCount) {
            rebuildPackedPositions();
        }

        @Override
        public void onItemRangeInserted(int startPosition, int itemCount) {
            rebuildPackedPositions();
        }

        @Override
        public void onItemRangeRemoved(int startPosition, int itemCount) {
            rebuildPackedPositions();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildPackedPositions();
        }
    }
}
