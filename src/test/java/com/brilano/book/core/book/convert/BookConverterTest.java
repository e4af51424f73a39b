package com.brilano.book.core.book.convert;

import static org.junit.Assert.assertEquals;

import com.brilano.book.core.db.entity.TbBookRack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The racks a login copies into the user's database: those not yet synced to that uid. */
@RunWith(RobolectricTestRunner.class)
public class BookConverterTest {

    private static TbBookRack rack(String bookId, String syncUids) {
        TbBookRack rack = new TbBookRack(bookId);
        rack.syncUids = syncUids;
        return rack;
    }

    @Test
    public void aRackCountsAsSyncedOnlyWhenTheUidIsAWholeEntry() {
        TbBookRack neverSynced = rack("a", null);
        TbBookRack otherUser = rack("b", "12");
        TbBookRack synced = rack("c", "5,1");

        List<TbBookRack> unsynced = BookConverter.filterUnsyncedRacks(Arrays.asList(neverSynced, otherUser, synced), 1);

        assertEquals(Arrays.asList(neverSynced, otherUser), unsynced);
    }
}
