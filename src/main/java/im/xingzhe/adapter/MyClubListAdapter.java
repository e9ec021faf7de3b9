/*
 * Lists clubs in sections supplied by ClubListPresenter, with one extra section 0 in front that
 * holds only a search header. Adapter section n, for n of 1 or more, maps to presenter section n-1
 * for item counts, titles and items, so the section count is the presenter's plus one. Section 0's
 * header opens club search. Other headers show the section title, and when the presenter is in
 * recommended-clubs mode they also show a see-more link that opens the recommended list for a rank
 * fixed per section. Item rows show club details, send clicks to the presenter and record a
 * tracking event.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubListHeader;
import im.xingzhe.adapter.holder.ClubListVH;
import im.xingzhe.adapter.holder.ClubSearchView;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubListPresenter;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class MyClubListAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, ClubListVH, RecyclerView.ViewHolder> {
    private ClubListPresenter presenter;

    /**
     * Header view type for section 0. isSectionHeaderViewType counts it as a header, so the base
     * class routes it to header creation.
     */
    private static final int TYPE_SEARCH = 1;

    public MyClubListAdapter(ClubListPresenter mPresenter) {
        this.presenter = mPresenter;
    }


    @Override
    protected boolean isSectionHeaderViewType(int viewType) {
        return super.isSectionHeaderViewType(viewType) || viewType == TYPE_SEARCH;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Section 0 holds only the search header and no items; later sections shift down one index
        // for the presenter.
        if (section == 0) {
            return 0;
        } else {
            return presenter.getItemCountForSection(section - 1);
        }
    }

    @Override
    public View getSectionHeaderView(ViewGroup parent, View oldHeader, int section, int viewType) {
        // Inflates a header when none is given, wraps the view in the holder for its type, binds
        // it and returns the same view.
        if (oldHeader == null) {
            RecyclerView.ViewHolder viewHolder = onCreateSectionHeaderViewHolder(parent, viewType);
            oldHeader = viewHolder.itemView;
        }

        RecyclerView.ViewHolder viewHolder;
        if (viewType != TYPE_SEARCH) {
            viewHolder = new ClubListHeader(oldHeader);
        } else {
            viewHolder = new ClubSearchView(oldHeader);
        }
        onBindSectionHeaderViewHolder(viewHolder, section);

        return oldHeader;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        if (section == 0) {
            return TYPE_SEARCH;
        }
        return super.getSectionHeaderViewType(section);
    }

    @Override
    public int getSectionCount() {
        // The extra 1 is the search section at index 0.
        return presenter.getSectionCount() + 1;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Takes a presenter section index, so callers pass the adapter section minus one.
     */
    @Override
    protected CharSequence getSectionTitle(int section) {
        if (presenter != null) {
            return presenter.getSectionTitle(section);
        }

        return null;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {

        if (holder instanceof ClubListHeader) {
            ClubListHeader header = (ClubListHeader) holder;

            // Minus one because adapter section 0 is the search row.
            CharSequence sectionTitle = getSectionTitle(section - 1);
            header.sectionTitle.setText(sectionTitle);

            if (presenter.isRecommendedClubs()) {
                int rank = 0;
                // Adapter sections 1, 2 and 3 map to fixed rank values for the recommended screen.
                // Example: section 2 gives rank 1. Any other section keeps 0.
                switch (section) {
                    case 1:
                        rank = 9;
                        break;
                    case 2:
                        rank = 1;
                        break;
                    case 3:
                        rank = 10;
                        break;
                }

                // Clears any compound drawables left on a recycled title.
                header.sectionTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                header.sectionArrow.setVisibility(View.VISIBLE);
                header.seeMore.setVisibility(View.VISIBLE);

                // A final copy lets the anonymous listener capture the rank.
                final int finalRank = rank;
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClubActivityLauncher.startRecommendedClubsActivity(
                                v.getContext(), finalRank);
                    }
                };
                header.seeMore.setOnClickListener(clickListener);
                // The whole header and the see-more link open the same screen.
                header.itemView.setOnClickListener(clickListener);
                header.itemView.setBackgroundResource(R.color.white);
            } else {
                header.sectionArrow.setVisibility(View.GONE);
                header.seeMore.setVisibility(View.GONE);
                // Non-recommended mode hides the link and arrow, removes title icons and uses the
                // section background color.
                header.sectionTitle.setCompoundDrawables(null,null,null,null);
                header.itemView.setBackgroundResource(R.color.club_section_view_bg);
            }
        } else if (holder instanceof ClubSearchView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens club search with an empty query.
                    ClubActivityLauncher.startClubSearchActivity(v.getContext(), "");
                }
            });
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ClubListVH viewHolder, int section, int position) {
        // Maps to the presenter's section index. The returned club is dereferenced directly, so it
        // must be non-null.
        final ClubV4 club = presenter.getItem(section - 1, position);
        Context context = viewHolder.itemView.getContext();

        // Loads the club picture, with the "!medal.S" postfix added by addPostfix, as a round
        // image, with ic_placeholder for both drawable arguments.
        GlideImageLoader.Companion.loadRoundImage(
                viewHolder.avatar.getContext(),
                GlideImageLoader.Companion.addPostfix(club.getPicUrl(), "!medal.S"),
                viewHolder.avatar,
                R.drawable.ic_placeholder,
                R.drawable.ic_placeholder
        );

        // The partner frame is shown only when isPartner equals 1, and is hidden otherwise so
        // recycled rows reset.
        if (club.getIsPartner() == 1) {
            viewHolder.authFrame.setVisibility(View.VISIBLE);
        } else {
            viewHolder.authFrame.setVisibility(View.GONE);
        }

        viewHolder.name.setText(club.getTitle());
        viewHolder.memberCount.setText(context.getString(R.string.club_list_item_member_num, club.getMemberCount()));

        String cityName = TextFormatUtils.isEmptyOrNull(club.getCityName()) ? "" : club.getCityName();
        viewHolder.city.setText(cityName);
        // Shows the cup count after an "x", for example "x3".
        viewHolder.cups.setText(String.valueOf("x" + club.getCupCount()));
        float showValue;
        // Recommended mode shows the overall hot value, otherwise the monthly one. The int cast
        // truncates, so 12.7 shows as "12".
        if (presenter.isRecommendedClubs()) {
            showValue = club.getHots();
        } else {
            showValue = club.getMonthHotValue();
        }

        CharSequence text = context.getString(R.string.hot_placeholder, String.valueOf((int) showValue));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_9a9a9a));
        // Greys the whole formatted hot text.
        builder.setSpan(foregroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.hots.setText(builder);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter handles navigation first, then a click event keyed by the club id
                // is submitted.
                presenter.performItemClick(club);
                BehaviorTracker.club().click().item(String.valueOf(club.getId())).submit();
            }
        });

        // A null medal list empties the container so a recycled row does not keep another club's
        // medals.
        List medals = club.getMedals();
        if(medals != null){
            AvatarMedals.showMedals(viewHolder.medalContainer, new ArrayList(medals));
        } else {
            viewHolder.medalContainer.removeAllViews();
        }
    }

    @Override
    protected ClubListVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_club_list, parent, false);
        return new ClubListVH(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Section 0's search type gets the search layout; every other type gets the titled header
        // layout.
        if (viewType != TYPE_SEARCH) {
            View itemView = inflater.inflate(R.layout.item_club_list_header, parent, false);
            return new ClubListHeader(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_club_search_view, parent, false);
            return new ClubSearchView(itemView);
        }
    }
}
