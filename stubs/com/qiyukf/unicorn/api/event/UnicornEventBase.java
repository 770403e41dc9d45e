/*
 * Stand-in for the QiYu customer-service SDK's event processor type
 * (com.qiyukf.unicorn.api.event.UnicornEventBase). The app supplies none (its factory returns
 * null for every event), so the type carries nothing.
 */
package com.qiyukf.unicorn.api.event;

public interface UnicornEventBase {
}
