/*
 * Calls AggregateNetApi, created from ApiServerRule, and blocks on the first emission of each
 * call. The page and module payloads are JSON strings nested in the response data, so a second
 * Gson pass turns them into GroupPage, ModulesPage, ModuleInfo and ModuleBookTemplate. The kind of
 * page announced in the base info decides which class the nested string is read into.
 */
package com.brilano.book.core.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePageInfo;
import com.brilano.book.liveroom.core.aggregate.model.GroupPage;
import com.brilano.book.liveroom.core.aggregate.model.ModulesPage;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.core.ApiServerRule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The bookstore tab and its module pages: the app's AggregateNetApi against the
 * replacement server, the page JSON read into the app's page and module models.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStorePagesTest {

    /**
     * Used only to decode the nested JSON strings the API leaves unparsed.
     */
    private final Gson gson = new Gson();
    @Rule
    public final ApiServerRule server = new ApiServerRule();
    private AggregateNetApi api;

    @Before
    public void setUp() {
        // JUnit runs @Before inside the rule, so the rule is already active when the API is
        // created; a new rule and API come with each test instance.
        api = server.create(AggregateNetApi.class);
    }

    @Test
    public void theBookstoreIsAGroupOfChannelPages() {
        // blockingFirst waits for the first response; getData unwraps the response envelope.
        AggregatePageInfo info = api.reqBookStorePageInfo(1, 0).blockingFirst().getData();
        assertEquals(PageType.AGGREGATE_GROUP.getType(), info.getObjBaseInfo().nPageType);
        // The group page type checked above is what makes GroupPage the right class for
        // szPageInfo.
        GroupPage group = gson.fromJson(info.szPageInfo, GroupPage.class);
        assertEquals(3, group.aryPage.size());
        assertEquals(2, group.aryPage.get(0).nPageId);
        assertEquals("精选", group.aryPage.get(0).szPageName);
    }

    @Test
    public void aModulePageIsPagedAndItsBookTemplatesCarryBooks() {
        List<ModuleInfo> modules = new ArrayList<>();
        // Start index 0 then 2 with size 2: the first request yields modules 0–1, the second 2–3,
        // so the four modules of the page are collected in order.
        for (int index = 0; index < 4; index += 2) {
            AggregatePageInfo info = api.reqAggregatePageInfo(2, 0, index, 2, "", "").blockingFirst().getData();
            ModulesPage page = gson.fromJson(info.szPageInfo, ModulesPage.class);
            assertEquals(4, page.nModuleNum);
            assertEquals(2, page.aryModule.size());
            // Each entry of aryModule is itself a JSON string, decoded into a ModuleInfo.
            for (String json : page.aryModule) {
                modules.add(gson.fromJson(json, ModuleInfo.class));
            }
        }
        // Ids of the first and fourth module confirm the order holds across both requests.
        assertEquals(11, modules.get(0).objBaseInfo.nModuleId);
        assertEquals(25, modules.get(3).objBaseInfo.nModuleId);

        ModuleInfo bookModule = modules.get(2);
        assertEquals(ModuleType.BOOK_TEMPLATE.getType(), bookModule.objBaseInfo.nModuleType);
        ModuleBookTemplate template = gson.fromJson(bookModule.szModuleInfo, ModuleBookTemplate.class);
        // Must run before getBookTplType, which is read right after, so that the type is set on
        // the decoded template.
        template.autoSetTplType();
        assertEquals(BookTplType.RECOMMAND, template.getBookTplType());
        // The template carries exactly as many books as the module's nShowNum says to show.
        assertEquals(bookModule.objBaseInfo.nShowNum, template.getBookList().size());
        assertEquals("10003", template.getBookList().get(0).szBookId);
    }

    @Test
    public void anUnknownPageIsAFailure() {
        // An unknown page id is reported through a non-zero code, not as an error in the stream.
        assertNotEquals(0, api.reqAggregatePageInfo(404, 0, 0, 10, "", "").blockingFirst().getCode());
        AggregatePageInfo past = api.reqAggregatePageInfo(3, 0, 10, 10, "", "").blockingFirst().getData();
        // A start index past the page's modules still succeeds, but with an empty module list.
        assertTrue(gson.fromJson(past.szPageInfo, ModulesPage.class).aryModule.isEmpty());
    }
}
