/*
 * Holds report data models: an empty extra-data class and a record of one aggregate-page report
 * item.
 */
package com.brilano.book.liveroom.core.common;

public class ReportModels {

    /**
     * Has no fields or methods.
     */
    public static class ReportExtra {

    }

    /**聚合页：上报埋点数据**/
    public static class ReportItem {
        /**页面ID*/
        public int pageId;
        /**模块类型*/
        public int moduleType;
        /**模块ID*/
        public int moduleId;
        /**书籍位置ID*/
        public int posId;
        /**书籍id*/
        public String bookId;
        /**模块组中坑位位置*/
        public int modulePos;

        /**
         * Prints all six fields, with null for a missing bookId.
         */
        @Override
        public String toString() {
            return "ReportItem{" +
                    "pageId=" + pageId +
                    ", moduleType=" + moduleType +
                    ", moduleId=" + moduleId +
                    ", posId=" + posId +
                    ", bookId='" + bookId + '\'' +
                    ", modulePos=" + modulePos +
                    '}';
        }
    }
}
