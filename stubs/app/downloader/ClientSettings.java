// Stand-in for the outside download library's HTTP client settings (timeouts, verbose logging).
package app.downloader;

import java.util.concurrent.TimeUnit;

/**
 * Client settings of the download engine, gathered by a Builder.
 */
public class ClientSettings {

    public static class Builder {
        long connectTimeoutMs;
        long readTimeoutMs;
        long writeTimeoutMs;
        boolean verbose;

        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            connectTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder setReadTimeout(long timeout, TimeUnit unit) {
            readTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder setWriteTimeout(long timeout, TimeUnit unit) {
            writeTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }
    }
}
