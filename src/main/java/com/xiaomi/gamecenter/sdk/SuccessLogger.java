package com.xiaomi.gamecenter.sdk;

import java.util.Date;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

@KotlinMetadata(version = {1, 1, 16}, data = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004",
    strings = {"<anonymous>", "", "date", "Ljava/util/Date;", "accept"})
final class SuccessLogger<T> implements Consumer {
  public static final SuccessLogger INSTANCE;

  @Override
  public final void accept(Object object) {
    Date date = (Date) object;
    ParamCheckKt.checkParameterNotNull(date, "date");
    Timber.d("TrueTime was initialized and we have a time: " + date);
  }

  static {
    SuccessLogger instance = new SuccessLogger();
    INSTANCE = instance;
  }
}
