/*
 * Exercises TopParamsDao over an in-memory Room TopParamsDb that is rebuilt before and closed
 * after each test, so no rows carry over, with allowMainThreadQueries letting the test call the
 * dao directly. One test seeds the defaults from TopSheetParam.getFirstData, moves one row to the
 * end and hides another, then expects getSheetParams to order by position and
 * getEnabledSheetParams to leave out the hidden row. The other test checks that deleteAll leaves
 * no rows.
 */
package com.app.rtt.settings.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The top sheet's parameter table, as SetTopParamsActivity and TrackerPathViewModel store and read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopParamsDbTest {
    private TopParamsDb db;
    private TopParamsDao dao;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TopParamsDb.class)
                .allowMainThreadQueries().build();
        dao = db.topParamsDao();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void reorderAndHide_areReadBackInPositionOrder() {
        // insert returns the new row ids in list order.
        List<Long> ids = dao.insert(TopSheetParam.getFirstData());
        assertEquals(TopSheetParam.getFirstData().size(), dao.getParamsCount());

        TopSheetParam first = dao.getSheetParam(ids.get(0));
        // Despite its name, second is the third seeded row, and it starts out shown.
        TopSheetParam second = dao.getSheetParam(ids.get(2));
        assertEquals(true, second.isShown());
        // The test expects ids.size() + 1 to sort after every seeded row; with ten seeds that is
        // position 11.
        first.setPosition(ids.size() + 1);
        second.setShown(false);
        // update returns the number of rows changed, one for each call.
        assertEquals(1, dao.update(first));
        assertEquals(1, dao.update(second));

        List<TopSheetParam> all = dao.getSheetParams();
        assertEquals(first.getId(), all.get(all.size() - 1).getId());
        for (TopSheetParam p : dao.getEnabledSheetParams()) {
            assertEquals(true, p.isShown());
            if (p.getId() == second.getId()) {
                // Finding the hidden row in the enabled list fails the test.
                throw new AssertionError("a hidden parameter is listed as shown");
            }
        }
    }

    @Test
    public void deleteAll_emptiesTheTable() {
        long id = dao.insert(new TopSheetParam(0, 1, "lat", TopSheetParam.PARAM_LAT, 0));
        dao.deleteAll();
        assertEquals(0, dao.getParamsCount());
        // Looking up the deleted id gives null.
        assertNull(dao.getSheetParam(id));
    }
}
