/*
 * Part of the server stand-in: the gifts area; so far the preset gift counts the gift panel
 * offers (aphrodite.gift.getgiftnumbers), set by setGiftNumbers.
 */
package server;

import com.aphrodite.model.pb.Gift;

import java.util.ArrayList;
import java.util.List;

public final class Gifts {
    private final List<Gift.GiftNumbers> giftNumbers = new ArrayList<>();

    Gifts(Server server) {
        server.on("aphrodite.gift.getgiftnumbers", (uid, bytes) -> {
            Gift.GetGiftNumbersReq.parseFrom(bytes);
            synchronized (this) {
                return Gift.GetGiftNumbersRsp.newBuilder().setRetCode(0).addAllItems(giftNumbers).build().toByteArray();
            }
        });
    }

    public synchronized void setGiftNumbers(List<Gift.GiftNumbers> numbers) {
        giftNumbers.clear();
        giftNumbers.addAll(numbers);
    }
}
