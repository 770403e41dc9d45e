package com.valletro.aphrodite.ui.match;

/**
 * Posted on the EventBus when the teenager-mode hint is to be shown on the main screen.
 */
public class ShowTeenagerEvent {
}
