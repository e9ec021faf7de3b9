/*
 * Holds the club list for a sectioned club screen. The list is either the signed-in user's own
 * clubs, split into created and joined sections, or recommended clubs already grouped into
 * sections by ClubPresenter. requestMyClubs falls back to requestRecommendedClubs when the user is
 * not signed in, when the request fails, or when it returns no clubs. Both paths end in applyClubs
 * on the main thread, which rebuilds the shared sections and tells the view to redraw. The section
 * count, item count, item and title getters all read that state, and the recommended flag picks
 * which title set is used. A click on a club either returns it to the caller in share mode or
 * opens a club screen.
 */
package im.xingzhe.mvp.presetner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import app.contract.ShareContextView;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.util.ClubActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ClubListPresenter {
    private ShareContextView view;

    /**
     * Maps a section index to the clubs in that section. It stays null until the first applyClubs,
     * so every reader checks for null first.
     */
    private SparseArray<List<ClubV4>> sections;
    /**
     * Title string ids for the own-club sections, kept in section order. getSectionTitle uses them
     * only while recommended is false.
     */
    private final List<Integer> sectionTitleIds = new ArrayList<>();
    /**
     * Set by applyClubs from the runtime type of the data it receives. getSectionTitle uses it to
     * choose its title source.
     */
    private boolean recommended;

    public ClubListPresenter(ShareContextView mView) {
        view = mView;
    }


    /**
     * A SparseArray is taken as recommended clubs and used as is, and a List is taken as own clubs
     * and split into sections. Null or any other type leaves sections empty, yet the view is still
     * notified, so a failed recommended request shows an empty list. Does nothing once the view is
     * null.
     */
    private void applyClubs(Object clubsObject) {
        if(view == null){
            return;
        }
        if (sections == null) {
            sections = new SparseArray<>();
        } else {
            sections.clear();
        }
        if (clubsObject != null) {
            if (clubsObject instanceof SparseArray) {
                //推荐俱乐部
                recommended = true;
                sections.clear();
                // The received array becomes the live sections object, so later clear() calls from
                // removeAllClubs or the next applyClubs act on this same instance.
                sections = (SparseArray<List<ClubV4>>) clubsObject;
            } else if (clubsObject instanceof List) {
                //我的俱乐部
                recommended = false;
                List<ClubV4> clubs = (List<ClubV4>) clubsObject;
                List<ClubV4> manageClubs = new ArrayList<>();
                List<ClubV4> joinClubs = new ArrayList<>();
                for (ClubV4 clubV4 : clubs) {
                    if (clubV4.getLevel() == 0) {// level = 0 只是用于判断他创建的俱乐部
                        manageClubs.add(clubV4);
                    } else {
                        // Any club with a level other than 0 is counted as joined.
                        joinClubs.add(clubV4);
                    }
                }
                sectionTitleIds.clear();
                // Section numbers are packed from 0, so an empty group leaves no gap. With 0
                // created and 3 joined clubs there is one section 0 titled as joined. With 2
                // created and 3 joined, section 0 holds the created clubs and section 1 the joined
                // ones.
                sections = new SparseArray<>();
                // created clubs come first, joined clubs take the next section
                int section = 0;
                if (!manageClubs.isEmpty()) {
                    sections.put(section, manageClubs);
                    sectionTitleIds.add(R.string.club_list_group_my_create);
                    section++;
                }

                if (!joinClubs.isEmpty()) {
                    sections.put(section, joinClubs);
                    sectionTitleIds.add(R.string.club_list_group_my_join);
                }

            }
        }
        view.notifyDataChanged();
    }

    /**
     * Returns null when the section or position holds no club, so callers must handle a null item.
     */
    public ClubV4 getItem(int section, int pos) {
        ClubV4 club = null;
        if (sections != null && sections.size() >= section) {
            List<ClubV4> clubList = sections.get(section);
            if (clubList != null && clubList.size() > pos) {
                club = clubList.get(pos);
            }
        }
        return club;
    }

    public int getItemCountForSection(int section) {
        int count = 0;
        if (sections == null) {
            return count;
        }

        // SparseArray.get returns null for a missing key, and that counts as zero items.
        List<ClubV4> clubList = sections.get(section);
        if (clubList != null) {
            count = clubList.size();
        }

        return count;
    }

    /**
     * Delegates to the shared ClubPresenter singleton and uses no state of this presenter.
     */
    public Observable<ClubV4> getPrimaryClub() {
        return ClubPresenter.getInstance().getPrimaryClub();
    }

    public int getSectionCount() {
        int count = 0;
        if (sections != null) {
            count = sections.size();
        }

        return count;
    }

    /**
     * Own-club titles come from sectionTitleIds. Recommended titles come from a fixed list of
     * three (hot locally, nearby, hot nationwide), matched to sections 0 to 2. A section past the
     * end of the chosen list gets null. Needs a bound view for the context.
     */
    public CharSequence getSectionTitle(int section) {
        Context context = view.getContext();
        Integer[] sectionTitleIdArray;
        if (!isRecommendedClubs()) {
            sectionTitleIdArray = new Integer[sectionTitleIds.size()];
            sectionTitleIds.toArray(sectionTitleIdArray);
        } else {
            int[] recommendClubsSectionTitleId = new int[]{
                    R.string.club_list_recommended_hot_locally,
                    R.string.club_list_recommended_nearby,
                    R.string.club_list_recommended_hot_nationwide
            };
            sectionTitleIdArray = new Integer[recommendClubsSectionTitleId.length];
            // Boxes the int ids so both branches fill the same Integer array type.
            for (int i = 0; i < sectionTitleIdArray.length; i++) {
                sectionTitleIdArray[i] = recommendClubsSectionTitleId[i];
            }
        }
        if (section < sectionTitleIdArray.length) {
            return context.getString(sectionTitleIdArray[section]);
        }

        return null;
    }

    public boolean isRecommendedClubs() {
        return recommended;
    }

    public void performItemClick(ClubV4 club) {
        // In share mode, the club's id, title and picture URL go back to the calling activity as
        // an OK result. This screen then closes instead of opening the club.
        if (view.isShareMode()) {
            Intent intent = new Intent();
            intent.putExtra("club_server_id", club.getId());
            intent.putExtra("club_title", club.getTitle());
            intent.putExtra("club_thumb", club.getPicUrl());
            view.setResult(Activity.RESULT_OK, intent);
            view.finish();
            return;
        }

        // Status 1 opens the club home screen, and any other status opens the detail screen.
        if(club.getStatus() == 1){
            ClubActivityLauncher.startClubHomeActivity(view.getContext(), club.getId());
        } else {
            ClubActivityLauncher.startClubDetailActivity(view.getContext(), club.getId());
        }
    }

    /**
     * Empties the current sections but keeps the recommended flag and the title list. The view is
     * notified only if sections already exist.
     */
    public void removeAllClubs() {
        if (sections != null) {
            sections.clear();
            view.notifyDataChanged();
        }
    }

    public void requestMyClubs() {
        // A user who is not signed in gets recommended clubs straight away, with no request for
        // their own clubs.
        if (!App.getContext().isUserSignin()) {
            //未登录
            requestRecommendedClubs();
            return;
        }

        ClubPresenter.getInstance().requestMyClubs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClubV4>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed own-club request shows recommended clubs instead.
                        requestRecommendedClubs();
                    }

                    @Override
                    public void onNext(List<ClubV4> clubs) {
                        // A null or empty result also switches to recommended clubs, so the
                        // own-club sections are never built empty.
                        if (clubs == null || clubs.isEmpty()) {
                            requestRecommendedClubs();
                        } else {
                            applyClubs(clubs);
                        }
                    }
                });
    }

    public void requestRecommendedClubs() {
        ClubPresenter.getInstance().requestRecommendedClubs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SparseArray<List<ClubV4>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed recommended request goes through applyClubs(null), which clears
                        // the sections and still refreshes the view.
                        applyClubs(null);
                    }

                    @Override
                    public void onNext(SparseArray<List<ClubV4>> clubs) {
                        applyClubs(clubs);
                    }
                });
    }

}
