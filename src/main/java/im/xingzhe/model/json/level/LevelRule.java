/*
 * Holds the level rules parsed by fastjson: per-level names, popularity values, rule details and
 * upgrade text, plus quota lists, credit costs and coupon data. The outer lists are indexed by
 * level number, and the level count comes from the rule detail list alone. Queries such as
 * getTargetLevel and getTargetHots combine these lists, so all of them must be at least as long as
 * the rule detail list.
 */
package im.xingzhe.model.json.level;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LevelRule {

    @JSONField(name = "workoutExport")
    private List<Integer> workoutExportCountList; // 运动导出次数
    @JSONField(name = "workout3D")
    private List<Integer> workout3DCountList; // 查看3D次数
    @JSONField(name = "dorrorixDownload")
    private List<Integer> dorrorixDownloadCountList; // 下载路书次数
    @JSONField(name = "medalHang")
    private List<Integer> medalHangCountList; // 勋章托管个数
    @JSONField(name = "levelPush")
    private List<List<String>> upgradeDescLists; // 升级权益描述

    @JSONField(name = "teamCreate")
    private List<Integer> clubCreateCountList; // 创建骑行团个数
    @JSONField(name = "bangCreate")
    private List<Integer> bangCreateCountList; // 创建约骑的数目

    @JSONField(name = "hots")
    private List<Integer> levelHotList; // 等级人气值
    @JSONField(name = "levelName")
    private List<String> levelNameList; // 等级名称列表
    @JSONField(name = "coupon")
    private List<Integer> tiroCouponLevelList; //满足升级的等级列表
    @JSONField(name = "creditsConsume")
    private RuleConsume ruleConsume; // 各种规则的消费值
    @JSONField(name = "level_desc")
    private List<List<RuleDetail>> ruleDetailLists; // 等级详情
    /**
     * Has no JSONField, so fastjson binds it by its property name, tiroCouponInfoList.
     */
    private List<TiroCoupon> tiroCouponInfoList; // 礼品券图片

    public List<Integer> getBangCreateCountList() {
        return bangCreateCountList;
    }

    public List<Integer> getClubCreateCountList() {
        return clubCreateCountList;
    }

    /**
     * Counts levels from ruleDetailLists only, returning 0 when it was not parsed.
     */
    public int getLevelCount() {
        if (ruleDetailLists == null) return 0;
        return ruleDetailLists.size();
    }

    public List<Integer> getLevelHotList() {
        return levelHotList;
    }

    /**
     * Reads levelHotList directly: an index past its end throws IndexOutOfBoundsException, and a
     * missing list throws NullPointerException.
     */
    public int getLevelHots(int currentLevel) {
        return levelHotList.get(currentLevel);
    }

    public String getLevelName(int level) {
        return levelNameList.get(level);
    }

    public List<String> getLevelNameList() {
        return levelNameList;
    }

    /**
     * Built from the number alone, with no lookup; for example, 3 gives "Lv.3".
     */
    public String getLevelTag(int level) {
        return "Lv." + level;
    }

    public List<Integer> getDorrorixDownloadCountList() {
        return dorrorixDownloadCountList;
    }

    public List<Integer> getMedalHangCountList() {
        return medalHangCountList;
    }

    public RuleConsume getRuleConsume() {
        return ruleConsume;
    }

    /**
     * Returns null only when the whole list is missing; an out-of-range level still throws.
     */
    public List<RuleDetail> getRuleDetailList(int level) {
        if (ruleDetailLists == null) return null;
        return ruleDetailLists.get(level);
    }

    public List<List<RuleDetail>> getRuleDetailLists() {
        return ruleDetailLists;
    }

    /**
     * Takes the popularity of the next level, or of the current one at the top, so levelHotList
     * needs an entry for every level counted by getLevelCount.
     */
    public int getTargetHots(int currentLevel) {
        return getLevelHots(getTargetLevel(currentLevel));
    }

    /**
     * With 5 levels, level 2 gives 3 and level 4 stays 4. With no levels, 0 < -1 is false, so the
     * input comes back unchanged.
     */
    public int getTargetLevel(int currentLevel) {
        return currentLevel < getLevelCount() - 1 ? currentLevel + 1 : currentLevel;
    }

    public List<TiroCoupon> getTiroCouponInfoList() {
        return tiroCouponInfoList;
    }

    public List<Integer> getTiroCouponLevelList() {
        return tiroCouponLevelList;
    }

    /**
     * Same null rule as getRuleDetailList: null for a missing list, exception for a bad index.
     */
    public List<String> getUpgradeDescList(int level) {
        if (upgradeDescLists == null) return null;
        return upgradeDescLists.get(level);
    }

    public List<List<String>> getUpgradeDescLists() {
        return upgradeDescLists;
    }

    public List<Integer> getWorkout3DCountList() {
        return workout3DCountList;
    }

    public List<Integer> getWorkoutExportCountList() {
        return workoutExportCountList;
    }

    public void setBangCreateCountList(List<Integer> bangCreateCountList) {
        this.bangCreateCountList = bangCreateCountList;
    }

    public void setClubCreateCountList(List<Integer> clubCreateCountList) {
        this.clubCreateCountList = clubCreateCountList;
    }

    public void setLevelHotList(List<Integer> levelHotList) {
        this.levelHotList = levelHotList;
    }

    public void setLevelNameList(List<String> levelNameList) {
        this.levelNameList = levelNameList;
    }

    public void setDorrorixDownloadCountList(List<Integer> dorrorixDownloadCountList) {
        this.dorrorixDownloadCountList = dorrorixDownloadCountList;
    }

    public void setMedalHangCountList(List<Integer> medalHangCountList) {
        this.medalHangCountList = medalHangCountList;
    }

    public void setRuleConsume(RuleConsume ruleConsume) {
        this.ruleConsume = ruleConsume;
    }

    public void setRuleDetailLists(List<List<RuleDetail>> ruleDetailLists) {
        this.ruleDetailLists = ruleDetailLists;
    }

    public void setTiroCouponInfoList(List<TiroCoupon> tiroCouponInfoList) {
        this.tiroCouponInfoList = tiroCouponInfoList;
    }

    public void setTiroCouponLevelList(List<Integer> tiroCouponLevelList) {
        this.tiroCouponLevelList = tiroCouponLevelList;
    }

    public void setUpgradeDescLists(List<List<String>> upgradeDescLists) {
        this.upgradeDescLists = upgradeDescLists;
    }

    public void setWorkout3DCountList(List<Integer> workout3DCountList) {
        this.workout3DCountList = workout3DCountList;
    }

    public void setWorkoutExportCountList(List<Integer> workoutExportCountList) {
        this.workoutExportCountList = workoutExportCountList;
    }
}
