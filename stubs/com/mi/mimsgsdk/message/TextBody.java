/*
 * Stand-in for the MiMsg SDK's text body: a the text, b and c extra bytes.
 */
package com.mi.mimsgsdk.message;

public class TextBody extends MsgBody {
    public String a;
    public byte[] b;
    public byte[] c;

    public TextBody(String text, byte[] extra, byte[] extra2) {
        a = text;
        b = extra;
        c = extra2;
    }
}
