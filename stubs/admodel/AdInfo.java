// Stands in for the ad SDK's ad info: which network, format and unit an adapter's result belongs to.
package admodel;

public class AdInfo {
    public final String network;
    public final String format;
    public final String adUnitId;
    public final String extra;

    public AdInfo(String network, String format, String adUnitId, String extra) {
        this.network = network;
        this.format = format;
        this.adUnitId = adUnitId;
        this.extra = extra;
    }
}
