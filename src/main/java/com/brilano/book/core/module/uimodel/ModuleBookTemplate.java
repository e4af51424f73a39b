/*
 * Book-template module that Gson fills from JSON, holding one or more book sources and a template
 * layout type. ModuleDataParser calls autoSetTplType after parsing to turn the numeric template
 * code into BookTplType. It then uses getBookList and createSubModuleBookTemplate to split the
 * books into header and row sub-modules. Those sub-modules copy this module's display and link
 * settings.
 */
package com.brilano.book.core.module.uimodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.BookDataSource;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.BookModule;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java Class ModuleBookTemplate
 * </p>
 * Book template uimodel module
 *
 *
 */
@Keep
public class ModuleBookTemplate extends BookModule {

    /**
     * 1、Recommend + ONE_ROW + TWO_ROW + THREE_ROW.
     *
     * @see BookTplType
     */
    @SerializedName("bookTplType")
    protected BookTplType bookTplType = BookTplType.UNKNOWN;

    /**
     * Gson uses this no-arg constructor when building the object, so parsed instances also carry
     * the BOOK_TEMPLATE module type.
     */
    public ModuleBookTemplate() {
        super();
        this.moduleType = ModuleType.BOOK_TEMPLATE;
    }

    /**
     * new ModuleBookTemplate(bookTplType).
     *
     * @param bookTplType from BookTplType
     */
    @Deprecated
    public ModuleBookTemplate(BookTplType bookTplType) {
        this();
        this.bookTplType = bookTplType;
    }

    public void autoSetTplType() {
        // Replaces any bookTplType read from JSON with the value derived from nBookModuleTemplate.
        // Without this call the type is only what the JSON's bookTplType field held, UNKNOWN if
        // absent, and expansion treats UNKNOWN as one book per row.
        bookTplType = parseBookType(nBookModuleTemplate);
    }

    /**
     * According to bookTemplateType, parse the corresponding model components type
     *
     * @param bookTemplateType Template type
     * @return BookTplType
     */
    public BookTplType parseBookType(int bookTemplateType) {
        // Codes that match none of the four known types map to UNKNOWN.
        BookTplType bookTplType = BookTplType.UNKNOWN;
        if (bookTemplateType == BookTplType.RECOMMAND.getType()) {
            bookTplType = BookTplType.RECOMMAND;
        } else if (bookTemplateType == BookTplType.ONE_ROW.getType()) {
            bookTplType = BookTplType.ONE_ROW;
        } else if (bookTemplateType == BookTplType.TWO_ROW.getType()) {
            bookTplType = BookTplType.TWO_ROW;
        } else if (bookTemplateType == BookTplType.THREE_ROW.getType()) {
            bookTplType = BookTplType.THREE_ROW;
        }
        return bookTplType;
    }

    /**
     * The setup module type
     *
     * @param bookTplType Module type
     */
    public void setBookTplType(BookTplType bookTplType) {
        this.bookTplType = bookTplType;
    }

    public BookTplType getBookTplType() {
        return bookTplType;
    }

    /**
     * Collects the books of all sources
     *
     * @return the books of all sources
     */

    public List<BookInfoOfSource> getBookList() {
        // Copies every source's books into a new list in source order, skipping sources without
        // books. The list is empty, not null, when there are no sources. It is rebuilt on each
        // call, so each call returns a different list object.
        List<BookInfoOfSource> books = new ArrayList<>();
        if (FP.size(arySource) > 0) {
            for (BookDataSource dataSource : arySource) {
                if (FP.size(dataSource.aryBook) > 0) {
                    books.addAll(dataSource.aryBook);
                }
            }
        }
        return books;
    }

    public boolean isEmpty() {
        // True when no source holds a book; each check builds the flattened list again.
        return getBookList() == null || getBookList().size() == 0;
    }

    public SubModuleBookTemplate createSubModuleBookTemplate() {
        // Sub-modules receive the display, link, sort, reader-jump and template-type settings, but
        // no sources or base info. Callers add books and base info themselves.
        SubModuleBookTemplate subModuleBookTemplate = new SubModuleBookTemplate();
        subModuleBookTemplate.szModuleSubTitle = szModuleSubTitle;
        subModuleBookTemplate.nLinkType = nLinkType;
        subModuleBookTemplate.szLinkAddr = szLinkAddr;
        subModuleBookTemplate.nBookShowRule = nBookShowRule;
        subModuleBookTemplate.nShowSuperscript = nShowSuperscript;
        subModuleBookTemplate.nShowScore = nShowScore;
        subModuleBookTemplate.nShowChangeBook = nShowChangeBook;
        subModuleBookTemplate.nBookModuleTemplate = nBookModuleTemplate;
        subModuleBookTemplate.nSort = nSort;
        subModuleBookTemplate.bookTplType = bookTplType;
        subModuleBookTemplate.nJumpReader = nJumpReader;
        return subModuleBookTemplate;
    }

    @Override
    public String toString() {
        return "ModuleBookTemplate{" +
                "bookTplType=" + bookTplType +
                ", szModuleSubTitle='" + szModuleSubTitle + '\'' +
                ", nLinkType=" + nLinkType +
                ", szLinkAddr='" + szLinkAddr + '\'' +
                ", nShowScore=" + nShowScore +
                ", nBookModuleTemplate=" + nBookModuleTemplate +
                ", arySource=" + arySource +
                ", moduleType=" + moduleType + "，" +
                "nJumpReader=" + nJumpReader + ", " +
                "baseModuleInfo=" + baseModuleInfo +
                '}';
    }
}
