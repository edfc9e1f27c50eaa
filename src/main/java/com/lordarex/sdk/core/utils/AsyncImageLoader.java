package com.lordarex.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.lordarex.sdk.core.http.utils.HTTP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads bitmaps for ImageViews from the URL held in each view's tag, on one shared worker thread,
 * and caches them through soft references.
 */
public class AsyncImageLoader {

    private Map<String, SoftReference<Bitmap>> imgCache;
    private LoaderThread thread;
    private Context context;
    private Handler handler;


    public AsyncImageLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // The worker thread stores into the cache while the UI thread reads and clears it.
        this.imgCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    }


    /**
     * The view's tag must already hold its URL; it is read here and compared again after the
     * download.
     */
    public void loadBitmap(ImageView imgView) {

        String url = (String) imgView.getTag();

        if (imgCache.containsKey(url)) {
            SoftReference<Bitmap> softReference = imgCache.get(url);
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                imgView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                return;
            } else {
                // The soft reference was cleared by the collector, so drop the entry and download
                // again.
                imgCache.remove(url);
            }
        }

        // Shows the placeholder right away so a reused view never keeps the previous image while
        // loading.
        imgView.setBackgroundResource(getDefaultImage());

        // Only one worker thread is ever started; later requests are queued on it.
        if (thread == null) {
            thread = new LoaderThread(imgView, url);
            thread.start();
        } else {
            thread.load(imgView, url);
        }
    }

    public int getDefaultImage() {
        return ResourceUtils.getResourceID(context, "R.drawable.x_default_load_image");
    }


    /**
     * Recycles every cached bitmap still alive, so no view may keep drawing one of them after this
     * call.
     */
    public void releaseBitmapCache() {
        if (imgCache != null) {
            synchronized (imgCache) {
                for (Map.Entry<String, SoftReference<Bitmap>> entry : imgCache.entrySet()) {
                    Bitmap bitmap = entry.getValue().get();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                imgCache.clear();
            }
        }
    }


    /**
     * The queue is keyed by URL, so two views asking for the same URL keep only the last view.
     * The queue and the wait flag are only used while holding this thread's monitor.
     */
    private class LoaderThread extends Thread {

        private LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();

        private boolean mIsWait;

        public LoaderThread(ImageView imgView, String url) {
            mTaskMap.put(url, imgView);
        }

        public synchronized void load(ImageView imageView, String url) {
            // The map is keyed by URL, so removing by the view as a key matches nothing.
            mTaskMap.remove(imageView);
            mTaskMap.put(url, imageView);
            if (mIsWait) {
                super.notify();
            }
        }

        @Override
        public void run() {
            try {
                // Takes the oldest queued request first, since LinkedHashMap keeps insertion
                // order.
                while (mTaskMap.size() > 0) {
                    final String url;
                    final ImageView imageView;
                    synchronized (this) {
                        mIsWait = false;
                        url = mTaskMap.keySet().iterator().next();
                        imageView = mTaskMap.remove(url);
                    }
                    // Reference comparison: the request is skipped if the view has been given
                    // another tag object since it was queued.
                    if (imageView.getTag() == url) {
                        final Bitmap bitmap = getHttpBitmap(url);
                        // A failed download caches a reference to null, which the cache lookup
                        // treats as cleared and retries.
                        imgCache.put(url, new SoftReference<Bitmap>(bitmap));
                        // Checked again after the download because the view may have been rebound
                        // while it ran.
                        // A failed download leaves the placeholder in place.
                        if (bitmap != null && url == imageView.getTag()) {
                            // Views may only be touched on the handler's thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    try {
                                        imageView.setBackground(new BitmapDrawable(
                                                context.getResources(), bitmap));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Sleeps when the queue drains; load() wakes it only if the wait flag is set. The
                    // check and the wait hold the same monitor as load(), so no request slips
                    // between them.
                    synchronized (this) {
                        while (mTaskMap.isEmpty()) {
                            mIsWait = true;
                            super.wait();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last slash, for example "a/b/c.png" gives "c.png"; with no slash
     * the whole string comes back.
     */
    public static String getImageName(String url) {
        String[] strs = url.split("/");
        if (strs.length > 1) {
            return strs[strs.length - 1];
        }
        return strs[0];
    }

    /**
     * Returns null when the connection or decoding fails.
     */
    public static Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = null;
            conn = (HttpURLConnection) myFileUrl.openConnection();
            // A server that does not answer or stalls must not hold the one worker for ever.
            conn.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
            conn.setReadTimeout(HTTP.TIMEOUT_MILLIS);
            conn.setDoInput(true);
            conn.connect();
            in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(in, null);
        }
        return bitmap;
    }

    public static void closeStream(InputStream in, OutputStream out) {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
