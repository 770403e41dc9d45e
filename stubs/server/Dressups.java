/*
 * Part of the server stand-in: the dress-up store. The goods of each type (1 avatar frames,
 * 2 chat bubbles, 3 entry effects, 4 mounts) with their prices in coins, what each user owns and
 * wears (one of a type at a time); a purchase is paid from the user's coins, kept by the wallet
 * area: one the balance does not cover is refused and changes nothing.
 */
package server;

import com.aphrodite.model.pb.Dressup;
import com.aphrodite.model.pb.DressupStore;
import com.aphrodite.model.pb.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Dressups {
    /** ret_code of a purchase the coin balance does not cover. */
    public static final int CODE_NOT_ENOUGH_COINS = 4201;
    /** ret_code of wearing goods the user does not own, or buying unknown goods. */
    public static final int CODE_NOT_OWNED = 4202;

    private static final class Goods {
        final String imageUrl;
        final long price;

        Goods(String imageUrl, long price) {
            this.imageUrl = imageUrl;
            this.price = price;
        }
    }

    /** Goods by type, then by name, in the order they were added. */
    private final Map<Integer, Map<String, Goods>> goods = new HashMap<>();
    private final Map<String, Set<String>> owned = new HashMap<>();
    private final Map<String, String> wearing = new HashMap<>();
    private final Server server;

    Dressups(Server server) {
        this.server = server;
        server.on("aphrodite.dressup.getlist", (uid, bytes) -> {
            DressupStore.GetDressUpListReq req = DressupStore.GetDressUpListReq.parseFrom(bytes);
            if (uid == 0) {
                return DressupStore.GetDressUpListRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            return list(uid, req.getType()).toByteArray();
        });
        server.on("aphrodite.dressup.wear", (uid, bytes) -> {
            DressupStore.WearDressUpReq req = DressupStore.WearDressUpReq.parseFrom(bytes);
            return DressupStore.WearDressUpRsp.newBuilder().setRetCode(wear(uid, req.getType(), req.getName(), req.getWear()))
                    .build().toByteArray();
        });
        server.on("aphrodite.dressup.buy", (uid, bytes) -> {
            DressupStore.BuyDressUpReq req = DressupStore.BuyDressUpReq.parseFrom(bytes);
            int code = buy(uid, req.getType(), req.getName());
            return DressupStore.BuyDressUpRsp.newBuilder().setRetCode(code).setCoinBalance(coins(uid)).build().toByteArray();
        });
    }

    public synchronized void addGoods(int type, String name, String imageUrl, long price) {
        goods.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(name, new Goods(imageUrl, price));
    }

    public synchronized void give(long uid, int type, String name) {
        owned.computeIfAbsent(uid + ":" + type, k -> new HashSet<>()).add(name);
    }

    public synchronized void setCoins(long uid, long balance) {
        server.wallet().setBalance(uid, balance, server.wallet().diamonds(uid));
    }

    public synchronized long coins(long uid) {
        return server.wallet().coins(uid);
    }

    public synchronized boolean owns(long uid, int type, String name) {
        return owned.getOrDefault(uid + ":" + type, new HashSet<>()).contains(name);
    }

    /** The name of what uid wears of the type, or null. */
    public synchronized String wearing(long uid, int type) {
        return wearing.get(uid + ":" + type);
    }

    private synchronized int wear(long uid, int type, String name, boolean wear) {
        if (uid == 0) {
            return Users.CODE_NOT_SIGNED_IN;
        }
        if (!owns(uid, type, name)) {
            return CODE_NOT_OWNED;
        }
        if (wear) {
            wearing.put(uid + ":" + type, name);
        } else if (name.equals(wearing(uid, type))) {
            wearing.remove(uid + ":" + type);
        }
        return 0;
    }

    private synchronized int buy(long uid, int type, String name) {
        if (uid == 0) {
            return Users.CODE_NOT_SIGNED_IN;
        }
        Goods item = goods.getOrDefault(type, new HashMap<>()).get(name);
        if (item == null) {
            return CODE_NOT_OWNED;
        }
        if (owns(uid, type, name)) {
            return 0;
        }
        if (coins(uid) < item.price) {
            return CODE_NOT_ENOUGH_COINS;
        }
        setCoins(uid, coins(uid) - item.price);
        give(uid, type, name);
        return 0;
    }

    private synchronized DressupStore.GetDressUpListRsp list(long uid, int type) {
        DressupStore.GetDressUpListRsp.Builder rsp = DressupStore.GetDressUpListRsp.newBuilder()
                .setRetCode(0).setCoinBalance(coins(uid));
        String worn = wearing(uid, type);
        List<String> names = new ArrayList<>(goods.getOrDefault(type, new HashMap<>()).keySet());
        for (String name : names) {
            Goods item = goods.get(type).get(name);
            boolean isWearing = name.equals(worn);
            rsp.addGoods(DressupStore.DressUpGoods.newBuilder().setName(name).setPrice(item.price).setOwned(owns(uid, type, name)));
            if (type == 1) {
                rsp.addFrames(User.UserImageFrame.newBuilder().setName(name).setStaticImageUrl(item.imageUrl).setIsWearing(isWearing));
            } else if (type == 2) {
                rsp.addBubbles(User.UserChatBubbleInfo.newBuilder().setBubbleName(name).setPic(item.imageUrl).setIsWearing(isWearing));
            } else if (type == 3) {
                rsp.addEffects(Dressup.UserEffectsInfo.newBuilder().setEffectsName(name).setEffectsBgUrl(item.imageUrl).setIsWearing(isWearing));
            } else if (type == 4) {
                rsp.addMounts(Dressup.UserMountInfo.newBuilder().setMountName(name).setMountIconUrl(item.imageUrl).setIsWearing(isWearing));
            }
        }
        return rsp.build();
    }
}
