package com.brilano.book.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class CountdownTimer {
	/**
	 * 倒计时 会在主线程微 从startValue 以 delta 为时间间隔 到 0
	 *
	 * @param delta 间隔秒数
	 * @param startValue 起始值，小于0时按0处理
	 * @return 倒计时序列
	 */
	public static Observable<Integer> countdown(long delta, int startValue) {
		if (startValue < 0) {
			startValue = 0;
		}
		// A copy is needed because startValue is reassigned and the anonymous class needs an
		// effectively final value.
		final int start = startValue;

		// With startValue 3 and delta 2, the values are 3 at 0 s, 2 at 2 s, 1 at 4 s and 0 at 6 s.
		// A negative start gives just 0.
		return Observable.interval(0, delta, TimeUnit.SECONDS)//间隔0开始
				.subscribeOn(AndroidSchedulers.mainThread())//上游线程
				.observeOn(AndroidSchedulers.mainThread())//下游线程

				.map(new Function<Long, Integer>() {//起始值减去已发射的计数
					@Override
					public Integer apply(Long tick) throws Exception {
						return start - tick.intValue();
					}
				})
				.take(startValue + 1);//startValue到0共startValue + 1个值
	}
}
