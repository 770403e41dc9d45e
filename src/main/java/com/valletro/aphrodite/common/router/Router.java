package com.valletro.aphrodite.common.router;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;
import com.valletro.aphrodite.common.utils.PackageControllerUtil;
import com.xiaomi.gamecenter.sdk.mq;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由工具类
 */

public class Router {

    public static void initialize(Application application, boolean debug) {

        mq.d();
        mq.b();
        mq.a(application);
    }

    public static void openRoomWithMessages(String path, long roomId, Room.RoomInfo roomInfo,
                                            ArrayList<RoomMessage> messages, long messageSeq, long giftSeq) {

        PackageControllerUtil.check();
        // The room page gets its id and both sequence numbers as longs, and the room info and
        // message list as Serializable extras, under the keys "roomId", "room_message_seq",
        // "room_gift_seq", "room_info" and "room_message_list".
        mq.a(path).withLong("roomId", roomId).withLong("room_message_seq", messageSeq).withLong("room_gift_seq", giftSeq)
                .withSerializable("room_info", roomInfo).withSerializable("room_message_list", messages).navigation();

    }

    public static void openRoomWithMessagesFlag(String path, long roomId, Room.RoomInfo roomInfo, ArrayList<RoomMessage> messages,
                                                long messageSeq, long giftSeq, boolean flag) {

        PackageControllerUtil.check();
        // Same extras as openRoomWithMessages, plus the boolean "room_created" carrying flag.
        mq.a(path).withLong("roomId", roomId).withLong("room_message_seq", messageSeq).withLong("room_gift_seq", giftSeq)
                .withSerializable("room_info", roomInfo).withSerializable("room_message_list", messages)
                .withBoolean("room_created", flag).navigation();
    }

    public static void openImChat(long userId) {
        openImChatWithBundle(userId, null);
    }

    public static void openImChatWithBundle(long userId, Bundle bundle) {

        mq.a();
        // bundle may be null, as openImChat passes; the user id travels as "user_id".
        mq.a("/im/enterIm").withBundle("route_bundle", bundle).withLong("user_id", userId).navigation();
    }

    public static void openRelationPage(Long userId, boolean flag) {

        PackageControllerUtil.check();
    }

    public static void openRoomRoute(Long userId, Long messageId, String entranceInfo) {

        PackageControllerUtil.check();
    }

    public static void openAccountPage(boolean flag) {
        PackageControllerUtil.check();
    }

    /** Opens the web page at url; title names it for the page that shows it. */
    public static void openWeb(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws when startActivity runs.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException to
        // the caller.
        context.startActivity(intent);
    }

    /** Group messages, the order-centre row of the message list: the order centre. */
    public static void openGroupMessage() {
        openOrderCenter(false);
    }

    /** The order centre: the order list route. */
    public static void openOrderCenter(boolean flag) {
        // Goes through routeByPath's "/account/orderList" case, which runs
        // PackageControllerUtil.check() and then navigates with no extras.
        routeByPath("/account/orderList", null);
    }

    /** An order's details: the order centre, opened at the order. */
    public static void openOrderDetail(long orderId) {
        PackageControllerUtil.check();
        // Same route as openOrderCenter, with the order id added as "order_id".
        mq.a("/account/orderList").withLong("order_id", orderId).navigation();
    }

    /** Creating a room: a page this build does not have, like the other stubbed pages. */
    public static void toCreateRoom(Context context) {
        PackageControllerUtil.check();
    }

    public static void openStubPage(String path) {

        PackageControllerUtil.check();
    }

    public static void openContextStub(Context context) {

        PackageControllerUtil.check();
    }


    public static void openContextStubAlt(Context context) {
        PackageControllerUtil.check();
    }

    public static void openSessionChat(String path, long sessionId, Context context) {

        mq.a();
        // navigation(context) starts the page from the given context; the session id travels as
        // "session_id".
        mq.a(path).withLong("session_id", sessionId).navigation(context);
    }

    public static void openUserProfileDefault(String path, long userId, Context context) {
        openUserProfile(path, userId, context, false);
    }

    public static void openUserProfile(String path, long userId, Context context, boolean fromGame) {
        navigateUserProfile(path, userId, context, fromGame, false);
    }

    private static void navigateUserProfile(String path, long userId, Context context, boolean fromGame, boolean hideChat) {
        Postcard provider;
        // Both branches build identical extras. With a context, navigation starts from it; without
        // one, as routeByPath passes, the no-argument navigation() is used.
        if (context != null) {
            mq.a();
            provider = mq.a(path).withLong("user_id", userId).withBoolean("from_game", fromGame).withBoolean("hide_chat", false);
            provider.navigation(context);
        } else {
            mq.a();
            provider = mq.a(path).withLong("user_id", userId).withBoolean("from_game", fromGame).withBoolean("hide_chat", false);
            provider.navigation();
        }
    }

    public static void routeByPath(String path, String param) {
        // A switch on a String throws NullPointerException when path is null; any path not listed
        // falls to default and does nothing.
        switch (path) {
            // param is the room id; a non-numeric one throws NumberFormatException to the caller.
            case "/room/enterRoom":
                PackageControllerUtil.check();
                mq.a(path).withLong("roomId", Long.parseLong(param)).navigation();
                break;
            case "/message/official":
            case "/relation/watchList":
            case "/relation/fanList":
            case "/relation/fanAndWatchList":
            case "/relation/visitorList":
            case "/character/edit":
                // These pages take no extras, so param is not read.
                mq.a();
                mq.a(path).navigation();
                return;
            case "/match/skilluser":
            case "/account/orderList":
                PackageControllerUtil.check();
                // For "/match/skilluser" this case runs only the check; "/account/orderList" also
                // navigates.
                if ("/account/orderList".equals(path)) mq.a(path).navigation();
                return;
            case "/account/userProfile":
                // An empty param breaks out without opening anything; otherwise param must be a
                // numeric user id, and a non-numeric one throws NumberFormatException to the
                // caller.
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(param)) {
                    openUserProfile(path, Long.parseLong(param), null, false);
                    return;
                }
                break;
            case "/im/enterIm":
                if (!TextUtils.isEmpty(param)) {
                    // Unlike the profile case, a bad id here is swallowed: the exception is caught
                    // and the method returns having opened nothing.
                    try {
                        openImChatWithBundle(Long.parseLong(param), null);
                    } catch (Exception e) {
                    }
                    return;
                }
                break;
            case "/activity/enterActivity":
                mq.a();
                // param goes through unchanged as the "url" extra, null included.
                mq.a(path).withString("url", param).navigation();
                break;
            default:
                break;
        }
    }

    public static void routeUrlWithTitle(Context context, String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            if (tryOpenScheme(context, url)) {
                return;
            }
            // This is a substring test: any string containing "http" anywhere opens the web view,
            // including JSON text with a link inside it.
            if (url.contains("http") || url.contains("https")) {
                // An empty title leaves the "title" extra unset rather than passing an empty
                // string.
                if (TextUtils.isEmpty(title)) {
                    mq.a();
                    mq.a("/h5/enterWebview").withString("url", url).navigation();
                } else {
                    mq.a();
                    mq.a("/h5/enterWebview").withString("url", url).withString("title", title).navigation();
                }
            } else {
                String action = null;
                String id = null;
                try {
                    // Worked example: {"action":"/room/enterRoom","params":{"id":"42"}} gives
                    // action "/room/enterRoom" and id "42", so routeByPath opens room 42.
                    JSONObject json = new JSONObject(url);
                    if (json.has("action")) {
                        action = json.getString("action");
                    }
                    // If "params" is missing this throws JSONException after action was read, so
                    // the action still routes with a null id; invalid JSON leaves action null and
                    // nothing routes.
                    JSONObject params = json.getJSONObject("params");
                    if (params.has("id")) {
                        id = params.getString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(action)) {
                    routeByPath(action, id);
                }
            }
        }
    }


    /**
     * Same flow as routeUrlWithTitle without a title, so the web view gets only the "url" extra.
     */
    public static void routeUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (tryOpenScheme(context, url)) {
                return;
            }
            if (url.contains("http") || url.contains("https")) {
                mq.a();
                mq.a("/h5/enterWebview").withString("url", url).navigation();
            } else {
                String action = null;
                String id = null;
                try {
                    JSONObject json = new JSONObject(url);
                    if (json.has("action")) {
                        action = json.getString("action");
                    }
                    JSONObject params = json.getJSONObject("params");
                    if (params.has("id")) {
                        id = params.getString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(action)) {
                    routeByPath(action, id);
                }
            }
        }
    }

    public static void openHome(String tab) {
        openHomeWithTabs(tab, null);
    }

    public static void openHomeWithTabs(String tab, String childTab) {
        mq.a();
        // Tabs travel as the "index" and "indexChild" strings; openHome leaves indexChild null.
        mq.a("/home/main").withString("index", tab).withString("indexChild", childTab).navigation();
    }

    public static void openStubById(long id) {
        PackageControllerUtil.check();
    }

    public static void openStub() {
        PackageControllerUtil.check();
    }

    private static boolean tryOpenScheme(Context context, String url) {
        // Only these two prefixes count. Either one becomes a VIEW intent, and true tells the
        // caller to stop, even when the URI could not be parsed.
        if (!TextUtils.isEmpty(url) && (url.startsWith("aphrodite://")
                || url.startsWith("galaxy://"))) {
            Uri uri;
            if (url.startsWith("aphrodite")) {
                uri = toGalaxyUri(url);
            } else {
                uri = parseUri(url);
            }
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (!(context instanceof android.app.Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static Uri toGalaxyUri(String url) {
        try {
            return Uri.parse(url).buildUpon().scheme("galaxy").build();
        } catch (Exception e) {
            // A failure yields Uri.EMPTY instead of throwing, and tryOpenScheme still starts the
            // intent with it.
            return Uri.EMPTY;
        }
    }

    private static Uri parseUri(String uri) {
        try {
            return Uri.parse(uri);
        } catch (Exception e) {
            // As in toGalaxyUri, a parse failure gives Uri.EMPTY rather than an exception.
            return Uri.EMPTY;
        }
    }

    public static void openTrackDetail(String trackId, Long targetCommentId) {
        mq.a();
        Postcard provider = mq.a("/track/detail").withString("track_id", trackId);
        // target_comment_id is put only for a non-null id, so a null leaves the extra out rather
        // than being unboxed.
        if (targetCommentId != null) {
            provider.withLong("target_comment_id", targetCommentId);
        }
        provider.navigation();
    }



}
