package com.brilano.book.core.book;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public class BookExtData {

    /**
     * BookStatusChecker treats nSaleStatus equal to this value as the book being offline.
     */
    public static final int DOWN_BOOK = 2; //下线

    public long nOnlineNum;//在线人数
    public long nLastUpdateTime;//最新更新时间
    public String szLastChapter;//最新章节
    public int nChapterCount; //章节数量
    public int nVersion;  // 版本号
    public int        nSaleStatus;  // 书的销售状态/上下线状态
    public String szCopyright;
    public String  szAddInfo;              // 附加信息

    @Override
    public String toString() {
        // Prints only some fields; nVersion, nSaleStatus and szAddInfo do not appear in the
        // output.
        return "BookExtData{" +
                "nOnlineNum=" + nOnlineNum +
                ", nLastUpdateTime=" + nLastUpdateTime +
                ", szLastChapter=" + szLastChapter +
                ", nChapterCount=" + nChapterCount +
                ", szCopyright='" + szCopyright + '\'' +
                '}';
    }
}
