/*
 * Holds two fixed integer identifiers for the binding variables balance and changeNum.
 */
package com.valletro.aphrodite.pay;

public class BR {
  public static final int balanceId = 17;
  public static final int changeNumId = 18;
}
