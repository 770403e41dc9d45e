/*
 * Stand-in for the MiMsg SDK's message (com.mi.mimsgsdk.service.aidl.MiMessage), with the short
 * field names of its shrunk build: a id, b seq, c time in seconds, e sender and f receiver uid,
 * g body, h body type (1 text, 2 custom).
 */
package com.mi.mimsgsdk.service.aidl;

import com.mi.mimsgsdk.message.MsgBody;

public class MiMessage {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_CUSTOM = 2;

    public long a;
    public long b;
    public long c;
    public String e;
    public String f;
    public MsgBody g;
    public int h;
}
