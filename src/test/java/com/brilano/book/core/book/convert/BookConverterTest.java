/*
 * Covers the rack filter a login uses and the sync task's failure path. syncUids holds a
 * comma-separated list of uids, and a rack counts as synced for a uid only when that uid is one
 * whole entry of the list. The second test fails the copy by making the user database read-only.
 * It then checks that the rack on the device keeps its unsynced state.
 */
package com.brilano.book.core.book.convert;

import static org.junit.Assert.assertEquals;

import android.arch.persistence.room.Room;

import com.brilano.book.core.db.ReaderDatabase;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.core.db.synctask.BookRackSyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The racks a login copies into the user's database: those not yet synced to that uid. */
@RunWith(RobolectricTestRunner.class)
public class BookConverterTest {

    /**
     * A null syncUids stands for a rack never synced to anyone.
     */
    private static TbBookRack rack(String bookId, String syncUids) {
        TbBookRack rack = new TbBookRack(bookId);
        rack.syncUids = syncUids;
        return rack;
    }

    @Test
    public void aRackCountsAsSyncedOnlyWhenTheUidIsAWholeEntry() {
        TbBookRack neverSynced = rack("a", null);
        // "12" contains the digit 1 only as part of another uid, so it must not count as uid 1.
        TbBookRack otherUser = rack("b", "12");
        // "5,1" has 1 as its second whole entry, so this rack is synced and filtered out.
        TbBookRack synced = rack("c", "5,1");

        List<TbBookRack> unsynced = BookConverter.filterUnsyncedRacks(Arrays.asList(neverSynced, otherUser, synced), 1);

        // The unsynced racks come back in their input order.
        assertEquals(Arrays.asList(neverSynced, otherUser), unsynced);
    }

    @Test
    public void aRackStaysUnsyncedWhenTheCopyIntoTheUserDatabaseFails() {
        // Two separate in-memory databases, one for the device and one for the user; main-thread
        // queries are allowed because the test calls the DAOs directly.
        ReaderDatabase device = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ReaderDatabase.class)
                .allowMainThreadQueries().build();
        ReaderDatabase user = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ReaderDatabase.class)
                .allowMainThreadQueries().build();
        device.getDbBookRackDao().insert(rack("a", null));
        user.getOpenHelper().getWritableDatabase().query("PRAGMA query_only = 1").close(); // writes to it fail

        new BookRackSyncTask().excecute(true, 42, device, user);

        // syncUids is still null after the failed copy, so getBookRackNotSync still returns the
        // rack.
        assertEquals(null, device.getDbBookRackDao().getBookRackNotSync().get(0).syncUids);
    }
}
