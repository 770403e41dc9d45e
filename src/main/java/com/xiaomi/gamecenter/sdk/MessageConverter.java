/*
 * Builds the app's local messages and converts them to and from the MiMsg SDK's form. Every new
 * message gets an id from newId, which is derived from server time and kept strictly increasing on
 * this device. Outgoing messages go through toMiMessage, where encode packs the app-only fields
 * into JSON bytes inside the body. Incoming messages, whether pushed or pulled as proto, pass
 * through fromMiMessage, which copies the header fields and lets decode apply the JSON on top.
 * encode and decode must agree on the key names, since each side reads only what the other writes.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Voice;
import android.util.Base64;

import com.mi.mimsgsdk.MsgSdkManager;
import com.mi.mimsgsdk.message.CustomBody;
import com.mi.mimsgsdk.message.TextBody;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.mi.mimsgsdk.service.aidl.MiMessage;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageState;
import com.valletro.aphrodite.common.data.model.message.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import timber.log.Timber;

/**
 * Converts between the app's messages and the MiMsg SDK's. A text message travels as a text body
 * whose extra holds the app's fields as JSON; every other type as a custom body holding the JSON
 * of the message's fields.
 */
public final class MessageConverter {
    /**
     * The last id handed out, shared by all threads and starting at 0.
     */
    private static final AtomicLong lastId = new AtomicLong();

    private MessageConverter() {
    }

    /** The first message id a client makes at this time; ids grow with the time they are made. */
    public static long idAt(long millis) {
        // Leaves room for 1000 ids inside one millisecond before they reach the next millisecond's
        // first id; for example, 1700 ms gives 1700000.
        return millis * 1000;
    }

    /** A new id, larger than every id made before on this device. */
    public static long newId() {
        long now = idAt(ServerClockKt.serverNowMillis());
        // updateAndGet is atomic, so concurrent callers never get the same id. With last = 5000
        // and now = 5000 the result is 5001. If the server clock steps back so that now = 4000,
        // the next call still gives 5002.
        return lastId.updateAndGet(last -> Math.max(last + 1, now));
    }

    public static Message buildNewTextMessage(String text, long fromUid, long toUid) {
        return buildNew(MessageType.TEXT, MessageState.SENDING, text, fromUid, toUid);
    }

    /** A notice shown in the conversation only, never sent. */
    public static Message buildNewNotificationMessage(String text, long fromUid, long toUid) {
        return buildNew(MessageType.NOTIFICATION, MessageState.SEND, text, fromUid, toUid);
    }

    /** An image message to send, its resourceUrl the local file or the uploaded address. */
    public static Message buildNewImageMessage(String url, long fromUid, long toUid) {
        Message message = buildNew(MessageType.IMAGE, MessageState.SENDING, null, fromUid, toUid);
        message.setResourceUrl(url);
        return message;
    }

    /** The conversation's voice-match card, kept locally only. */
    public static Message buildVoiceMatchMessage(long fromUid, long toUid, Voice.VoiceMatchInfo info) {
        Message message = buildNew(MessageType.VOICE_MATCH, MessageState.SEND, null, fromUid, toUid);
        // The match info's protobuf bytes; encode carries them as Base64 under "extra".
        message.setExtraData(info.toByteArray());
        return message;
    }

    private static Message buildNew(MessageType type, MessageState state, String text, long fromUid, long toUid) {
        long id = newId();
        // The date reads the server clock separately from newId, so it is close to the id's time
        // but taken a moment later.
        Message message = new Message(id, -1, fromUid, toUid, new Date(ServerClockKt.serverNowMillis()),
                type, state, null, true, text, null, Message.STATUS_DISPLAY);
        return message;
    }

    public static MiMessage toMiMessage(Message message) {
        MiMessage miMessage = new MiMessage();
        miMessage.a = message.getId();
        miMessage.b = message.getSeq();
        // Milliseconds become whole seconds and the remainder is lost; fromMiMessage multiplies
        // back, so 12345678 ms returns as 12345000 ms.
        miMessage.c = message.getSendDate().getTime() / 1000;
        miMessage.e = String.valueOf(message.getFrom());
        miMessage.f = String.valueOf(message.getTo());
        // For TEXT, encode leaves "text" out because the TextBody already carries it.
        JSONObject fields = encode(message);
        if (message.getType() == MessageType.TEXT) {
            miMessage.h = MiMessage.TYPE_TEXT;
            // The JSON bytes ride alongside the text; fromMiMessage reads them back from the same
            // TextBody, and decode then applies them.
            miMessage.g = new TextBody(message.getText(), fields.toString().getBytes(StandardCharsets.UTF_8), null);
        } else {
            miMessage.h = MiMessage.TYPE_CUSTOM;
            miMessage.g = new CustomBody(fields.toString().getBytes(StandardCharsets.UTF_8));
        }
        return miMessage;
    }

    public static Message fromMiMessage(MiMessage miMessage, MessageState state, boolean read) {
        Message message = new Message();
        message.setId(miMessage.a);
        // The option index is set to the same value as the id.
        message.setOptionIndex(miMessage.a);
        message.setVisible(true);
        message.setSeq(miMessage.b);
        message.setSendDate(new Date(miMessage.c * 1000));
        message.setFrom(parseUid(miMessage.e));
        message.setTo(parseUid(miMessage.f));
        message.setState(state);
        message.setRead(read);
        byte[] fields = null;
        if (miMessage.g instanceof TextBody) {
            message.setType(MessageType.TEXT);
            message.setText(((TextBody) miMessage.g).a);
            fields = ((TextBody) miMessage.g).b;
        } else if (miMessage.g instanceof CustomBody) {
            // Stays UNKNOWN until decode reads the "type" tag from the custom body's JSON; a body
            // without that tag keeps UNKNOWN.
            message.setType(MessageType.UNKNOWN);
            fields = ((CustomBody) miMessage.g).a;
        } else {
            // Any other body kind leaves fields null, so decode returns at once and the type stays
            // UNKNOWN.
            message.setType(MessageType.UNKNOWN);
        }
        decode(message, fields);
        return message;
    }

    /** A message the server delivered; null when there is none. */
    public static Message fromPushMiMessage(MiMessage miMessage) {
        // Delivered messages always start as SEND and unread.
        return miMessage == null ? null : fromMiMessage(miMessage, MessageState.SEND, false);
    }

    public static Message fromProtoMessage(MiMsgProto.Message proto, boolean read) {
        return fromMiMessage(MsgSdkManager.fromProto(proto), MessageState.SEND, read);
    }

    private static JSONObject encode(Message message) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", message.getType().getTag());
            if (message.getType() != MessageType.TEXT) {
                // org.json's put with a null value removes the key, so a message without text
                // carries no "text" key, and decode then leaves the text untouched.
                json.put("text", message.getText());
            }
            // putOpt skips null values, so an absent url, length or description leaves no key at
            // all.
            json.putOpt("url", message.getResourceUrl());
            json.putOpt("length", message.getContentLength());
            json.put("width", message.getWidth());
            json.put("height", message.getHeight());
            json.put("bizFrom", message.getBizFrom());
            json.put("displayStatus", message.getDisplayStatus());
            json.put("transferType", message.getTransferType());
            json.putOpt("description", message.getDescription());
            if (message.getExtraData() != null) {
                json.put("extra", Base64.encodeToString(message.getExtraData(), Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            // On failure the JSON keeps the keys put so far, and toMiMessage still sends it.
            Timber.d("MessageConverter encode error:%s", e.toString());
        }
        return json;
    }

    private static void decode(Message message, byte[] fields) {
        // With no bytes, the message keeps exactly what fromMiMessage set.
        if (fields == null || fields.length == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(fields, StandardCharsets.UTF_8));
            // The current type's tag is the fallback, so JSON without "type" keeps TEXT for a text
            // body and UNKNOWN for a custom one.
            message.setType(MessageType.fromTag(json.optInt("type", message.getType().getTag())));
            if (json.has("text")) {
                message.setText(json.getString("text"));
            }
            // A missing url or description becomes null; a missing number below falls back to 0.
            message.setResourceUrl(json.optString("url", null));
            if (json.has("length")) {
                message.setContentLength(json.getLong("length"));
            }
            message.setWidth(json.optInt("width"));
            message.setHeight(json.optInt("height"));
            message.setBizFrom(json.optInt("bizFrom"));
            message.setDisplayStatus(json.optInt("displayStatus"));
            message.setTransferType(json.optInt("transferType"));
            message.setDescription(json.optString("description", null));
            if (json.has("extra")) {
                message.setExtraData(Base64.decode(json.getString("extra"), Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            // A parse error stops decoding partway through; fields already applied stay on the
            // message.
            Timber.d("MessageConverter decode error:%s", e.toString());
        }
    }

    private static long parseUid(String uid) {
        try {
            // Uids travel as decimal strings; a null or non-numeric one becomes -1.
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
