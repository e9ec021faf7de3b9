package im.xingzhe.activity;

/**
 * The member list of a club the user only visits: the callers open it in order 16 (the plain
 * member order), which is also its default.
 */
public class OtherMemberListActivity extends MemberListActivity {

    @Override
    protected int getDefaultOrderBy() {
        return 16;
    }
}
