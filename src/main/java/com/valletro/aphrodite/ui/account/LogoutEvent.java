package com.valletro.aphrodite.ui.account;

/**
 * Posted on the event bus when the signed-in user is logged out; open account screens close.
 */
public class LogoutEvent {
}
