/*
 * Stand-in for the MiMsg SDK's custom body: a the app's own bytes.
 */
package com.mi.mimsgsdk.message;

public class CustomBody extends MsgBody {
    public byte[] a;

    public CustomBody(byte[] data) {
        a = data;
    }
}
