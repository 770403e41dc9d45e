package com.valletro.aphrodite.chat;

/**
 * Ids of the chat module's data-binding variables, passed to notifyPropertyChanged by the binding
 * setters; 0 stands for all of them. choiceState keeps the id of the chat mapper's BR table.
 */
public class BR {
  /**
   * Passing _all tells every binding that all properties changed.
   */
  public static final int _all = 0;

  public static final int choiceState = 11;

  /**
   * Each id must stay distinct, since bindings tell properties apart by this number alone.
   */
  public static final int datingStep = 19;

  public static final int locked = 20;

  public static final int pickCount = 21;

  public static final int seatIndex = 22;

  public static final int selected = 23;
}
