/*
 * Room database definition listing seven entity tables at schema version 1. The class-level
 * TypeConverters apply the date and boolean converters to every entity and DAO in it. Room
 * generates the concrete subclass of this abstract class. The class also implements IReaderDbDao.
 */
package com.brilano.book.core.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.brilano.book.core.db.converter.BooleanConverter;
import com.brilano.book.core.db.converter.DateConverter;
import com.brilano.book.core.db.entity.TbAggregatePage;
import com.brilano.book.core.db.entity.TbBook;
import com.brilano.book.core.db.entity.TbBookCategory;
import com.brilano.book.core.db.entity.TbBookChapter;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.core.db.entity.TbReadRecord;
import com.brilano.book.core.db.entity.TbSearchRecord;
import com.brilano.book.core.db.proxy.IReaderDbDao;

@Database(entities = {TbBook.class, TbBookChapter.class, TbBookRack.class, TbReadRecord.class, TbSearchRecord.class,
        TbBookCategory.class, TbAggregatePage.class}, version = 1)
@TypeConverters(value = {DateConverter.class, BooleanConverter.class})
public abstract class ReaderDatabase extends RoomDatabase implements IReaderDbDao{

    // Delegates straight to RoomDatabase.isOpen, reporting whether the underlying database
    // connection is currently open.
    @Override
    public boolean isOpen() {
        return super.isOpen();
    }

}
