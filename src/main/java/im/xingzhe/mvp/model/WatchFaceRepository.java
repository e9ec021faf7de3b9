/*
 * Supplies the watch-face dashboard slots for a sport context and decides which ones are locked
 * behind goods. requestWatchfaceList builds themes 1, 3 and 4 once, keeps them in watchFaces and
 * hands out copies of that list; release clears it so the next request rebuilds them.
 * createWatchFace fills each slot with its sport items, then looks up the local GoodsInfo and
 * GoodsSku records for its type to set the goods and the lock state. unlock, getGoodsInfo and
 * isLocked then act on these slots.
 */
package im.xingzhe.mvp.model;

import com.orm.SugarRecord;

import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.model.database.GoodsSku;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.view.theme.ITheme;
import im.xingzhe.view.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import app.service.api.WatchFaceStoreService;

import rx.Observable;

import sport.dashboard.DashboardSlot;
import sport.dashboard.DefaultDashboardSlot;

public class WatchFaceRepository implements WatchFaceStoreService {

    private ISportContext mSportContext;

    /**
     * Cache of built slots, filled on the first request and emptied by release.
     */
    private List<DashboardSlot> watchFaces = new ArrayList<>();

    public WatchFaceRepository(ISportContext sportContext) {
        mSportContext = sportContext;
    }

    @Override
    public Observable<List<DashboardSlot>> requestWatchfaceList() {
        if (!watchFaces.isEmpty()) {
            // The list is a new copy, but it holds the same slot objects, so unlocking a returned
            // slot also changes the cached one.
            return Observable.just(new ArrayList<>(watchFaces));
        }

        int[] types = new int[]{1, 3, 4};
        // Night mode is read only when the slots are built; a later change is not picked up until
        // release empties the cache.
        boolean isNight = AppPreferences.getInstance().isNightMode();
        for (int type : types) {
            watchFaces.add(createWatchFace(type, isNight));
        }

        return Observable.just(new ArrayList<>(watchFaces));
    }

    @Override
    public Observable<List<DashboardSlot>> unlock(List<DashboardSlot> watchFaceSlots) {
        if (watchFaceSlots != null && !watchFaceSlots.isEmpty()) {
            List<DashboardSlot> unlockedWatchfaces = new ArrayList<>();
            for (DashboardSlot slot : watchFaceSlots) {
                unlockedWatchfaces.add(slot);
            }

            for (DashboardSlot slot : unlockedWatchfaces) {
                if (slot instanceof LockableWatchFace) {
                    LockableWatchFace watchFace = (LockableWatchFace) slot;
                    watchFace.setLocked(false);
                }
            }
            return Observable.just(watchFaceSlots);

        } else {
            return Observable.error(new IllegalArgumentException("Nothing to unlock."));
        }
    }

    @Override
    public Goods getGoodsInfo(DashboardSlot watchFaceTemplate) {
        // Goods are returned only for LockableWatchFace slots; null and other slot types give
        // null.
        if (watchFaceTemplate != null && watchFaceTemplate instanceof LockableWatchFace) {
            LockableWatchFace watchFace = (LockableWatchFace) watchFaceTemplate;
            return watchFace.getGoods();
        } else {
            return null;
        }
    }

    @Override
    public void release() {
        if (watchFaces != null) {
            watchFaces.clear();
        }
    }

    @Override
    public boolean isLocked(DashboardSlot watchFace) {
        // Delegates to the slot itself, so a null argument throws NullPointerException.
        return watchFace.isLocked();
    }

    /**
     * The index selects both the theme and the set of seven sport items. It also sets the goods
     * type used for the lock: 3 and 4 map to themselves, 1 maps to 1, and anything else maps to 2.
     */
    private DashboardSlot createWatchFace(int index, boolean isNightMode) {
        LockableWatchFace watchFace = new LockableWatchFace(ThemeManager.getInstance().getTheme(index, isNightMode));
        int type;
        switch (index) {
            case 3:
                watchFace.setSportItems(new ISportItem[]{
                        new SportMainDigitalItem(mSportContext, 8),
                        new SportDigitalItem(mSportContext, 0),
                        new SportDigitalItem(mSportContext, 5),
                        new SportDigitalItem(mSportContext, 9),
                        new SportDigitalItem(mSportContext, 10),
                        new SportDigitalItem(mSportContext, 39),
                        new SportDigitalItem(mSportContext, 38)});
                type = 3;
                break;
            case 4:
                watchFace.setSportItems(new ISportItem[]{
                        new SportMainDigitalItem(mSportContext, 0),
                        new SportDigitalItem(mSportContext, 11),
                        new SportDigitalItem(mSportContext, 5),
                        new SportDigitalItem(mSportContext, 1),
                        new SportDigitalItem(mSportContext, 2),
                        new SportDigitalItem(mSportContext, 39),
                        new SportDigitalItem(mSportContext, 38)});
                type = 4;
                break;
            default:
                // any theme other than 1 falls back to the locked type 2
                type = index == 1 ? 1 : 2;
                watchFace.setSportItems(new ISportItem[]{
                        new SportMainDigitalItem(mSportContext, 1),
                        new SportDigitalItem(mSportContext, 0),
                        new SportDigitalItem(mSportContext, 5),
                        new SportDigitalItem(mSportContext, 2),
                        new SportDigitalItem(mSportContext, 3),
                        new SportDigitalItem(mSportContext, 11),
                        new SportDigitalItem(mSportContext, 13)});
                break;
        }

        // Type 2 starts locked and the others start unlocked; any goods record found below can
        // change this. Example: index 1 stays unlocked unless a GoodsInfo with object_pk "1"
        // exists whose sale window excludes the current time.
        watchFace.setLocked(type == 2);
        AppPreferences sp = AppPreferences.getInstance();
        long current = sp.getCorrectedCurrentTime();
        GoodsInfo goodsInfo = null;
        // Goods are matched on object_pk equal to the type as a string; only the first match is
        // used, and its SKUs are loaded by its id.
        List<GoodsInfo> goods = SugarRecord.find(GoodsInfo.class, "object_pk=? ", String.valueOf(type));
        if (goods != null && !goods.isEmpty()) {
            goodsInfo = goods.get(0);
        }
        if (goodsInfo != null) {
            List<GoodsSku> skuItems = SugarRecord.find(GoodsSku.class, "goods_id=?", String.valueOf(goodsInfo.getId()));
            goodsInfo.setSkuItems(skuItems);
            watchFace.setGoods(goodsInfo);
            // With goods present, the slot is unlocked only while startTime <= corrected current
            // time < endTime. Example: with start 100 and end 200, current 150 unlocks and current
            // 200 locks.
            watchFace.setLocked(!(current >= goodsInfo.getStartTime() && current < goodsInfo.getEndTime()));
            ProPerms proPerms = ProPerms.getProPerms();
            // An active ProPerms, whose timeEnd is later than System.currentTimeMillis, unlocks
            // the slot whatever the sale window says; note this check uses device time, not the
            // corrected time above.
            if (proPerms != null && proPerms.getTimeEnd() > System.currentTimeMillis()) {
                watchFace.setLocked(false);
            }
        }

        return watchFace;
    }

    /**
     * Extends DefaultDashboardSlot with a lock flag, which starts false, and the goods that unlock
     * it; createWatchFace and unlock set both.
     */
    private static class LockableWatchFace extends DefaultDashboardSlot {

        private boolean locked;

        private Goods goods;

        public LockableWatchFace(ITheme theme) {
            super(theme);
        }

        public Goods getGoods() {
            return goods;
        }

        @Override
        public boolean isLocked() {
            return locked;
        }

        public void setGoods(Goods goods) {
            this.goods = goods;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }
    }
}
