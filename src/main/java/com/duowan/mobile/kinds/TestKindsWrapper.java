/*
 * Resolves the TestKinds experiment from a string value instead of an integer, with "default" as
 * the default value.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.StringKindWrapper;
import com.brilano.book.core.kinds.TestKinds;
import com.brilano.book.core.kinds.TestKindsAImpl;
import com.brilano.book.core.kinds.TestKindsBImpl;
import com.brilano.book.core.kinds.TestKindsDefaultImpl;

public final class TestKindsWrapper extends StringKindWrapper<TestKinds> {
	
	public TestKindsWrapper(KindStorage storage, Class kindClass) {
		// The default value "default" is mapped at index 2, not 0.
		super(storage, "ab_TestKinds", "default", kindClass, 3, "测试实验室", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		// Here value and index differ: "1" sits at index 0 and "2" at index 1, so string values
		// cannot be read as positions.
		mapIndex("1", 0, TestKindsAImpl.class);
		mapIndex("2", 1, TestKindsBImpl.class);
		mapIndex("default", 2, TestKindsDefaultImpl.class);
	}
}
