// Stands in for the ad SDK's mediation request: one unit of one ad type at one tier, which AdFilter picks among.
package admodel;

public class MediationRequest {
    private final String type;
    private final String tier;
    /** The unit and its parameters; adapters read it. */
    public final AdConfig adConfig;

    public MediationRequest(String type, String tier, AdConfig adConfig) {
        this.type = type;
        this.tier = tier;
        this.adConfig = adConfig;
    }

    /** The ad type, naming the kind of ad and its network (see admob.AdManager, manager.ManagerAdLoader, promo.PromoAdTypes). */
    public String getType() {
        return type;
    }

    /** The tier the unit was added with ("h", "m", "r", "n" or a remote token). */
    public String getTier() {
        return tier;
    }
}
