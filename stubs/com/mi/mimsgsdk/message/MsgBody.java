/*
 * Stand-in for the MiMsg SDK's message body base type (`abb` in the shrunk build).
 */
package com.mi.mimsgsdk.message;

public abstract class MsgBody {
}
