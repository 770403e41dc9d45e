/*
 * Holds the signed-in user's profile, server business info and coin and diamond balances in
 * process-wide atomic fields, with LiveData mirrors for observers. The user is read lazily from
 * the app database on first access and written back through the user DAO when it changes. Business
 * info and the profile come from the server through blocking requests in the nested request class;
 * business info is fetched on the io executor. clean() clears the in-memory state at once and
 * deletes the stored user rows later on the io executor. A pending-delete counter keeps
 * getCurrentUser from reloading the old row in between.
 */
package com.valletro.aphrodite.common.data.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Account;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.db.AppDatabase;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.event.AppEventTrack;
import com.xiaomi.gamecenter.sdk.RequestSender;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public class UserManager {
    /**
     * Each LiveData is fed with postValue, so updates may come from any thread and reach observers
     * on the main thread; several quick posts can reach observers as only the last value.
     */
    private MutableLiveData<com.aphrodite.model.pb.Account.BusinessInfoRsp> businessInfoLiveData =
            new MutableLiveData<>();
    private MutableLiveData<Long> coinsLiveData = new MutableLiveData<>();
    private MutableLiveData<Long> diamondsLiveData = new MutableLiveData<>();
    private MutableLiveData<Long> backCoinsLiveData = new MutableLiveData<>();
    private MutableLiveData<Long> backDiamondsLiveData = new MutableLiveData<>();
    private MutableLiveData<Long> allCoinsLiveData = new MutableLiveData<>();
    private MutableLiveData<Long> allDiamondsLiveData = new MutableLiveData<>();


    /**
     * In-memory values read by the getters; the set* methods change only these, while the update*
     * methods also post to the matching LiveData.
     */
    private final AtomicReference<User> atomicUser = new AtomicReference<>(null);
    private final AtomicLong atomicCoins = new AtomicLong(0);
    private final AtomicLong atomicDiamonds = new AtomicLong(0);
    private final AtomicLong atomicBackCoins = new AtomicLong(0);
    private final AtomicLong atomicBackDiamonds = new AtomicLong(0);
    private final AtomicLong atomicAllCoins = new AtomicLong(0);
    private final AtomicLong atomicAllDiamonds = new AtomicLong(0);
    private final AtomicReference<Account.BusinessInfoRsp> atomicBusinessInfo = new AtomicReference<>(null);
    /**
     * Counts deletes of the stored user that clean() has queued and that have not yet finished;
     * while it is above zero, getCurrentUser does not load from the database. It is a count rather
     * than a flag, so two quick logouts each keep it raised until their own delete ends.
     */
    private final AtomicLong pendingDbCleans = new AtomicLong(0);

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates exactly one instance even when first calls run concurrently.
     */
    static class Holder {
        private static final UserManager INSTANCE = new UserManager();

        private Holder() {
        }
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        return Holder.INSTANCE;
    }

    public User getCurrentUser() {
        // Lazy load from the database, unless a logout's delete is still pending; compareAndSet
        // leaves a user set concurrently by another thread in place.
        if (atomicUser.get() == null && pendingDbCleans.get() == 0) {
            atomicUser.compareAndSet(null, getCurrentUserFromDb());
        }
        return atomicUser.get();
    }

    /**
     * Returns null while DatabaseManager has no database; getCurrentUser then leaves the cache
     * empty and tries again on its next call.
     */
    public User getCurrentUserFromDb() {
        AppDatabase appDatabase = DatabaseManager.getInstance().getAppDatabase();
        if (appDatabase != null) {
            return appDatabase.userDao().getUserSync();
        }
        return null;
    }

    /**
     * Null is ignored, as in setCurrentUser, so clean() is the only path that empties the cached
     * user.
     */
    public void updateCurrentAndDbUser(User user) {
        if (user == null) {
            return;
        }
        // Memory is updated before the blocking DAO write, so readers see the new user even while
        // the insert is still running.
        atomicUser.getAndSet(user);
        updateCurrentUserForDb(user);
    }

    public void setCurrentUser(User user) {
        if (user == null) {
            return;
        }
        atomicUser.getAndSet(user);
    }

    /**
     * Edits the cached User object in place and changes only fields whose argument is non-null, so
     * callers pass null for values they keep. Before a user is cached it does nothing; it does not
     * call getCurrentUser, so a user still only in the database is not loaded or updated.
     */
    private void updateCurrentUser(String nickname,
                                   String signature, String location, Date birthday, String headIcon) {
        if (atomicUser.get() == null) {
            return;
        }
        User user = atomicUser.get();
        if (nickname != null) {
            user.setNickname(nickname);
        }
        if (signature != null) {
            user.setSignature(signature);
        }
        if (location != null) {
            user.setLocation(location);
        }
        if (birthday != null) {
            user.setBirthday(birthday);
        }
        if (headIcon != null) {
            user.setAvatar(headIcon);
        }
    }

    /**
     * Applies the partial change and then persists the whole cached user; if no user is cached,
     * nothing is written.
     */
    public void updateCurrentAndDbUser(String nickname,
                                       String signature, String location, Date birthday, String headIcon) {
        updateCurrentUser(nickname, signature, location, birthday, headIcon);
        if (atomicUser.get() != null) {
            updateCurrentUserForDb(atomicUser.get());
        }
    }

    /**
     * The user must be non-null because its id is read unconditionally. The event tracker's user
     * id is set even when no database is available.
     */
    public void updateCurrentUserForDb(User user) {
        AppDatabase appDatabase = DatabaseManager.getInstance().getAppDatabase();
        if (appDatabase != null) {
            appDatabase.userDao().insertUser(user);
        }
        AppEventTrack.getInstance().userId = user.getId();
    }


    /**
     * -1 stands for no signed-in user; refreshBusinessInfo and refreshCurrentUser stop on it.
     */
    public long getCurrentUserId() {
        User user = getCurrentUser();
        if (user == null) {
            return -1;
        }
        return user.getId();
    }

    public com.aphrodite.model.pb.Account.BusinessInfoRsp getBusinessInfo() {
        return atomicBusinessInfo.get();
    }

    /**
     * A response is accepted only when its target uid equals the current user id, so a reply that
     * arrives after logout or belongs to someone else is dropped. For example, with a current id
     * of 42, a response for 17 leaves both the field and the LiveData unchanged.
     */
    public void updateBusinessInfo(com.aphrodite.model.pb.Account.BusinessInfoRsp businessInfoRsp) {
        if (businessInfoRsp == null) {
            return;
        }
        if (businessInfoRsp.getTargetUid() == getCurrentUserId()) {
            Timber.d("UserManager updateBusinessInfo ... businessInfoRsp:%s",
                    businessInfoRsp);
            atomicBusinessInfo.getAndSet(businessInfoRsp);
            businessInfoLiveData.postValue(businessInfoRsp);
        }
    }

    /**
     * The id is captured on the calling thread, and the user's own info is requested (uid and
     * target are the same) on the io executor. A failed request yields null, which
     * updateBusinessInfo ignores.
     */
    public void refreshBusinessInfo() {
        long userId = getCurrentUserId();
        if (userId == -1) {
            return;
        }
        AppExecutors.ioExecutor.execute(() -> {
            com.aphrodite.model.pb.Account.BusinessInfoRsp businessInfoRsp
                = UserManagerRequest.getBusinessInfo(userId, userId);
            updateBusinessInfo(businessInfoRsp);
        });
    }

    /**
     * Takes the signed-in user's own profile from the server (blocking, so called off the main
     * thread) into the current and the stored user; a failed request changes nothing.
     */
    public void refreshCurrentUser() {
        long userId = getCurrentUserId();
        if (userId == -1) {
            return;
        }
        com.aphrodite.model.pb.User.UserInfo info = UserManagerRequest.getUserInfo(userId);
        // The id is read again so that a profile is not written for a user who logged out during
        // the request. Birthday is passed as null, so the stored birthday is kept.
        if (info != null && info.getUid() == getCurrentUserId()) {
            updateCurrentAndDbUser(info.getNickname(), info.getSignature(), info.getAddress(), null, info.getAvatar());
        }
    }

    /**
     * Builds a protobuf UserInfo from the cached user and business info. Either part stays at
     * protobuf defaults when it is absent, and optional business fields are copied only when the
     * response has them.
     */
    public com.aphrodite.model.pb.User.UserInfo getUserInfo() {
        com.aphrodite.model.pb.User.UserInfo.Builder builder = com.aphrodite.model.pb.User.
                UserInfo.newBuilder();
        User user = getCurrentUser();
        if (user != null) {
            builder.setUid(user.getId());
            builder.setNickname(user.getNickname());
            builder.setAvatar(user.getAvatar());
            builder.setSignature(user.getSignature());
            builder.setAddress(user.getLocation());
        }
        com.aphrodite.model.pb.Account.BusinessInfoRsp businessInfoRsp = getBusinessInfo();
        if (businessInfoRsp != null) {
            builder.setLevel(businessInfoRsp.getLevel());
            if (businessInfoRsp.hasLiangNumber()) {
                builder.setLiangNumber(businessInfoRsp.getLiangNumber());
            }
            if (businessInfoRsp.getSpeechIntroList() != null) {
                builder.addAllSpeechIntro(businessInfoRsp.getSpeechIntroList());
            }
            if (businessInfoRsp.hasMarkCertificate()) {
                builder.setMarkCertificate(businessInfoRsp.getMarkCertificate());
            }
            if (businessInfoRsp.hasUserImageFrame()) {
                builder.setUserImageFrame(businessInfoRsp.getUserImageFrame());
            }
            if (businessInfoRsp.hasUserNobility()) {
                builder.setUserNobility(businessInfoRsp.getUserNobility());
            }
            if (businessInfoRsp.hasUserChatBubbleInfo()) {
                builder.setUserChatBubbleInfo(businessInfoRsp.getUserChatBubbleInfo());
            }
            if (businessInfoRsp.hasInvisible()) {
                builder.setInvisible(businessInfoRsp.getInvisible());
            }
            if (businessInfoRsp.hasEnableGifAvatar()) {
                builder.setEnableGifAvatar(businessInfoRsp.getEnableGifAvatar());
            }
        }
        return builder.build();
    }

    public LiveData<Account.BusinessInfoRsp> getBusinessInfoLiveData() {
        return businessInfoLiveData;
    }

    public LiveData<Long> getCoinsLiveData() {
        return coinsLiveData;
    }

    public LiveData<Long> getBackCoinsLiveData() {
        return backCoinsLiveData;
    }

    public LiveData<Long> getAllCoinsLiveData() {
        return allCoinsLiveData;
    }

    /**
     * The update* methods store the value and post it to observers; the set* methods further down
     * change only the stored value, so observers do not see those changes.
     */
    public void updateCoins(long coins) {
        atomicCoins.getAndSet(coins);
        coinsLiveData.postValue(coins);
    }

    public void updateBackCoins(long coins) {
        atomicBackCoins.getAndSet(coins);
        backCoinsLiveData.postValue(coins);
    }

    public void updateAllCoins(long coins) {
        atomicAllCoins.getAndSet(coins);
        allCoinsLiveData.postValue(coins);
    }

    public LiveData<Long> getDiamondsLiveData() {
        return diamondsLiveData;
    }

    public LiveData<Long> getBackDiamondsLiveData() {
        return backDiamondsLiveData;
    }

    public LiveData<Long> getAllDiamondsLiveData() {
        return allDiamondsLiveData;
    }

    public void updateDiamonds(long diamonds) {
        atomicDiamonds.getAndSet(diamonds);
        diamondsLiveData.postValue(diamonds);
    }

    public void updateBackDiamonds(long diamonds) {
        atomicBackDiamonds.getAndSet(diamonds);
        backDiamondsLiveData.postValue(diamonds);
    }

    public void updateAllDiamonds(long diamonds) {
        atomicAllDiamonds.getAndSet(diamonds);
        allDiamondsLiveData.postValue(diamonds);
    }

    public long getCoins() {
        return atomicCoins.get();
    }

    public void setCoins(long coins) {
        atomicCoins.getAndSet(coins);
    }

    public long getBackCoins() {
        return atomicBackCoins.get();
    }

    public void setBackCoins(long coins) {
        atomicBackCoins.getAndSet(coins);
    }

    public long getAllCoins() {
        return atomicAllCoins.get();
    }

    public void setAllCoins(long coins) {
        atomicAllCoins.getAndSet(coins);
    }

    public long getDiamonds() {
        return atomicDiamonds.get();
    }

    public void setDiamonds(long diamonds) {
        atomicDiamonds.getAndSet(diamonds);
    }

    public long getBackDiamonds() {
        return atomicBackDiamonds.get();
    }

    public void setBackDiamonds(long diamonds) {
        atomicBackDiamonds.getAndSet(diamonds);
    }

    public long getAllDiamonds() {
        return atomicAllDiamonds.get();
    }

    public void setAllDiamonds(long diamonds) {
        atomicAllDiamonds.getAndSet(diamonds);
    }

    /**
     * Memory is cleared first so readers stop seeing the user at once. The counter is raised
     * before the delete is queued, so getCurrentUser cannot reload the old row between the two
     * steps.
     */
    public void clean() {
        atomicUser.getAndSet(null);
        atomicBusinessInfo.getAndSet(null);
        updateCoins(0);
        updateDiamonds(0);
        updateBackCoins(0);
        updateBackDiamonds(0);
        pendingDbCleans.incrementAndGet();
        AppExecutors.ioExecutor.execute(this::cleanDbUser);
    }

    /**
     * The finally block lowers the counter even if the delete throws, so lazy loading resumes
     * afterwards.
     */
    private void cleanDbUser() {
        try {
            AppDatabase appDatabase = DatabaseManager.getInstance().getAppDatabase();
            if (appDatabase != null) {
                appDatabase.userDao().deleteAll();
            }
        } finally {
            pendingDbCleans.decrementAndGet();
        }
    }

    /**
     * Blocking requests sent through RequestSender.sendSync; each catches every Throwable and
     * returns null on any failure, so callers must run them off the main thread and handle null.
     */
    static class UserManagerRequest {

        /**
         * Returns the response only when it carries ret code 0; a missing packet, missing data, a
         * parse failure or any other code gives null.
         */
        public static Account.BusinessInfoRsp getBusinessInfo(long uid, long targetUid) {
            Account.BusinessInfoReq businessInfoReq = Account.BusinessInfoReq.newBuilder()
                    .setUid(uid)
                    .setTargetUid(targetUid)
                    .build();
            try {
                PacketData packetData = RequestSender.getInstance().sendSync
                        ("aphrodite.user.getbusinessinfo", businessInfoReq);
                if (packetData == null) {
                    return null;
                }
                byte[] bytes = packetData.getData();
                if (bytes == null) {
                    return null;
                }
                Account.BusinessInfoRsp businessInfoRsp = Account.BusinessInfoRsp.parseFrom
                        (bytes);
                if (businessInfoRsp == null) {
                    return null;
                }
                if (businessInfoRsp.hasRetCode() && businessInfoRsp.getRetCode() == 0) {
                    return businessInfoRsp;
                }
            } catch (Throwable ignored) {

            }
            return null;
        }

        /** The user's profile; null on a missing answer, a parse failure or a ret code other than 0. */
        public static com.aphrodite.model.pb.User.UserInfo getUserInfo(long uid) {
            try {
                PacketData packetData = RequestSender.getInstance().sendSync("aphrodite.user.getuserinfo",
                        com.aphrodite.model.pb.User.GetUserInfoReq.newBuilder().setUid(uid).setTargetUid(uid).build());
                if (packetData == null || packetData.getData() == null) {
                    return null;
                }
                com.aphrodite.model.pb.User.GetUserInfoRsp rsp = com.aphrodite.model.pb.User.GetUserInfoRsp.parseFrom(packetData.getData());
                return rsp.getRetCode() == 0 ? rsp.getUserInfo() : null;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }


}
