/*
 * Creates chat Session objects for the current user and asks the server which users are
 * voice-matched. typeByUid classifies a uid as 0 for an ordinary user, 1 for the official account
 * or 2 for the order center. That type decides how the target user is obtained and how
 * buildSession sets visibility and level. syncVoiceMatchSessionBatch sends one synchronous request
 * and turns every failure into an empty list.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Voice;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import java.util.List;

import kotlin.collections.CollectionsKt;

import timber.log.Timber;

public final class SessionUtils {

  /**
   * The target user carries only its id. Through the helpers below, the given sourceType becomes
   * the session type, while the stored sourceType is -1, both counts are 0 and no update time is
   * set.
   */
  public static final Session createOfficialSession(long targetUid, int sourceType) {
    User user = new User();
    user.setId(targetUid);
    return createSpecialTypeSession(UserManager.getInstance().getCurrentUserId()
        , user, 0, 0
        , sourceType
    );
  }

  public static final Session createSession(long targetUid
      , int unreadMessageCount, int extraUnreadCount, boolean needSort) {
    final UserManager userManager = UserManager.getInstance();
    final long currentUid = userManager.getCurrentUserId();
    // No session is made without a logged-in user (id -1) or for a conversation with oneself.
    if (currentUid == -1 || currentUid == targetUid) {
      return null;
    }
    int type = typeByUid(targetUid);
    User user;
    // Only ordinary users (type 0) are fetched in full; official and order-center sessions get a
    // bare User holding just the id.
    if (type == 0) {
      user = UserInfoFetcher.fetchUser(targetUid);
    } else {
      user = new User();
      user.setId(targetUid);
    }
    // 1 when the two users are voice-matched, otherwise -1
    int sourceType = syncVoiceMatchSession(currentUid, targetUid) == -1 ? -1 : 1;
    if (user == null) {
      return null;
    }
    return buildSession(currentUid, user, unreadMessageCount, extraUnreadCount
        , type, sourceType, needSort);
  }

  private static final Session createSpecialTypeSession(long currentUid
      , User targetUser, int unreadMessageCount, int extraUnreadCount, int sourceType) {
    return createSessionRemote(currentUid, targetUser, 0, 0
        , sourceType, -1
        , false, 64);
  }

  private static Session createSessionRemote(long currentUid
      , User targetUser, int unreadMessageCount, int extraUnreadCount
      , int type, int sourceType, boolean needExtra, int targetUserOnlineState) {

    return buildSession(currentUid
          , targetUser, unreadMessageCount, extraUnreadCount, type, -1, false);
  }

  public static final Session buildSession(long fromUid, User targetUser
      , int unreadMessageCount, int extraUnreadCount, int type, int sourceType, boolean needSort) {


    // A canceled target account always gets zero unread and extra counts, whatever the caller
    // passed.
    boolean isCanceled = targetUser.isAccountCanceled();
    Session session = new Session();
    session.setFromUId(fromUid);
    session.setTargetUser(targetUser);
    session.setTargetUId(targetUser.getId());
    session.setUnreadMessageCount(isCanceled ? 0 : unreadMessageCount);
    session.setExtraUnreadCount(isCanceled ? 0 : extraUnreadCount);
    session.setType(type);
    session.setSourceType(sourceType);

    // Ordinary sessions get visibility -1 and all others 0; for example, type 2 gives visibility 0
    // and, below, level 9999.
    if (session.getType() == 0) {
      session.setVisibility(-1);
    } else {
      session.setVisibility(0);
    }

    // Level puts the official account (10000) just above the order center (9999); other types are
    // not given a level here.
    if (session.getType() == 1) {
      session.setLevel(10000);
    } else if (session.getType() == 2) {
      session.setLevel(9999);
    }
    // Only sorted sessions are stamped with the server-side current time.
    if (needSort) {
      session.setUpdateTime(ServerClockKt.serverNow());
    }

    return session;
  }


  /**
   * The official id is checked first, so if both configured ids equal the target, the result is 1.
   * A null id skips its check.
   */
  public static final int typeByUid(long targetUid) {
    Long officialUid = AppContextProvider.getUserId();
    if (officialUid != null &&
        targetUid == officialUid) {
      return 1;
    }
    Long orderCenterUid = AppContextProvider.getOrderCenterId();
    if (orderCenterUid != null &&
        targetUid == orderCenterUid) {
      return 2;
    }

    return 0;
  }

  /**
   * Resets both the unread and the extra unread count to zero.
   */
  public static final void clearUnreadCount(Session $this$clearUnreadCount) {
    updateUnreadCount($this$clearUnreadCount, 0, 0);
  }

  private static void updateUnreadCount(Session $this$updateUnreadCount
      , int unreadMessageCount, int extraUnreadCount) {
    $this$updateUnreadCount.setUnreadMessageCount(0);
    $this$updateUnreadCount.setExtraUnreadCount(0);
  }

  /**
   * Returns the first uid the server reports as matched, or -1 when the list is empty, which also
   * covers every request failure.
   */
  private static long syncVoiceMatchSession(long currentUid, long targetUid) {
    List<Long> data = syncVoiceMatchSessionBatch(currentUid, CollectionsKt.listOf(targetUid));
    if (data.isEmpty()) {
      return -1;
    }

    return data.get(0);
  }

  public static final List<Long> syncVoiceMatchSessionBatch(long currentUid
      , List<Long> uidList) {
    Voice.CheckMatchListReq req = Voice.CheckMatchListReq.newBuilder()
        .setUid(currentUid)
        .addAllUidCheckList(uidList).build();
    Timber.d("SessionUtils syncVoiceMatchSessionBatch req list <- %s", uidList);
    try {
      PacketData data = RequestSender.getInstance()
          .sendSync("aphrodite.voice.checkmatchlist", req);
      List<Long> matchingUidList;
      if (data != null) {
        Voice.CheckMatchListRsp parse = Voice.CheckMatchListRsp.parseFrom(data.getData());
        if (parse != null) {
          Timber.d("SessionUtils syncVoiceMatchSessionBatch rsp <- %s", parse);
          int retCode = parse.getRetCode();
          // Only a zero return code counts as success; any other code, like a null packet or parse
          // result, gives an empty list.
          if (retCode == 0) {
            Timber.d("SessionUtils syncVoiceMatchSessionBatch rsp list <- %s", parse.getUidMatchListList());
            matchingUidList = parse.getUidMatchListList();
          } else {
            matchingUidList = CollectionsKt.emptyList();
          }
          if (matchingUidList == null) {
            matchingUidList = CollectionsKt.emptyList();
          }
        } else {
          matchingUidList = CollectionsKt.emptyList();
        }
      } else {
        matchingUidList = CollectionsKt.emptyList();
      }

      return (matchingUidList != null) ? matchingUidList : CollectionsKt.emptyList();
    } catch (Throwable e) {
      // Any throwable, including a parse failure, is logged and turned into an empty list, so
      // callers cannot tell an error from having no matches.
      Timber.d("SessionUtils syncVoiceMatchSessionBatch rsp error:%s", e.toString());
      return CollectionsKt.emptyList();
    }

  }

}
