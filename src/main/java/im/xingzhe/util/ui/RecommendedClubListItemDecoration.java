package im.xingzhe.util.ui;

/**
 * Another name of ClubListItemDecoration: dividers and headers of the club lists.
 */
public class RecommendedClubListItemDecoration extends ClubListItemDecoration {

    public RecommendedClubListItemDecoration(boolean isRecommended) {
        super(isRecommended);
    }
}
