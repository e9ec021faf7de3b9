/*
 * Feeds a ViewPager with one RuleDetailFragment per page, built from a LevelRule that updateData
 * supplies along with the user's current level. Until updateData runs, the adapter reports no
 * pages. After that, each updateData call triggers notifyDataSetChanged, and getItemPosition
 * pushes the new rule details into fragments the pager already holds.
 */
package im.xingzhe.mvp.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.mvp.view.fragment.RuleDetailFragment;
import im.xingzhe.util.AppLog;

public class LevelRulePagerAdapter extends FragmentPagerAdapter {

    private LevelRule levelRule;

    private int currentLevel;

    public LevelRulePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // One page fewer than getLevelCount: a rule with five levels yields four pages, at
        // positions 0 to 3.
        return levelRule == null ? 0 : levelRule.getLevelCount() - 1;
    }


    @Override
    public Fragment getItem(int position) {
        if (levelRule == null) {
            return null;
        } else {
            AppLog.v("zdf", "LevelRulePagerAdapter, getItem, position = " + position);
            // Page position p reads level p + 1 from the rule, so position 0 gets the hots and
            // rule details of level 1.
            return RuleDetailFragment.newInstance(position, currentLevel,
                    levelRule.getLevelHots(position + 1),
                    levelRule.getRuleDetailList(position + 1));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        AppLog.v("zdf", "LevelRulePagerAdapter, getItemPosition, object = " + object);
        if (object instanceof RuleDetailFragment && levelRule != null) {
            RuleDetailFragment detailFragment = (RuleDetailFragment) object;
            int position = detailFragment.getPosition();
            detailFragment.updateDate(levelRule.getRuleDetailList(position + 1));
        }

        // The superclass returns POSITION_UNCHANGED, so existing fragments stay in place and only
        // receive the fresh detail list passed above.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (levelRule == null) {
            return "Lv.x";
        } else {
            return levelRule.getLevelTag(position + 1);
        }
    }

    public void updateData(int curLevel, LevelRule levelRule) {
        AppLog.v("zdf", "LevelRulePagerAdapter, updateData, curLevel = " + curLevel + ", levelRule = " + levelRule);
        this.currentLevel = curLevel;
        this.levelRule = levelRule;
        notifyDataSetChanged();
    }
}
