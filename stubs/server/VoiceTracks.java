/*
 * Part of the server stand-in: the voice tracks (audio and picture posts). It keeps the posts,
 * who liked each one and its comments: the square feed of all posts and the following feed of the
 * posts of users one follows, both newest first and paged by offset; a user's own posts; one
 * post's detail and comments; like and unlike with the count kept; adding a comment; deleting
 * one's own post and the viewing events. A post added for a user whom the connected user follows
 * is pushed to that follower as VOICE_TRACK_PUBLISH. Publishing (aphrodite.voice.publishvoicetrackV2)
 * keeps the request's text, audio, duration, topics, location, visibility and pictures; a text
 * holding a word the audit blocks is refused with USER_VOICE_AUDIT_NOT_PASS, and a track that is
 * not visible shows in no one's feed but its author's.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Topic;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VoiceTracks {
    /** Tracks answered to one page unless the request asks for another size. */
    public static final int PAGE_SIZE = 10;
    /** retCode of a request about a track that does not exist. */
    public static final int CODE_NO_SUCH_TRACK = 4404;
    /** retCode of a request to delete a track of another user. */
    public static final int CODE_NOT_OWNER = 4403;

    private final Server server;
    /** The tracks, the newest last. */
    private final List<Voice.VoiceTrackDetail> tracks = new ArrayList<>();
    private final Map<String, Set<Long>> likes = new HashMap<>();
    private final Map<String, List<Voice.VoiceTrackComment>> comments = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private long nextCommentId = 1;
    private final Map<String, Voice.PublishVoiceTrackReqV2> published = new HashMap<>();
    private final Set<String> blockedWords = new HashSet<>();
    private final Map<String, Long> topicIds = new HashMap<>();

    VoiceTracks(Server server) {
        this.server = server;
        server.on("aphrodite.voice.getvoicetracklist", (uid, bytes) -> {
            Voice.GetVoiceTrackListReqV2 request = Voice.GetVoiceTrackListReqV2.parseFrom(bytes);
            Page page = page(uid, request.getTargetUid(), request.getTopicId(), false, request.getCursor(), request.getPageSize());
            return Voice.GetVoiceTrackListRspV2.newBuilder().setRetCode(0).addAllVoiceTrackDetail(page.items)
                    .setNextCursor(page.next).setHasMore(page.hasMore).build().toByteArray();
        });
        server.on("aphrodite.voice.getvoicetrackfollowlist", (uid, bytes) -> {
            Voice.GetVoiceTrackFollowListReq request = Voice.GetVoiceTrackFollowListReq.parseFrom(bytes);
            Page page = page(uid, 0, 0, true, request.getCursor(), request.getPageSize());
            return Voice.GetVoiceTrackFollowListRsp.newBuilder().setRetCode(0).addAllVoiceTrackDetail(page.items)
                    .setNextCursor(page.next).setHasMore(page.hasMore).build().toByteArray();
        });
        server.on("aphrodite.voice.getvoicetrackdetail", (uid, bytes) -> {
            Voice.GetVoiceTrackDetailReq request = Voice.GetVoiceTrackDetailReq.parseFrom(bytes);
            Voice.GetVoiceTrackDetailRsp.Builder response = Voice.GetVoiceTrackDetailRsp.newBuilder();
            synchronized (this) {
                int index = indexOf(request.getTrackId());
                if (index < 0) {
                    return response.setRetCode(CODE_NO_SUCH_TRACK).build().toByteArray();
                }
                return response.setRetCode(0).setVoiceTrackDetail(seenBy(uid, tracks.get(index))).build().toByteArray();
            }
        });
        server.on("aphrodite.voice.likevoicetrack", (uid, bytes) ->
                like(uid, Voice.LikeVoiceTrackReq.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.voice.getvoicetrackcomments", (uid, bytes) -> {
            Voice.GetVoiceTrackCommentListReq request = Voice.GetVoiceTrackCommentListReq.parseFrom(bytes);
            synchronized (this) {
                return Voice.GetVoiceTrackCommentListRsp.newBuilder().setRetCode(indexOf(request.getTrackId()) < 0 ? CODE_NO_SUCH_TRACK : 0)
                        .addAllComment(comments.getOrDefault(request.getTrackId(), new ArrayList<>())).build().toByteArray();
            }
        });
        server.on("aphrodite.voice.addvoicetrackcomment", (uid, bytes) -> {
            Voice.AddVoiceTrackCommentReq request = Voice.AddVoiceTrackCommentReq.parseFrom(bytes);
            return comment(uid, request.getTrackId(), request.getContent()).toByteArray();
        });
        server.on("aphrodite.voice.deletevoicetrack", (uid, bytes) ->
                delete(uid, Voice.DeleteVoiceTrackReq.parseFrom(bytes).getTrackId()).toByteArray());
        server.on("aphrodite.voice.publishvoicetrackV2", (uid, bytes) ->
                publish(uid, Voice.PublishVoiceTrackReqV2.parseFrom(bytes)).toByteArray());
        server.on("aphrodite.voice.reportvoicetrackevent", (uid, bytes) -> {
            Voice.ReportVoiceTrackEventReq request = Voice.ReportVoiceTrackEventReq.parseFrom(bytes);
            synchronized (this) {
                events.add(request.getTrackId() + ":" + request.getEventType());
            }
            return Voice.ReportVoiceTrackEventRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
    }

    /**
     * Adds a post of the user, created now, and pushes it to the connected user when that user
     * follows the author. type: 1 audio, 2 audio with pictures, 3 pictures and text, 4 text.
     */
    public Voice.VoiceTrackDetail add(long uid, int type, String desc, String audioUrl, List<Voice.VoiceTrackPicture> pictures,
                                      List<Topic.TopicInfo> topics) {
        Voice.VoiceTrackDetail detail;
        synchronized (this) {
            User.UserInfo author = server.users().get(uid);
            String trackId = uid + "-" + System.nanoTime();
            detail = Voice.VoiceTrackDetail.newBuilder()
                    .setType(type)
                    .addAllTopicInfo(topics == null ? new ArrayList<>() : topics)
                    .setUserInfo(author != null ? author : User.UserInfo.newBuilder().setUid(uid).build())
                    .setVoiceTrackInfo(Voice.VoiceTrackInfo.newBuilder()
                            .setTrackId(trackId)
                            .setCreateTime(System.currentTimeMillis())
                            .setTrackDesc(desc == null ? "" : desc)
                            .setTrackAudioUrl(audioUrl == null ? "" : audioUrl)
                            .addAllPictures(pictures == null ? new ArrayList<>() : pictures)
                            .setGreatCnt(0)
                            .setCommentCnt(0))
                    .build();
            tracks.add(detail);
        }
        long follower = com.mi.milink.sdk.client.MiLinkClient.getUid();
        if (follower != 0 && server.relations().isFollowing(follower, uid)) {
            server.push(PushMsg.PushCmd.VOICE_TRACK_PUBLISH.name(), PushMsg.VoiceTrackPublishMessage.newBuilder()
                    .setUid(uid).setTrackId(detail.getVoiceTrackInfo().getTrackId()).build().toByteArray());
        }
        return detail;
    }

    /** The audit refuses posts whose text holds the word. */
    public synchronized void blockWord(String word) {
        blockedWords.add(word);
    }

    /** The request the track was published with, or null. */
    public synchronized Voice.PublishVoiceTrackReqV2 published(String trackId) {
        return published.get(trackId);
    }

    private Voice.PublishVoiceTrackRsp publish(long uid, Voice.PublishVoiceTrackReqV2 request) {
        Voice.PublishVoiceTrackRsp.Builder response = Voice.PublishVoiceTrackRsp.newBuilder();
        if (uid == 0) {
            return response.setRetCode(Users.CODE_NOT_SIGNED_IN).setMsg("not signed in").build();
        }
        List<Topic.TopicInfo> topics = new ArrayList<>();
        synchronized (this) {
            for (String word : blockedWords) {
                if (request.getTrackDesc().contains(word) || request.getTrackText().contains(word)) {
                    return response.setRetCode(Constant.RetCode.USER_VOICE_AUDIT_NOT_PASS.getNumber())
                            .setMsg("内容包含敏感信息，请修改后再发布").build();
                }
            }
            for (String name : request.getTopicNameList()) {
                long id = topicIds.computeIfAbsent(name, k -> (long) topicIds.size() + 1);
                topics.add(Topic.TopicInfo.newBuilder().setId(id).setName(name).build());
            }
        }
        String trackId = add(uid, request.getType(), request.getTrackDesc(), request.getTrackAudioUrl(),
                request.getPicturesList(), topics).getVoiceTrackInfo().getTrackId();
        synchronized (this) {
            int index = indexOf(trackId);
            Voice.VoiceTrackDetail detail = tracks.get(index);
            tracks.set(index, detail.toBuilder().setVoiceTrackInfo(detail.getVoiceTrackInfo().toBuilder()
                    .setTrackText(request.getTrackText()).setTrackDuration(request.getTrackDuration())
                    .setLocationInfo(request.getLocationInfo()).setTrackType(request.getType())).build());
            published.put(trackId, request);
        }
        return response.setRetCode(0).build();
    }

    /** The post as the server keeps it now, or null. */
    public synchronized Voice.VoiceTrackDetail get(String trackId) {
        int index = indexOf(trackId);
        return index < 0 ? null : tracks.get(index);
    }

    public synchronized List<Voice.VoiceTrackComment> comments(String trackId) {
        return new ArrayList<>(comments.getOrDefault(trackId, new ArrayList<>()));
    }

    private static final class Page {
        final List<Voice.VoiceTrackDetail> items = new ArrayList<>();
        long next;
        boolean hasMore;
    }

    /** Newest first from offset cursor; of one author (targetUid), one topic, the followed or all. */
    private synchronized Page page(long uid, long targetUid, long topicId, boolean following, long cursor, int pageSize) {
        int size = pageSize > 0 ? pageSize : PAGE_SIZE;
        List<Voice.VoiceTrackDetail> matching = new ArrayList<>();
        for (int i = tracks.size() - 1; i >= 0; i--) {
            long author = tracks.get(i).getUserInfo().getUid();
            boolean inTopic = topicId == 0 || tracks.get(i).getTopicInfoList().stream().anyMatch(t -> t.getId() == topicId);
            Voice.PublishVoiceTrackReqV2 request = published.get(tracks.get(i).getVoiceTrackInfo().getTrackId());
            boolean visible = request == null || request.getVisible() || author == uid;
            if ((targetUid == 0 || author == targetUid) && inTopic && visible
                    && (!following || server.relations().isFollowing(uid, author))) {
                matching.add(tracks.get(i));
            }
        }
        Page page = new Page();
        int from = (int) Math.max(0, cursor);
        for (int i = from; i < matching.size() && page.items.size() < size; i++) {
            page.items.add(seenBy(uid, matching.get(i)));
        }
        page.next = from + page.items.size();
        page.hasMore = page.next < matching.size();
        return page;
    }

    /** The post with the viewer's like and follow state. */
    private Voice.VoiceTrackDetail seenBy(long uid, Voice.VoiceTrackDetail detail) {
        String trackId = detail.getVoiceTrackInfo().getTrackId();
        long author = detail.getUserInfo().getUid();
        return detail.toBuilder().setVoiceTrackStatus(Voice.VoiceTrackStatus.newBuilder()
                .setIsGreat(likes.getOrDefault(trackId, new HashSet<>()).contains(uid))
                .setIsFollowed(server.relations().isFollowing(uid, author))).build();
    }

    /** type 0 likes, any other value takes the like back; the answer carries the new count. */
    private synchronized Voice.LikeVoiceTrackRsp like(long uid, Voice.LikeVoiceTrackReq request) {
        Voice.LikeVoiceTrackRsp.Builder response = Voice.LikeVoiceTrackRsp.newBuilder()
                .setTrackId(request.getTrackId()).setType(request.getType());
        if (uid == 0) {
            return response.setRetCode(Users.CODE_NOT_SIGNED_IN).setMsg("not signed in").build();
        }
        int index = indexOf(request.getTrackId());
        if (index < 0) {
            return response.setRetCode(CODE_NO_SUCH_TRACK).setMsg("no such track").build();
        }
        Set<Long> likers = likes.computeIfAbsent(request.getTrackId(), k -> new HashSet<>());
        if (request.getType() == 0) {
            likers.add(uid);
        } else {
            likers.remove(uid);
        }
        Voice.VoiceTrackDetail detail = tracks.get(index);
        tracks.set(index, detail.toBuilder().setVoiceTrackInfo(detail.getVoiceTrackInfo().toBuilder()
                .setGreatCnt(likers.size())).build());
        return response.setRetCode(0).setLikeCnt(likers.size()).build();
    }

    /** The user comments on the track. */
    public synchronized Voice.AddVoiceTrackCommentRsp comment(long uid, String trackId, String content) {
        Voice.AddVoiceTrackCommentRsp.Builder response = Voice.AddVoiceTrackCommentRsp.newBuilder();
        if (uid == 0) {
            return response.setRetCode(Users.CODE_NOT_SIGNED_IN).setMsg("not signed in").build();
        }
        int index = indexOf(trackId);
        if (index < 0) {
            return response.setRetCode(CODE_NO_SUCH_TRACK).setMsg("no such track").build();
        }
        User.UserInfo author = server.users().get(uid);
        Voice.VoiceTrackComment comment = Voice.VoiceTrackComment.newBuilder()
                .setCommentId(nextCommentId++)
                .setTrackId(trackId)
                .setUserInfo(author != null ? author : User.UserInfo.newBuilder().setUid(uid).build())
                .setContent(content)
                .setCreateTime(System.currentTimeMillis())
                .build();
        List<Voice.VoiceTrackComment> list = comments.computeIfAbsent(trackId, k -> new ArrayList<>());
        list.add(comment);
        Voice.VoiceTrackDetail detail = tracks.get(index);
        tracks.set(index, detail.toBuilder().setVoiceTrackInfo(detail.getVoiceTrackInfo().toBuilder()
                .setCommentCnt(list.size())).build());
        return response.setRetCode(0).setComment(comment).setCommentCnt(list.size()).build();
    }

    /** The user deletes a track; only the author may. */
    public synchronized Voice.DeleteVoiceTrackRsp delete(long uid, String trackId) {
        Voice.DeleteVoiceTrackRsp.Builder response = Voice.DeleteVoiceTrackRsp.newBuilder();
        int index = indexOf(trackId);
        if (index < 0) {
            return response.setRetCode(CODE_NO_SUCH_TRACK).setMsg("no such track").build();
        }
        if (uid == 0 || tracks.get(index).getUserInfo().getUid() != uid) {
            return response.setRetCode(CODE_NOT_OWNER).setMsg("not your track").build();
        }
        tracks.remove(index);
        likes.remove(trackId);
        comments.remove(trackId);
        return response.setRetCode(0).build();
    }

    private int indexOf(String trackId) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getVoiceTrackInfo().getTrackId().equals(trackId)) {
                return i;
            }
        }
        return -1;
    }
}
