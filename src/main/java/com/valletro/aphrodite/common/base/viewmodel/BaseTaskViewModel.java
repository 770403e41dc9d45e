/*
 * Runs DataTask work off the main thread and reports the outcome as a Single of DataResult. Both
 * an offline device and a null task result become error results, with messages from a
 * MessageProvider. requestTask wraps runTask in ConnectionTransformer, so connectivity is checked
 * when the Single is subscribed and the task never starts while offline. The message provider is
 * created lazily with the default implementation unless a subclass sets one first.
 */
package com.valletro.aphrodite.common.base.viewmodel;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import io.reactivex.disposables.Disposable;
import com.xiaomi.gamecenter.sdk.MessageProvider;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleEmitter;

import io.reactivex.Single;

public class BaseTaskViewModel extends BaseViewModel {
    protected MessageProvider messageProvider;


    protected final void setMessageProvider(MessageProvider messageProvider) {
        this.messageProvider = messageProvider;
    }

    private MessageProvider getMessageProvider() {
        if (messageProvider == null) {
            // Created on first use, so a provider set through setMessageProvider before any
            // message lookup replaces the default entirely.
            messageProvider = new DefaultMessageProvider(AppContextProvider.getContext());
        }
        return messageProvider;
    }

    public final String getErrorMessage(int error) {
        // The int is widened to long, so this gives the same result as getMessageForCode.
        return getMessageProvider().provide(error);
    }

    public final String getMessageForCode(long code) {
        return getMessageProvider().provide(code);
    }

    public final <T> Single<DataResult<T>> requestTask(DataTask<T> dataTask) {
        Single<DataResult<T>> source = runTask(dataTask);
        // -1: message used when there is no network connection
        return Single.wrap(new ConnectionTransformer<T>(getErrorMessage(-1))
                .apply(source));
    }

    protected final <T> Single<DataResult<T>> runTask(DataTask<T> dataTask) {
        // Exceptions thrown by the task, such as a parse failure or an interruption, propagate
        // from the lambda, and Single.create reports them through onError rather than as a
        // DataResult.
        return Single.<DataResult<T>>create(emitter -> executeTask(dataTask, emitter))
                .subscribeOn(Schedulers.from(AppExecutors.networkExecutor));
    }

    private <T> void executeTask(DataTask<T> dataTask, SingleEmitter<DataResult<T>> emitter)
            throws Exception {
        DataResult<T> result = dataTask.execute();
        if (result == null) {
            // the task returned no result
            result = DataResult.error(getErrorMessage(-2));
        }
        emitter.onSuccess(result);
    }


    protected final void addDisposable(Disposable disposable) {
        // Ignored when either side is already disposed, or when disposables was set to null by
        // onCleared.
        if (disposable != null && !disposable.isDisposed() && disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    protected final void removeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed() && disposables != null && !disposables.isDisposed()) {
            // CompositeDisposable.remove also disposes the subscription it removes.
            disposables.remove(disposable);
        }
    }

    /**
     * execute runs on the network executor and may block; a null return is replaced by an error
     * result.
     */
    public interface DataTask<T> {
        DataResult<T> execute() throws InvalidProtocolBufferException, InterruptedException;
    }

}
