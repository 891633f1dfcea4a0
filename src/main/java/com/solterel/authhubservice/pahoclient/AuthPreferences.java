/*
 * Persists the device's registration data and per-application authentication data as encrypted
 * string pairs in the private SharedPreferences file "RegisterInfo". Every public accessor goes
 * through the private get and set, which pass both the key name and the value through the
 * JSecurePreferences singleton, so the stored entry names are transformed keys rather than the tag
 * constants. Per-application entries are addressed by joining a tag prefix with an application
 * name or id. A setter and its getter must therefore be called with the same name for the value to
 * be found again.
 */
package com.solterel.authhubservice.pahoclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterel.aco.JEncryptedPreferences;
import com.solterel.aco.JSecurePreferences;

public class AuthPreferences {
    /**
     * Tag names for entries that hold one value per device; each is passed unchanged as the key
     * argument of get and set.
     */
    private static final String TAG_LATEST_VERIFY_TOKEN = "latestVerifyToken";
    private static final String TAG_DEFAULT_PROTECTMODE = "defaultProtectMode";
    private static final String TAG_DEVICEID = "deviceId";
    private static final String TAG_USERID = "userId";
    private static final String TAG_AUTHKEY = "AuthKey";
    private static final String TAG_ACCOUNT_NAME = "accountName";
    private static final String TAG_PASSWORD_SALT = "passwordSalt";

    private static final String TAG_USERNAME = "userName";
    private static final String TAG_USERPHONE = "userPhone";
    private static final String TAG_USERPWD = "userPwd";

    private static final String TAG_SDK_APP_ID = "SDK_APPName";

    /**
     * Prefixes for per-application entries: the application name or id is appended, so
     * "AppHashAlg_" with "demo" addresses the entry "AppHashAlg_demo".
     */
    private static final String TAG_APP_NAME_PREFIX = "AppName_";
    private static final String TAG_SERVERSSLCERTPEM_PREFIX = "AppServerSSLCertPEM_";
    private static final String TAG_APP_ACCOUNT_PREFIX = "AppAccount_";
    private static final String TAG_APP_CERT_PREFIX = "App3RDCert_";
    private static final String TAG_APP_SERVERADDR_PREFIX = "AppServerAddr_";
    private static final String TAG_HASH_ALG_PREFIX = "AppHashAlg_";
    private static final String TAG_SIGN_ALG_PREFIX = "AppSignAlg_";
    private static final String TAG_PRIKEY_PREFIX = "App3RDPriKey_";
    private static final String TAG_PUBKEY_PREFIX = "App3RDPubKey_";
    private static final String TAG_APP_GESTURE_PWD_PREFIX = "App3RDGesturePwd_";
    private static final String TAG_APP_GESTURE_ENABLE_PREFIX = "App3RDGestureEnable_";
    private static final String TAG_APP_3RD_ACCOUNTID_PREFIX = "App3RDAccountID_";
    private static final String TAG_PROTECTMODES = "ProtectModes";
    private static final String TAG_RP_PROTECTMODES = "RP_ProtectModes";
    /**
     * Name of the SharedPreferences file that both get and set open in MODE_PRIVATE, so all
     * entries share one file.
     */
    private static final String REGISTER_DEVICE_USER_INFOR = "RegisterInfo";

    static {
        try {
            // Loads the native library xlACO once, when the class is first initialized, before any
            // get or set can run.
            System.loadLibrary("xlACO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one entry in three steps: the tag is converted with convertKey, the converted name is
     * looked up in the preferences file, and the stored text is decrypted with the integrity flag
     * set. The early exits return the empty string rather than null, so callers see a missing
     * entry and a rejected one the same way.
     */
    private static String get(Context ct, String key) {
        String ret = "";
        JSecurePreferences mJSecurePreferences = JSecurePreferences.getInstance();
// SharedPreferences for key name
        String encryptKey = mJSecurePreferences.convertKey(key);
        // A converted key that is null or shorter than 16 characters is not looked up at all.
        if (encryptKey == null || encryptKey.length() < 16) {
            return ret;
        }

// SharedPreferences for value
        SharedPreferences sp = ct.getSharedPreferences(AuthPreferences.REGISTER_DEVICE_USER_INFOR, Context.MODE_PRIVATE);
        // An absent entry defaults to "", which the length check below turns into an empty result.
        String encryptValue = sp.getString(encryptKey, "");
        if (encryptValue == null || encryptValue.length() < 16) {
            return ret;
        }

        // The third argument true asks for the same integrity check that set requests when it
        // encrypts.
        ret = mJSecurePreferences.decrypt(encryptKey, encryptValue, true).decryptedValue;

        return ret;
    }

    /**
     * Writes one entry. It returns false without touching storage when the key or the value is
     * null or empty, so an entry cannot be cleared to an empty string through set. Otherwise it
     * returns the result of commit.
     */
    private static boolean set(Context ct, String key, String value) {
        if (key == null || key.length() < 1 || value == null || value.length() < 1) {
            return false;
        }


// Encryption with enforcing integrity check
        JEncryptedPreferences mEncryptedPreferences = JSecurePreferences.getInstance().encrypt(key, value, true);

// SharedPreferences for key name
        SharedPreferences sp = ct.getSharedPreferences(AuthPreferences.REGISTER_DEVICE_USER_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The encrypted key, not the plain tag, becomes the entry name. commit is used because it
        // writes synchronously and its boolean becomes this method's result, while apply returns
        // nothing.
        editor.putString(mEncryptedPreferences.encryptedKey, mEncryptedPreferences.encryptedValue);
// don't use editor.apply() directly
        return editor.commit();
    }

    /**
     * Writes the four registration values in order, but only the password salt's write result is
     * returned. An earlier write that failed or was skipped, for example because userId is empty,
     * still ends in true if the salt is stored.
     */
    public boolean saveRegisterData(Context ct, String deviceId, String userId, String authKey, String passwordSalt) {
        set(ct, TAG_DEVICEID, deviceId);
        set(ct, TAG_USERID, userId);
        set(ct, TAG_AUTHKEY, authKey);
        return set(ct, TAG_PASSWORD_SALT, passwordSalt);
    }

    public String getDeviceId(Context ct) {
        return get(ct, TAG_DEVICEID);
    }

    public boolean setDeviceId(Context ct, String deviceId) {
        return set(ct, TAG_DEVICEID, deviceId);
    }


    public boolean setUserName(Context ct, String userName) {
        return set(ct, TAG_USERNAME, userName);
    }

    public String getUserName(Context ct) {
        return get(ct, TAG_USERNAME);
    }

    public boolean setPhone(Context ct, String phone) {
        return set(ct, TAG_USERPHONE, phone);
    }

    public String getPhone(Context ct) {
        return get(ct, TAG_USERPHONE);
    }

    public boolean setUserPwd(Context ct, String userPwd) {
        return set(ct, TAG_USERPWD, userPwd);
    }

    public String getUserId(Context ct) {
        return get(ct, TAG_USERID);
    }

    /**
     * Stores the seed under the same AuthKey tag that saveRegisterData fills, replacing any
     * earlier auth key. The account argument does not affect which entry is written.
     */
    public boolean setOtpSeed(Context ct, String account, String otpSeed) {
        return set(ct, TAG_AUTHKEY, otpSeed);
    }

    public String getAuthKey(Context ct) {
        return get(ct, TAG_AUTHKEY);
    }

    public String getAccoutName(Context ct) {
        return get(ct, TAG_ACCOUNT_NAME);
    }

    public boolean setAccountName(Context ct, String accountName) {
        return set(ct, TAG_ACCOUNT_NAME, accountName);
    }

    public boolean setSDKAppId(Context ct, String sdkAppId) {
        return set(ct, TAG_SDK_APP_ID, sdkAppId);
    }

    public String getSDKAppId(Context ct) {
        return get(ct, TAG_SDK_APP_ID);
    }

    public String getAppName(Context ct, String name) {
        return get(ct, TAG_APP_NAME_PREFIX + name);
    }

    /**
     * Stores the second argument under the AppName_ prefix combined with appName; getAppName
     * returns it when given the same name.
     */
    public boolean setAppName(Context ct, String appName, String certAsPEM) {
        return set(ct, TAG_APP_NAME_PREFIX + appName, certAsPEM);
    }

    public String getServerSSLCertPem(Context ct, String name) {
        return get(ct, AuthPreferences.TAG_SERVERSSLCERTPEM_PREFIX + name);
    }

    public boolean setServerSSLCertPem(Context ct, String appName, String certAsPEM) {
        return set(ct, AuthPreferences.TAG_SERVERSSLCERTPEM_PREFIX + appName, certAsPEM);
    }

    public String getApp3RDAccountID(Context ct, String appName) {
        return get(ct, TAG_APP_3RD_ACCOUNTID_PREFIX + appName);
    }

    public boolean setApp3RDAccountID(Context ct, String appName, String accountID) {
        return set(ct, TAG_APP_3RD_ACCOUNTID_PREFIX + appName, accountID);
    }

    public String getAppAccountId(Context ct, String name) {
        return get(ct, TAG_APP_ACCOUNT_PREFIX + name);
    }

    public boolean setAppAccountInfor(Context ct, String appName, String appAccount) {
        return set(ct, TAG_APP_ACCOUNT_PREFIX + appName, appAccount);
    }

    public String getAppCert(Context ct, String name) {
        return get(ct, TAG_APP_CERT_PREFIX + name);
    }

    public boolean setAppCert(Context ct, String appName, String certAsPEM) {
        return set(ct, TAG_APP_CERT_PREFIX + appName, certAsPEM);
    }

    public String getServerAddress(Context ct, String name) {
        return get(ct, TAG_APP_SERVERADDR_PREFIX + name);
    }

    public boolean setServerAddress(Context ct, String appId, String address) {
        return set(ct, TAG_APP_SERVERADDR_PREFIX + appId, address);
    }

    public String getHashAlg(Context ct, String name) {
        return get(ct, TAG_HASH_ALG_PREFIX + name);
    }

    public boolean setHashAlg(Context ct, String appId, String hashAlg) {
        return set(ct, TAG_HASH_ALG_PREFIX + appId, hashAlg);
    }

    public String getSignAlg(Context ct, String name) {
        return get(ct, TAG_SIGN_ALG_PREFIX + name);
    }

    public boolean setSignAlg(Context ct, String appId, String signAlg) {
        return set(ct, TAG_SIGN_ALG_PREFIX + appId, signAlg);
    }

    public String getAppPriKey(Context ct, String name) {
        return get(ct, TAG_PRIKEY_PREFIX + name);
    }

    public boolean setAppPriKey(Context ct, String appId, String priKey) {
        return set(ct, TAG_PRIKEY_PREFIX + appId, priKey);
    }

    public String getAppPubKey(Context ct, String name) {
        return get(ct, TAG_PUBKEY_PREFIX + name);
    }

    public boolean setAppPubKey(Context ct, String appId, String pubKey) {
        return set(ct, TAG_PUBKEY_PREFIX + appId, pubKey);
    }

    public String getAppGesturePwd(Context ct, String name) {
        return get(ct, TAG_APP_GESTURE_PWD_PREFIX + name);
    }

    public boolean setAppGesturePwd(Context ct, String appId, String gesturePwd) {
        return set(ct, TAG_APP_GESTURE_PWD_PREFIX + appId, gesturePwd);
    }

    /**
     * Parses the stored decimal text, so "1" yields 1. An absent entry, which get returns as "",
     * yields 0. Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public int getAppGestureEnable(Context ct, String name) {
        String str = get(ct, TAG_APP_GESTURE_ENABLE_PREFIX + name);
        int intValue = 0;
        if (str != null && str.length() >= 1) {
            intValue = Integer.parseInt(str);
        }
        return intValue;
    }

    public boolean setAppGestureEnable(Context ct, String appId, int enable) {
        // The int is stored as its decimal string, so 0 becomes "0"; that string is non-empty and
        // passes the check in set.
        return set(ct, TAG_APP_GESTURE_ENABLE_PREFIX + appId, enable + "");
    }

    /**
     * ProtectModes and RP_ProtectModes are separate entries holding caller-supplied strings;
     * nothing here relates their contents.
     */
    public String getProtectModes(Context context) {
        return get(context, AuthPreferences.TAG_PROTECTMODES);
    }

    public boolean setProtectModes(Context context, String modes) {
        return set(context, AuthPreferences.TAG_PROTECTMODES, modes);
    }

    public String getRPProtectModes(Context context) {
        return get(context, AuthPreferences.TAG_RP_PROTECTMODES);
    }

    public boolean setRPProtectModes(Context context, String modes) {
        return set(context, AuthPreferences.TAG_RP_PROTECTMODES, modes);
    }

    /**
     * When no default has been stored, get's early exits return "" here rather than null.
     */
    public String getDefaultProtectMode(Context context) {
        return get(context, TAG_DEFAULT_PROTECTMODE);
    }

    public boolean setDefaultProtectMode(Context context, String defaultProtectMode) {
        return set(context, AuthPreferences.TAG_DEFAULT_PROTECTMODE, defaultProtectMode);
    }

    public String getLatestVerifyToken(Context context) {
        return get(context, AuthPreferences.TAG_LATEST_VERIFY_TOKEN);
    }

    public boolean setLatestVerifyToken(Context context, String token) {
        return set(context, AuthPreferences.TAG_LATEST_VERIFY_TOKEN, token);
    }
}
