/*
 * Resolves the forced-login experiment for old users from an integer value to one of five
 * ReaderLoginOldUserForceLoginABTest implementations. The default class sits at 0 and classes A to
 * D at 1 to 4.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTest;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTestAImpl;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTestBImpl;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTestCImpl;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTestDImpl;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTestDefaultImpl;

public final class ReaderLoginOldUserForceLoginABTestWrapper extends IntKindWrapper<ReaderLoginOldUserForceLoginABTest> {
	
	public ReaderLoginOldUserForceLoginABTestWrapper(KindStorage storage, Class kindClass) {
		// The key brilano_andr_32_login_old_user_force_login must equal the registry entry. The 0
		// is the value given to the default class and the 5 is the count of mappings, so both
		// change when a variant is added.
		super(storage, "brilano_andr_32_login_old_user_force_login", 0, kindClass, 5, "老用户强制登录实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, ReaderLoginOldUserForceLoginABTestDefaultImpl.class);
		mapIndex(1, 1, ReaderLoginOldUserForceLoginABTestAImpl.class);
		mapIndex(2, 2, ReaderLoginOldUserForceLoginABTestBImpl.class);
		mapIndex(3, 3, ReaderLoginOldUserForceLoginABTestCImpl.class);
		mapIndex(4, 4, ReaderLoginOldUserForceLoginABTestDImpl.class);
	}
}
