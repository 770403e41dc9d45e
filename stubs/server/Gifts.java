/*
 * Part of the server stand-in: the gifts area. The preset gift counts the gift panel offers
 * (aphrodite.gift.getgiftnumbers, set by setGiftNumbers), the gift list (aphrodite.gift.getgifts,
 * from putGift), each user's bag (aphrodite.gift.getbaggifts, from giveBagGift), the diamond
 * balance (setDiamonds, kept by the wallet area), and sending a gift to one user (aphrodite.gift.sendgift) or to several
 * seated users (aphrodite.gift.sendseatedgift): the price times the count per recipient leaves
 * the balance (else 1005), a bag gift leaves the bag (else 1101), a gift of negative attraction
 * may not take a recipient's attraction below 0 (GIFT_NOT_SEND_NEGATIVE_ATTRACTION); a sent gift
 * is pushed to the room as GIFT_MESSAGE (PushMsg.GiftMessage).
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Gift;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Gifts {
    /** retCode of a send that costs more than the sender's diamonds. */
    public static final int CODE_BALANCE_NOT_ENOUGH = 1005;
    /** retCode of a bag send of more than the bag holds. */
    public static final int CODE_BAG_NOT_ENOUGH = 1101;
    /** retCode of a send of a gift the server does not have. */
    public static final int CODE_NO_SUCH_GIFT = 1102;
    public static final String PUSH_GIFT_MESSAGE = "GIFT_MESSAGE";

    private final Server server;
    private final List<Gift.GiftNumbers> giftNumbers = new ArrayList<>();
    private final Map<Long, Gift.GiftInfo> gifts = new LinkedHashMap<>();
    /** Each user's bag: gift id to count, in the order the gifts were given. */
    private final Map<Long, Map<Long, Integer>> bags = new HashMap<>();
    private final Map<Long, Long> attractions = new HashMap<>();

    Gifts(Server server) {
        this.server = server;
        server.on("aphrodite.gift.getgiftnumbers", (uid, bytes) -> {
            Gift.GetGiftNumbersReq.parseFrom(bytes);
            synchronized (this) {
                return Gift.GetGiftNumbersRsp.newBuilder().setRetCode(0).addAllItems(giftNumbers).build().toByteArray();
            }
        });
        server.on("aphrodite.gift.getgifts", (uid, bytes) -> {
            Gift.GetGiftsReq.parseFrom(bytes);
            synchronized (this) {
                return Gift.GetGiftsRsp.newBuilder().addAllGift(gifts.values()).build().toByteArray();
            }
        });
        server.on("aphrodite.gift.getbaggifts", (uid, bytes) -> {
            Gift.GetBagGiftsReq.parseFrom(bytes);
            return bag(uid).toByteArray();
        });
        server.on("aphrodite.gift.sendgift", (uid, bytes) -> {
            Gift.SendGiftReq req = Gift.SendGiftReq.parseFrom(bytes);
            int code = send(uid, req.getRoomId(), Collections.singletonList(req.getTargetUid()), req.getGiftId(),
                    req.getCount(), req.getFromBag());
            return Gift.SendGiftRsp.newBuilder().setRetCode(code).build().toByteArray();
        });
        server.on("aphrodite.gift.sendseatedgift", (uid, bytes) -> {
            Gift.SendSeatedGiftReq req = Gift.SendSeatedGiftReq.parseFrom(bytes);
            int code = send(uid, req.getRoomId(), req.getTargetUidsList(), req.getGiftId(), req.getCount(),
                    req.getFromBag());
            return Gift.SendSeatedGiftRsp.newBuilder().setRetCode(code).build().toByteArray();
        });
    }

    public synchronized void setGiftNumbers(List<Gift.GiftNumbers> numbers) {
        giftNumbers.clear();
        giftNumbers.addAll(numbers);
    }

    public synchronized void putGift(Gift.GiftInfo gift) {
        gifts.put(gift.getId(), gift);
    }

    public synchronized void giveBagGift(long uid, long giftId, int count) {
        bags.computeIfAbsent(uid, k -> new LinkedHashMap<>()).merge(giftId, count, Integer::sum);
    }

    public synchronized int bagCount(long uid, long giftId) {
        return bags.getOrDefault(uid, Collections.emptyMap()).getOrDefault(giftId, 0);
    }

    /** Sets the user's diamonds, kept by the wallet area. */
    public synchronized void setDiamonds(long uid, long amount) {
        server.wallet().setBalance(uid, server.wallet().coins(uid), amount);
    }

    public synchronized long diamonds(long uid) {
        return server.wallet().diamonds(uid);
    }

    public synchronized long attraction(long uid) {
        return attractions.getOrDefault(uid, 0L);
    }

    private synchronized Gift.GetBagGiftsRsp bag(long uid) {
        Gift.GetBagGiftsRsp.Builder rsp = Gift.GetBagGiftsRsp.newBuilder().setRetCode(0);
        long total = 0;
        for (Map.Entry<Long, Integer> item : bags.getOrDefault(uid, Collections.emptyMap()).entrySet()) {
            Gift.GiftInfo gift = gifts.get(item.getKey());
            if (gift != null && item.getValue() > 0) {
                rsp.addItems(Gift.GiftBagItem.newBuilder().setGiftInfo(gift).setCount(item.getValue()));
                total += (long) gift.getRealPrice() * item.getValue();
            }
        }
        return rsp.setTotalAmount(total).build();
    }

    private int send(long uid, long roomId, List<Long> targets, long giftId, int count, boolean fromBag) {
        PushMsg.GiftMessage.Builder message;
        synchronized (this) {
            Gift.GiftInfo gift = gifts.get(giftId);
            if (uid == 0) {
                return Users.CODE_NOT_SIGNED_IN;
            }
            if (gift == null || count <= 0 || targets.isEmpty()) {
                return CODE_NO_SUCH_GIFT;
            }
            if (server.rooms().room(roomId) == null) {
                return Constant.RetCode.ROOM_NOT_FOUND.getNumber();
            }
            int total = count * targets.size();
            if (fromBag && bagCount(uid, giftId) < total) {
                return CODE_BAG_NOT_ENOUGH;
            }
            long price = (long) gift.getRealPrice() * total;
            if (!fromBag && diamonds(uid) < price) {
                return CODE_BALANCE_NOT_ENOUGH;
            }
            for (long target : targets) {
                if (gift.getAttraction() < 0 && attraction(target) + (long) gift.getAttraction() * count < 0) {
                    return Constant.RetCode.GIFT_NOT_SEND_NEGATIVE_ATTRACTION.getNumber();
                }
            }
            if (fromBag) {
                bags.get(uid).merge(giftId, -total, Integer::sum);
            } else {
                setDiamonds(uid, diamonds(uid) - price);
            }
            message = PushMsg.GiftMessage.newBuilder().setFromUser(user(uid)).setGift(gift).setCount(count)
                    .setRoomId(roomId);
            for (long target : targets) {
                attractions.merge(target, (long) gift.getAttraction() * count, Long::sum);
                if (targets.size() == 1) {
                    message.setToUser(user(target));
                } else {
                    message.addToMultiUsers(user(target));
                }
            }
        }
        server.push(PUSH_GIFT_MESSAGE, message.build().toByteArray());
        return 0;
    }

    private User.UserInfo user(long uid) {
        User.UserInfo user = server.users().get(uid);
        return user != null ? user : User.UserInfo.newBuilder().setUid(uid).build();
    }
}
