/*
 * Holds an EventBus configuration that stays quiet about events with no subscriber;
 * EventManager.init installs it as the default bus.
 */
package com.allefen.huoyun.util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

/**
 * 事件总线的配置：没有订阅者的事件不打日志、不再转发 NoSubscriberEvent
 */
public class EventBuilder {

    final EventBusBuilder builder = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false);
}
