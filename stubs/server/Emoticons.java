/*
 * Part of the server stand-in: the chat's GIFs. Each keyword has its GIFs; the GIF search
 * (aphrodite.emoticon.getgifwithkeyword) answers the GIFs of every keyword the typed text holds,
 * and the keyword list (aphrodite.emoticon.getgifkeywordlist) gives the quick-hello rows.
 */
package server;

import com.aphrodite.model.pb.Gif;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Emoticons {
    private final Map<String, List<Gif.GifInfo>> gifs = new LinkedHashMap<>();

    Emoticons(Server server) {
        server.on("aphrodite.emoticon.getgifwithkeyword", (uid, bytes) -> {
            Gif.GetGifByKeywordReq req = Gif.GetGifByKeywordReq.parseFrom(bytes);
            return Gif.GetGifByKeywordRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0)
                    .addAllGifInfo(search(req.getGifKeyword())).build().toByteArray();
        });
        server.on("aphrodite.emoticon.getgifkeywordlist", (uid, bytes) -> {
            Gif.GetGifKeywordListReq.parseFrom(bytes);
            return keywordList(uid).toByteArray();
        });
    }

    /** Adds a GIF under its keyword. */
    public synchronized void addGif(String keyword, String url) {
        gifs.computeIfAbsent(keyword, k -> new ArrayList<>())
                .add(Gif.GifInfo.newBuilder().setKeyword(keyword).setGifUrl(url).setWidth(120).setHeight(120).build());
    }

    private synchronized List<Gif.GifInfo> search(String text) {
        List<Gif.GifInfo> found = new ArrayList<>();
        for (Map.Entry<String, List<Gif.GifInfo>> entry : gifs.entrySet()) {
            if (text.contains(entry.getKey())) {
                found.addAll(entry.getValue());
            }
        }
        return found;
    }

    private synchronized Gif.GetGifKeywordListRsp keywordList(long uid) {
        Gif.GetGifKeywordListRsp.Builder rsp = Gif.GetGifKeywordListRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0);
        for (List<Gif.GifInfo> list : gifs.values()) {
            rsp.addGifKeywordInfo(Gif.GifKeywordInfo.newBuilder().addAllGifInfo(list));
        }
        return rsp.build();
    }
}
