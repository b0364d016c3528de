// Stand-in for the Qiniu upload SDK (com.qiniu.android): upload settings, in seconds.
package com.qiniu.android.storage;

/**
 * Only the two timeouts exist in this stub, and UploadManager stores them without reading them.
 * The SDK's Configuration also sets the zone, chunk size and retries.
 */
public final class Configuration {
    public final int connectTimeout;
    public final int responseTimeout;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder responseTimeout(int timeout) {
            responseTimeout = timeout;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
