// Stands in for the ad SDK's mediation adapter base: an adapter loads one unit and reports to its listener.
package mediation;

import android.app.Activity;

import admodel.MediationRequest;

public abstract class AdAdapter {

    public abstract void load(Activity activity, MediationRequest request, AdapterCallbacks.Listener listener);

    public abstract void destroy(Activity activity);

    /** Name of the adapter and its unit, for logs. */
    public abstract String getDisplayName();

    /** Shortens a unit id for logs: its last path segment. */
    public String formatId(String adUnitId) {
        if (adUnitId == null) {
            return "";
        }
        int slash = adUnitId.lastIndexOf('/');
        return slash >= 0 ? adUnitId.substring(slash + 1) : adUnitId;
    }
}
