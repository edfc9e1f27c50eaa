/*
 * One saved account: id, credentials, token, profile text and a flag for the account currently
 * selected. toJSON and fromJSON convert it to and from the JSON objects that DataManager keeps as
 * an array in shared preferences. Both use the same JSON_KEY names, so a round trip keeps the
 * eight values they handle.
 */
package com.lordarex.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in account. Stored as JSON under the names of JSON_KEY; the token lifetime is not
 * stored.
 */
public class SimpleUser {

    private String id;
    private String username;
    private String password;
    private String token;
    private String nickName;
    private String phone;
    private String typeName;
    /**
     * DataManager.addLoginedUser clears this flag on every other saved account when it saves one
     * as selected.
     */
    private boolean currSelected;
    /**
     * Held in memory only; a user built by fromJSON starts with 0 here.
     */
    private long tokenInvalidTimeSecs;

    /**
     * A null String field drops its key from the object. fromJSON then reads that key back as
     * null, so null values survive the round trip.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_KEY.ID, id);
        json.put(JSON_KEY.USER_NAME, username);
        json.put(JSON_KEY.PWD_NAME, password);
        json.put(JSON_KEY.TOKEN, token);
        json.put(JSON_KEY.NICK_NAME, nickName);
        json.put(JSON_KEY.PHONE, phone);
        json.put(JSON_KEY.TYPE_NAME, typeName);
        json.put(JSON_KEY.CUR_SELECTED, currSelected);
        return json;
    }

    /**
     * A missing key gives a null String and an unselected account. A value of another JSON type is
     * turned into its text by optString, so a numeric id such as 42 comes back as "42".
     */
    public static SimpleUser fromJSON(JSONObject json) {
        SimpleUser user = new SimpleUser();
        user.id = json.optString(JSON_KEY.ID, null);
        user.username = json.optString(JSON_KEY.USER_NAME, null);
        user.password = json.optString(JSON_KEY.PWD_NAME, null);
        user.token = json.optString(JSON_KEY.TOKEN, null);
        user.nickName = json.optString(JSON_KEY.NICK_NAME, null);
        user.phone = json.optString(JSON_KEY.PHONE, null);
        user.typeName = json.optString(JSON_KEY.TYPE_NAME, null);
        user.currSelected = json.optBoolean(JSON_KEY.CUR_SELECTED, false);
        return user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isCurrSelected() {
        return currSelected;
    }

    public void setCurrSelected(boolean currSelected) {
        this.currSelected = currSelected;
    }

    public long getTokenInvalidTimeSecs() {
        return tokenInvalidTimeSecs;
    }

    public void setTokenInvalidTimeSecs(long tokenInvalidTimeSecs) {
        this.tokenInvalidTimeSecs = tokenInvalidTimeSecs;
    }
}
