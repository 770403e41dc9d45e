package com.xiaomi.gamecenter.sdk;

import java.util.Arrays;

import kotlin.jvm.internal.StringCompanionObject;

@KotlinMetadata(version = {1, 1, 16}, data = "\0$\n\0\n\u0002\u0010\u0006\n\0\n\u0002\u0010\u000e\n\u0002\b\u000b\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\u001a\u001a\u0010\r\u001a\u00020\u00032\u0006\u0010\u000e\u001a\u00020\u000f2\b\b\u0002\u0010\u0010\u001a\u00020\u0003H\u0002\u001a\u001a\u0010\u0011\u001a\u00020\u00032\u0006\u0010\u000e\u001a\u00020\u000f2\b\b\u0002\u0010\u0010\u001a\u00020\u0003H\u0002\u001a \u0010\u0012\u001a\u00020\u0003*\u00020\u00132\b\b\u0002\u0010\u0014\u001a\u00020\u00152\b\b\u0002\u0010\u0010\u001a\u00020\u0003H\u0007\u001a \u0010\u0012\u001a\u00020\u0003*\u00020\u000f2\b\b\u0002\u0010\u0014\u001a\u00020\u00152\b\b\u0002\u0010\u0010\u001a\u00020\u0003H\u0007\u001a \u0010\u0012\u001a\u00020\u0003*\u00020\u00032\b\b\u0002\u0010\u0014\u001a\u00020\u00152\b\b\u0002\u0010\u0010\u001a\u00020\u0003H\u0007\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0006\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0007\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\b\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\t\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\n\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u000b\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\f\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0016",
    strings = {"BILLION", "", "BILLION_CN", "", "BILLION_EN", "DEFAULT_FORMAT_ARGS", "MILLION",
        "MILLION_EN", "TEN_THOUSAND", "TEN_THOUSAND_CN", "TEN_THOUSAND_EN", "THOUSAND",
        "THOUSAND_EN", "formatUnitCN", "number", "", "formatArgs", "formatUnitEN", "formatUnit",
        "", "isCn", "", "common_release"})
public final class NumberFormatKt {
  private static final int TEN_THOUSAND = 10000;
  private static final long BILLION = 100000000L;
  private static final String BILLION_CN = "亿";
  private static final String TEN_THOUSAND_CN = "万";
  private static final String BILLION_EN = "B";
  private static final String TEN_THOUSAND_EN = "W";

  public static String formatNumber(long number, boolean isCn, String formatArgs, int formatUnit) {
    return formatWithUnit(number, true, "%.1f");
  }

  public static String formatNumber(int number, boolean isCn, String formatArgs, int formatUnit) {
    ParamCheckKt.checkParameterNotNull("%.1f", "formatArgs");
    return formatWithUnit((long) number, true, "%.1f");
  }

  private static String formatWithUnit(long number, boolean isCn, String formatArgs) {
    ParamCheckKt.checkParameterNotNull(formatArgs, "formatArgs");
    String str = "";
    if (isCn) {
      double floatNum;
      StringBuilder flag;
      if (number >= BILLION) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        flag = (new StringBuilder()).append(formatArgs).append(BILLION_CN);
        floatNum = (double) number;
        java.lang.Double.isNaN(floatNum);
        Object[] args = new Object[]{floatNum / (double) BILLION};
        String res = String.format(flag.toString(), Arrays.copyOf(args, args.length));
        ParamCheckKt.checkExpressionNotNull(res, "java.lang.String.format(format, *args)");
        str = res;
      } else if (number >= 10000.0D) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        flag = (new StringBuilder()).append(formatArgs).append(TEN_THOUSAND_CN);
        floatNum = (double) number;
        java.lang.Double.isNaN(floatNum);
        Object[] args = new Object[]{floatNum / (double) TEN_THOUSAND};
        String res = String.format(flag.toString(), Arrays.copyOf(args, args.length));
        ParamCheckKt.checkExpressionNotNull(res, "java.lang.String.format(format, *args)");
        str = res;
      } else {
        str = String.valueOf(number);
      }
    } else if (number >= BILLION) {
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      StringBuilder flag = (new StringBuilder()).append(formatArgs).append(BILLION_EN);
      double floatNum = (double) number;
      java.lang.Double.isNaN(floatNum);
      Object[] args = new Object[]{floatNum / (double) BILLION};
      str = String.format(flag.toString(), Arrays.copyOf(args, args.length));
      ParamCheckKt.checkExpressionNotNull(str, "java.lang.String.format(format, *args)");
    } else if (number >= 10000.0D) {
      StringCompanionObject stringCompanion;
      StringBuilder flag;
      double floatNum;
      stringCompanion = StringCompanionObject.INSTANCE;
      flag = (new StringBuilder()).append(formatArgs).append(TEN_THOUSAND_EN);
      floatNum = (double) number;
      java.lang.Double.isNaN(floatNum);
      Object[] args = new Object[]{floatNum / (double) TEN_THOUSAND};
      String res = String.format(flag.toString(), Arrays.copyOf(args, args.length));
      ParamCheckKt.checkExpressionNotNull(res, "java.lang.String.format(format, *args)");
      str = res;
    } else
      str = String.valueOf(number);
    return str;
  }

}
