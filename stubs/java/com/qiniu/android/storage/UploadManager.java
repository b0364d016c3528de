// Stand-in for the Qiniu upload SDK (com.qiniu.android). Qiniu's cloud can't be reached, so the
// bucket is a folder: system property qiniu.bucket, default <java.io.tmpdir>/qiniu-bucket. put
// refuses an empty token, else copies the file there under its key (no key: under its hash, as
// Qiniu does), reports progress and completes with {"key","hash"}; callbacks run on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class UploadManager {
    private static final int BLOCK = 4 * 1024 * 1024;
    /**
     * This is kept but never read, since nothing goes over the network. The configured timeouts
     * therefore have no effect, unlike in the SDK, where they bound each request.
     */
    private final Configuration config;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        if (token == null || token.isEmpty()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidToken, "invalid token", key), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(new File(filePath), key, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    private void upload(File file, final String key, UpCompletionHandler completionHandler, final UploadOptions options) {
        File bucket = new File(System.getProperty("qiniu.bucket",
                new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath()));
        File part = new File(bucket, ".part-" + Thread.currentThread().getId() + "-" + System.nanoTime());
        try {
            bucket.mkdirs();
            long size = file.length();
            long done = 0;
            // Qiniu's hash: SHA-1 of each 4 MB block; one block gives 0x16+sha1, more give
            // 0x96+sha1(block sha1s), url-safe Base64.
            MessageDigest blockSha = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream blockShas = new ByteArrayOutputStream();
            int blocks = 0;
            int inBlock = 0;
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buf, 0, Math.min(buf.length, BLOCK - inBlock))) > 0) {
                    if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        part.delete();
                        complete(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", key), null);
                        return;
                    }
                    out.write(buf, 0, n);
                    blockSha.update(buf, 0, n);
                    inBlock += n;
                    done += n;
                    if (inBlock == BLOCK) {
                        blockShas.write(blockSha.digest());
                        blocks++;
                        inBlock = 0;
                    }
                    progress(options, key, (double) done / size);
                }
            }
            // A zero-length file still gets stored here, under the hash of no bytes and with no
            // progress reported. The SDK instead refuses a zero-size file with an error before any
            // upload.
            if (inBlock > 0 || blocks == 0) {
                blockShas.write(blockSha.digest());
                blocks++;
            }
            byte[] sha = blocks == 1 ? blockShas.toByteArray() : MessageDigest.getInstance("SHA-1").digest(blockShas.toByteArray());
            byte[] etag = new byte[sha.length + 1];
            etag[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
            System.arraycopy(sha, 0, etag, 1, sha.length);
            String hash = Base64.encodeToString(etag, Base64.URL_SAFE | Base64.NO_WRAP);
            String savedKey = key == null || key.isEmpty() ? hash : key;
            File target = new File(bucket, savedKey);
            target.getParentFile().mkdirs();
            if (!part.renameTo(target)) {
                throw new java.io.IOException("can't store " + target);
            }
            JSONObject response = new JSONObject();
            response.put("key", savedKey);
            response.put("hash", hash);
            complete(completionHandler, key, new ResponseInfo(200, null, savedKey), response);
        } catch (Exception e) {
            part.delete();
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.FileError, e.toString(), key), null);
        }
    }

    private void progress(final UploadOptions options, final String key, final double percent) {
        if (options == null || options.progressHandler == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                options.progressHandler.progress(key, percent);
            }
        });
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
