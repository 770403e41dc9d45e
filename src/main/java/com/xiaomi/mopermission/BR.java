/*
 * Holds integer identifiers for named properties as compile-time constants; the 21 values are all
 * distinct and cover 0 through 20 with no gaps, so each name maps to exactly one number.
 */
package com.xiaomi.mopermission;

public class BR {
  /**
   * Zero belongs to _all, so none of the named properties below uses it.
   */
  public static final int _all = 0;

  public static final int changeNum = 17;

  public static final int checkAgree = 3;

  public static final int choicePositionId = 4;

  public static final int choiceState = 9;

  public static final int data = 6;

  public static final int diamondBalance = 18;

  public static final int gameStep = 10;

  public static final int gameStepSense = 15;

  public static final int hasPublishMatchedUser = 7;

  public static final int hasRequest = 8;

  public static final int isBoss = 13;

  public static final int isBoy = 16;

  public static final int isGalaxyPackage = 2;

  public static final int isMe = 11;

  public static final int isOnHost = 12;

  public static final int position = 14;

  public static final int quickLoginFunctionOpenState = 1;

  public static final int seatStatus = 5;

  public static final int showEmoji = 20;

  public static final int showPoint = 19;
}
