package com.valletro.aphrodite.common.data.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.xiaomi.gamecenter.sdk.ParamCheckKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;

@KotlinMetadata(a = {1, 1, 16}, b = "\0\u0012\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u001a\u001e\u0010\0\u001a\u00020\u0001*\u00020\u00022\u0012\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00010\u0004\u00a8\u0006\u0005", c = {"withTransaction", "", "Landroidx/sqlite/db/SupportSQLiteDatabase;", "transactionFunc", "Lkotlin/Function1;", "common_release"})
public final class MigrationsKt {
    public static final void withTransaction(SupportSQLiteDatabase $this$withTransaction, Function1<? super SupportSQLiteDatabase, Unit> transactionFunc) {
        ParamCheckKt.checkNotNullParameter($this$withTransaction, "$this$withTransaction");
        ParamCheckKt.checkNotNullParameter(transactionFunc, "transactionFunc");
        $this$withTransaction.beginTransaction();
        try {
            transactionFunc.invoke($this$withTransaction);
            $this$withTransaction.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.d("withTransaction error:%s", e.toString());
            return;
        } finally {
            $this$withTransaction.endTransaction();
        }
    }
}
