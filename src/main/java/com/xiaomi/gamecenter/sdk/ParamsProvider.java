package com.xiaomi.gamecenter.sdk;

import androidx.core.util.Pair;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u0016\u0010\u0002\u001a\u0010\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u0004\u0018\u00010\u0003H&\u00a8\u0006\u0005", d2 = {"Lcom/valletro/aphrodite/event/ParamsProvider;", "", "provide", "Landroidx/core/util/Pair;", "", "event_release"}) public interface ParamsProvider {
    Pair<String, String> provide();
}
