package com.brilano.book.core;

import com.brilano.book.ui.utils.DontProguardClass;

/**
 * <p> Intent设置extra使用的相关key </p>
 *
 */
@DontProguardClass
public class ExtraKeys {

    // 二次旁路截量页面进入
    public static final String EXTRA_SECOND_START_ENTER_TASTE_NEW = "extra_second_start_enter_taste_new";

    // H5页面的Url
    public static final String EXTRA_WEB_URL = "extra_web_url";

    // 查看列表的类型
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    // 查看聚合列表页Token
    public static final String EXTRA_BIZ_PAGE_KEY = "extra_biz_page_key";
    // 模块在聚合列表页面的位置顺序
    public static final String EXTRA_PAGE_MODULE_POSITION = "extra_page_module_position";
    // 查看榜单列表的榜单id
    public static final String EXTRA_RANK_ID = "extra_rank_id";

    // 书籍ID
    public static final String EXTRA_BOOK_ID = "extra_book_id";

    // 阅读器需要的书籍ID（key为bookId）
    public static final String EXTRA_READER_BOOK_ID = "bookId";

    // 男生、女生频道
    public static final String EXTRA_SEX = "extra_sex";

    // 男生、女生频道包括免费和VIP
    public static final String EXTRA_HAS_SEX_BOOK = "extra_has_sex_book";

    // 查看榜单聚合页的榜单id
    public static final String EXTRA_AGGREGATE_PAGE_ID = "extra_aggregate_page_id";

    //书城自己切换到对应的tab
    public static final String EXTRA_HOME_CHANGE_TAB_INDEX = "extra_home_change_tab_index";
    //二层书城自己切换到对应的section
    public static final String EXTRA_BOOK_STORE_SECTION = "extra_book_store_section";
}
