/*
 * Process-wide singleton that holds the signed-in user and coin balance in memory and keeps the
 * list of saved accounts through StoreUtils. Each list operation reloads the whole array, edits it
 * and writes it back, so no list is cached. The methods that change the list are synchronized, so
 * two changes do not interleave their reads and writes.
 */
package com.lordarex.sdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.SimpleUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The logged-in user and coin count in memory, and the saved accounts (newest first, one of
 * them selected) as a JSON array under Constants.SKEY_USER.
 */
public class DataManager {

    private static DataManager instance;

    /**
     * The current user and the coin count live only in memory and are not saved.
     */
    private SimpleUser currLoginedUser;
    private long coinNum;

    /**
     * Created on the first call. The method is synchronized so two threads get the same instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public SimpleUser getCurrLoginedUser() {
        return currLoginedUser;
    }

    public void setCurrLoginedUser(SimpleUser user) {
        this.currLoginedUser = user;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(long coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * The selected saved account, else the newest; null when none is saved.
     */
    public SimpleUser getLastLoginedUser(Context context) {
        // Example: saved [A, B(selected)] gives B. [A, B] with no account selected gives A, the
        // newest.
        List<SimpleUser> users = loadUsers(context);
        for (SimpleUser user : users) {
            if (user.isCurrSelected()) {
                return user;
            }
        }
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Saves the account first in the list, in place of an earlier entry of the same id; with
     * selected it becomes the one selected.
     */
    public synchronized void addLoginedUser(Context context, SimpleUser user, boolean selected) {
        // Removing first keeps ids unique. Re-adding account 7 to [5, 7, 9] gives [7, 5, 9].
        List<SimpleUser> users = loadUsers(context);
        removeSame(users, user);
        // With selected false the other accounts keep their flags. An earlier selection then
        // remains, and getLastLoginedUser still prefers it over this newest entry.
        if (selected) {
            for (SimpleUser u : users) {
                u.setCurrSelected(false);
            }
        }
        user.setCurrSelected(selected);
        users.add(0, user);
        saveUsers(context, users);
    }

    public synchronized void removeLoginedUser(Context context, SimpleUser user) {
        List<SimpleUser> users = loadUsers(context);
        removeSame(users, user);
        saveUsers(context, users);
    }

    public List<SimpleUser> getAllLoginedUsersWithoutSdk(Context context) {
        return loadUsers(context);
    }

    /**
     * A refreshed token, for the current user and the saved account of that id.
     */
    public synchronized void updateToken(Context context, String uid, String token) {
        // The in-memory user is also matched by id, so a token for another account leaves it
        // alone. A null uid matches a user whose id is null.
        if (currLoginedUser != null && TextUtils.equals(uid, currLoginedUser.getId())) {
            currLoginedUser.setToken(token);
        }
        List<SimpleUser> users = loadUsers(context);
        for (SimpleUser u : users) {
            if (TextUtils.equals(uid, u.getId())) {
                u.setToken(token);
            }
        }
        // The list is written even when no id matched, so it is saved unchanged.
        saveUsers(context, users);
    }

    private static void removeSame(List<SimpleUser> users, SimpleUser user) {
        // Walking backwards lets remove(i) run without skipping the element that shifts into i.
        // Every entry with the id is removed, not just the first.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(users.get(i).getId(), user.getId())) {
                users.remove(i);
            }
        }
    }

    private static List<SimpleUser> loadUsers(Context context) {
        List<SimpleUser> users = new ArrayList<>();
        String stored = StoreUtils.getString(context, Constants.SKEY_USER);
        // If nothing has been saved yet, the result is an empty list.
        if (TextUtils.isEmpty(stored)) {
            return users;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                users.add(SimpleUser.fromJSON(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e(Constants.TAG, "saved users unreadable", e);
        }
        return users;
    }

    /**
     * If serializing fails, the error is logged and nothing is written, so the stored list stays
     * as it was.
     */
    private static void saveUsers(Context context, List<SimpleUser> users) {
        try {
            JSONArray array = new JSONArray();
            for (SimpleUser u : users) {
                array.put(u.toJSON());
            }
            StoreUtils.putString(context, Constants.SKEY_USER, array.toString());
        } catch (Exception e) {
            Log.e(Constants.TAG, "saving users failed", e);
        }
    }
}
