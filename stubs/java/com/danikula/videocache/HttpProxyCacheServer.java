package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video cache proxy (the library isn't served): getProxyUrl gives the cached copy
 * of a video when there is one, else the original URL, while the video is downloaded into the
 * app's cache for the next time.
 */
public final class HttpProxyCacheServer {
    private static final String TAG = "VideoCache";
    private final File cacheDir;
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<String>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * Unlike the library, which returns a URL of its local proxy server and caches while playback
     * streams through it, this stub returns the original URL while a separate download fills the
     * cache, and a plain file path once the file exists.
     */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.isFile()) {
            return cached.getAbsolutePath();
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            download(url, cached);
        }
        return url;
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void download(final String url, final File target) {
        synchronized (pending) {
            if (!pending.add(url)) {
                return;
            }
        }
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".download");
                try {
                    cacheDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode());
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("can not store " + target);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "caching " + url + " failed: " + e);
                    part.delete();
                } finally {
                    synchronized (pending) {
                        pending.remove(url);
                    }
                }
            }
        });
    }
}
