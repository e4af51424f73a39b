/*
 * Declares what the proxy exposes: an open check and one accessor per DAO, each answered by
 * whichever database is current when the method is called.
 */
package com.brilano.book.core.db.proxy;

import com.brilano.book.core.db.dao.DbAggregatePageDao;
import com.brilano.book.core.db.dao.DbBookCategoryDao;
import com.brilano.book.core.db.dao.DbBookChapterDao;
import com.brilano.book.core.db.dao.DbBookDao;
import com.brilano.book.core.db.dao.DbBookRackDao;
import com.brilano.book.core.db.dao.DbReadRecordDao;
import com.brilano.book.core.db.dao.DbSearchRecordDao;

public interface IReaderDbDao {

    /**
     * 是否打开
     */
    boolean isOpen();

    DbBookDao getTbBookDao();

    DbBookRackDao getDbBookRackDao();

    DbSearchRecordDao getDbSearchRecordDao();

    DbReadRecordDao getDbReadRecordDao();

    DbBookChapterDao getDbBookChapterDao();

    DbBookCategoryDao getDbBookCategoryDao();

    DbAggregatePageDao getDbAggregatePageDao();
}
