/*
 * Turns raw module records, each a base-info header plus a JSON string, into typed display
 * modules, and can also expand book-template modules into a header plus row sub-modules.
 * parseModule picks the target class from the numeric module type in the base info and attaches
 * that base info to the result. parseModules and parseModulesExpandingTemplates call it for each
 * record. For a book template, parseBookTemplate first builds a header sub-module. The header
 * records how many sub-modules follow and where the group starts in the output list. The method
 * then slices the flattened book list into rows whose width depends on the template type.
 */
package com.brilano.book.core.module;

import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.core.module.uimodel.ModuleCommandLink;
import com.brilano.book.core.module.uimodel.ModuleTitleBanner;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.BaseModuleInfo;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.CommonBannerModule;
import com.brilano.book.liveroom.core.module.model.IconSetModule;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.liveroom.core.module.model.TitleBannerModule;
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet;
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.JsonParser;

/**
 * <p>
 * Java Class ModuleDataParser
 * </p>
 * Parses module infos into the concrete module objects.
 *
 */
public class ModuleDataParser {

    /**
     * Module Deserialization.
     */
    public static List<Module> parseModules(List<ModuleInfo> aryModuleInfo) {
        List<Module> modules = new ArrayList<>();
        // Records that parse to null, because base info is missing or the type is not handled, are
        // dropped. The input list itself must not be null, since the loop reads it directly.
        for (ModuleInfo subModuleInfo : aryModuleInfo) {
            Module subModule = parseModule(subModuleInfo);
            if (subModule != null) {
                modules.add(subModule);
            }
        }
        return modules;
    }

    /**
     * Module deserialization, return the specific module type.
     */
    public static Module parseModule(ModuleInfo moduleInfo) {
        if (null == moduleInfo) {
            return null;
        }
        Module module = null;
        // Without base info the type cannot be read, so the method returns null.
        BaseModuleInfo baseModuleInfo = moduleInfo.objBaseInfo;
        if (null != baseModuleInfo) {
            int type = baseModuleInfo.nModuleType;
            // Banner and icon-set payloads are parsed into data models and then wrapped in display
            // modules. Command-link and book-template payloads map straight onto the display
            // classes. Any other type leaves module null.
            if (type == ModuleType.COMMON_BANNER.getType()) {  //Public BANNER
                CommonBannerModule commonBannerModule =
                        JsonParser.parseJsonObject(moduleInfo.szModuleInfo, CommonBannerModule.class);
                module = new ModuleNormalBanner(commonBannerModule);
            } else if (type == ModuleType.TITLE_BANNER.getType()) {  //Title BANNER
                TitleBannerModule titleBannerModule =
                        JsonParser.parseJsonObject(moduleInfo.szModuleInfo, TitleBannerModule.class);
                module = new ModuleTitleBanner(titleBannerModule);
            } else if (type == ModuleType.ICON_SET.getType()) {  //Menu set
                IconSetModule iconSetModule =
                        JsonParser.parseJsonObject(moduleInfo.szModuleInfo, IconSetModule.class);
                module = new ModuleIconSet(iconSetModule);
            } else if (type == ModuleType.LINK_CMD.getType()) {  //Command link module
                module = JsonParser.parseJsonObject(moduleInfo.szModuleInfo, ModuleCommandLink.class);
            } else if (type == ModuleType.BOOK_TEMPLATE.getType()) {  //Book template module
                module = JsonParser.parseJsonObject(moduleInfo.szModuleInfo, ModuleBookTemplate.class);
                // autoSetTplType turns the numeric template code into the BookTplType that the
                // expansion methods branch on. It is skipped only when the JSON yields no object.
                if (module != null) {
                    ((ModuleBookTemplate) module).autoSetTplType();
                }
            }
            // Every non-null result gets the record's base info, so callers can read the common
            // properties whatever the concrete type.
            if (module != null) {              //Set the public properties of all modules.
                module.setBaseModuleInfo(baseModuleInfo);
            }
        }
        return module;
    }

    /**
     * List<ModuleInfo> Deserialize to List<Module> Expand Template Module
     */
    public static List<Module> parseModulesExpandingTemplates(List<ModuleInfo> aryModuleInfo) {
        List<Module> modules = new ArrayList<Module>();
        // Returns a new empty list, not null, when FP.size reports no records.
        if (FP.size(aryModuleInfo) <= 0) {
            return modules;
        }
        for (ModuleInfo subModuleInfo : aryModuleInfo) {
            BaseModuleInfo baseModuleInfo = subModuleInfo.objBaseInfo;
            // Records without base info are skipped before parsing, just as parseModule would
            // return null for them.
            if (null == baseModuleInfo) {
                continue;
            }
            int type = baseModuleInfo.nModuleType;
            Module subModule = parseModule(subModuleInfo);
            // Non-template modules go into the output as they are. A template module itself is
            // never added, only its expansion.
            if (subModule != null && type != ModuleType.BOOK_TEMPLATE.getType()) {
                modules.add(subModule);
            }
            if (subModule != null && type == ModuleType.BOOK_TEMPLATE.getType()) {
                ModuleBookTemplate bookTemplateModule = (ModuleBookTemplate) subModule;
                // dataIndex is the position the template's header will take in the output. With
                // two banners already added it is 2, and the header stores 2 as its start index.
                int dataIndex = FP.size(modules);
                List<Module> bookTemplateModules = parseBookTemplate(dataIndex, bookTemplateModule);
                modules.addAll(bookTemplateModules);
            }
        }
        return modules;
    }

    /**
     * Module deserialization Analytical model components.
     */
    public static List<Module> parseBookTemplate(int dataIndex, ModuleBookTemplate module) {
        List<Module> modules = new ArrayList<>();
        try {
            // A template with no books adds nothing, not even a header.
            if (FP.size(module.getBookList()) <= 0) {
                return modules;
            }

            // The header goes first and the rows follow it directly, so the header's start index
            // points at itself.
            Module showBookRowModule = createBookTemplateRowModule(dataIndex, module);
            modules.add(showBookRowModule);

            List<Module> rowModules = parseBookTemplateRows(module);
            modules.addAll(rowModules);
        } catch (Throwable e) {
            KLog.error("VoiceModuleDataParser", "parseModuleBookTemplate: error = " + e.getMessage(), e);
        }
        return modules;
    }

    /**
     * Builds the header of a template group. It is flagged as header and carries the template's
     * base info and start index. It also holds the total number of sub-modules in the group and
     * the id of every book in list order.
     */
    private static Module createBookTemplateRowModule(int dataIndex, ModuleBookTemplate module) {
        SubModuleBookTemplate showBookRowModule = module.createSubModuleBookTemplate();
        showBookRowModule.setModuleHeader(true);
        showBookRowModule.setBaseModuleInfo(module.getBaseModuleInfo());
        showBookRowModule.setModuleStartIndex(dataIndex);

        // The size counts the header plus every sub-module that parseBookTemplateRows creates. For
        // a recommend template with 9 books, the 8 books after the head need ceil(8/4)=2 rows, the
        // head item makes 3, and the header makes 4. For two per row with 5 books, ceil(5/2)=3
        // rows plus the header gives 4.
        int number = FP.size(module.getBookList());
        if (module.getBookTplType() == BookTplType.RECOMMAND) {
            number -= 1;
            number = (int) Math.ceil(number * 1.0d / 4) + 1;
        } else if (module.getBookTplType() == BookTplType.ONE_ROW) {
            // one book per row: the book count is the row count
        } else if (module.getBookTplType() == BookTplType.TWO_ROW) {
            number = (int) Math.ceil(number * 1.0d / 2);
        } else if (module.getBookTplType() == BookTplType.THREE_ROW) {
            number = (int) Math.ceil(number * 1.0d / 3);
        } else {
            // Any other type falls back to one book per row, as parseBookTemplateRows does.
            number = FP.size(module.getBookList());
        }
        /* one more item besides the rows */
        number += 1;
        showBookRowModule.setSubModuleSize(number);

        List<BookInfoOfSource> books = module.getBookList();
        if (FP.size(books) > 0) {
            for (BookInfoOfSource book : books) {
                showBookRowModule.addSubModuleName(book.szBookId);
            }
        }
        return showBookRowModule;
    }

    /**
     * Produces the sub-modules that follow the header. A recommend template gets a one-book head
     * item, then rows of four from the second book. One-, two- and three-per-row templates slice
     * from the first book, and any other type gets one book per row. These branches must stay in
     * step with the count in createBookTemplateRowModule.
     */
    private static List<Module> parseBookTemplateRows(ModuleBookTemplate module) {
        List<Module> modules = new ArrayList<>();
        try {
            if (FP.size(module.getBookList()) <= 0) {
                return modules;
            }

            if (module.getBookTplType() == BookTplType.RECOMMAND) {
                Module titleBanner = createRecommendHeadModule(module);
                modules.add(titleBanner);

                addRowModules(modules, module, 1, 4);
            } else if (module.getBookTplType() == BookTplType.ONE_ROW) {
                addRowModules(modules, module, 0, 1);
            } else if (module.getBookTplType() == BookTplType.TWO_ROW) {
                addRowModules(modules, module, 0, 2);
            } else if (module.getBookTplType() == BookTplType.THREE_ROW) {
                addRowModules(modules, module, 0, 3);
            } else {
                addRowModules(modules, module, 0, 1);
            }
        } catch (Throwable e) {
            // On failure the error is logged and the rows built so far are returned.
            KLog.error("VoiceModuleDataParser", "parseModuleBookTemplate: error = " + e.getMessage(), e);
        }
        return modules;
    }

    /**
     * The head item of a recommend template holds only the first book, range [0,1). If that is the
     * only book, it is also the group's tail, since no rows follow it.
     */
    private static Module createRecommendHeadModule(ModuleBookTemplate module) {
        SubModuleBookTemplate headModule = module.createSubModuleBookTemplate();
        headModule.addBooks(module.getBookList().subList(0, 1));
        headModule.setModuleIndexRange(0, 1);
        headModule.setBaseModuleInfo(module.getBaseModuleInfo());
        if (FP.size(module.getBookList()) == 1) {
            headModule.setModuleTail(true);
        }
        return headModule;
    }

    /**
     * Appends slices of the book list starting at index row, each holding up to rowNumber books.
     * With 7 books, start 1 and width 4, it makes [1,5) and [5,7), and the second is marked tail.
     * rowNumber must be positive, or index never advances and the loop does not end.
     */
    private static void addRowModules(List<Module> modules, ModuleBookTemplate module,
                                      int row, int rowNumber) {
        int index = row;
        while (index < FP.size(module.getBookList())) {
            SubModuleBookTemplate subModule = module.createSubModuleBookTemplate();
            int to = index + rowNumber;
            // The last slice is cut at the list end and flagged as tail, including when it ends
            // exactly there.
            if (to >= FP.size(module.getBookList())) {
                to = FP.size(module.getBookList());
                subModule.setModuleTail(true);
            }
            subModule.addBooks(module.getBookList().subList(index, to));
            subModule.setModuleIndexRange(index, to);
            subModule.setBaseModuleInfo(module.getBaseModuleInfo());
            modules.add(subModule);

            index = to;
        }
    }

}
