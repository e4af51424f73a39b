/*
 * Serves as a dynamic-proxy handler that forwards each call to an EquipmentInfoDelegate through
 * reflection and keeps the returned value for a while. invoke first checks a per-method failure
 * count. It then looks for a cached pair for the method, and only on a miss calls the delegate and
 * stores the result. cacheResult schedules a removal task on a single-thread scheduler, so entries
 * expire after cacheTimeoutMs unless that value is -1. Arguments are not part of the cache key, so
 * calls to one method with different arguments share one cached value.
 */
package satellite.yy.com.service;

import android.util.Pair;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CachingInvocationHandler implements InvocationHandler {

    private EquipmentInfoDelegate delegate;
    /**
     * Counts exceptions per method. A method is blocked once its count passes 3, so after four
     * failures every later call returns null without reaching the delegate.
     */
    private HashMap<Method, Integer> failureCounts = new HashMap<>();
    private Set<Pair<Method, Object>> cachedResults = new CopyOnWriteArraySet<>();
    private int cacheTimeoutMs = 1000;  // 一秒
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public CachingInvocationHandler(EquipmentInfoDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A timeout of -1 keeps cached results for good, since cacheResult then schedules no removal
     * task.
     */
    public CachingInvocationHandler(EquipmentInfoDelegate delegate, int cacheTimeoutMs) {
        this.delegate = delegate;
        this.cacheTimeoutMs = cacheTimeoutMs;
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) {
        Object result = null;
        try {
            // 失败3次之内可以继续调用
            if (failureCounts.get(method) != null && failureCounts.get(method) > 3) {
                return result;
            }

            boolean hitCachedResult = false;
            for (Pair<Method, Object> cachedResult : cachedResults) {
                if (cachedResult.first.equals(method)) {
                    hitCachedResult = true;
                    result = cachedResult.second;
                    break;
                }
            }
            if (!hitCachedResult) {
                result = method.invoke(delegate, args);
                cacheResult(new Pair(method, result));
            }
        } catch (Exception e) {
            // A failure leaves result null, so the failed call returns null and nothing is cached
            // for it.
            Integer value = failureCounts.get(method);
            if (value == null) {
                failureCounts.put(method, 1);
            } else {
                failureCounts.put(method, value + 1);
            }
            return result;
        }
        return result;
    }

    private void cacheResult(final Pair<Method, Object> result) {
        cachedResults.add(result);
        if (cacheTimeoutMs != -1) {
            TimerTask cleanTask = new TimerTask() {
                @Override
                public void run() {
                    Pair<Method, Object> toRemove = null;
                    for (Pair<Method, Object> pair : cachedResults) {
                        if (pair.first.equals(result.first)) {
                            toRemove = pair;
                            break;
                        }
                    }
                    cachedResults.remove(toRemove);
                }
            };
            scheduler.schedule(cleanTask, cacheTimeoutMs, TimeUnit.MILLISECONDS);
        }
    }
}
