/*
 * Sends the wallet's server requests and returns each answer to the caller as a DataResult in a
 * LiveData. Every request goes through request, which subscribes with this model's disposables and
 * runs an optional side effect on success. It then sets success, a failure code with its message,
 * or an exception message. Balances are kept in UserManager, not here: refreshBalance and exchange
 * write coins and diamonds there, recharge writes diamonds, and getBalance and getCoins only
 * expose its LiveData.
 */
package com.valletro.aphrodite.pay.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Wallet;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Parser;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.function.Consumer;
import java.util.function.ToIntFunction;

/**
 * The user's wallet for screens that show or spend it: the diamond and coin balances as they
 * change, and a refresh from the server (with the rest of the user's business info); the bills,
 * the withdrawal rule, the diamond-to-coin exchange at the server's rate, the recharge products
 * and the recharge orders.
 */
public class RechargeViewModel extends ViewModel {
    /**
     * Holds the subscription of each running request; onCleared clears it when the model goes
     * away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Coins given for one diamond, as the server last told. */
    public final MutableLiveData<Long> coinsPerDiamond = new MutableLiveData<>();

    public LiveData<Long> getBalance() {
        return UserManager.getInstance().getDiamondsLiveData();
    }

    public LiveData<Long> getCoins() {
        return UserManager.getInstance().getCoinsLiveData();
    }

    /**
     * Two refreshes run side by side: UserManager's business info, and a balance request whose
     * answer overwrites both balances and the exchange rate. Its result LiveData is never
     * returned, so callers see the outcome only through the balance LiveData and coinsPerDiamond.
     * On failure, those keep their old values.
     */
    public void refreshBalance() {
        UserManager.getInstance().refreshBusinessInfo();
        Wallet.GetBalanceReq req = Wallet.GetBalanceReq.newBuilder().setUid(uid()).build();
        request(req, "aphrodite.wallet.getbalance", Wallet.GetBalanceRsp.parser(), Wallet.GetBalanceRsp::getRetCode,
                new MutableLiveData<>(), rsp -> {
                    updateBalance(rsp.getCoins(), rsp.getDiamonds());
                    coinsPerDiamond.setValue(rsp.getCoinsPerDiamond());
                });
    }

    /**
     * A null goodsType or category leaves that field unset in the request.
     */
    public LiveData<DataResult<Wallet.GetBillsRsp>> loadBills(Constant.GoodsType goodsType, Constant.BillTypeCategory category) {
        Wallet.GetBillsReq.Builder req = Wallet.GetBillsReq.newBuilder().setUid(uid());
        if (goodsType != null) {
            req.setGoodsType(goodsType);
        }
        if (category != null) {
            req.setCategory(category);
        }
        MutableLiveData<DataResult<Wallet.GetBillsRsp>> result = new MutableLiveData<>();
        // No side effect here: the bills reach the caller only through result.
        request(req.build(), "aphrodite.wallet.getbills", Wallet.GetBillsRsp.parser(), Wallet.GetBillsRsp::getRetCode, result, null);
        return result;
    }

    public LiveData<DataResult<Wallet.GetWithdrawRuleRsp>> loadWithdrawRule() {
        MutableLiveData<DataResult<Wallet.GetWithdrawRuleRsp>> result = new MutableLiveData<>();
        request(Wallet.GetWithdrawRuleReq.newBuilder().setUid(uid()).build(), "aphrodite.wallet.getwithdrawrule",
                Wallet.GetWithdrawRuleRsp.parser(), Wallet.GetWithdrawRuleRsp::getRetCode, result, null);
        return result;
    }

    /** Exchanges diamonds for coins; the server refuses more than the diamond balance. */
    public LiveData<DataResult<Wallet.ExchangeDiamondRsp>> exchange(long diamonds) {
        MutableLiveData<DataResult<Wallet.ExchangeDiamondRsp>> result = new MutableLiveData<>();
        // On success, the new balances from the response go to UserManager before result is set.
        // So a balance observer already holds them when the exchange's observer hears of success.
        request(Wallet.ExchangeDiamondReq.newBuilder().setUid(uid()).setDiamonds(diamonds).build(),
                "aphrodite.wallet.exchangediamond", Wallet.ExchangeDiamondRsp.parser(), Wallet.ExchangeDiamondRsp::getRetCode,
                result, rsp -> updateBalance(rsp.getCoins(), rsp.getDiamonds()));
        return result;
    }

    public LiveData<DataResult<Wallet.GetRechargeProductsRsp>> loadRechargeProducts(Constant.GoodsType goodsType) {
        MutableLiveData<DataResult<Wallet.GetRechargeProductsRsp>> result = new MutableLiveData<>();
        // goodsType is set with no null check, unlike in loadBills, so it must not be null.
        request(Wallet.GetRechargeProductsReq.newBuilder().setUid(uid()).setGoodsType(goodsType).build(),
                "aphrodite.wallet.getrechargeproducts", Wallet.GetRechargeProductsRsp.parser(),
                Wallet.GetRechargeProductsRsp::getRetCode, result, null);
        return result;
    }

    /** Without an order id opens a recharge order; with a paid one has the server credit it. */
    public LiveData<DataResult<Wallet.RechargeRsp>> recharge(long productId, String orderId) {
        Wallet.RechargeReq.Builder req = Wallet.RechargeReq.newBuilder().setUid(uid()).setProductId(productId);
        // A null orderId leaves the field unset, which makes this the order-opening call.
        if (orderId != null) {
            req.setOrderId(orderId);
        }
        MutableLiveData<DataResult<Wallet.RechargeRsp>> result = new MutableLiveData<>();
        request(req.build(), "aphrodite.wallet.recharge", Wallet.RechargeRsp.parser(), Wallet.RechargeRsp::getRetCode, result,
                rsp -> {
                    // Only a response that carries the diamonds field updates the balance. Without
                    // this check, the field's default of 0 would overwrite the real balance.
                    if (rsp.hasDiamonds()) {
                        UserManager.getInstance().updateDiamonds(rsp.getDiamonds());
                    }
                });
        return result;
    }

    private static long uid() {
        return UserManager.getInstance().getCurrentUserId();
    }

    private static void updateBalance(long coins, long diamonds) {
        UserManager.getInstance().updateCoins(coins);
        UserManager.getInstance().updateDiamonds(diamonds);
    }

    /**
     * Shared by every request. onSuccess, when given, runs before result gets the success, and the
     * observer reads each response's code through retCode.
     */
    private <T> void request(GeneratedMessage req, String command, Parser<T> parser, ToIntFunction<T> retCode,
                             MutableLiveData<DataResult<T>> result, Consumer<T> onSuccess) {
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser), new SimpleNetObserver<T>(disposables) {
            @Override
            public void onSuccess(T rsp) {
                if (onSuccess != null) {
                    onSuccess.accept(rsp);
                }
                // setValue is used, which LiveData allows only on the main thread.
                result.setValue(DataResult.success(rsp));
            }

            @Override
            public void handleFailure(int code, String msg) {
                result.setValue(DataResult.errorWithCode(code, msg));
            }

            @Override
            public void handleException(Throwable e) {
                // Only the exception's message is kept, and it may be null.
                result.setValue(DataResult.error(e.getMessage()));
            }

            @Override
            public int extractCode(T rsp) {
                return retCode.applyAsInt(rsp);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Disposing the running requests means their callbacks no longer set results on a model
        // that is gone.
        disposables.clear();
    }
}
