/*
 * Treats a single Android AccountManager account of the app's account type as the signed-in
 * session, and every read or write goes through the first account of that type. Logging in with a
 * different user name replaces that account: replaceAccount removes the old one, then adds the new
 * one with defaults from buildUserData, and below API 22 the add runs inside the removal callback.
 * Language and country written through setUserData are also cached in static fields, so a
 * replacement account carries them over. After each add, setSplashFlag writes a flag under the
 * refresh keys of the other listed apps that are installed, pairing package and refresh resources
 * by array index.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.landmarkgroup.splashfashions.R;
import com.landmarkgroupreactapps.MainApplication;

import mg.AppLogger;

public class AccountSession {

    /**
     * Parallel to packageResIds: entry i names the user-data key written for the package at entry
     * i, so both arrays must keep the same order and length.
     */
    private static final int[] refreshResIds = {
            R.string.refresh_babyshop,
            R.string.refresh_centrepoint,
            R.string.refresh_homecentre,
            R.string.refresh_landmarkshops,
            R.string.refresh_lifestyle,
            R.string.refresh_max,
            R.string.refresh_splash,
            R.string.refresh_shoemart,
            R.string.refresh_mothercare,
            R.string.refresh_homebox
    };

    /**
     * Package names checked with isPackageInstalled during flag propagation; index i must describe
     * the same app as refreshResIds[i].
     */
    private static final int[] packageResIds = {
            R.string.package_babyshop,
            R.string.package_centrepoint,
            R.string.package_homecentre,
            R.string.package_landmarkshops,
            R.string.package_lifestyle,
            R.string.package_max,
            R.string.package_splash,
            R.string.package_shoemart,
            R.string.package_mothercare,
            R.string.package_homebox
    };

    private static final int[] debugPackageResIds = {
            R.string.package_debug_babyshop,
            R.string.package_debug_centrepoint,
            R.string.package_debug_homecentre,
            R.string.package_landmarkshops,
            R.string.package_debug_lifestyle,
            R.string.package_debug_max,
            R.string.package_debug_splash,
            R.string.package_debug_shoemart,
            R.string.package_debug_mothercare,
            R.string.package_debug_homebox
    };

    private static final int[] refreshInResIds = {
            R.string.refresh_max_in,
            R.string.refresh_lifestyle_in,
            R.string.refresh_homecentre_in,
    };

    private static final int[] packageInResIds = {
            R.string.package_max_in,
            R.string.package_lifestyle_in,
            R.string.package_homecentre_in
    };

    private static final int[] debugPackageInResIds = {
            R.string.package_debug_max_in,
            R.string.package_debug_lifestyle_in,
            R.string.package_debug_homecentre_in
    };

    /**
     * After static initialisation these refer to the same arrays as refreshResIds and
     * packageResIds, and propagateSplashFlag indexes them together.
     */
    private static int[] refreshIds;
    private static int[] packageIds;

    /**
     * Seconds value stored as USEREXPIRY and turned into an absolute time by buildUserData;
     * nothing in this class changes it.
     */
    private static String tokenExpirySeconds = "1059022";
    /**
     * Updated only by setUserData while an account exists, and copied into every account that
     * buildUserData populates.
     */
    private static String countryOpted = "";
    private static String selectedLang = "";

    private static AccountSession instance;

    static {
        // Runs once on class load, so the id arrays are set before any static method can call
        // propagateSplashFlag.
        initIdArrays();
    }

    /**
     * Set by login before an account is registered, so buildUserData writes the matching facebook
     * marker.
     */
    private boolean facebookLogin = false;

    private AccountSession() {
    }

    private static String getAccountType() {
        return getContext().getResources().getString(R.string.lms_account_type);
    }

    private static Context getContext() {
        return MainApplication.getInstance();
    }

    /**
     * Converts a relative lifetime in seconds to an absolute epoch time in milliseconds, for
     * example "30" gives now plus 30000; null or non-numeric input is caught and yields 0.
     */
    public static Long toExpiryTime(String expArg) {
        Long tokenExpiry = 0L;
        try {
            tokenExpiry = System.currentTimeMillis() + Long.parseLong(expArg) * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tokenExpiry;
    }

    /**
     * Returns false with no application context or no account of the type; otherwise reads a flag
     * from the first account.
     */
    public static boolean isSplashEnabled() {

        if (getContext() == null)
            return false;

        AccountManager am = AccountManager.get(getContext());
        Account[] accountArray = am.getAccountsByType(getContext().getResources().getString(R.string.lms_account_type));

        // The comparison is case-insensitive, and a missing key returns null from getUserData,
        // which compares unequal, so the result is false.
        return accountArray != null && accountArray.length > 0 && "true".equalsIgnoreCase((am.getUserData(new Account(accountArray[0].name, getContext().getResources().getString(R.string.lms_account_type)), "splash")));
    }

    /**
     * For each index whose package is installed, writes the flag under that app's refresh key,
     * except when the key matches callingRefresh ignoring case, so the caller's own key is left
     * unchanged.
     */
    private static void propagateSplashFlag(Account acc, PackageManager pm, String flag, String callingRefresh, Context context) {
        AccountManager am = AccountManager.get(context);
        for (int i = 0; i < packageIds.length; i++)
            if (isPackageInstalled(context.getResources().getString(packageIds[i]), pm) && !callingRefresh.equalsIgnoreCase(context.getResources().getString(refreshIds[i])))
                am.setUserData(acc, context.getResources().getString(refreshIds[i]), flag);
    }

    /**
     * Builds the account from the user id and the configured type, then hands it to
     * replaceAccount, which removes whatever account already exists.
     */
    private void registerAccount(String accountUserId, String accountPassword) {
        Account acc = new Account(accountUserId, getAccountType());
        replaceAccount(acc, accountUserId, accountPassword);
    }

    /**
     * Default user data for a freshly added account: tokens and cart fields start empty, while
     * language and country come from the static cache.
     */
    private Bundle buildUserData() {
        Bundle userData = new Bundle();
        // isFacebookLoggedIn treats any non-empty value under this key as a Facebook session, so
        // the non-Facebook branch must store the empty string.
        if (facebookLogin) {
            userData.putString("facebook", "facebook");
        } else {
            userData.putString("facebook", "");
        }
        userData.putString("USERACCESSTOKEN", "");
        userData.putString("REFRESHTOKEN", "");
        userData.putString("USEREXPIRY", tokenExpirySeconds);
        userData.putString("FACEBOOKTOKEN", "");
        userData.putString("REGISTERCARTID", "");
        userData.putString("REGISTERCARTGUID", "");
        userData.putString("CARTTYPE", "");
        userData.putString("FAVORITE_STATUS", "");
        userData.putString("selected_lang", selectedLang);
        userData.putString("country_opted", countryOpted);
        // Computed when the bundle is built, so the refresh time is measured from account creation
        // rather than from class load.
        userData.putString("token_refresh_time", toExpiryTime(tokenExpirySeconds).toString());
        return userData;
    }

    /**
     * Empty for non-Facebook sessions even if a token value was stored.
     */
    public static String getFacebookToken() {
        return isFacebookLoggedIn() ? getUserData("FACEBOOKTOKEN") : "";
    }

    /**
     * Lazily creates the one instance; the facebookLogin field therefore persists across login
     * calls.
     */
    public static AccountSession getInstance() {
        if (instance == null) {
            instance = new AccountSession();
        }
        return instance;
    }

    public static String getPassword() {
        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accountArray = accountManager.getAccountsByType(getAccountType());
        String password = "";
        if (accountArray != null && accountArray.length > 0) {
            password = accountManager.getPassword(accountArray[0]);
        }
        return password;
    }

    public static String getAccountName() {
        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accountArray = accountManager.getAccountsByType(getAccountType());

        return accountArray != null && accountArray.length > 0 ? accountArray[0].name : "";
    }

    /**
     * Never returns null: a missing account, a missing key or any exception thrown by the account
     * manager yields the empty string.
     */
    public static String getUserData(String key) {
        AccountManager accountManager;
        Account[] accountArray;
        String value = null;
        try {
            accountManager = AccountManager.get(getContext());
            accountArray = accountManager.getAccountsByType(getAccountType());
            if (accountArray != null && accountArray.length > 0) {
                value = accountManager.getUserData(accountArray[0], key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value == null ? "" : value;
    }

    /**
     * Points the working id arrays at the constant resource arrays, keeping their index pairing.
     */
    private static void initIdArrays() {
        refreshIds = new int[refreshResIds.length];
        refreshIds = refreshResIds;

        packageIds = new int[packageResIds.length];
        packageIds = packageResIds;
    }

    /**
     * Uses the application context directly and confirms the first returned account has the
     * configured type.
     */
    public static boolean hasAccount() {
        android.content.Context context = MainApplication.getInstance().getApplicationContext();


        android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(context);
        Account[] accountArray = accountManager.getAccountsByType(getAccountType());

        return accountArray != null && accountArray.length > 0 && accountArray[0].type.contentEquals(getAccountType());

    }

    /**
     * True only when the first account's name is exactly "Guest", case-sensitive; false when no
     * account exists.
     */
    public static boolean isGuest() {
        AccountManager accountManager = AccountManager.get(getContext());

        Account[] accountArray = accountManager.getAccountsByType(getAccountType());
        if (accountArray != null && accountArray.length > 0) {
            return accountArray[0].name.contentEquals("Guest");
        }
        return false;
    }

    public static boolean isFacebookLoggedIn() {
        return !getUserData("facebook").isEmpty();
    }

    /**
     * Removal callback for devices below API 22: adds the new account with default user data and
     * then propagates a true flag, doing the same work as the tail of replaceAccount.
     */
    private void addAccountAfterRemove(AccountManager am, Account acc, String password, AccountManagerFuture<Boolean> future) {

        am.addAccountExplicitly(acc, password, buildUserData());
        setSplashFlag("true");
    }

    /**
     * Finds, in a fixed order, the first refresh resource whose text equals "splash" ignoring
     * case, and passes it as the caller's own key; when none matches, nothing is written.
     */
    public static void setSplashFlag(String flag) {

        if (getContext() == null)
            return;

        AccountManager am = AccountManager.get(getContext());
        Account[] accountArray = am.getAccountsByType(getContext().getResources().getString(R.string.lms_account_type));

        if (accountArray != null && accountArray.length != 0) {
            Account acc = new Account(accountArray[0].name, getContext().getResources().getString(R.string.lms_account_type));
            PackageManager pm = getContext().getPackageManager();
            if ("splash".equalsIgnoreCase((getContext().getResources().getString(R.string.refresh_babyshop)))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_babyshop), getContext());
            } else if ("splash".equalsIgnoreCase((getContext().getResources().getString(R.string.refresh_mothercare)))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_mothercare), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_homecentre))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_homecentre), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_lifestyle))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_lifestyle), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_max))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_max), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_shoemart))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_shoemart), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_splash))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_splash), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_centrepoint))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_centrepoint), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_max_in))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_max_in), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_lifestyle_in))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_lifestyle_in), getContext());
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_homebox))) {
                propagateSplashFlag(acc, pm, flag, getContext().getResources().getString(R.string.refresh_homebox), getContext());
            }
        }
    }

    /**
     * Does nothing when no account exists, so the language and country caches only change while a
     * session is present.
     */
    public static void setUserData(String key, String value) {

        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accountArray = accountManager.getAccountsByType(getAccountType());
        if (accountArray != null && accountArray.length > 0) {
            // Caching these two keys lets buildUserData restore them after replaceAccount swaps
            // the account.
            if (key.contentEquals("selected_lang")) {
                selectedLang = value;
            } else if (key.contentEquals("country_opted")) {
                countryOpted = value;
            }
            accountManager.setUserData(accountArray[0], key, value);
        }
    }

    /**
     * Registers only when no account exists or the existing name differs; logging in again under
     * the same name keeps the stored password and user data.
     */
    public void login(String accountUserId, String accountPassword, boolean isFacebookLogin) {
        // Must precede registerAccount because buildUserData reads this field while building the
        // new account.
        this.facebookLogin = isFacebookLogin;
        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accountArray = accountManager.getAccountsByType(getAccountType());
        if (accountArray != null && accountArray.length > 0) {
            if (!accountArray[0].name.contentEquals(accountUserId)) {
                registerAccount(accountUserId, accountPassword);
            }
        } else {
            registerAccount(accountUserId, accountPassword);
        }
    }

    /**
     * Returns true when an account existed and removal was requested, false otherwise. Below API
     * 22 removal is asynchronous and the callback runs later; from API 22 the account is removed
     * at once and the callback is not used.
     */
    public boolean removeAccount(AccountManagerCallback<Boolean> accountRemovedCallback) {
        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accountArray = accountManager.getAccountsByType(getAccountType());

        boolean isAccountRemoved = true;

        if (accountArray != null && accountArray.length > 0) {

            Account account = new Account(accountArray[0].name, getContext().getResources().getString(R.string.lms_account_type));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccount(account, accountRemovedCallback, null);
            } else {
                accountManager.removeAccountExplicitly(account);
            }
        } else {
            isAccountRemoved = false;
        }

        return isAccountRemoved;
    }

    /**
     * Order matters: the old account is removed before the new one is added. Each later step is
     * wrapped in its own try, so a failed remove, add or flag write is logged and the remaining
     * steps still run.
     */
    private void replaceAccount(final Account account, final String userId, final String password) {

        final AccountManager am = AccountManager.get(getContext());
        Account[] accountArray = am.getAccountsByType(getAccountType());

        if (accountArray != null && accountArray.length > 0) {

            // Returning here leaves the add to addAccountAfterRemove; if removeAccount reports
            // nothing was found, control falls through and adds directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                // the new account is added from the removal callback
                if (removeAccount(future -> addAccountAfterRemove(am, account, password, future))) {
                    return;
                }
            } else {
                try {
                    am.removeAccountExplicitly(accountArray[0]);
                } catch (Exception e) {
                    AppLogger.getInstance().log(AppLogger.REMOVE_ACCOUNT_FAILED, accountArray[0] + "  " + e.toString());
                }
            }
        }

        try {
            am.addAccountExplicitly(account, password, buildUserData());
        } catch (Exception e) {
            AppLogger.getInstance().log(AppLogger.ADD_ACCOUNT_FAILED, account.name + "  " + e.toString());
        }

        try {
            setSplashFlag("true");
        } catch (Exception e) {
            AppLogger.getInstance().log(AppLogger.SPLASH_FLAG_FAILED, e.toString());
        }
    }

    /**
     * getPackageInfo throws when the package is absent, and any exception counts as not installed.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same ordered search as setSplashFlag, but writes the flag only under the matching
     * key itself instead of under the other installed apps' keys.
     */
    public static void setSplashValue(String flag) {
        if (getContext() == null)
            return;

        AccountManager am = AccountManager.get(getContext());
        Account[] accountArray = am.getAccountsByType(getContext().getResources().getString(R.string.lms_account_type));

        if (accountArray != null && accountArray.length != 0) {
            Account acc = new Account(accountArray[0].name, getContext().getResources().getString(R.string.lms_account_type));
            if ("splash".equalsIgnoreCase((getContext().getResources().getString(R.string.refresh_babyshop)))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_babyshop), flag);
            } else if ("splash".equalsIgnoreCase((getContext().getResources().getString(R.string.refresh_mothercare)))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_mothercare), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_homecentre))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_homecentre), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_lifestyle))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_lifestyle), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_max))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_max), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_shoemart))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_shoemart), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_splash))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_splash), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_centrepoint))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_centrepoint), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_max_in))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_max_in), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_lifestyle_in))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_lifestyle_in), flag);
            } else if ("splash".equalsIgnoreCase(getContext().getResources().getString(R.string.refresh_homebox))) {
                am.setUserData(acc, getContext().getResources().getString(R.string.refresh_homebox), flag);
            }
        }
    }

}
