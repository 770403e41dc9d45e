/*
 * Part of the server stand-in: account security. Each user's real-name info and bound phone,
 * the captchas sent to phones (a bound phone is changed only with the captcha sent to the new
 * one), and cancelled accounts.
 */
package server;

import com.aphrodite.model.pb.Account;
import com.aphrodite.model.pb.account.AccountSecurity.BindPhoneReq;
import com.aphrodite.model.pb.account.AccountSecurity.BindPhoneRsp;
import com.aphrodite.model.pb.account.AccountSecurity.CancelAccountReq;
import com.aphrodite.model.pb.account.AccountSecurity.CancelAccountRsp;
import com.aphrodite.model.pb.account.AccountSecurity.CheckAccountBindStateReq;
import com.aphrodite.model.pb.account.AccountSecurity.CheckCaptchaReq;
import com.aphrodite.model.pb.account.AccountSecurity.CheckCaptchaRsp;
import com.aphrodite.model.pb.account.AccountSecurity.GetRealNameInfoReq;
import com.aphrodite.model.pb.account.AccountSecurity.SendCaptchaReq;
import com.aphrodite.model.pb.account.AccountSecurity.SendCaptchaRsp;
import com.aphrodite.model.pb.account.AccountSecurity.SetRealNameReq;
import com.aphrodite.model.pb.account.AccountSecurity.SetRealNameRsp;
import com.aphrodite.model.pb.account.Account.CheckAccountBindStateRsp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AccountSecurity {
    /** ret_code of a captcha that is not the one last sent to the phone. */
    public static final int CODE_WRONG_CAPTCHA = 4101;
    /** ret_code of the real-name info of a user who has given no real name. */
    public static final int CODE_NO_REAL_NAME = 4103;

    private final Map<Long, String> phones = new HashMap<>();
    private final Map<Long, Account.GetRealNameInfoResp> realNames = new HashMap<>();
    /** The captcha last sent, by uid and phone. */
    private final Map<String, String> captchas = new HashMap<>();
    private final Set<Long> cancelled = new HashSet<>();
    private final Random random = new Random();

    AccountSecurity(Server server) {
        server.on("aphrodite.account.getrealnameinfo", (uid, bytes) -> {
            GetRealNameInfoReq.parseFrom(bytes);
            synchronized (this) {
                Account.GetRealNameInfoResp info = realNames.get(uid);
                return (info != null ? info : Account.GetRealNameInfoResp.newBuilder().setRetCode(CODE_NO_REAL_NAME).build()).toByteArray();
            }
        });
        server.on("aphrodite.account.checkaccountbindstate", (uid, bytes) -> {
            CheckAccountBindStateReq.parseFrom(bytes);
            CheckAccountBindStateRsp.Builder rsp = CheckAccountBindStateRsp.newBuilder();
            String phone = phone(uid);
            if (phone != null) {
                rsp.setBindPhone(phone);
            }
            return rsp.build().toByteArray();
        });
        server.on("aphrodite.account.sendcaptcha", (uid, bytes) -> {
            SendCaptchaReq req = SendCaptchaReq.parseFrom(bytes);
            if (uid == 0 || req.getPhone().isEmpty()) {
                return SendCaptchaRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : Server.CODE_BAD_REQUEST)
                        .build().toByteArray();
            }
            synchronized (this) {
                captchas.put(uid + ":" + req.getPhone(), String.format("%06d", random.nextInt(1000000)));
            }
            return SendCaptchaRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.account.checkcaptcha", (uid, bytes) -> {
            CheckCaptchaReq req = CheckCaptchaReq.parseFrom(bytes);
            boolean right = uid != 0 && captchaMatches(uid, req.getPhone(), req.getCaptcha());
            return CheckCaptchaRsp.newBuilder().setRetCode(right ? 0 : CODE_WRONG_CAPTCHA).build().toByteArray();
        });
        server.on("aphrodite.account.bindphone", (uid, bytes) -> {
            BindPhoneReq req = BindPhoneReq.parseFrom(bytes);
            if (uid == 0) {
                return BindPhoneRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            if (!captchaMatches(uid, req.getPhone(), req.getCaptcha())) {
                return BindPhoneRsp.newBuilder().setRetCode(CODE_WRONG_CAPTCHA).build().toByteArray();
            }
            synchronized (this) {
                phones.put(uid, req.getPhone());
                captchas.remove(uid + ":" + req.getPhone());
            }
            return BindPhoneRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.account.setrealname", (uid, bytes) -> {
            SetRealNameReq req = SetRealNameReq.parseFrom(bytes);
            if (uid == 0 || req.getName().isEmpty() || req.getIdNum().isEmpty()) {
                return SetRealNameRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : Server.CODE_BAD_REQUEST)
                        .build().toByteArray();
            }
            setRealName(uid, req.getName(), req.getIdNum());
            return SetRealNameRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.account.cancelaccount", (uid, bytes) -> {
            CancelAccountReq.parseFrom(bytes);
            if (uid == 0) {
                return CancelAccountRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            cancel(uid);
            return CancelAccountRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
    }

    private synchronized boolean captchaMatches(long uid, String phone, String captcha) {
        String sent = captchas.get(uid + ":" + phone);
        return sent != null && sent.equals(captcha);
    }

    public synchronized void bindPhone(long uid, String phone) {
        phones.put(uid, phone);
    }

    public synchronized String phone(long uid) {
        return phones.get(uid);
    }

    public synchronized Account.GetRealNameInfoResp realName(long uid) {
        return realNames.get(uid);
    }

    /** The captcha last sent to the phone for the user, as the user reads it from a message. */
    public synchronized String captcha(long uid, String phone) {
        return captchas.get(uid + ":" + phone);
    }

    public synchronized void setRealName(long uid, String name, String idNum) {
        realNames.put(uid, Account.GetRealNameInfoResp.newBuilder().setName(name).setIdNum(idNum).build());
    }

    public synchronized void cancel(long uid) {
        cancelled.add(uid);
    }

    public synchronized boolean isCancelled(long uid) {
        return cancelled.contains(uid);
    }
}
