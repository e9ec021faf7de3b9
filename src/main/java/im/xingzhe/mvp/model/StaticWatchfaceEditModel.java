/*
 * Builds a fixed set of four watch faces in memory instead of loading them, caches them, and
 * decides each one's lock state from locally stored goods records and pro membership.
 * requestWatchfaceList fills the cache once, in the order 1, 3, 4, 2, and returns copies of the
 * list. unlock clears the lock flag on the faces it is given. getGoodsInfo and isLocked read state
 * back from a face. release empties the cache, so the next request rebuilds the faces with the
 * current night mode and goods data.
 */
package im.xingzhe.mvp.model;

import com.orm.SugarRecord;

import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.model.database.GoodsSku;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.mvp.model.i.IWatchfaceEditModel;
import im.xingzhe.mvp.view.watchface.IWatchFace;
import im.xingzhe.mvp.view.watchface.WatchFaceImpl;
import im.xingzhe.view.theme.ITheme;
import im.xingzhe.view.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 通过写死数据的方式使用模版数据，而不是通过网络加载
 */

public class StaticWatchfaceEditModel implements IWatchfaceEditModel {

    /**
     * Passed into every sport item the faces create.
     */
    private ISportContext sportContext;

    /**
     * Filled on the first requestWatchfaceList and emptied only by release. The face objects in it
     * are shared with callers.
     */
    private List<IWatchFace> watchFaceList = new ArrayList<>();

    public StaticWatchfaceEditModel(ISportContext sportContext) {
        this.sportContext = sportContext;
    }

    @Override
    public Observable<List<IWatchFace>> requestWatchfaceList() {

        // A cache hit returns a new ArrayList, so callers can change the list without touching the
        // cache, although the faces inside are the same objects.
        if (!watchFaceList.isEmpty()) {
            return Observable.just(new ArrayList<IWatchFace>(watchFaceList));
        }

        // 只有四套样式
        int[] themes = {1,
                3,
                4,
                2};

        // Night mode is read only when the cache is built, so a later switch shows up only after
        // release.
        boolean isNight = SharedManager.getInstance().isNightMode();
        for (int theme: themes) {
            watchFaceList.add(createWatchfaceByType(theme, isNight));
        }

        return Observable.just(new ArrayList<IWatchFace>(watchFaceList));
    }

    @Override
    public Observable<List<IWatchFace>> unlock(List<IWatchFace> unlockedWatchFaceList) {

        // Lock flags are cleared on the caller's objects. The list that is emitted is the argument
        // itself, not the copy. Faces that are not LockableWatchface keep their state. A null or
        // empty list fails with IllegalArgumentException.
        if (unlockedWatchFaceList != null && !unlockedWatchFaceList.isEmpty()) {
            // 先copy一份，防止数据以外修改。
            List<IWatchFace> unlockedCopy = new ArrayList<>();
            for (IWatchFace obj : unlockedWatchFaceList) {
                unlockedCopy.add(obj);
            }
            for (IWatchFace obj : unlockedCopy) {
                if (obj instanceof LockableWatchface) {
                    ((LockableWatchface) obj).setLocked(false);
                }
            }
            return Observable.just(unlockedWatchFaceList);
        } else {
            return Observable.error(new IllegalArgumentException("Nothing to unlock."));
        }
    }

    @Override
    public Goods getGoodsInfo(IWatchFace iWatchFace) {
        // Returns null for a null face, for any other IWatchFace type, and for a lockable face
        // that has no goods set.
        if (iWatchFace == null || !(iWatchFace instanceof LockableWatchface)) {
            return null;
        }

        return ((LockableWatchface)iWatchFace).getGoods();
    }

    @Override
    public boolean isLocked(IWatchFace watchFace) {
        return watchFace.isLocked();
    }

    /**
     * Builds one face with the ThemeManager theme for the given night mode and a fixed list of
     * seven sport items. It then sets the lock state in up to three steps: a default for each
     * case, the goods sale window, and pro membership.
     */
    private IWatchFace createWatchfaceByType(int theme, boolean isNight) {
        LockableWatchface watchface = new LockableWatchface(
                ThemeManager.getInstance().getTheme(theme, isNight)
        );

        // The initial value is never used, because every branch of the switch assigns objectPk.
        int objectPk = 4;
        boolean isLocked = false;

        switch (theme) {
            case 1: {
                // 1.系统界面1
                watchface.setSportItems(
                        new ISportItem[]{
                                new SportMainDigitalItem(sportContext, 1),
                                new SportDigitalItem(sportContext, 0),
                                new SportDigitalItem(sportContext, 5),
                                new SportDigitalItem(sportContext, 2),
                                new SportDigitalItem(sportContext, 3),
                                new SportDigitalItem(sportContext, 11),
                                new SportDigitalItem(sportContext, 13)
                        }
                );

                objectPk = 1;
                break;
            }
            case 3: {
                // 3.系统界面3
                watchface.setSportItems(
                        new ISportItem[]{
                                new SportMainDigitalItem(sportContext, 8),
                                new SportDigitalItem(sportContext, 0),
                                new SportDigitalItem(sportContext, 5),
                                new SportDigitalItem(sportContext, 9),
                                new SportDigitalItem(sportContext, 10),
                                new SportDigitalItem(sportContext, 39),
                                new SportDigitalItem(sportContext, 38)
                        }
                );
                objectPk = 3;
                break;
            }
            case 4: {
                // 4.系统界面4
                watchface.setSportItems(
                        new ISportItem[]{
                                new SportMainDigitalItem(sportContext, 0),
                                new SportDigitalItem(sportContext, 11),
                                new SportDigitalItem(sportContext, 5),
                                new SportDigitalItem(sportContext, 1),
                                new SportDigitalItem(sportContext, 2),
                                new SportDigitalItem(sportContext, 39),
                                new SportDigitalItem(sportContext, 38)
                        }
                );
                objectPk = 4;
                break;
            }
            // Theme 2 and any unknown value share this branch. For example, theme 7 gets objectPk
            // 2. It is the only branch that starts locked.
            case 2:
            default: {
                // 2.系统界面2
                watchface.setSportItems(
                        new ISportItem[]{
                                new SportMainDigitalItem(sportContext, 1),
                                new SportDigitalItem(sportContext, 0),
                                new SportDigitalItem(sportContext, 5),
                                new SportDigitalItem(sportContext, 2),
                                new SportDigitalItem(sportContext, 3),
                                new SportDigitalItem(sportContext, 11),
                                new SportDigitalItem(sportContext, 13)
                        }
                );
                objectPk = 2;
                isLocked = true;

                break;
            }
        }

        // This is only the starting state. It is replaced whenever a matching goods record is
        // found below.
        watchface.setLocked(isLocked);

        // The sale window is checked against getCorrectedCurrentTime, while the membership check
        // below uses System.currentTimeMillis.
        long currentTime = SharedManager.getInstance().getCorrectedCurrentTime();

        // Finds goods whose object_pk equals this face's objectPk, and only the first match is
        // used.
        List<GoodsInfo> giList = SugarRecord.find(GoodsInfo.class, "object_pk=? ", String.valueOf(objectPk));
        GoodsInfo goodsInfo = null;
        if (giList != null && !giList.isEmpty()) {
            goodsInfo = giList.get(0);
        }

        if (goodsInfo != null) {
            // The SKUs with this goods id are attached to the goods before it is stored on the
            // face.
            List<GoodsSku> skuList = SugarRecord.find(GoodsSku.class, "goods_id=?", String.valueOf(goodsInfo.getId()));
            goodsInfo.setSkuItems(skuList);
            watchface.setGoods(goodsInfo);

            // 只有在商品的有效时间段内才解锁
            watchface.setLocked(currentTime < goodsInfo.getStartTime() || currentTime >= goodsInfo.getEndTime());

            // 专业版会员
            ProPerms proPerms = ProPerms.getProPerms();
            // A pro membership whose end time is still ahead unlocks the face. It is only checked
            // when a goods record was found.
            if (proPerms != null && proPerms.getTimeEnd() > System.currentTimeMillis()) {
                watchface.setLocked(false);
            }
        }

        return watchface;
    }

    @Override
    public void release() {

        // After clearing, the next requestWatchfaceList rebuilds all four faces.
        if (watchFaceList != null) {
            watchFaceList.clear();
        }
    }

    /**
     * Adds a settable lock flag and attached goods to WatchFaceImpl. isLocked reports that flag.
     */
    private static class LockableWatchface extends WatchFaceImpl {
        private boolean isLocked;
        private Goods goods;

        public Goods getGoods() {
            return goods;
        }

        public void setGoods(Goods goods) {
            this.goods = goods;
        }

        public LockableWatchface(ITheme theme) {
            super(theme);
        }

        public void setLocked(boolean locked) {
            isLocked = locked;
        }

        @Override
        public boolean isLocked() {
            return this.isLocked;
        }
    }

}
