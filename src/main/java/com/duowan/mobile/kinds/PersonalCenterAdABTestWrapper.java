/*
 * Resolves the personal-center ad experiment, keyed brilano_andr_13_personal_center_ad, from an
 * integer value to one of five PersonalCenterAdABTest implementations, with 0 as the default
 * value.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.PersonalCenterAdABTest;
import com.brilano.book.core.kinds.ad.PersonalCenterAdABTestAImpl;
import com.brilano.book.core.kinds.ad.PersonalCenterAdABTestBImpl;
import com.brilano.book.core.kinds.ad.PersonalCenterAdABTestCImpl;
import com.brilano.book.core.kinds.ad.PersonalCenterAdABTestDImpl;
import com.brilano.book.core.kinds.ad.PersonalCenterAdABTestDefaultImpl;

public final class PersonalCenterAdABTestWrapper extends IntKindWrapper<PersonalCenterAdABTest> {
	
	public PersonalCenterAdABTestWrapper(KindStorage storage, Class kindClass) {
		// The 5 equals the number of mapIndex calls below, and the 0 is the value mapped to the
		// default class. Adding a variant means changing both.
		super(storage, "brilano_andr_13_personal_center_ad", 0, kindClass, 5, "个人中心有无广告实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, PersonalCenterAdABTestDefaultImpl.class);
		mapIndex(1, 1, PersonalCenterAdABTestAImpl.class);
		mapIndex(2, 2, PersonalCenterAdABTestBImpl.class);
		mapIndex(3, 3, PersonalCenterAdABTestCImpl.class);
		mapIndex(4, 4, PersonalCenterAdABTestDImpl.class);
	}
}
