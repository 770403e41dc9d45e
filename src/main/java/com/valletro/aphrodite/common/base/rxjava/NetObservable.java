/*
 * Wraps a request/response exchange in RxJava Observables: sendRequest sends a PacketData through
 * RequestSender, parseResponse turns a reply's bytes into a message with a protobuf Parser, and
 * requestAndParse chains packet building, sending and parsing into one stream. Each step emits a
 * single item and then completes, or emits an error, so a failure at any stage ends the whole
 * chain. Nothing runs until subscription, and the send runs synchronously on the subscribing
 * thread, so the caller picks the thread; RxUtil, for example, subscribes on the io scheduler.
 */
package com.valletro.aphrodite.common.base.rxjava;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.utils.LogInfo;
import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.xiaomi.gamecenter.sdk.RequestSender;

import io.reactivex.Observable;

/**
 * 创建网络请求Observable
 *
 */
public class NetObservable {

    /**
     * 创建请求的Observable
     *
     * @param packet 请求包
     * @return 请求结果通知
     */
    public static Observable<PacketData> sendRequest(PacketData packet) {
        return Observable.create(new ObservableOnSubscribe<PacketData>() {
            @Override
            public void subscribe(ObservableEmitter<PacketData> observableEmitter) {
                try {
                    // The send runs inside subscribe, so it happens again for every subscriber and
                    // on whatever thread subscribes.
                    PacketData result = RequestSender.getInstance().send(packet);
                    if (result != null) {
                        observableEmitter.onNext(result);
                        observableEmitter.onComplete();
                    } else {
                        // A null reply is turned into an exception so that the catch below reports
                        // it the same way as a send failure, with onError and a log entry.
                        throw new IllegalArgumentException("result is null");
                    }
                } catch (Throwable e) {
                    observableEmitter.onError(e);
                    // Logged after onError has been delivered; the command part is blank when
                    // packet is null.
                    LogInfo.logEvent("net_request", (packet != null ? packet.getCommand() : "") + "  " + e.getMessage());
                }
            }
        });
    }

    public static <T> Observable<T> parseResponse(final Parser<T> parser, final PacketData packet) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> observableEmitter) {
                try {
                    // Parses the raw payload bytes of the reply; a malformed payload raises
                    // InvalidProtocolBufferException, which goes to onError below.
                    T result = parser.parseFrom(packet.getData());
                    if (result != null) {
                        observableEmitter.onNext(result);
                        observableEmitter.onComplete();
                    } else {
                        throw new IllegalArgumentException("result is null");
                    }
                } catch (InvalidProtocolBufferException e) {
                    observableEmitter.onError(e);
                }
            }
        });
    }

    /**
     * Serializes message into a new packet whose command is s, sends it, and parses the reply with
     * parser. Each stage emits a single item, so the flatMaps run one after another and the first
     * error ends the stream.
     */
    public static <T> Observable<T> requestAndParse(final GeneratedMessage message, final String s, final Parser<T> parser) {
        return Observable.create(new ObservableOnSubscribe<PacketData>() {
            @Override
            public void subscribe(ObservableEmitter<PacketData> observableEmitter) {
                try {
                    PacketData packet = new PacketData();
                    packet.setData(message.toByteArray());
                    packet.setCommand(s);
                    observableEmitter.onNext(packet);
                    observableEmitter.onComplete();
                } catch (Exception e) {
                    observableEmitter.onError(e);
                    // Uses a different event name from the one sendRequest logs under.
                    LogInfo.logEvent("net_createdata", s + "  " + e.getMessage());
                }
            }
        }).flatMap(new Function<PacketData, Observable<? extends PacketData>>() {
                       @Override
                       public Observable<? extends PacketData> apply(PacketData packetData) throws Exception {
                           // Sends each built packet; false means errors are not delayed, so a
                           // send error reaches the subscriber at once.
                           return sendRequest(packetData);
                       }
                   },
                false).flatMap(new Function<PacketData, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> apply(PacketData packetData) throws Exception {
                        // Parses the reply packet that sendRequest emitted.
                        return NetObservable.<T>parseResponse(parser, packetData);
                    }
                },
                false);

    }
}
