/*
 * Part of the server stand-in: the voice area. It keeps the voice cards users can be matched
 * with, each user's own recorded voice, and the likes and skips of the swiped cards, with a daily
 * limit of likes: aphrodite.voice.multigetvoicecards (cards not yet swiped, of the asked gender),
 * aphrodite.voice.voicecardmatch (a like or skip; over the day's limit a like is refused with
 * VOICE_CARD_MATCH_OVER_LIMIT) and aphrodite.voice.getuservoice (the user's voice, and how many
 * users of the other gender liked the user's card, and what share of those who swiped it liked it);
 * aphrodite.voice.setuservoice keeps the signed-in user's newly recorded voice, which getuservoice
 * then answers.
 * Live matching: aphrodite.voice.startvoicematch pairs the user with the user who has waited longest
 * for a match, or lets the user wait; aphrodite.voice.getvoicematchresult names the peer once, or
 * nobody, and then the user no longer waits.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Voice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Voices {
    /** Cards answered to one request at most. */
    public static final int PAGE_SIZE = 10;
    /** Likes a user may give a day unless a test sets another limit. */
    public static final int DEFAULT_DAILY_LIKE_LIMIT = 50;

    private final Map<Long, Voice.VoiceCardInfo> cards = new LinkedHashMap<>();
    private final Map<Long, Voice.UserVoice> voices = new HashMap<>();
    private final Map<Long, Set<Long>> swiped = new HashMap<>();
    private final Map<Long, List<Long>> likes = new HashMap<>();
    private final Map<Long, Map<LocalDate, Integer>> likesPerDay = new HashMap<>();
    private int dailyLikeLimit = DEFAULT_DAILY_LIKE_LIMIT;
    /** How long a client waits after starting a match before it asks for the result, in ms. */
    public static final long MATCH_DURATION_MS = 3000;
    private final Server server;
    private final Set<Long> waiting = new LinkedHashSet<>();
    private final Map<Long, Long> matched = new HashMap<>();
    private final Set<Long> everMatched = new HashSet<>();

    Voices(Server server) {
        this.server = server;
        server.on("aphrodite.voice.multigetvoicecards", (uid, bytes) ->
                cards(uid, Voice.MultiGetVoiceCardsReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.voice.voicecardmatch", (uid, bytes) ->
                match(uid, Voice.VoiceCardMatchReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.voice.getuservoice", (uid, bytes) -> {
            Voice.GetUserVoiceReq request = Voice.GetUserVoiceReq.parseFrom(bytes);
            Voice.GetUserVoiceRsp.Builder response = Voice.GetUserVoiceRsp.newBuilder();
            synchronized (this) {
                Voice.UserVoice voice = voices.get(request.getUid());
                if (voice != null) {
                    response.setUserVoice(voice);
                }
                liked(request.getUid(), response);
            }
            return response.build().toByteArray();
        });
        server.on("aphrodite.voice.setuservoice", (uid, bytes) -> {
            Voice.SetUserVoiceReq request = Voice.SetUserVoiceReq.parseFrom(bytes);
            if (uid == 0) {
                return Voice.SetUserVoiceRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            putVoice(uid, request.getUserVoice());
            return Voice.SetUserVoiceRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
        server.on("aphrodite.voice.startvoicematch", (uid, bytes) -> {
            Voice.StartVoiceMatchReq.parseFrom(bytes);
            if (uid != 0) {
                startMatching(uid);
            }
            return Voice.StartVoiceMatchRsp.newBuilder().setDuration(MATCH_DURATION_MS).build().toByteArray();
        });
        server.on("aphrodite.voice.getvoicematchresult", (uid, bytes) -> {
            Voice.GetVoiceMatchResultReq.parseFrom(bytes);
            return matchResult(uid).toByteArray();
        });
    }

    /** The user starts matching: paired with the user who has waited longest, else waits. */
    public synchronized void startMatching(long uid) {
        matched.remove(uid);
        for (Long other : waiting) {
            if (other != uid) {
                waiting.remove(other);
                matched.put(uid, other);
                matched.put(other, uid);
                return;
            }
        }
        waiting.add(uid);
    }

    private synchronized Voice.GetVoiceMatchResultRsp matchResult(long uid) {
        Voice.GetVoiceMatchResultRsp.Builder response = Voice.GetVoiceMatchResultRsp.newBuilder();
        Long peer = matched.remove(uid);
        if (peer == null) {
            waiting.remove(uid);
            return response.build();
        }
        return response.setIsFirstTime(everMatched.add(uid))
                .setMatchInfo(Voice.VoiceMatchInfo.newBuilder().setMatchUid(peer)).build();
    }

    /** The user, the likes of the user's card by the other gender and the share of swipes that liked it. */
    private void liked(long uid, Voice.GetUserVoiceRsp.Builder response) {
        com.aphrodite.model.pb.User.UserInfo user = server.users().get(uid);
        if (user != null) {
            response.setUserInfo(user);
        }
        int swipes = 0;
        int liked = 0;
        int oppositeLikes = 0;
        for (Map.Entry<Long, Set<Long>> entry : swiped.entrySet()) {
            if (!entry.getValue().contains(uid)) {
                continue;
            }
            swipes++;
            if (likes.getOrDefault(entry.getKey(), new ArrayList<>()).contains(uid)) {
                liked++;
                com.aphrodite.model.pb.User.UserInfo liker = server.users().get(entry.getKey());
                if (user != null && liker != null && liker.getGender() != user.getGender()) {
                    oppositeLikes++;
                }
            }
        }
        response.setOppositeSexNum(oppositeLikes).setMatchRate(swipes == 0 ? 0 : liked * 100 / swipes);
    }

    /** Adds the card of its user, or replaces that user's card. */
    public synchronized void putCard(Voice.VoiceCardInfo card) {
        cards.put(card.getUserInfo().getUid(), card);
    }

    /** Records the user's own voice. */
    public synchronized void putVoice(long uid, Voice.UserVoice voice) {
        voices.put(uid, voice);
    }

    public synchronized void setDailyLikeLimit(int limit) {
        dailyLikeLimit = limit;
    }

    /** The users uid has liked, in order. */
    public synchronized List<Long> likes(long uid) {
        return new ArrayList<>(likes.getOrDefault(uid, new ArrayList<>()));
    }

    /** The users uid has swiped, liked or skipped. */
    public synchronized Set<Long> swiped(long uid) {
        return new HashSet<>(swiped.getOrDefault(uid, new HashSet<>()));
    }

    private synchronized Voice.MultiGetVoiceCardsRsp cards(long uid, Voice.MultiGetVoiceCardsReq request) {
        Voice.MultiGetVoiceCardsRsp.Builder response = Voice.MultiGetVoiceCardsRsp.newBuilder();
        if (uid == 0) {
            return response.build();
        }
        Set<Long> done = swiped.getOrDefault(uid, new HashSet<>());
        int gender = request.getGender();
        for (Voice.VoiceCardInfo card : cards.values()) {
            long cardUid = card.getUserInfo().getUid();
            if (response.getVoiceCardInfoCount() >= PAGE_SIZE) {
                break;
            }
            // Gender 1 or 2 asks for that gender only; any other value for everyone.
            boolean genderFits = (gender != 1 && gender != 2) || card.getUserInfo().getGender() == gender;
            if (cardUid != uid && genderFits && !done.contains(cardUid) && !request.getUnexposedUidList().contains(cardUid)) {
                response.addVoiceCardInfo(card);
            }
        }
        return response.build();
    }

    private synchronized Voice.VoiceCardMatchRsp match(long uid, Voice.VoiceCardMatchReq request) {
        Voice.VoiceCardMatchRsp.Builder response = Voice.VoiceCardMatchRsp.newBuilder().setTotalTimes(dailyLikeLimit);
        if (uid == 0) {
            return response.setRetCode(Users.CODE_NOT_SIGNED_IN).build();
        }
        if (!cards.containsKey(request.getTargetUid())) {
            return response.setRetCode(Users.CODE_NO_SUCH_USER).build();
        }
        if (request.getLike()) {
            Map<LocalDate, Integer> perDay = likesPerDay.computeIfAbsent(uid, k -> new HashMap<>());
            LocalDate today = LocalDate.now();
            int given = perDay.getOrDefault(today, 0);
            if (given >= dailyLikeLimit) {
                return response.setRetCode(Constant.RetCode.VOICE_CARD_MATCH_OVER_LIMIT.getNumber())
                        .setMsg("今天的" + dailyLikeLimit + "次喜欢已用完，明天再来吧").build();
            }
            perDay.put(today, given + 1);
            likes.computeIfAbsent(uid, k -> new ArrayList<>()).add(request.getTargetUid());
        }
        swiped.computeIfAbsent(uid, k -> new HashSet<>()).add(request.getTargetUid());
        return response.setRetCode(0).build();
    }
}
