/*
 * A java.net ResponseCache for GET bodies, stored as files in the app's cache dir named from the
 * URI. put writes into a ".part" file and renames it onto the real name only when the stream is
 * closed. Because get looks only for the real name, it never hands out a body that is still being
 * written. abort closes the stream and deletes both files.
 */
package com.dorvobex.util;

import android.content.Context;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the bodies of GET responses as files in the app's cache dir, one file per URL, and answers
 * later requests for that URL from them. Emptying the cache dir empties this cache.
 */
public class CacheDirResponseCache extends ResponseCache {
    private final Context context;

    @Inject
    public CacheDirResponseCache(Context context) {
        this.context = context;
    }

    private File fileFor(URI uri) {
        // get and put both derive the name this way, so they agree on the file for a URI.
        return new File(context.getCacheDir(), Strings.md5(uri.toString()));
    }

    @Override
    public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws IOException {
        final File file = fileFor(uri);
        // Any method other than GET, or a URI with no finished file, is a miss (null), and the
        // connection then goes to the network.
        if (!"GET".equals(method) || !file.isFile()) {
            return null;
        }
        return new CacheResponse() {
            @Override public Map<String, List<String>> getHeaders() {
                // The null key holds the status line in URLConnection's header map. Only that line
                // is returned; headers of the original response are not stored.
                return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
            }

            @Override public InputStream getBody() throws IOException {
                return new FileInputStream(file);
            }
        };
    }

    @Override
    public CacheRequest put(URI uri, URLConnection connection) throws IOException {
        final File partial = new File(context.getCacheDir(), Strings.md5(uri.toString()) + ".part");
        final File file = fileFor(uri);
        final OutputStream out = new FileOutputStream(partial) {
            @Override public void close() throws IOException {
                super.close();
                // Renaming on close publishes the body only once it has been fully written.
                partial.renameTo(file);
            }
        };
        return new CacheRequest() {
            @Override public OutputStream getBody() {
                return out;
            }

            @Override public void abort() {
                try {
                    out.close();
                } catch (IOException e) {
                    // the partial file is dropped below either way
                }
                partial.delete();
                // Deleting the finished file as well means an aborted write leaves no entry at all
                // for the URI.
                file.delete();
            }
        };
    }
}
