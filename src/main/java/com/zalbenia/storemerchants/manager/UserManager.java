/*
 * Keeps the logged-in seller's token, profile and account balances in static fields. It mirrors
 * them to the preferences file obtained through AppManager, so AppManager.install must run first.
 * Reads are lazy: getToken and getUser load from preferences once and then serve the cached value,
 * while getAccount rebuilds the balances only when logged in and nothing is cached. Being logged
 * in simply means having a non-empty token, and getUid, getAccount, getLoginTimeStamp and the
 * unread flag all depend on it.
 */
package com.zalbenia.storemerchants.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalbenia.storemerchants.entity.Account;
import com.zalbenia.storemerchants.entity.SellerVO;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class UserManager {
    private static final String KEY_TOKEN = "token";

    private static final String KEY_UID = "uid";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_AGE = "age";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_CREATE_TIME = "create_time";

    private static final String KEY_BALANCE="choose_button";
    private static final String KEY_GIVE_BALANCE="give_balance";
    private static final String KEY_FROZEN_BALANCE="frozen_balance";

    private static final String KEY_LOGIN_TIME_STAMP = "login_time_stamp";

    /**
     * Stored per user: the key is prefixed with the uid, so uid 42 gives "42_have_unread_message".
     */
    private static final String KEY_HAVE_UNREAD_MESSAGE = "have_unread_message";

    private static Account sAccount;
    private static SellerVO sSellerVO;
    private static String sToken;
    /**
     * Set once the stored profile has been read, so a missing profile isn't looked up again on
     * every getUser call.
     */
    private static boolean sLoadedUser;
    /**
     * Set once the stored token has been read. logout leaves it set, so getToken keeps returning
     * null until saveToken is called.
     */
    private static boolean sLoadedToken;
   /**
    * saveAccount notifies these in insertion order; adding a listener skips duplicates.
    */
   private static ArrayList<OnAccountChangedListener> sOnAccountChangedListeners = new ArrayList<>();


    public static boolean isLogined() {
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }


    /**
     * A null token is ignored and the current one is kept. commit writes synchronously, so the
     * token is on disk before the method returns.
     */
    public static void saveToken(String token) {
        if (token != null) {
            sToken = token;
            SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putString(KEY_TOKEN, token);
            editor.commit();
        }
    }

    /**
     * Reads preferences at most once while no token is cached; a token that is absent from disk
     * stays null afterwards.
     */
    public static String getToken() {
        // 本次登录token未读取过
        if (sToken == null && !sLoadedToken) {

            sToken = getSharedPreferences().getString(KEY_TOKEN, null);

            sLoadedToken = true;
        }
        return sToken;
    }


    private static void removeToken() {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.remove(KEY_TOKEN);
        editor.commit();
    }


    public static void saveUser(SellerVO sellerVO) {
        // Skips the write when the seller equals the cached one under SellerVO.equals. Otherwise
        // it caches the seller and writes every profile field asynchronously with apply.
        if (sellerVO != null && (sSellerVO == null || !sSellerVO.equals(sellerVO))) {
            sSellerVO = sellerVO;
            SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putInt(KEY_UID, sellerVO.getId());
            editor.putString(KEY_PHONE, sellerVO.getPhone());
            editor.putString(KEY_NAME, sellerVO.getName());
            editor.putString(KEY_EMAIL, sellerVO.getEmail());
            editor.putInt(KEY_AGE, sellerVO.getAge());
            editor.putString(KEY_AVATAR, sellerVO.getAvatar());
            editor.putInt(KEY_GENDER, sellerVO.getGender());
            editor.putString(KEY_CREATE_TIME, sellerVO.getCreateTime());
            editor.apply();
        }
    }

    /**
     * @return 返回的 User 有可能为 null，使用时判空！
     */
    public static SellerVO getUser() {
        // A profile is restored only when a non-empty phone was saved. Otherwise null is returned,
        // and because sLoadedUser is then set, preferences are not read again.
        if (sSellerVO == null && !sLoadedUser) {
            SharedPreferences sp = getSharedPreferences();
            String phone = sp.getString(KEY_PHONE, null);
            if (!TextUtils.isEmpty(phone)) {
                sSellerVO = new SellerVO();
                sSellerVO.setId(sp.getInt(KEY_UID, 0));
                sSellerVO.setPhone(phone);
                sSellerVO.setName(sp.getString(KEY_NAME, null));
                sSellerVO.setEmail(sp.getString(KEY_EMAIL, null));
                sSellerVO.setAge(sp.getInt(KEY_AGE, 0));
                sSellerVO.setAvatar(sp.getString(KEY_AVATAR, null));
                sSellerVO.setGender(sp.getInt(KEY_GENDER, 0));
                sSellerVO.setCreateTime(sp.getString(KEY_CREATE_TIME, null));

            }
            sLoadedUser = true;
        }
        return sSellerVO;
    }

    public static void saveAccount(Account account) {
        // Equality here uses Account.equals over the id and all three balances. SharedPreferences
        // has no double type, so the balances are stored as floats and come back narrowed to float
        // precision in getAccount.
        if (account != null && (sAccount == null || !sAccount.equals(account))) {
            sAccount=account;
            SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putFloat(KEY_BALANCE, (float) account.getBalance());
            editor.putFloat(KEY_GIVE_BALANCE, (float) account.getBindBalance());
            editor.putFloat(KEY_FROZEN_BALANCE, (float) account.getFreezeBalance());
            editor.apply();
            // Listeners run synchronously on the caller's thread, in registration order, each
            // receiving the newly cached account.
            if(sOnAccountChangedListeners.size()>0){
                for(int i=0;i<sOnAccountChangedListeners.size();i++){
                    sOnAccountChangedListeners.get(i).onAccountChanged(sAccount);
                }
            }
        }
    }

    public static Account getAccount() {
        // Rebuilds from preferences only when logged in and nothing is cached; when logged out
        // with no cache, it returns null. The id comes from getUid, which is 0 if no profile is
        // stored.
        if(isLogined() && sAccount==null){
            SharedPreferences sp=getSharedPreferences();
            double balance=sp.getFloat(KEY_BALANCE,0);
            double give_balance=sp.getFloat(KEY_GIVE_BALANCE,0);
            double frozen_balance=sp.getFloat(KEY_FROZEN_BALANCE,0);
            sAccount=new Account();
            sAccount.setId(getUid());
            sAccount.setBalance(balance);
            sAccount.setBindBalance(give_balance);
            sAccount.setFreezeBalance(frozen_balance);
        }
        return sAccount;
    }

    public static int getUid() {
        // Returns 0 when logged out or when no profile could be restored.
        return isLogined() && getUser() != null ? getUser().getId() : 0;
    }



    /**
     * Clears the in-memory token, seller and account and removes the token from disk, then
     * SharedPreferenceUtils.clearSp clears the account preferences.
     */
    public static void logout() {
        // Clearing sToken makes isLogined false at once. sLoadedToken stays true, so getToken
        // won't reread the removed key and returns null.
        sToken = null;
        sSellerVO = null;
        sAccount = null;
        removeToken();
        //清空账号信息SP
        SharedPreferenceUtils.clearSp();

    }


    /**
     * Reads straight from preferences, bypassing the cached profile.
     */
    public static String getPhone() {
        return getSharedPreferences().getString(KEY_PHONE, null);
    }

    public static void saveLoginTimeStamp(long timestamp) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putLong(KEY_LOGIN_TIME_STAMP, timestamp);
        editor.commit();
    }

    public static long getLoginTimeStamp() {
        // Returns 0 when logged out, even if a timestamp is still stored.
        return isLogined() ? getSharedPreferences().getLong(KEY_LOGIN_TIME_STAMP, 0) : 0;
    }

    public static void setHaveUnreadMessage(boolean have) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        // Keyed by the current uid, so when logged out the flag is written under uid 0.
        editor.putBoolean(getUid() + "_" + KEY_HAVE_UNREAD_MESSAGE, have);
        editor.commit();
    }

    public static boolean isHaveUnreadMessage() {
        String userMessageKey = getUid() + "_" + KEY_HAVE_UNREAD_MESSAGE;
        // Always false when logged out; otherwise it returns the flag for the current uid,
        // defaulting to false.
        return isLogined() && getSharedPreferences().getBoolean(userMessageKey, false);
    }

    /**
     * Delegates to AppManager, so every read and write in this class lands in the same named
     * preferences file.
     */
    private static SharedPreferences getSharedPreferences() {
        return AppManager.getSharedPreferences();
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor() {
        return AppManager.getSharedPreferencesEditor();
    }

    //增加监听
    public static void addOnAccountChangedListener(OnAccountChangedListener listener){
        // Duplicate registrations, judged by the listener's equals, are ignored, so each listener
        // is called once per change.
        if(!sOnAccountChangedListeners.contains(listener)){
            sOnAccountChangedListeners.add(listener);
        }
    }

    //移除监听
    public static void removeOnAccountChangedListener(OnAccountChangedListener listener){
        if(sOnAccountChangedListeners.contains(listener)) {
            sOnAccountChangedListeners.remove(listener);
        }
    }





    public interface OnAccountChangedListener{
        void onAccountChanged(Account account);
    }

}
