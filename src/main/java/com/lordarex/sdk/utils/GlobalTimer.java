/*
 * Runs keyed countdown tasks off one daemon timer that ticks once a second. On each tick it copies
 * the task map, counts every task down by one and reports the new remaining time. When a count
 * reaches zero, the task is removed under its key and run. Both callbacks run on the timer thread,
 * not the UI thread. The map is shared between that thread and callers, which is why it is
 * synchronized and why each tick iterates over a copy.
 */
package com.lordarex.sdk.utils;

import android.text.TextUtils;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalTimer {

    public interface TTimerRunnable {
        void onLeftTimeChanged(TDelayTask task);

        void run();
    }

    /**
     * One countdown: leftSecs starts at delaySecs and drops by one per tick, so a 3-second task
     * gets change callbacks at 2 and 1 and runs on the third tick.
     */
    public static class TDelayTask {
        public String key;
        public int delaySecs;
        public AtomicInteger leftSecs;
        public TTimerRunnable task;

        public TDelayTask(String key, int delaySecs, TTimerRunnable task) {
            this.key = key;
            this.delaySecs = delaySecs;
            this.leftSecs = new AtomicInteger(delaySecs);
            this.task = task;
        }
    }

    private static GlobalTimer instance;

    public synchronized static GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }

    private Map<String, TDelayTask> tasks;
    private Timer timer;
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            doInTask();
        }
    };

    private GlobalTimer() {
        tasks = Collections.synchronizedMap(new HashMap<String, TDelayTask>());
        timer = new Timer(true);
        // The first tick comes at once, then one every 1000 ms. Ticks keep a fixed schedule, so a
        // task added between ticks sees its first decrement in under a second, and the real delay
        // is a little shorter than delaySecs.
        timer.schedule(task, 0, 1000);
    }

    private void doInTask() {
        try {
            //tasks run时可能需要对task进行操作
            List<TDelayTask> ts = new ArrayList<TDelayTask>(tasks.values());
            for (TDelayTask t : ts) {
                int leftSecs = t.leftSecs.decrementAndGet();
                if (leftSecs <= 0) {
                    // Removed before running so the task can re-register under the same key; a
                    // task removed or replaced under its key since the snapshot does not run.
                    synchronized (tasks) {
                        if (tasks.get(t.key) != t) {
                            continue;
                        }
                        tasks.remove(t.key);
                    }
                    t.task.run();
                } else {
                    t.task.onLeftTimeChanged(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delayRun(String key, int delaySecs, TTimerRunnable runTask) {
        if (TextUtils.isEmpty(key) || runTask == null) {
            Log.e(Constants.TAG, "delay run failed. key and runTask cannot be null or empty");
            return;
        }

        // A key that is already counting down is left alone, and the new request is dropped rather
        // than restarting the countdown.
        if (tasks.containsKey(key)) {
            Log.w(Constants.TAG, "delay already in map.");
            return;
        }
        // Zero or negative delays run at once on the caller's thread and are never stored.
        if (delaySecs <= 0) {
            runTask.run();
        } else {
            tasks.put(key, new TDelayTask(key, delaySecs, runTask));
        }
    }

    public void remove(String key) {
        if (tasks.containsKey(key)) {
            tasks.remove(key);
        }
    }

    /**
     * Pending tasks are discarded without running, and the timer thread stops; a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    public void destroy() {
        try {
            tasks.clear();
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
