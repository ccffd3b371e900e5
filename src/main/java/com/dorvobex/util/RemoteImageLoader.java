/*
 * Loads images from URLs into ImageViews off the main thread. load reuses the cached Future for a
 * URL or submits a DrawableRetriever to the retrieval executor, then queues a task on the loading
 * executor that waits for the drawable and posts it to the main thread. Setting the view's tag to
 * the URL means that a view reused for another URL keeps the newer image. Downloads stay in
 * outstandingRequests until they finish, so cancelOutstandingRequests can stop them.
 */
package com.dorvobex.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.dorvobex.ImageLoader;
import com.dorvobex.guice.ImageLoading;
import com.dorvobex.guice.ImageRetrieval;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

@Singleton
public class RemoteImageLoader implements ImageLoader {

	private UrlToInputStreamer urlToInputStreamer;
	private ExecutorService imageRetrievalService;
	private ExecutorService imageLoadingService;

	private Map<String, Future<Drawable>> cache = new BoundedLinkedHashMap<String, Future<Drawable>>(10);

    /**
     * Keyed by retriever identity, since DrawableRetriever does not override equals; each
     * retriever removes itself when its call ends.
     */
    final Map<DrawableRetriever, Future> outstandingRequests = new Hashtable<DrawableRetriever, Future>();

	@Inject
	public RemoteImageLoader(UrlToInputStreamer urlToInputStreamer,
            @ImageRetrieval ExecutorService imageRetrievalService,
            @ImageLoading ExecutorService imageLoadingService) {
        this.urlToInputStreamer = urlToInputStreamer;
	    this.imageRetrievalService = imageRetrievalService;
	    this.imageLoadingService = imageLoadingService;
	}

	@Override
	public synchronized void load(ImageView imageView, String url) {
		imageView.setTag(url);
		Future<Drawable> drawableFuture = cache.get(url);
		if (drawableFuture == null) {
			DrawableRetriever drawableRetriever = new DrawableRetriever(url);
			synchronized (outstandingRequests) {
				drawableFuture = imageRetrievalService.submit(drawableRetriever);
				outstandingRequests.put(drawableRetriever, drawableFuture);
			}
			// Cached before the download finishes, so a second load of the same URL waits on the
			// same Future instead of downloading again.
			cache.put(url, drawableFuture);
		}
		imageLoadingService.submit(new SetDrawableOnImageView(imageView, drawableFuture, url));
	}

    @Override
    public synchronized void cancelOutstandingRequests() {
        HashSet<DrawableRetriever> outstandingKeys = new HashSet<DrawableRetriever>();
        // Copies the keys first because retrievers remove themselves from the map on other threads
        // while this loop runs.
        outstandingKeys.addAll(outstandingRequests.keySet());
        for (DrawableRetriever drawableRetriever : outstandingKeys) {
            Future future = outstandingRequests.remove(drawableRetriever);
            // Null when the download finished and removed itself after the keys were copied.
            if (future != null)
                future.cancel(true);
            // Drops the cached Future too, so a later load of this URL starts a new download
            // rather than reusing a cancelled one.
            cache.remove(drawableRetriever.url);
        }
    }

    private static class SetDrawableOnImageView implements  Runnable {
		private final ImageView imageView;
		private Future<Drawable> drawableFuture;
		private String url;

		public SetDrawableOnImageView(ImageView imageView, Future<Drawable> drawableFuture, String url) {
			this.imageView = imageView;
			this.drawableFuture = drawableFuture;
			this.url = url;
		}

		@Override public void run() {
			try {
				final Drawable drawable = drawableFuture.get();
				// A failed download returns null and is skipped; a tag that no longer equals the
				// URL means the view now shows another image.
				if (imageView.getTag().equals(url) && drawable != null) {
					// The view is changed only on the main thread, so the result is posted to the
					// main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageDrawable(drawable);
							drawable.setCallback(null);
						}
					});
				}
			} catch (Throwable t) {
				//could not retrieve drawable. do nothing
			}
		}
	}

	private class DrawableRetriever implements Callable<Drawable> {
		private String url;

		public DrawableRetriever(String url) {
			this.url = url;
		}

		@Override public Drawable call() throws Exception {
			Drawable result = null;
			try {
				InputStream inputStreamFromUrl = urlToInputStreamer.getInputStreamFromUrl(url);
				result = Drawable.createFromStream(inputStreamFromUrl, "src");
				inputStreamFromUrl.close();
			} catch (Throwable t) {
				//could not retrieve inputStream. do nothing
			}
            outstandingRequests.remove(this);
			return result;
		}
	}
}
