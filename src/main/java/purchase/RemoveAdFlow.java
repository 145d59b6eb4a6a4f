package purchase;

import config.ProductIds;

import twitter.downloader.twitterdownloader.activity.MainActivity;

/**
 * The "remove ads" menu item: buys the remove-ad product through MainActivity's billing
 * observer, which shows the success or failure itself.
 */
public class RemoveAdFlow {

    public void launch(MainActivity activity) {
        // iabLife exists only where billing is available, as does the menu item.
        if (activity != null && activity.iabLife != null) {
            activity.iabLife.purchase(activity, ProductIds.removeAdProductId());
        }
    }
}
