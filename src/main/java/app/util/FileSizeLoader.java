/*
 * Looks up the remote size of media files for list rows. loadFileSize answers from a static
 * url-keyed cache when it can. Otherwise it marks the item -1 (loading) and queues a lookup on a
 * shared pool. The lookup sends a request and reads the number after '/' in a response header,
 * trying once more after a short pause. A positive size goes into the cache. In every case except
 * the Throwable branch, which rethrows, the UI thread then gets the size (0 when unknown) and
 * refreshes the adapter.
 */
package app.util;

import android.app.Activity;
import android.util.ArrayMap;
import android.widget.BaseAdapter;

import app.resource.StringDecoder;
import app.download.ItemInfo;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances hold no state of their own; the cache and the pool are static, so all instances share
 * them.
 */
public class FileSizeLoader {
    // Written by the worker threads and read on the main thread.
    public static Map<String, Integer> fileSizes = Collections.synchronizedMap(new ArrayMap<String, Integer>());

    /**
     * At most two lookups run at once; further ones wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    private void fetchFileSize(final String url, final Activity act, final BaseAdapter adapter, final List<ItemInfo> items, final int position) {
        // Stays 0, which the adapter hides, unless a header yields a positive number.
        int size = 0;
        try {
            Request request = new Request.Builder().url(url)
                    .addHeader(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""))
                    .build();
            Response response = ClientHolder.getClient().newCall(request).execute();
            response.close(); // only the status and headers are read
            if (response.isSuccessful()) {
                try {
                    // the total follows the slash in the header value
                    String div = response.header(StringDecoder.decrypt("", ""));
                    // Example: a value "x/52431" parses to 52431; with no slash, indexOf gives -1,
                    // so the whole value is parsed. A missing header or a non-number throws, which
                    // is caught here and leaves size at 0.
                    size = Integer.parseInt(div.substring(div.indexOf('/') + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // no usable count yet: ask once more after a short pause
                if (size <= 0) {
                    // An interruption here, or a parse failure in the retry (which has no inner
                    // try), goes to the outer catch; the row is still updated below.
                    Thread.sleep(350);
                    Request request2 = new Request.Builder().url(url)
                            .addHeader(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "")).build();
                    Response response2 = ClientHolder.getClient().newCall(request2).execute();
                    response2.close();
                    if (response2.isSuccessful()) {
                        String div2 = response2.header(StringDecoder.decrypt("", ""));
                        size = Integer.parseInt(div2.substring(div2.indexOf('/') + 1));
                    }
                }
                // Only positive sizes are cached, so an unknown size is fetched again on the next
                // load.
                if (size > 0) {
                    try {
                        fileSizes.put(url, size);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } catch (Error e4) {
            e4.printStackTrace();
        } catch (Throwable th) {
            // Reached only by a Throwable that is neither an Exception nor an Error; the row is
            // still updated before the throwable is rethrown.
            final int safeCount = Math.max(size, 0);
            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    
                    @Override 
                    public void run() {
                        try {
                            // The position is checked again on the UI thread because the list may
                            // have shrunk while the request ran.
                            if (adapter != null && items != null && position < items.size()) {
                                items.get(position).setFileSize(safeCount);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                });
            }
            throw th;
        }
        // Reached after success and after any caught Exception or Error, so the -1 loading mark is
        // replaced by the size or by 0.
        final int safeCount2 = Math.max(size, 0);
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                
                @Override 
                public void run() {
                    try {
                        if (adapter != null && items != null && position < items.size()) {
                            items.get(position).setFileSize(safeCount2);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
            });
        }
    }

    public void loadFileSize(final String url, final Activity act, final BaseAdapter adapter, final List<ItemInfo> items, final int position) {
        if (fileSizes == null) {
            fileSizes = new ArrayMap<>();
        }
        try {
            if (fileSizes.containsKey(url)) {
                // On a cache hit the size is set on the calling thread and no notifyDataSetChanged
                // is sent; an out-of-range position changes nothing.
                if (items != null && position < items.size()) {
                    items.get(position).setFileSize(fileSizes.get(url).intValue());
                    return;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is the loading mark the adapter shows; it is set before the lookup is queued, so the
        // row shows loading at once.
        items.get(position).setFileSize(-1);
        executor.execute(new Runnable() {
            
            @Override 
            public void run() {
                fetchFileSize(url, act, adapter, items, position);
            }
        });
    }
}
