package com.xiaomi.gamecenter.sdk;

/**
 * The body of a message that travels as protobuf bytes.
 */
public interface MessageBody {
    byte[] codeBody();
}
