/*
 * Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer, not served by any registry),
 * under the short name of a shrunk build: a() is onFinished, raised when an animation has played.
 */
package com.xiaomi.gamecenter.sdk;

public interface abn {
    void a();
}
