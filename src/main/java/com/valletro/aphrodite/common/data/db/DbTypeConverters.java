package com.valletro.aphrodite.common.data.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.MessageState;
import com.valletro.aphrodite.common.data.model.message.MessageType;

import java.util.Date;

/**
 * How the database stores the values SQLite has no type for. A date is its epoch millis, with 0
 * for no date; a user is its JSON, as the migrations write it; a message type or state is its
 * tag.
 */
public final class DbTypeConverters {
    private static final Gson GSON = new Gson();

    private DbTypeConverters() {
    }

    @TypeConverter
    public static long fromDate(Date date) {
        // A date exactly at epoch 0 is stored as 0 and so reads back as null.
        return date == null ? 0 : date.getTime();
    }

    @TypeConverter
    public static Date fromTimestam(long timestamp) {
        // 0 means no date.
        return timestamp == 0 ? null : new Date(timestamp);
    }

    @TypeConverter
    public static String fromUser(User user) {
        // A null user stays SQL NULL rather than the JSON text "null".
        return user == null ? null : GSON.toJson(user);
    }

    /**
     * Null for no JSON or JSON that is not a user.
     */
    @TypeConverter
    public static User toUser(String json) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, User.class);
        } catch (JsonParseException e) {
            // Unreadable JSON yields a null user, so a damaged row still loads.
            return null;
        }
    }

    @TypeConverter
    public static int fromMessageType(MessageType type) {
        // A null type is stored as UNKNOWN's tag and reads back as UNKNOWN, never as null.
        return type == null ? MessageType.UNKNOWN.getTag() : type.getTag();
    }

    @TypeConverter
    public static MessageType toMessageType(int tag) {
        return MessageType.fromTag(tag);
    }

    @TypeConverter
    public static int fromMessageState(MessageState state) {
        // A null state is stored as SEND's tag, so it reads back as SEND.
        return state == null ? MessageState.SEND.getTag() : state.getTag();
    }

    @TypeConverter
    public static MessageState toMessageState(int tag) {
        return MessageState.fromTag(tag);
    }
}
