/*
 * Gates a DataResult Single on network connectivity. The check runs when the result is subscribed,
 * and the upstream is subscribed only if the device is connected; otherwise an error DataResult
 * with the given message is emitted as a normal success value.
 */
package com.valletro.aphrodite.common.base.viewmodel;

import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import io.reactivex.Single;

public class ConnectionTransformer<T> implements SingleTransformer<DataResult<T>, DataResult<T>> {
    private String errorMessage;

    public ConnectionTransformer(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public final SingleSource<DataResult<T>> apply(Single<DataResult<T>> upstream) {
        // Wrapping the check in Single.create delays it until subscription, so each subscriber
        // sees connectivity as it is at that moment.
        Single<Boolean> connectSingle = Single.create(ConnectionTransformer::checkConnectivity);
        return connectSingle.flatMap(connect -> resolveConnection(upstream, connect));
    }

    private static void checkConnectivity(SingleEmitter<Boolean> emitter) throws Exception {
        if (Connectivity.isConnected(AppContextProvider.getContext())) {
            emitter.onSuccess(Boolean.TRUE);
        } else {
            emitter.onSuccess(Boolean.FALSE);
        }
    }


    private SingleSource<DataResult<T>> resolveConnection(Single<DataResult<T>> upstream, Boolean connect) throws Exception {
        if (connect) {
            // The upstream is subscribed only here, so its work never starts while offline.
            return upstream;
        } else {
            // Offline is reported as a successful emission of an error result, not through
            // onError, so subscribers handle it like any other failed result.
            return Single.create(this::emitError);
        }
    }

    private void emitError(SingleEmitter<DataResult<T>> emitter) throws Exception {
        emitter.onSuccess(DataResult.error(errorMessage));
    }
}
