/*
 * Pulls book and module data out of an AggregatePage. Each method checks both the page's type tag
 * and its Java class before casting. getBooksFromPage flattens the books of every data source into
 * one list, getModuleCount counts the raw module JSON strings, and parseModuleList decodes those
 * strings into Module objects, expanding book templates through ModuleDataParser. A null page or a
 * page of another kind gives an empty list or 0, and no state is kept between calls.
 */
package com.brilano.book.core.aggregate.usecase;

import com.brilano.book.core.module.ModuleDataParser;
import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.DataSourcePage;
import com.brilano.book.liveroom.core.aggregate.model.ModulesPage;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.BaseModuleInfo;
import com.brilano.book.liveroom.core.module.model.BookDataSource;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringListUtil;

public class AggregateDataParser {
    /**
     * Books are appended in source order, then book order: sources holding 2 and 3 books give a
     * 5-entry list. Sources whose book count is 0 are skipped.
     */
    public static List<BookInfoOfSource> getBooksFromPage(AggregatePage page) {
        List<BookInfoOfSource> bookInfoList = new ArrayList<>();
        if (page != null && page.getPageType() == PageType.DATA_SOURCE) {
            if (page instanceof DataSourcePage) {
                DataSourcePage dataSourcePage = (DataSourcePage) page;
                List<BookDataSource> dataSources = dataSourcePage.arySource;
                if (FP.size(dataSources) > 0) {
                    for (BookDataSource dataSource: dataSources) {
                        if (FP.size(dataSource.aryBook) > 0) {
                            bookInfoList.addAll(dataSource.aryBook);
                        }
                    }
                }
            }
        }
        return bookInfoList;
    }

    /**
     * Counts JSON strings, not parsed modules, so it can differ from the size of parseModuleList's
     * result, where templates expand into several modules and entries without base info are
     * dropped.
     */
    public static int getModuleCount(AggregatePage page) {
        if (page != null && page.getPageType() == PageType.MODULARITY) {
            if (page instanceof ModulesPage) {
                ModulesPage modulesPage = (ModulesPage) page;
                return FP.size(modulesPage.aryModule);
            }
        }
        return 0;
    }

    public static List<Module> parseModuleList(int index, AggregatePage page) {
        List<Module> moduleList = new ArrayList<>();
        // A negative starting index is clamped to 0 before it offsets template positions.
        if (index < 0) index = 0;

        if (page != null && page.getPageType() == PageType.MODULARITY) {
            if (page instanceof ModulesPage) {
                ModulesPage modulesPage = (ModulesPage) page;
                List<String> moduleJsonList = modulesPage.aryModule;
                if (FP.size(moduleJsonList) > 0) {
                    for (String jsonStr: moduleJsonList) {
                        ModuleInfo moduleInfo = StringListUtil.fromJson(jsonStr, ModuleInfo.class);
                        BaseModuleInfo baseModuleInfo = moduleInfo.objBaseInfo;
                        if (baseModuleInfo != null) {
                            int moduleType = baseModuleInfo.nModuleType;

                            // parse the module
                            Module module = ModuleDataParser.parseModule(moduleInfo);
                            // A template module is never added itself; only the modules parsed
                            // from it are added, below.
                            if (module != null && moduleType != ModuleType.BOOK_TEMPLATE.getType()) moduleList.add(module);

                            // parse the template
                            if (module != null && moduleType == ModuleType.BOOK_TEMPLATE.getType()) {
                                // The position passed is the number of modules collected so far
                                // plus index: with index 3 and two modules already listed, 5 is
                                // passed. The cast needs parseModule to return a
                                // ModuleBookTemplate for this module type.
                                moduleList.addAll(ModuleDataParser.parseBookTemplate(FP.size(moduleList)+index, (ModuleBookTemplate) module));
                            }
                        }
                    }
                }
            }
        }

        KLog.info("AggregateDataParser", "parseModuleAggregateData: moduleList=" + FP.size(moduleList));
        return moduleList;
    }
}
