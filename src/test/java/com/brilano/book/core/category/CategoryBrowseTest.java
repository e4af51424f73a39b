/*
 * Calls CategoryNetApi, created from ApiServerRule, and feeds the results through the repository's
 * stream stages. These stages are FirstTypeFlattener, FirstTypeIdFilter, SecondTypeExtractor and
 * ThirdTypeListExtractor. The first-type chain flattens the list into single first types, keeps
 * the one with the wanted id, and maps it to its second types. The last test runs the same chain
 * on a list built locally, to show how a first type without second types fails the stream.
 */
package com.brilano.book.core.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilano.book.core.ApiServerRule;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The category tab and the third-type book list: the app's CategoryNetApi against the
 * replacement server, then the repository's own steps (flatten, pick the first type, extract).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();
    private CategoryNetApi api;

    @Before
    public void setUp() {
        // A new API per test, built from that test's rule instance.
        api = server.create(CategoryNetApi.class);
    }

    @Test
    public void secondTypesOfTheChosenFirstType() {
        // If no first type had id 2, blockingFirst on the empty stream would throw
        // NoSuchElementException.
        List<? extends SecondTypeCategoryItem> secondTypes = api.getFstSndTypeData()
                .map(ApiResponse::getData)
                .flatMap(FirstTypeFlattener.INSTANCE)
                .filter(new FirstTypeIdFilter(2))
                .map(SecondTypeExtractor.INSTANCE)
                .blockingFirst();
        assertEquals(1, secondTypes.size());
        assertEquals(201, secondTypes.get(0).getNSndTypeId());
        assertEquals("生活", secondTypes.get(0).getSzSndTypeName());
        // Second types from this endpoint carry no third-type list; those are fetched per second
        // type below.
        assertNull(secondTypes.get(0).getAryThrdTypeData());
    }

    @Test
    public void thirdTypesOfASecondTypeAndTheUnknownOne() {
        // Third types of second type 101, pulled out of the response data by the extractor.
        List<ThirdTypeCategoryItem> thirdTypes = ThirdTypeListExtractor.INSTANCE.extractThirdTypes(
                api.getThrdTypeData(101).blockingFirst().getData());
        assertEquals(2, thirdTypes.size());
        assertEquals(1011, thirdTypes.get(0).getNThrdTypeId());
        assertTrue(thirdTypes.get(0).getBHot());

        // An unknown second type returns a non-zero code and null data rather than an error in the
        // stream.
        ApiResponse<SecondTypeCategoryItem> unknown = api.getThrdTypeData(999).blockingFirst();
        assertNotEquals(0, unknown.getCode());
        assertNull(unknown.getData());
    }

    @Test
    public void booksOfAThirdTypeByStatusAndPage() {
        // Third type 1011, status 0, page 1: one book, and no further page.
        BookPageInfo all = api.getBookListByThrdType(1011, 0, 1).blockingFirst().getData();
        assertEquals(1, all.getAryBookList().size());
        assertEquals("10001", all.getAryBookList().get(0).szBookId);
        assertFalse(all.getBHasMore());

        // The same third type yields no books for status 2, nor for page 2.
        assertTrue(api.getBookListByThrdType(1011, 2, 1).blockingFirst().getData().getAryBookList().isEmpty());
        assertTrue(api.getBookListByThrdType(1011, 0, 2).blockingFirst().getData().getAryBookList().isEmpty());
    }

    @Test(expected = NullPointerException.class)
    public void aFirstTypeWithoutSecondTypesFailsTheStream() {
        List<FirstTypeCategoryItem> list = new ArrayList<>();
        // The second-type list is null, so SecondTypeExtractor's result makes the stream throw
        // NullPointerException at blockingFirst.
        list.add(new FirstTypeCategoryItem(7, "空", null));
        Observable.just(list)
                .flatMap(FirstTypeFlattener.INSTANCE)
                .filter(new FirstTypeIdFilter(7))
                .map(SecondTypeExtractor.INSTANCE)
                .blockingFirst();
    }
}
