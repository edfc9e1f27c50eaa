/*
 * Buffers log lines in memory and sends them in batches from one background thread. print and stop
 * take the object's lock, and so does the batch swap in flush, so lines printed during a send go
 * into the next batch. The HTTP post runs outside the lock, so print never waits on the network.
 * After stop the timer field is null, which print takes as the sign to drop lines.
 */
package com.lordarex.sdk.core.log;

import com.lordarex.sdk.core.http.entity.StringEntity;
import com.lordarex.sdk.core.http.methods.HttpPost;
import com.lordarex.sdk.core.http.utils.HTTP;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Collects LogInfo and posts them as one JSON array to the url every interval seconds.
 * After stop() printed lines are dropped.
 */
public class RemoteLogPrinter {

    private final String url;
    private final List<LogInfo> pending = new ArrayList<>();
    private ScheduledExecutorService timer;

    public RemoteLogPrinter(String url, int interval) {
        this.url = url;
        // An interval below one second becomes one, because scheduleWithFixedDelay rejects a zero
        // delay.
        interval = Math.max(1, interval);
        this.timer = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, each flush starts interval seconds after the previous one ends, so
        // slow posts never overlap.
        this.timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    public synchronized void print(LogInfo info) {
        if (timer != null) {
            pending.add(info);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            // shutdownNow cancels later flushes and tries to interrupt a send in progress.
            timer.shutdownNow();
            timer = null;
        }
        pending.clear();
    }

    private void flush() {
        List<LogInfo> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            // The list is copied and cleared under the lock, so the send below needs no lock.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        try {
            JSONArray array = new JSONArray();
            for (LogInfo info : batch) {
                array.put(info.toJSON());
            }
            new HttpPost(url, new StringEntity(array.toString(), "application/json", HTTP.UTF8)).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
