/*
 * Holds one slice of a book module for display. On top of the inherited template fields, it
 * records whether the slice is the head or tail of its module, the module's item range after
 * sorting, a relative start index, an item count and optional sub-module names. addBooks wraps
 * each given book list in a new BookDataSource and appends it to the inherited arySource, creating
 * that list on first use. All position fields are plain values set by callers, and nothing here
 * checks that they agree with each other or with the books added.
 */
package com.brilano.book.core.module.uimodel.booktemplate;

import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.liveroom.core.module.model.BookDataSource;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;

import java.util.ArrayList;
import java.util.List;

public class SubModuleBookTemplate extends ModuleBookTemplate {
    private boolean isModuleHeader = false;//是否是模块的头部模块
    private boolean isModuleTail = false;//是否是模块的尾部模块，如果模块头部和尾部都为false，则说明是中间模块

    /**
     * Both range ends stay -1 until setModuleIndexRange is called, so -1 means the range was never
     * set.
     */
    private int idxStartModule = -1;//模块条目的起始位置，排序后的
    private int idxEndModule = -1;//模块条目的终点位置，排序后的

    private int moduleStartIndex = 0;//模块条目的相对起始位置,从0开始
    private int subModuleSize = 0;//模块的条目大小

    private List<String> subModuleNames;


    /**
     * Each call adds one data source. Calling it twice with the same list gives two entries that
     * share that list.
     */
    public void addBooks(List<BookInfoOfSource> aryBook) {
        if (arySource == null) {
            arySource = new ArrayList<>();
        }

        BookDataSource dataSource = new BookDataSource();
        dataSource.aryBook = aryBook;
        arySource.add(dataSource);

    }

    public boolean isModuleHeader() {
        return isModuleHeader;
    }

    public void setModuleHeader(boolean moduleHeader) {
        isModuleHeader = moduleHeader;
    }

    public boolean isModuleTail() {
        return isModuleTail;
    }

    public void setModuleTail(boolean moduleTail) {
        isModuleTail = moduleTail;
    }

    public void setModuleIndexRange(int idxStart, int idxEnd) {
        idxStartModule = idxStart;
        idxEndModule = idxEnd;
    }

    public int getIdxStartModule() {
        return idxStartModule;
    }


    public int getModuleStartIndex() {
        return moduleStartIndex;
    }

    public void setModuleStartIndex(int moduleStartIndex) {
        this.moduleStartIndex = moduleStartIndex;
    }

    public int getSubModuleSize() {
        return subModuleSize;
    }

    public void setSubModuleSize(int subModuleSize) {
        this.subModuleSize = subModuleSize;
    }

    public void addSubModuleName(String sname) {
        if (null == subModuleNames) {
            subModuleNames = new ArrayList<>();
        }

        subModuleNames.add(sname);
    }

    /**
     * Returns the stored list itself when one exists, so changes made by callers show up here.
     * When no name was ever added, it returns a new empty list on each call that this object does
     * not keep, so adding to it changes nothing here.
     */
    public List<String> getSubModuleNames() {
        if (null != subModuleNames) {
            return subModuleNames;
        }

        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "SubModuleBookTemplate{" +
                "moduleType=" + moduleType +
                ", bookTplType=" + bookTplType +
                ", isModuleHeader=" + isModuleHeader +
                ", isModuleTail=" + isModuleTail +
                ", idxStartModule=" + idxStartModule +
                ", idxEndModule=" + idxEndModule +
                ", moduleStartIndex=" + moduleStartIndex +
                ", subModuleSize=" + subModuleSize +
                '}';
    }
}
