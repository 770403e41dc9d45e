/*
 * Part of the server stand-in: the day's top lists (aphrodite.pagedata.gettoplist): what each
 * user spent today, answered as the `size` biggest spenders, biggest first, with the urls of the
 * spenders' and the charm lists' pages.
 */
package server;

import com.aphrodite.model.pb.PageData;
import com.aphrodite.model.pb.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TopLists {
    static final String COST_URL = "http://127.0.0.1:18089/rank/cost";
    static final String INCOME_URL = "http://127.0.0.1:18089/rank/income";

    private final Map<Long, User.UserInfo> users = new HashMap<>();
    private final Map<Long, Long> spentToday = new HashMap<>();
    private LocalDate day = LocalDate.now();

    TopLists(Server server) {
        server.on("aphrodite.pagedata.gettoplist", (uid, bytes) ->
                topList(PageData.GetTopListReq.parseFrom(bytes).getSize()).toByteArray());
    }

    /** The user spent amount today. */
    public synchronized void addCost(User.UserInfo user, long amount) {
        rollOver();
        users.put(user.getUid(), user);
        spentToday.merge(user.getUid(), amount, Long::sum);
    }

    private void rollOver() {
        if (!LocalDate.now().equals(day)) {
            day = LocalDate.now();
            spentToday.clear();
        }
    }

    private synchronized PageData.GetTopListRsp topList(int size) {
        rollOver();
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(spentToday.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        PageData.GetTopListRsp.Builder rsp = PageData.GetTopListRsp.newBuilder().setRetCode(0)
                .setCostTopListUrl(COST_URL).setIncomeTopListUrl(INCOME_URL);
        for (int i = 0; i < entries.size() && i < size; i++) {
            rsp.addItems(PageData.TopListItem.newBuilder().setAvatar(users.get(entries.get(i).getKey()).getAvatar()));
        }
        return rsp.build();
    }
}
