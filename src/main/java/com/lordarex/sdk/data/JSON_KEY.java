/*
 * Package-private string constants for field names such as id, username, token and coinNum,
 * visible only inside this data package.
 */
package com.lordarex.sdk.data;

class JSON_KEY {

    static final String ID = "id";
    static final String USER_NAME = "username";
    static final String PWD_NAME = "password";
    static final String TOKEN = "token";
    static final String NICK_NAME = "nickName";
    static final String PHONE = "phone";
    static final String COIN_NUM = "coinNum";
    static final String TYPE_NAME = "typeName";
    static final String CUR_SELECTED = "currSelected";

}
