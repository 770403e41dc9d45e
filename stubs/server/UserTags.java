/*
 * Part of the server stand-in: character labels (tags). It keeps each user's labels, the word
 * groups users pick labels from (one per tag type, served a page at a time) and whether users
 * may type labels of their own.
 */
package server;

import com.aphrodite.model.pb.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserTags {
    /** Words of a word group on one page. */
    public static final int PAGE_SIZE = 6;
    /** The most labels a user can have. */
    public static final int MAX_TAGS = 8;
    /** retCode of an update with no labels or more than MAX_TAGS. */
    public static final int CODE_BAD_TAG_COUNT = 4001;
    /** retCode of a request from a client without a signed-in session. */
    public static final int CODE_NOT_SIGNED_IN = 401;

    private final Map<Long, List<String>> userTags = new HashMap<>();
    /** Word groups by tag type, in the order they were added. */
    private final Map<Integer, Account.TypeTags> wordGroups = new LinkedHashMap<>();
    private boolean userDefinedEnabled;

    UserTags(Server server) {
        server.on("aphrodite.account.getusertags", (uid, bytes) -> {
            Account.GetUserTagReq req = Account.GetUserTagReq.parseFrom(bytes);
            return Account.GetUserTagResp.newBuilder().addAllTagName(tags(req.getUid())).build().toByteArray();
        });
        server.on("aphrodite.account.gettags", (uid, bytes) -> {
            Account.GetTagsReq req = Account.GetTagsReq.parseFrom(bytes);
            return wordPage(req).toByteArray();
        });
        server.on("aphrodite.account.updateusertags", (uid, bytes) -> {
            Account.UpdateUserTagReq req = Account.UpdateUserTagReq.parseFrom(bytes);
            return update(uid, req).toByteArray();
        });
        server.on("aphrodite.account.checkuserdefinedtag", (uid, bytes) -> {
            Account.CheckUserDefinedTagReq req = Account.CheckUserDefinedTagReq.parseFrom(bytes);
            return Account.CheckUserDefinedTagResp.newBuilder().setExist(exists(req.getUid(), req.getTagName()))
                    .build().toByteArray();
        });
        server.on("aphrodite.account.getuserdefinedtagconfig", (uid, bytes) -> {
            Account.GetUserDefinedTagConfigReq.parseFrom(bytes);
            synchronized (this) {
                return Account.GetUserDefinedTagConfigResp.newBuilder().setEnable(userDefinedEnabled).build().toByteArray();
            }
        });
    }

    /** Replaces uid's labels. */
    public synchronized void setTags(long uid, List<String> tags) {
        userTags.put(uid, new ArrayList<>(tags));
    }

    /** uid's labels, in their order. */
    public synchronized List<String> tags(long uid) {
        List<String> tags = userTags.get(uid);
        return tags == null ? new ArrayList<>() : new ArrayList<>(tags);
    }

    /** Adds the word group of tagType, or replaces the one of the same type. */
    public synchronized void putWordGroup(int tagType, String name, List<String> words) {
        wordGroups.put(tagType, Account.TypeTags.newBuilder().setTagType(tagType).setTagTypeName(name)
                .addAllTagName(words).build());
    }

    /** Whether users may type labels of their own. */
    public synchronized void setUserDefinedEnabled(boolean enabled) {
        userDefinedEnabled = enabled;
    }

    /**
     * Page page (from 1) of every word group, or of the group tagType alone when the request names
     * one. A page past the last of the groups asked for starts again at page 1.
     */
    private synchronized Account.GetTagsResp wordPage(Account.GetTagsReq req) {
        List<Account.TypeTags> groups = new ArrayList<>();
        for (Account.TypeTags group : wordGroups.values()) {
            if (!req.hasTagType() || group.getTagType() == req.getTagType()) {
                groups.add(group);
            }
        }
        int pages = 1;
        for (Account.TypeTags group : groups) {
            pages = Math.max(pages, (group.getTagNameCount() + PAGE_SIZE - 1) / PAGE_SIZE);
        }
        int page = req.getPage() < 1 || req.getPage() > pages ? 1 : req.getPage();
        Account.GetTagsResp.Builder response = Account.GetTagsResp.newBuilder().setPage(page);
        for (Account.TypeTags group : groups) {
            List<String> words = group.getTagNameList();
            int from = Math.min(words.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(words.size(), from + PAGE_SIZE);
            response.addTypeTags(group.toBuilder().clearTagName().addAllTagName(words.subList(from, to)));
        }
        return response.build();
    }

    private synchronized Account.UpdateUserTagResp update(long uid, Account.UpdateUserTagReq req) {
        if (uid == 0 || uid != req.getUid()) {
            return Account.UpdateUserTagResp.newBuilder().setRetCode(CODE_NOT_SIGNED_IN).build();
        }
        if (req.getTagNameCount() == 0 || req.getTagNameCount() > MAX_TAGS) {
            return Account.UpdateUserTagResp.newBuilder().setRetCode(CODE_BAD_TAG_COUNT).build();
        }
        userTags.put(uid, new ArrayList<>(req.getTagNameList()));
        return Account.UpdateUserTagResp.newBuilder().setRetCode(0).build();
    }

    /** Whether a label of that name is already uid's or among the word groups' words. */
    private synchronized boolean exists(long uid, String name) {
        if (tags(uid).contains(name)) {
            return true;
        }
        for (Account.TypeTags group : wordGroups.values()) {
            if (group.getTagNameList().contains(name)) {
                return true;
            }
        }
        return false;
    }
}
