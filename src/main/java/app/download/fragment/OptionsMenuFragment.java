/*
 * Builds the options menu and routes its clicks for the fragments that extend it. onCreate opts
 * the fragment into options menus. onCreateOptionsMenu adds items by code with integer IDs and
 * picks the normal layout or the two-item selection layout from selectionMode. Within the normal
 * layout, items also depend on whether the instance is a DownloadFragment, on night mode, on login
 * state and on remote settings. onOptionsItemSelected matches the same IDs and calls into
 * DownloadFragment, activities, dialogs or settings, logging each click under "HomeFragment" or
 * "DownloadFragment".
 */
package app.download.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import app.event.RefreshEvent;

import app.util.AppUtil;
import app.util.CookieUtils;
import app.util.PermissionHelper;
import app.util.RemoteConfig;
import app.util.ShareHelper;
import app.util.EventLogger;

import app.download.AppSettings;

import purchase.RemoveAdFlow;

import dialogs.LoginMoreDialog;
import dialogs.LogoutDialog;
import dialogs.ShareDialog;

import twitter.downloader.twitterdownloader.activity.HowtoActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.activity.SettingsActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Handles menu creation and click actions for fragments.
 */

public class OptionsMenuFragment extends Fragment {
    /**
     * selectionMode picks between the normal menu (modeNormal) and the two-item selection menu (any
     * other value).
     */
    public final int modeNormal = 0;
    public final int modeSelecting = 1;
    public int selectionMode = modeNormal;

    /**
     * rowStyle picks which toggle icon DownloadFragment shows: rowsCompact shows the "big" item, any
     * other value the "small" one.
     */
    public final int rowsCompact = 0;
    public final int rowsBig = 1;
    public int rowStyle = rowsCompact;

    /**
     * Item IDs given to menu.add and matched in onOptionsItemSelected; each must stay distinct,
     * and distinct from android.R.id.home, which the click handler also matches.
     */
    private final int ID_REMOVE_AD = 1;
    private final int ID_TWITTER = 2;
    private final int ID_HOWTO = 3;
    private final int ID_SETTINGS = 4;
    private final int ID_DELETE = 5;
    private final int ID_SELECT_ALL = 6;
    private final int ID_MULTI_DELETE = 7;
    private final int ID_BIG = 8;
    private final int ID_SMALL = 9;
    private final int ID_SHARE = 10;
    private final int ID_DARK_MODE = 11;
    private final int ID_LOGIN = 12;
    private final int ID_LOGOUT = 13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework calls neither onCreateOptionsMenu nor
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item;
        // Returns before touching the menu when detached, because getString, getResources and the
        // AppUtil calls below all need a host activity.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // MenuBuilder hides icons on overflow items unless told otherwise; this restricted call
        // makes the overflow icons set below visible, which is why RestrictedApi is suppressed.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        // Read once and reused for every item: in dark mode action-bar icons are tinted with
        // colorAccent and overflow icons with menu_dark_color.
        boolean isDark = AppUtil.isNightMode(getActivity());
        if (selectionMode == modeNormal) {
            if (this instanceof DownloadFragment) {
                // The click handler for ID_BIG and ID_SMALL only hides or shows the banner and
                // never changes rowStyle, so the icon shown here switches only when rowStyle is
                // changed elsewhere and the menu is rebuilt.
                if (rowStyle == rowsCompact) {
                    item = menu.add(Menu.NONE, ID_BIG, Menu.NONE, "");
                    item.setIcon(R.drawable.ic_menu_big);
                    Drawable drawable = item.getIcon();
                    if (drawable != null && isDark) {
                        // mutate gives this item its own drawable state, so the color filter does
                        // not tint other users of the same drawable resource.
                        drawable.mutate();
                        drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                    }
                    MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    item = menu.add(Menu.NONE, ID_SMALL, Menu.NONE, "");
                    item.setIcon(R.drawable.ic_menu_small);
                    Drawable drawable = item.getIcon();
                    if (drawable != null && isDark) {
                        drawable.mutate();
                        drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                    }
                    MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            } else {
                // Add "Remove Ad"
                if (AppUtil.isRemoveAdAvailable(getActivity())) {
                    // Added only when remove-ad is available and a price string is stored. Here,
                    // outside DownloadFragment, it is an action-bar icon; DownloadFragment gets it
                    // in the overflow further down, so each fragment adds it at most once.
                    if (!TextUtils.isEmpty(AppSettings.getInstance(getActivity()).getRemoveAdPrice())) {
                        item = menu.add(Menu.NONE, ID_REMOVE_AD, Menu.NONE, getString(R.string.remove_ad));
                        item.setIcon(R.drawable.remove_ad);
                        Drawable drawable = item.getIcon();
                        if (drawable != null && isDark) {
                            drawable.mutate();
                            drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                        }
                        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            }

            // Every fragment shows the ID_TWITTER shortcut as an action-bar icon in the normal
            // layout.
            item = menu.add(Menu.NONE, ID_TWITTER, Menu.NONE, "");
            item.setIcon(R.drawable.ic_twitter);
            Drawable drawable = item.getIcon();
            if (drawable != null && isDark) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            }
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(Menu.NONE, ID_HOWTO, Menu.NONE, getString(R.string.how_to_download));
            // When hidesMenuIcons is true, overflow items keep only their titles; every overflow
            // item below applies the same check before setting or tinting an icon.
            if (!AppUtil.hidesMenuIcons(getActivity())) {
                item.setIcon(R.drawable.ic_help_outline_black_24dp);
                drawable = item.getIcon();
                if (drawable != null && isDark) {
                    drawable.mutate();
                    drawable.setColorFilter(
                            getResources().getColor(R.color.menu_dark_color),
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);

            // Add "Remove Ad" in overflow only for Download Fragment
            if (this instanceof DownloadFragment) {
                if (AppUtil.isRemoveAdAvailable(getActivity())) {
                    if (!TextUtils.isEmpty(AppSettings.getInstance(getActivity()).getRemoveAdPrice())) {
                        MenuItem removeAdItem = menu.add(Menu.NONE, ID_REMOVE_AD, Menu.NONE, getString(R.string.remove_ad));
                        if (!AppUtil.hidesMenuIcons(getActivity())) {
                            removeAdItem.setIcon(R.drawable.remove_ad);
                            drawable = removeAdItem.getIcon();
                            if (drawable != null && isDark) {
                                drawable.mutate();
                                drawable.setColorFilter(
                                        getResources().getColor(R.color.menu_dark_color),
                                        PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                        MenuItemCompat.setShowAsAction(removeAdItem, MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            }

            // Share
            MenuItem shareItem = menu.add(Menu.NONE, ID_SHARE, Menu.NONE, getString(R.string.share_app));
            if (!AppUtil.hidesMenuIcons(getActivity())) {
                // The red dot shows while the red point is enabled and not yet clicked. The
                // ID_SHARE handler marks it clicked, saves and invalidates the menu, so the
                // rebuild lands on the plain icon.
                boolean showRedSign = AppSettings.getInstance(getActivity()).isShowRedPoint() && !AppSettings.getInstance(getActivity()).isClickRedPoint();

                // Share uses separate dark and light drawables rather than a color filter.
                if (isDark) {
                    if (showRedSign) {
                        shareItem.setIcon(R.drawable.ic_share_dark_red_point);
                    } else {
                        shareItem.setIcon(R.drawable.ic_share_dark);
                    }
                } else {
                    if (showRedSign) {
                        shareItem.setIcon(R.drawable.ic_share_red_point);
                    } else {
                        shareItem.setIcon(R.drawable.ic_share_menu_24dp);
                    }
                }
            }
            MenuItemCompat.setShowAsAction(shareItem, MenuItem.SHOW_AS_ACTION_NEVER);

            // Login is offered only when remote config enables it and no session cookie exists.
            if (RemoteConfig.isLoginEnabled(getActivity())) {
                if (!CookieUtils.hasSessionCookie()) {
                    MenuItem loginItem = menu.add(Menu.NONE, ID_LOGIN, Menu.NONE, getString(R.string.twitter_log_in_twitter));
                    if (!AppUtil.hidesMenuIcons(getActivity())) {
                        loginItem.setIcon(R.drawable.ic_more_tw);
                        drawable = loginItem.getIcon();
                        if (drawable != null && isDark) {
                            drawable.mutate();
                            drawable.setColorFilter(
                                    getResources().getColor(R.color.menu_dark_color),
                                    PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    MenuItemCompat.setShowAsAction(loginItem, MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
            // Logout depends on the cookie alone, so a signed-in user still sees it while login is
            // turned off remotely.
            if (CookieUtils.hasSessionCookie()) {
                MenuItem logoutItem = menu.add(Menu.NONE, ID_LOGOUT, Menu.NONE, getString(R.string.log_out));
                if (!AppUtil.hidesMenuIcons(getActivity())) {
                    logoutItem.setIcon(R.drawable.ic_more_logout);
                    drawable = logoutItem.getIcon();
                    if (drawable != null && isDark) {
                        drawable.mutate();
                        drawable.setColorFilter(
                                getResources().getColor(R.color.menu_dark_color),
                                PorterDuff.Mode.SRC_ATOP);
                    }
                }
                MenuItemCompat.setShowAsAction(logoutItem, MenuItem.SHOW_AS_ACTION_NEVER);
            }

            MenuItem settingsItem = menu.add(Menu.NONE, ID_SETTINGS, Menu.NONE, getString(R.string.setting));
            if (!AppUtil.hidesMenuIcons(getActivity())) {
                settingsItem.setIcon(R.drawable.ic_settings_black_24dp);
                drawable = settingsItem.getIcon();
                if (drawable != null && isDark) {
                    drawable.mutate();
                    drawable.setColorFilter(
                            getResources().getColor(R.color.menu_dark_color),
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
            MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_NEVER);

            // Dark Mode
            MenuItem darkModeItem = menu.add(Menu.NONE, ID_DARK_MODE, Menu.NONE, getString(R.string.dark_mode));
            if (!AppUtil.hidesMenuIcons(getActivity())) {
                darkModeItem.setIcon(R.drawable.ic_night_mode_more);
                drawable = darkModeItem.getIcon();
                if (drawable != null && isDark) {
                    drawable.mutate();
                    drawable.setColorFilter(
                            getResources().getColor(R.color.menu_dark_color),
                            PorterDuff.Mode.SRC_ATOP);
                }
                // The check mark mirrors the current night mode. Because it is set inside the icon
                // check, with hidden icons the item is neither checkable nor checked.
                darkModeItem.setCheckable(true);
                darkModeItem.setChecked(isDark);
            }
            MenuItemCompat.setShowAsAction(darkModeItem, MenuItem.SHOW_AS_ACTION_NEVER);

            // The entry that calls startSelection is offered only on DownloadFragment.
            if (this instanceof DownloadFragment) {
                MenuItem deleteItem = menu.add(Menu.NONE, ID_DELETE, Menu.NONE, getString(R.string.delete));
                if (!AppUtil.hidesMenuIcons(getActivity())) {
                    deleteItem.setIcon(R.drawable.ic_delete_sweep_black_24dp);
                    drawable = deleteItem.getIcon();
                    if (drawable != null && isDark) {
                        drawable.mutate();
                        drawable.setColorFilter(
                                getResources().getColor(R.color.menu_dark_color),
                                PorterDuff.Mode.SRC_ATOP);
                    }
                }
                MenuItemCompat.setShowAsAction(deleteItem, MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else {
            // Selection layout: only select-all and delete-selected, both as action-bar icons,
            // with none of the normal items.
            item = menu.add(Menu.NONE, ID_SELECT_ALL, Menu.NONE, "");
            item.setIcon(R.drawable.ic_select_all_black_24dp);
            Drawable drawable = item.getIcon();
            if (drawable != null && isDark) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            }
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(Menu.NONE, ID_MULTI_DELETE, Menu.NONE, "");
            item.setIcon(R.drawable.ic_delete_black_24dp);
            drawable = item.getIcon();
            if (drawable != null && isDark) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            }
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // With no host activity the default handler runs, and it does not consume the click.
        if (getActivity() == null) {
            return super.onOptionsItemSelected(item);
        }

        // Any instance that is not a HomeFragment is logged as "DownloadFragment".
        String fragment;
        if (this instanceof HomeFragment) {
            fragment = "HomeFragment";
        } else {
            fragment = "DownloadFragment";
        }
        // The method returns true after the switch for every ID, including unlisted ones, so each
        // click reaching it is reported as consumed.
        switch (item.getItemId()) {
            // The home/up button acts as the back action of multi-select: it calls clearSelection
            // on a DownloadFragment and is only logged elsewhere.
            case android.R.id.home:
                if (this instanceof DownloadFragment) {
                    ((DownloadFragment) this).clearSelection();
                }
                EventLogger.recordEvent(getActivity(), fragment, "Multi delete back");
                break;
            // The big and small icons only hide or show the banner; rowStyle is left as it is.
            case ID_BIG:
                if (this instanceof DownloadFragment) {
                    ((DownloadFragment) this).hideBanner();
                }
                EventLogger.recordEvent(getActivity(), fragment, "click big");
                break;
            case ID_SMALL:
                if (this instanceof DownloadFragment) {
                    ((DownloadFragment) this).showBanner();
                }
                EventLogger.recordEvent(getActivity(), fragment, "click small");
                break;
            case ID_DELETE:
                if (this instanceof DownloadFragment) {
                    ((DownloadFragment) this).startSelection();
                }
                EventLogger.recordEvent(getActivity(), fragment, "click delete sweep");
                break;
            case ID_SELECT_ALL:
                if (this instanceof DownloadFragment) {
                    ((DownloadFragment) this).toggleSelectAll();
                }
                EventLogger.recordEvent(getActivity(), fragment, "Select All");
                break;
            case ID_MULTI_DELETE:
                if (this instanceof DownloadFragment) {
                    ((DownloadFragment) this).deleteSelected();
                }
                EventLogger.recordEvent(getActivity(), fragment, "Multi Select Delete");
                break;
            case ID_REMOVE_AD:
                // Requires the host to be MainActivity; any other host makes this cast throw
                // ClassCastException.
                new RemoveAdFlow().launch((MainActivity) getActivity());
                EventLogger.recordEvent(getActivity(), fragment, "click remove ad");
                break;
            case ID_TWITTER:
                // When the helper returns true the app is opened straight away; otherwise opening
                // is left to the onGranted callback.
                if (PermissionHelper.ensureStoragePermission(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ShareHelper.openApp(getActivity());
                    }
                })) {
                    ShareHelper.openApp(getActivity());
                }
                EventLogger.recordEvent(getActivity(), fragment, "open twitter");
                break;
            case ID_HOWTO:
                getActivity().startActivity(new Intent(getActivity(), HowtoActivity.class));
                EventLogger.recordEvent(getActivity(), fragment, "click howto");
                break;
            case ID_SETTINGS:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                EventLogger.recordEvent(getActivity(), fragment, "click settings");
                break;
            case ID_LOGIN:
                new LoginMoreDialog().show(getActivity());
                EventLogger.recordEvent(getActivity(), fragment, "click login");

                break;
            case ID_LOGOUT:
                new LogoutDialog().show(getActivity());
                EventLogger.recordEvent(getActivity(), fragment, "click logout");
                break;
            case ID_DARK_MODE:
                // stores the opposite of the current dark mode state (1 = dark, 0 = light)
                int darkFlag = AppUtil.isNightMode(getActivity()) ? 1 : 0;
                // XOR with 1 swaps 0 and 1: with night mode on, darkFlag is 1, so the stored theme
                // becomes 1 ^ 1 = 0.
                AppSettings.getInstance(getActivity()).setAppTheme(darkFlag ^ 1);
                // The new theme is saved before applyTheme runs and before RefreshEvent goes to
                // subscribers of the default EventBus.
                AppSettings.getInstance(getActivity()).save(getActivity());
                AppUtil.applyTheme(getActivity());
                EventBus.getDefault().post(new RefreshEvent());
                EventLogger.recordEvent(getActivity(), fragment, "click small");
                break;
            case ID_SHARE:
                if (getActivity() != null) {
                    ShareDialog.show(getActivity(),
                            getString(R.string.twitter_app_name), "twittervideosaver.twittervideodownloader.twimate.savetwittergif");

                    // The red dot is cleared only on its first click. The flag is saved, the menu
                    // is invalidated so onCreateOptionsMenu picks the plain share icon, and a
                    // MainActivity host also updates its overflow icon.
                    if (AppSettings.getInstance(getActivity()).isShowRedPoint() && !AppSettings.getInstance(getActivity()).isClickRedPoint()) {
                        AppSettings.getInstance(getActivity()).setClickRedPoint(true);
                        AppSettings.getInstance(getActivity()).save(getActivity());
                        getActivity().invalidateOptionsMenu();
                        // Update Main
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).updateOverflowIcon();
                        }
                    }
                }
                EventLogger.recordEvent(getActivity(), fragment, "click share");
                break;
        }

        return true;
    }
}
