/*
 * Contract for tracking plugins: MARAction calls isSupportMethod with an event's method name, and
 * calls the matching event method with SDKParams only if it returns true.
 */
package com.torlavio.sdk;

/**
 * 行为统计插件
 */
public interface IAction {

    boolean isSupportMethod(String name);

    void register(SDKParams params);

    void login(SDKParams params);

    void buy(SDKParams params);

    void purchase(SDKParams params);

    void createRole(SDKParams params);

    void enterGame(SDKParams params);

    void levelUp(SDKParams params);

    void task(SDKParams params);

    void customEvent(String name, SDKParams params);
}
