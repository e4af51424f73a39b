/*
 * Buffers tracking events and hands them to a ReportDelegate in batches. addEvent stamps each
 * event with the time since the previous one and enqueues it under lock. The queue is drained
 * either when it reaches batchSize or when the fixed-rate flush task fires, and enqueueEvent
 * pushes that task back one interval on every new event. Each drained event gets a sequence number
 * and is delivered on the single scheduler thread, so callbacks run after the current scheduler
 * task. Two stacks hold open activity-level and fragment-level events so that later events can be
 * merged with the innermost one.
 */
package satellite.yy.com.service;

import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.Stack;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import satellite.yy.com.data.TrackEvent;

/**
 * 跟踪事件缓冲区，先把收集到的事件放到缓冲区，按设定的时间间隔或者达到固定的数量时一起上报。
 */
public class TrackEventBuffer {

    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture flushFuture;
    private LinkedList<TrackEvent> pendingEvents = new LinkedList<>();
    private Stack<TrackEvent> eventStack = new Stack<>(); // 入栈
    private Stack<TrackEvent> secondaryEventStack = new Stack<>();
    private AtomicInteger sequenceCounter = new AtomicInteger();
    private long flushIntervalMs;
    private int batchSize; // 达到这个条数后，直接上报
    private Runnable flushTask;
    /**
     * An empty array used only as the monitor guarding pendingEvents between the caller's thread
     * and the scheduler thread.
     */
    private byte[] lock = new byte[0];
    ReportDelegate reportDelegate;

    public TrackEventBuffer(long flushInterval, int batchSize) {
        // startFlushTimer runs before batchSize is set and schedules the first flush with no
        // delay. An interval of 0 or less starts no timer, which leaves flushing by count only.
        startFlushTimer(flushInterval);
        this.batchSize = batchSize;
    }

    private void startFlushTimer(final long intervalMs) {
        flushIntervalMs = intervalMs;
        if (flushFuture != null || intervalMs <= 0) {
            return;
        }
        flushTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (lock) {
                    while (pendingEvents.peek() != null) {
                        uploadEvent(pendingEvents.poll());
                    }
                }
            }
        };
        flushFuture = scheduler.scheduleAtFixedRate(flushTask, 0, intervalMs, TimeUnit.MILLISECONDS);
    }

    long lastEventTime;

    public void addEvent(TrackEvent event) {
        // A zero lastEventTime means there was no earlier event, so the first event keeps its
        // relative time unset.
        if (lastEventTime != 0) {
            event.setRelativeTime(event.getTimestamp() - lastEventTime);
        }
        lastEventTime = event.getTimestamp();
        enqueueEvent(event);
    }

    void enqueueEvent(TrackEvent event) {
        synchronized (lock) {
            if (flushFuture != null) {
                // cancel(false) lets a running flush finish. The new schedule starts after one
                // full interval, so the flush task next runs one interval after this event.
                flushFuture.cancel(false);
                flushFuture = scheduler.scheduleAtFixedRate(flushTask, flushIntervalMs, flushIntervalMs, TimeUnit.MILLISECONDS);
            }
            pendingEvents.add(event);
            // flush by count
            if (pendingEvents.size() >= batchSize) {
                // With batchSize 3, the third event drains all three, numbered n, n+1 and n+2 in
                // queue order. A batchSize of 1 or less drains on every event.
                while (pendingEvents.peek() != null) {
                    uploadEvent(pendingEvents.poll());
                }
            }
        }
    }

    void uploadEvent(final TrackEvent event) {
        event.setSeqNo(sequenceCounter.getAndIncrement());
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // reportDelegate is read when the task runs, so events drained while it is still
                // null are dropped.
                if (reportDelegate != null) {
                    reportDelegate.onTrackEventUpload(event);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public void pushEvent(TrackEvent event) {
        eventStack.push(event);
    }

    @Nullable
    public TrackEvent popMatchingEvent(TrackEvent activityExitEvent) {
        // Pops only when the top event belongs to the same activity. Otherwise the stack is left
        // unchanged and null is returned.
        if (!eventStack.isEmpty() && eventStack.peek().isSameActivity(activityExitEvent)) {
            return eventStack.pop();
        }
        return null;
    }

    public void setReportDelegate(ReportDelegate reportDelegate) {
        this.reportDelegate = reportDelegate;
    }

    public void pushSecondaryEvent(TrackEvent event) {
        secondaryEventStack.push(event);
    }

    @Nullable
    public TrackEvent popMatchingSecondaryEvent(TrackEvent fragmentExitEvent) {
        if (!secondaryEventStack.isEmpty() && secondaryEventStack.peek().isSameFragment(fragmentExitEvent)) {
            return secondaryEventStack.pop();
        }
        return null;
    }

    public void linkParentEvent(TrackEvent removeContentEvent) {
        // 最近的一个fragment事件入栈了，之后的所有事件跟它关联。
        if (!secondaryEventStack.isEmpty()) {
            removeContentEvent.merge(secondaryEventStack.peek());
            return;
        }

        // fragment事件以外的，都跟最后一个activity事件关联。
        if (!eventStack.isEmpty()) {
            removeContentEvent.merge(eventStack.peek());
        }
    }
}
