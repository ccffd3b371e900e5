/*
 * Opens URL streams with HTTP caching enabled; the constructor installs the injected cache as the
 * process-wide default ResponseCache, so it applies to every URLConnection in the app, not only
 * these.
 */
package com.dorvobex.util;

import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.net.ResponseCache;
import java.net.URL;
import java.net.URLConnection;

public class UrlToInputStreamer {
    @Inject
    public UrlToInputStreamer(CacheDirResponseCache cacheDirResponseCache) {
        ResponseCache.setDefault(cacheDirResponseCache);
    }

    public InputStream getInputStreamFromUrl(String stringUrl) throws IOException {
        URL url = new URL(stringUrl);
        URLConnection urlConnection = url.openConnection();
        urlConnection.setUseCaches(true);
        // The caller owns the returned stream and must close it.
        return urlConnection.getInputStream();
    }
}
