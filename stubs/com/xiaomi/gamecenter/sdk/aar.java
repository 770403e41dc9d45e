/*
 * Stand-in for the listener of the Xiaomi audio component (com.xiaomi.channel.common.audio),
 * under the short name of a shrunk build. Playback: a(path) started, a(path, position) progress,
 * a(path, completed) ended (false: failed). The record callbacks (a(int) volume, a(), b()..g())
 * are not raised by the stand-in, which only plays.
 */
package com.xiaomi.gamecenter.sdk;

public interface aar {
    void a(String path);

    void a(String path, long position);

    void a(String path, boolean isCompleted);

    void a(int volume);

    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void g();
}
