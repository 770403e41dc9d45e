/*
 * Stand-in for the QiYu customer-service SDK's image loader hook
 * (com.qiyukf.unicorn.api.UnicornImageLoader). The stand-in draws no chat screen, so it never
 * asks the loader for an image; the type only carries the app's loader into Unicorn.config.
 */
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
