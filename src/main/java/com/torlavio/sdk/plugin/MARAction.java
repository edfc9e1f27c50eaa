/*
 * Reports game events to the tracking plugins created by MARSDK. Each method picks the plugins
 * whose isSupportMethod accepts the event's name and calls them in creation order with the same
 * SDKParams object, so a change one plugin makes is visible to the next. register and login first
 * write the verified server user id into those params under "userID", overwriting any value the
 * game set.
 */
package com.torlavio.sdk.plugin;

import com.torlavio.sdk.IAction;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏行为上报，分发给支持该方法的行为插件
 */
public class MARAction {

    private static MARAction instance;

    private MARAction() {
    }

    public static MARAction getInstance() {
        if (instance == null) {
            instance = new MARAction();
        }
        return instance;
    }

    /**
     * Returns an empty list when no tracking plugin is configured, so the event is dropped; a
     * debug line is logged for each plugin that declines.
     */
    private List<IAction> getPlugins(String method) {
        List<IAction> plugins = new ArrayList<IAction>();
        for (IAction action : MARSDK.getInstance().getActionPlugins()) {
            if (action.isSupportMethod(method)) {
                plugins.add(action);
            } else {
                Log.d("MARSDK", "the action plugin not support method:" + method);
            }
        }
        return plugins;
    }

    public void register(SDKParams params) {
        // 上报的用户id取当前登录用户
        params.put("userID", MARSDK.getInstance().getSeverUserID());
        for (IAction action : getPlugins("register")) {
            action.register(params);
        }
    }

    public void login(SDKParams params) {
        // Same as register: the value is null before any verified login.
        params.put("userID", MARSDK.getInstance().getSeverUserID());
        for (IAction action : getPlugins("login")) {
            action.login(params);
        }
    }

    public void purchase(SDKParams params) {
        for (IAction action : getPlugins("purchase")) {
            action.purchase(params);
        }
    }

    public void levelUp(SDKParams params) {
        for (IAction action : getPlugins("levelUp")) {
            action.levelUp(params);
        }
    }

    public void customEvent(String name, SDKParams params) {
        for (IAction action : getPlugins("customEvent")) {
            action.customEvent(name, params);
        }
    }
}
