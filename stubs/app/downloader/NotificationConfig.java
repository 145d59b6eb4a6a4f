// Stand-in for the outside download library's notification settings (NotificationConfig).
package app.downloader;

/**
 * The notification the engine shows while downloads run.
 */
public class NotificationConfig {

    final int icon;
    final String channelName;
    final String serviceName;
    final boolean foreground;

    private NotificationConfig(Builder builder) {
        this.icon = builder.icon;
        this.channelName = builder.channelName;
        this.serviceName = builder.serviceName;
        this.foreground = builder.foreground;
    }

    public static class Builder {
        private int icon;
        private String channelName = "Downloader";
        private String serviceName = "DownloaderService";
        private boolean foreground;

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setForeground(boolean foreground) {
            this.foreground = foreground;
            return this;
        }

        public NotificationConfig build() {
            return new NotificationConfig(this);
        }
    }
}
