/*
 * Builds a countdown stream from RxJava's interval timer.
 */
package com.eldero.android.platform.rxutils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 倒计时：订阅后立即发出 seconds，之后每秒发出剩余秒数，发出 0 后结束；在主线程回调。
 */
public class RxCountDown {

    public static Observable<Integer> countDown(int seconds) {
        final int countTime = seconds < 0 ? 0 : seconds;
        // Example: seconds 3 gives ticks 0 to 3, which map to 3, 2, 1, 0, and take(4) completes. A
        // negative value becomes 0 and emits a single 0.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(increaseTime -> countTime - increaseTime.intValue())
                .take(countTime + 1)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
