/*
 * Stand-in for the app's server. MiLink packets from the MiLink stand-in are dispatched by
 * command to the handler of their area (one class per area), which parses the request protobuf
 * and answers from its own in-memory state. Pushes go back through the MiLink stand-in. Tests
 * and tries put their data in through the handlers' own calls.
 */
package server;

import com.mi.milink.sdk.aidl.PacketData;

import java.util.HashMap;
import java.util.Map;

public final class Server {
    /** busiCode of a packet whose command the server does not know. */
    public static final int CODE_UNKNOWN_COMMAND = 404;
    /** busiCode of a packet whose body does not parse. */
    public static final int CODE_BAD_REQUEST = 400;

    public interface Handler {
        byte[] handle(long uid, byte[] request) throws Exception;
    }

    public interface PushTarget {
        void push(PacketData packet);
    }

    private static Server instance = new Server();

    private final Map<String, Handler> handlers = new HashMap<>();
    private volatile PushTarget pushTarget;
    private final Accounts accounts;
    private final Users users;
    private final Skills skills;
    private final Feedback feedback;
    private final Systems systems;
    private final Messages messages;
    private final Rooms rooms;
    private final Seats seats;
    private final Activities activities;
    private final Voices voices;
    private final UserTags userTags;
    private final Relations relations;
    private final Teenagers teenagers;
    private final VoiceTracks voiceTracks;
    private final RoomStays roomStays;
    private final Horns horns;
    private final Gifts gifts;
    private final Wallet wallet;
    private final Nobilities nobilities;
    private final Feeds feeds;
    private final TopLists topLists;
    private final RoomLists roomLists;
    private final Settings settings;
    private final AccountSecurity accountSecurity;
    private final Dressups dressups;
    private final Emoticons emoticons;
    private final Orders orders;

    private Server() {
        accounts = new Accounts(this);
        users = new Users(this);
        skills = new Skills(this);
        feedback = new Feedback(this);
        systems = new Systems(this);
        messages = new Messages(this);
        rooms = new Rooms(this);
        seats = new Seats(this);
        activities = new Activities(this);
        voices = new Voices(this);
        userTags = new UserTags(this);
        relations = new Relations(this);
        teenagers = new Teenagers(this);
        voiceTracks = new VoiceTracks(this);
        roomStays = new RoomStays(this);
        horns = new Horns(this);
        gifts = new Gifts(this);
        wallet = new Wallet(this);
        nobilities = new Nobilities(this);
        feeds = new Feeds(this);
        topLists = new TopLists(this);
        roomLists = new RoomLists(this);
        settings = new Settings(this);
        accountSecurity = new AccountSecurity(this);
        dressups = new Dressups(this);
        emoticons = new Emoticons(this);
        orders = new Orders(this);
    }

    public static Server get() {
        return instance;
    }

    /** Forgets all state: a new, empty server. */
    public static synchronized Server reset() {
        PushTarget target = instance.pushTarget;
        instance = new Server();
        instance.pushTarget = target;
        return instance;
    }

    public Accounts accounts() {
        return accounts;
    }

    public Emoticons emoticons() {
        return emoticons;
    }

    public Orders orders() {
        return orders;
    }

    public Users users() {
        return users;
    }

    public Skills skills() {
        return skills;
    }

    public Feedback feedback() {
        return feedback;
    }

    public Systems systems() {
        return systems;
    }

    public Messages messages() {
        return messages;
    }

    public Rooms rooms() {
        return rooms;
    }

    public Seats seats() {
        return seats;
    }

    public Activities activities() {
        return activities;
    }

    public Voices voices() {
        return voices;
    }

    public UserTags userTags() {
        return userTags;
    }

    public Relations relations() {
        return relations;
    }

    public Teenagers teenagers() {
        return teenagers;
    }

    public VoiceTracks voiceTracks() {
        return voiceTracks;
    }

    public Settings settings() {
        return settings;
    }

    public AccountSecurity accountSecurity() {
        return accountSecurity;
    }

    public Dressups dressups() {
        return dressups;
    }

    public Horns horns() {
        return horns;
    }

    public Gifts gifts() {
        return gifts;
    }

    public Wallet wallet() {
        return wallet;
    }

    public Nobilities nobilities() {
        return nobilities;
    }

    public Feeds feeds() {
        return feeds;
    }

    public TopLists topLists() {
        return topLists;
    }

    public RoomLists roomLists() {
        return roomLists;
    }

    void on(String command, Handler handler) {
        handlers.put(command, handler);
    }

    public RoomStays roomStays() {
        return roomStays;
    }

    public void setPushTarget(PushTarget target) {
        pushTarget = target;
    }

    public synchronized PacketData handle(long uid, PacketData request) {
        PacketData response = new PacketData();
        response.setCommand(request.getCommand());
        Handler handler = handlers.get(request.getCommand());
        if (uid != 0 && accounts.isTokenExpired(uid)) {
            response.setBusiCode(Accounts.CODE_TOKEN_EXPIRED);
            response.setBusiErrMsg("service token expired");
            return response;
        }
        if (handler == null) {
            response.setBusiCode(CODE_UNKNOWN_COMMAND);
            response.setBusiErrMsg("unknown command " + request.getCommand());
            return response;
        }
        try {
            response.setData(handler.handle(uid, request.getData() == null ? new byte[0] : request.getData()));
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            response.setBusiCode(CODE_BAD_REQUEST);
            response.setBusiErrMsg(e.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return response;
    }

    /** Sends a packet to the connected client. */
    public void push(String command, byte[] data) {
        PacketData packet = new PacketData();
        packet.setCommand(command);
        packet.setData(data);
        PushTarget target = pushTarget;
        if (target != null) {
            target.push(packet);
        }
    }
}
