/*
 * Names the kinds of page modules, such as banners, link commands, icon sets, book templates and
 * voice rooms, with int codes 0 to 6; getType returns the code, and toString prints it with the
 * description.
 */
package com.brilano.book.liveroom.core.module.base;

public enum ModuleType {
    UNKNOWN             (0, "未知"),
    COMMON_BANNER       (1, "通用Banner模块"),
    TITLE_BANNER        (2, "标题Banner模块"),
    LINK_CMD            (3, "链接命令模块"),
    ICON_SET            (4, "小图标集合模块"),
    BOOK_TEMPLATE       (5, "书籍模板模块"),
    VOICE_ROOM          (6, "语音房模块");

    private int type;
    private String name;

    ModuleType(int tp, String name) {
        this.type = tp;
        this.name = name;
    }

    /**
     * 获取当前模块的类型
     */
    public int getType() {return this.type;}

    @Override
    public String toString() {
        return "ModuleType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
