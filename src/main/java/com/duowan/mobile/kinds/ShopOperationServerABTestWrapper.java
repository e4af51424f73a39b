/*
 * Maps the integer value of the store experiment keyed brilano_andr_13_store_method_good to one of
 * five ShopOperationServerABTest implementations, with the default one at 0.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTest;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTestAImpl;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTestBImpl;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTestCImpl;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTestDImpl;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTestDefaultImpl;

public final class ShopOperationServerABTestWrapper extends IntKindWrapper<ShopOperationServerABTest> {
	
	public ShopOperationServerABTestWrapper(KindStorage storage, Class kindClass) {
		// The key and the class name differ, so the registry and this constructor are linked only
		// by the key string. The 5 matches the number of mapIndex calls.
		super(storage, "brilano_andr_13_store_method_good", 0, kindClass, 5, "小说应用商店ABtest实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		// For example, value 2 resolves to ShopOperationServerABTestBImpl at index 2.
		mapIndex(0, 0, ShopOperationServerABTestDefaultImpl.class);
		mapIndex(1, 1, ShopOperationServerABTestAImpl.class);
		mapIndex(2, 2, ShopOperationServerABTestBImpl.class);
		mapIndex(3, 3, ShopOperationServerABTestCImpl.class);
		mapIndex(4, 4, ShopOperationServerABTestDImpl.class);
	}
}
