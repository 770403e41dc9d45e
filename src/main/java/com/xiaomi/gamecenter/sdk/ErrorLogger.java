package com.xiaomi.gamecenter.sdk;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

@KotlinMetadata(version = {1, 1, 16}, data = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004",
    strings = {"<anonymous>", "", "throwable", "", "accept"})
final class ErrorLogger<T> implements Consumer {
  public static final ErrorLogger INSTANCE;

  @Override
  public final void accept(Object object) {
    Throwable throwable = (Throwable) object;
    ParamCheckKt.checkParameterNotNull(throwable, "throwable");
    Timber.d("TrueTime was failed,error: " + throwable);
  }

  static {
    ErrorLogger instance = new ErrorLogger();
    INSTANCE = instance;
  }
}
