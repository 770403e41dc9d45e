/*
 * Part of the server stand-in: the wallet area. Each user's coins and diamonds, their bills, the
 * withdrawal rule, the diamond-to-coin exchange at the rate the server keeps, the recharge
 * products, and recharge orders, credited only once the billing service (the MiCommplatform
 * stand-in) has them paid.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Wallet.*;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Wallet {
    /** retCode of a spend or exchange above the balance. */
    public static final int CODE_BALANCE_NOT_ENOUGH = 8001;
    /** retCode of a crediting of an order the billing service has not had paid. */
    public static final int CODE_NOT_PAID = 8002;
    /** retCode of an unknown product or order, or an amount not above 0. */
    public static final int CODE_BAD_ORDER = 8003;

    private final Map<Long, long[]> balances = new HashMap<>();
    private final Map<Long, List<Bill>> bills = new HashMap<>();
    private final List<RechargeProduct> products = new ArrayList<>();
    /** Open recharge orders: order id to {uid, product id}. */
    private final Map<String, long[]> orders = new HashMap<>();
    private long coinsPerDiamond = 1;
    private long minWithdrawDiamonds = 100;
    private String withdrawRule = "";
    private int nextOrder;

    Wallet(Server server) {
        server.on("aphrodite.wallet.getbalance", (uid, bytes) -> {
            GetBalanceReq.parseFrom(bytes);
            synchronized (this) {
                return GetBalanceRsp.newBuilder().setRetCode(code(uid)).setCoins(coins(uid))
                        .setDiamonds(diamonds(uid)).setCoinsPerDiamond(coinsPerDiamond).build().toByteArray();
            }
        });
        server.on("aphrodite.wallet.getbills", (uid, bytes) -> {
            GetBillsReq request = GetBillsReq.parseFrom(bytes);
            GetBillsRsp.Builder response = GetBillsRsp.newBuilder().setRetCode(code(uid));
            synchronized (this) {
                for (Bill bill : bills.getOrDefault(uid, new ArrayList<>())) {
                    if ((!request.hasGoodsType() || bill.getGoodsType() == request.getGoodsType())
                            && (!request.hasCategory() || bill.getCategory() == request.getCategory())) {
                        response.addBill(bill);
                    }
                }
            }
            return response.build().toByteArray();
        });
        server.on("aphrodite.wallet.getwithdrawrule", (uid, bytes) -> {
            GetWithdrawRuleReq.parseFrom(bytes);
            synchronized (this) {
                return GetWithdrawRuleRsp.newBuilder().setRetCode(code(uid)).setMinDiamonds(minWithdrawDiamonds)
                        .setWithdrawableDiamonds(diamonds(uid)).setRule(withdrawRule).build().toByteArray();
            }
        });
        server.on("aphrodite.wallet.exchangediamond", (uid, bytes) ->
                exchange(uid, ExchangeDiamondReq.parseFrom(bytes).getDiamonds()).toByteArray());
        server.on("aphrodite.wallet.getrechargeproducts", (uid, bytes) -> {
            GetRechargeProductsReq.parseFrom(bytes);
            synchronized (this) {
                return GetRechargeProductsRsp.newBuilder().setRetCode(code(uid)).addAllProduct(products).build().toByteArray();
            }
        });
        server.on("aphrodite.wallet.recharge", (uid, bytes) -> recharge(uid, RechargeReq.parseFrom(bytes)).toByteArray());
    }

    private static int code(long uid) {
        return uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0;
    }

    public synchronized long coins(long uid) {
        return balances.getOrDefault(uid, new long[2])[0];
    }

    public synchronized long diamonds(long uid) {
        return balances.getOrDefault(uid, new long[2])[1];
    }

    /** Sets the user's balances. */
    public synchronized void setBalance(long uid, long coins, long diamonds) {
        balances.put(uid, new long[]{coins, diamonds});
    }

    /** Coins given for one diamond. */
    public synchronized void setCoinsPerDiamond(long rate) {
        coinsPerDiamond = rate;
    }

    public synchronized void setWithdrawRule(long minDiamonds, String rule) {
        minWithdrawDiamonds = minDiamonds;
        withdrawRule = rule;
    }

    public synchronized void addRechargeProduct(RechargeProduct product) {
        products.add(product);
    }

    /** Adds to (or with a negative amount takes from) a balance and books the bill. */
    synchronized void book(long uid, Constant.GoodsType type, long amount, String title) {
        long[] balance = balances.computeIfAbsent(uid, k -> new long[2]);
        balance[type == Constant.GoodsType.GT_COIN ? 0 : 1] += amount;
        bills.computeIfAbsent(uid, k -> new ArrayList<>()).add(Bill.newBuilder().setTitle(title).setAmount(amount)
                .setTime(System.currentTimeMillis()).setGoodsType(type)
                .setCategory(amount >= 0 ? Constant.BillTypeCategory.BTC_INCOME : Constant.BillTypeCategory.BTC_EXPENSE)
                .build());
    }

    private synchronized ExchangeDiamondRsp exchange(long uid, long amount) {
        ExchangeDiamondRsp.Builder response = ExchangeDiamondRsp.newBuilder().setRetCode(code(uid));
        if (uid != 0 && amount <= 0) {
            response.setRetCode(CODE_BAD_ORDER);
        } else if (uid != 0 && amount > diamonds(uid)) {
            response.setRetCode(CODE_BALANCE_NOT_ENOUGH);
        } else if (uid != 0) {
            book(uid, Constant.GoodsType.GT_DIAMOND, -amount, "exchange");
            book(uid, Constant.GoodsType.GT_COIN, amount * coinsPerDiamond, "exchange");
        }
        return response.setCoins(coins(uid)).setDiamonds(diamonds(uid)).build();
    }

    private synchronized RechargeRsp recharge(long uid, RechargeReq request) {
        RechargeRsp.Builder response = RechargeRsp.newBuilder().setRetCode(code(uid));
        if (uid == 0) {
            return response.build();
        }
        if (!request.hasOrderId()) {
            RechargeProduct product = product(request.getProductId());
            if (product == null) {
                return response.setRetCode(CODE_BAD_ORDER).build();
            }
            String orderId = "recharge-" + (++nextOrder);
            orders.put(orderId, new long[]{uid, product.getProductId()});
            return response.setOrderId(orderId).setPrice(product.getPrice()).build();
        }
        long[] order = orders.get(request.getOrderId());
        if (order == null || order[0] != uid) {
            return response.setRetCode(CODE_BAD_ORDER).build();
        }
        if (!MiCommplatform.getInstance().isPaid(request.getOrderId())) {
            return response.setRetCode(CODE_NOT_PAID).build();
        }
        orders.remove(request.getOrderId());
        RechargeProduct product = product(order[1]);
        book(uid, Constant.GoodsType.GT_DIAMOND, product.getDiamonds(), "recharge");
        return response.setOrderId(request.getOrderId()).setDiamonds(diamonds(uid)).build();
    }

    private RechargeProduct product(long productId) {
        for (RechargeProduct product : products) {
            if (product.getProductId() == productId) {
                return product;
            }
        }
        return null;
    }
}
