/*
 * Installs one configured EventBus as the process default through init, then registers and
 * unregisters subscribers on EventBus.getDefault().
 */
package com.allefen.huoyun.util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 事件总线：init 把第一次拿到的配置装成默认总线，页面 post 用的 EventBus.getDefault() 就是它
 */
public class EventManager {

    private static boolean installed;

    public static synchronized void init(Setup setup) {
        if (installed) {
            return;
        }
        // Set before the install attempt, so every later init returns at once, even if this one
        // threw something other than EventBusException.
        installed = true;
        try {
            // EventBus lets the default be installed only once, before getDefault is first used;
            // after that it throws EventBusException.
            setup.getEventSetup().builder.installDefaultEventBus();
        } catch (EventBusException e) {
            // 默认总线已经在别处建好，沿用它
        }
    }

    public static void register(Object subscriber) {
        // If init never ran, getDefault creates a bus with stock settings, which do log events
        // that have no subscriber.
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public interface Setup {
        EventBuilder getEventSetup();
    }
}
