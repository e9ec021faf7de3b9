/*
 * Wraps DashboardModel for callers that work with IWatchFace, passing every call through and
 * converting only at the boundary. Slots coming out are wrapped, not copied, in SlotWatchFace, and
 * saveWatchFace unwraps them again, so changes made through a wrapper land in the underlying slot
 * that is saved.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.model.i.IDashboardModel;
import im.xingzhe.mvp.view.sport.DashboardItemStyle;
import im.xingzhe.mvp.view.sport.ItemStyle;
import im.xingzhe.mvp.view.watchface.IWatchFace;
import im.xingzhe.view.theme.ITheme;
import sport.dashboard.DashboardSlot;
import sport.dashboard.DefaultDashboardSlot;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The dashboard model of the IWatchFace generation (DashboardPresenterImpl's). The faces, their
 * profile, cache and unlock count are DashboardModel's; this hands them on as IWatchFace faces,
 * each one the DashboardSlot it shows.
 */
public class DashboardModelImpl implements IDashboardModel {

    private final DashboardModel model;

    public DashboardModelImpl(ISportContext sportContext) {
        this.model = new DashboardModel(sportContext);
    }

    /**
     * A null list gives an empty list; otherwise there is one SlotWatchFace per slot, in the same
     * order.
     */
    public static List<IWatchFace> toWatchFaces(List<DashboardSlot> slots) {
        List<IWatchFace> faces = new ArrayList<>();
        if (slots != null) {
            for (DashboardSlot slot : slots) {
                faces.add(new SlotWatchFace(slot));
            }
        }
        return faces;
    }

    /**
     * Holds no state, so one shared instance serves every map() call.
     */
    private static final Func1<List<DashboardSlot>, List<IWatchFace>> TO_WATCH_FACES = new Func1<List<DashboardSlot>, List<IWatchFace>>() {
        @Override
        public List<IWatchFace> call(List<DashboardSlot> slots) {
            return toWatchFaces(slots);
        }
    };

    @Override
    public Observable<Boolean> checkPosToProfile(long userId, int position, boolean exclude) {
        // position is passed as the count each type is padded to, and exclude as the dark-style
        // flag.
        return model.checkPosToProfile(userId, position, exclude);
    }

    @Deprecated
    @Override
    public Observable<String> downloadProfile(long userId, boolean cache) {
        return model.downloadProfile(userId, cache);
    }

    @Override
    public int getUnlockCount() {
        return model.getUnlockCount();
    }

    @Override
    public int[] getSportDataTypes(int sportType) {
        return model.getSportDataTypes(sportType);
    }

    @Override
    public Observable<List<IWatchFace>> loadCache(long userId, int sportType, boolean ios) {
        // ios is passed on in DashboardModel's isRiding place; the slot list is converted after it
        // is loaded.
        return model.loadCache(userId, sportType, ios).map(TO_WATCH_FACES);
    }

    @Override
    public Observable<List<IWatchFace>> getWatchFace(long userId, int sportType, boolean ios) {
        return model.getWatchFace(userId, sportType, ios).map(TO_WATCH_FACES);
    }

    @Override
    public IWatchFace newDefaultWatchFace(int sportType, boolean ios) {
        return new SlotWatchFace(model.newDefaultWatchFace(sportType, ios));
    }

    @Override
    public IWatchFace newEmptyWatchFace(int sportType, boolean ios) {
        return new SlotWatchFace(model.newEmptyWatchFace(sportType, ios));
    }

    @Override
    public Observable<Boolean> saveWatchFace(long userId, int sportType, List<IWatchFace> faces) {
        // A new list is built on every call; a face wrapping a slot gives back that same slot, so
        // its state and edits are kept as they are.
        List<DashboardSlot> slots = new ArrayList<>();
        for (IWatchFace face : faces) {
            if (face instanceof SlotWatchFace) {
                slots.add(((SlotWatchFace) face).slot);
            } else {
                // Any other IWatchFace is copied into a new DefaultDashboardSlot carrying its
                // theme, items and state.
                DefaultDashboardSlot slot = new DefaultDashboardSlot(face.getTheme());
                slot.setSportItems(face.getSportItems());
                slot.setState(face.getState());
                slots.add(slot);
            }
        }
        return model.saveWatchFace(userId, sportType, slots);
    }

    @Override
    public void loadThemeResources(boolean tryDownload, boolean pullOld) {
        model.loadThemeResources(tryDownload, pullOld);
    }

    @Override
    public Observable<List<GoodsInfo>> loadWatchFaceList() {
        return model.loadWatchFaceList();
    }

    @Override
    public Observable<List<GoodsInfo>> requestWatchFaceList() {
        return model.requestWatchFaceList();
    }

    /**
     * A DashboardSlot seen as an IWatchFace: the same slot, its styles taken from ItemStyle's row
     * of the same length and font size.
     */
    private static class SlotWatchFace implements IWatchFace {
        private final DashboardSlot slot;

        SlotWatchFace(DashboardSlot slot) {
            this.slot = slot;
        }

        @Override
        public int getType() {
            return slot.getType();
        }

        @Override
        public int getState() {
            return slot.getState();
        }

        @Override
        public void setSportItems(ISportItem[] sportItems) {
            slot.setSportItems(sportItems);
        }

        @Override
        public ISportItem[] getSportItems() {
            return slot.getSportItems();
        }

        @Override
        public ItemStyle[] getItemStyles() {
            DashboardItemStyle[] styles = slot.getItemStyles();
            // A slot with no styles gives null, not an empty array.
            if (styles == null) {
                return null;
            }
            // == checks for the very array instance DashboardItemStyle.getItemStyles returns for
            // big fonts at this length, not equal content. A slot holding that instance with 7
            // styles gets ItemStyle's big-font row of 7; any other array gets the normal row.
            boolean bigFont = DashboardItemStyle.getItemStyles(styles.length, true) == styles;
            return ItemStyle.getItemStyles(styles.length, bigFont);
        }

        @Override
        public ITheme getTheme() {
            return slot.getTheme();
        }

        @Override
        public void changeTheme(ITheme theme) {
            slot.changeTheme(theme);
        }

        @Override
        public boolean editable() {
            return slot.editable();
        }

        @Override
        public boolean isLocked() {
            return slot.isLocked();
        }
    }
}
