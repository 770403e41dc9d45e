package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.instacart.library.truetime.TrueTimeRx;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

@KotlinMetadata(version = {1, 1, 16}, data = "\0(\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\u001a\u0006\u0010\u0004\u001a\u00020\u0005\u001a\u0006\u0010\u0006\u001a\u00020\u0007\u001a\u0006\u0010\b\u001a\u00020\t\u001a\u0006\u0010\n\u001a\u00020\t\u001a\b\u0010\u000b\u001a\u0004\u0018\u00010\u0005\u001a\n\u0010\f\u001a\u00020\r*\u00020\u000e\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f",
    strings = {"NTP_SERVER_ALI", "", "NTP_SERVER_EDU", "NTP_SERVER_GOOGLE", "serverNow", "Ljava/util/Date;",
        "serverNowLocalDateTime", "Lorg/threeten/bp/LocalDateTime;", "serverNowMillis", "", "serverNowMillisOrFail", "serverNowOrNull",
        "initClock", "", "Landroid/app/Application;", "common_release"})
public final class ServerClockKt {

  public static final void initTrueTime(Application application) {
    ParamCheckKt.checkParameterNotNull(application, "$this$initClock");
    ParamCheckKt.checkExpressionNotNull(TrueTimeRx.build().b("ntp.aliyun.com").subscribeOn(Schedulers.io())
            .subscribe((Consumer) SuccessLogger.INSTANCE,
                (Consumer) ErrorLogger.INSTANCE), "TrueTimeRx.build()\n     \u2026hrowable\")\n            })");
  }
  public static final LocalDateTime serverNowLocalDateTime() {
    LocalDateTime ldt = LocalDateTime
            .ofInstant(Instant.ofEpochMilli(serverNowMillis()), ZoneId.systemDefault());
    ParamCheckKt.checkExpressionNotNull(ldt, "LocalDateTime.ofInstant(\u2026, ZoneId.systemDefault())");
    return ldt;
  }

  public static final java.util.Date serverNow() {
    java.util.Date d = (java.util.Date) null;
    if (TrueTimeRx.isInitialized()) {
      d = TrueTimeRx.now();
      ParamCheckKt.checkExpressionNotNull(d, "TrueTimeRx.now()");
      return d;
    } else {
      return new Date(System.currentTimeMillis());
    }
  }

  public static final long serverNowMillis() {
    if (TrueTimeRx.isInitialized()) {
      Date d = TrueTimeRx.now();
      ParamCheckKt.checkExpressionNotNull(d, "TrueTimeRx.now()");
      return d.getTime();
    } else {
      return System.currentTimeMillis();
    }
  }
}
