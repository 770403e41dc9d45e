/*
 * Stand-in for the QiYu customer-service SDK's event hook (com.qiyukf.unicorn.api.event.EventProcessFactory):
 * the SDK hands each event type to it. The stand-in raises type 1 when a consultation session
 * starts, the event on which the app sends its pending message.
 */
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
