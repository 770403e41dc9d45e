package com.xiaomi.gamecenter.sdk;

@KotlinMetadata(
        version = {1, 1, 16},
        data = "\0\u0016\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010\b\n\0\u001a\u0010\u0010\0\u001a\u0004\u0018\u00010\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u001a\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u00012\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007",
        strings = {"secToTime", "", "t", "", "unitFormat", "i", "", "common_release"}
)
public final class TimeFormatKt {
  public static final String secondsToTime(long t) {
    int time = (int) t / 1000;
    String result;
    if (time <= 0) {
      result = "00:00";
    } else {
      int minute = time / 60;
      String timeStr;
      int hour;
      if (minute < 60) {
        int second = time % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(unitFormat(minute));
        sb.append(":");
        sb.append(unitFormat(second));
        timeStr = sb.toString();
      } else {
        hour = minute / 60;
        if (hour > 99) {
          return "99:59:59";
        }

        minute %= 60;

        int second = time - hour * 3600 - minute * 60;
        StringBuilder sb = new StringBuilder();
        sb.append(unitFormat(hour));
        sb.append(":");
        sb.append(unitFormat(minute));
        sb.append(":");
        sb.append(unitFormat(second));
        timeStr = sb.toString();
      }

      result = timeStr;
    }

    return result;
  }

  private static final String unitFormat(int i) {
    StringBuilder builder;
    if (i >= 0 && 9 >= i) {
      builder = new StringBuilder();
      builder.append('0');
    } else {
      builder = new StringBuilder();
    }

    builder.append(Integer.toString(i));
    return builder.toString();
  }
}
