// Stand-in for the ad SDK's loader that the loading dialog is handed; no ad is loaded here.
package app.update;

/**
 * The ad loader a LoadingDialog is shown for.
 */
public interface AdLoader {
}
