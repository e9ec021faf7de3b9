package im.xingzhe.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportContextImpl;
import im.xingzhe.model.sport.SportMainDigitalItem;
import sport.dashboard.DashboardSlot;

/**
 * The sport dashboards' profile (DashboardModel reads and writes it through this parser): each face's first
 * item is the large one, the rest small; written back, a face keeps its item types in order, and a face that
 * is not in use (state other than 0) is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceProfileParserTest {

    @Test
    public void profileReadsAndWritesBack() {
        WatchFaceProfileParser parser = new WatchFaceProfileParser(new SportContextImpl());
        String json = "[{\"sport\":3,\"dashboards\":[{\"sport_types\":[5,7,9],\"theme_type\":1}]}]";

        SparseArray<List<DashboardSlot>> faces = parser.parseJson(json, false);
        ISportItem[] items = faces.get(3).get(0).getSportItems();
        assertEquals(3, items.length);
        assertTrue(items[0] instanceof SportMainDigitalItem);
        assertFalse(items[1] instanceof SportMainDigitalItem);
        assertEquals(9, items[2].getType());

        faces.get(3).add(parser.newEmptyWatchFace(1, false));
        assertEquals(JSON.parseArray(json), JSON.parseArray(parser.toJson(faces)));
    }
}
