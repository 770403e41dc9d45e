/*
 * Part of the server stand-in: the nobility area. The nobility products, each offered to a user
 * as renewable when it is the user's own nobility; buying opens an order and grants the
 * nobility (in the users area, with its return money in coins) only once the billing service
 * (the MiCommplatform stand-in) has the order paid.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Nobility;
import com.aphrodite.model.pb.User;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Nobilities {
    private final Server server;
    private final List<Nobility.NobilityProduct> products = new ArrayList<>();
    /** Open orders: order id to {uid, product id}. */
    private final Map<String, long[]> orders = new HashMap<>();
    private int nextOrder;

    Nobilities(Server server) {
        this.server = server;
        server.on("aphrodite.nobility.getnobilityproducts", (uid, bytes) -> {
            Nobility.GetNobilityProductsReq.parseFrom(bytes);
            Nobility.GetNobilityProductsRsp.Builder response = Nobility.GetNobilityProductsRsp.newBuilder()
                    .setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0);
            synchronized (this) {
                for (Nobility.NobilityProduct product : products) {
                    response.addNobilityProduct(offer(uid, product));
                }
            }
            return response.build().toByteArray();
        });
        server.on("aphrodite.nobility.buynobility", (uid, bytes) -> buy(uid, Nobility.BuyNobilityReq.parseFrom(bytes)).toByteArray());
    }

    /** Adds a product (its id and info; the status is the server's per user). */
    public synchronized void addProduct(Nobility.NobilityProduct product) {
        products.add(product);
    }

    private Nobility.NobilityProduct offer(long uid, Nobility.NobilityProduct product) {
        User.UserInfo user = server.users().get(uid);
        boolean own = user != null && user.getUserNobility().getNobilityInfo().getNobilityId()
                == product.getNobilityInfo().getNobilityId();
        return product.toBuilder().setNobilityStatus(own ? Nobility.NobilityStatus.CAN_RENEW : Nobility.NobilityStatus.CAN_BUY).build();
    }

    private synchronized Nobility.BuyNobilityRsp buy(long uid, Nobility.BuyNobilityReq request) {
        Nobility.BuyNobilityRsp.Builder response = Nobility.BuyNobilityRsp.newBuilder().setRetCode(0);
        User.UserInfo user = server.users().get(uid);
        if (uid == 0 || user == null) {
            return response.setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : Users.CODE_NO_SUCH_USER).build();
        }
        if (!request.hasOrderId()) {
            Nobility.NobilityProduct product = null;
            for (Nobility.NobilityProduct candidate : products) {
                if (candidate.getNobilityProductId() == request.getNobilityProductId()) {
                    product = offer(uid, candidate);
                }
            }
            if (product == null || product.getNobilityStatus() == Nobility.NobilityStatus.CAN_NOT_BUY) {
                return response.setRetCode(Wallet.CODE_BAD_ORDER).build();
            }
            String orderId = "nobility-" + (++nextOrder);
            orders.put(orderId, new long[]{uid, product.getNobilityProductId()});
            boolean renew = product.getNobilityStatus() == Nobility.NobilityStatus.CAN_RENEW;
            return response.setOrderId(orderId).setNobilityProduct(product)
                    .setPrice(renew ? product.getNobilityInfo().getRenewPrice() : product.getNobilityInfo().getPrice()).build();
        }
        long[] order = orders.get(request.getOrderId());
        if (order == null || order[0] != uid) {
            return response.setRetCode(Wallet.CODE_BAD_ORDER).build();
        }
        if (!MiCommplatform.getInstance().isPaid(request.getOrderId())) {
            return response.setRetCode(Wallet.CODE_NOT_PAID).build();
        }
        orders.remove(request.getOrderId());
        for (Nobility.NobilityProduct candidate : products) {
            if (candidate.getNobilityProductId() == order[1]) {
                Nobility.NobilityProduct product = offer(uid, candidate);
                boolean renew = product.getNobilityStatus() == Nobility.NobilityStatus.CAN_RENEW;
                server.users().put(user.toBuilder().setUserNobility(Nobility.UserNobility.newBuilder()
                        .setNobilityInfo(candidate.getNobilityInfo())).build());
                Nobility.NobilityInfo info = candidate.getNobilityInfo();
                server.wallet().book(uid, Constant.GoodsType.GT_COIN,
                        renew ? info.getRenewReturnMoney() : info.getReturnMoney(), "nobility");
                response.setNobilityProduct(product);
            }
        }
        return response.setOrderId(request.getOrderId()).build();
    }
}
