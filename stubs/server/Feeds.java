/*
 * Part of the server stand-in: the feed area's templates (aphrodite.feed.gettemplatedata): the
 * room types ("room_type_list"), the room page's banners ("room_carousel") and the recommended
 * companions with their skills and prices ("anchor"), each in the order they were added.
 */
package server;

import com.aphrodite.model.pb.Feed;
import com.aphrodite.model.pb.Skill;

import java.util.ArrayList;
import java.util.List;

public final class Feeds {
    private final List<Feed.RoomTypeListTemplate> roomTypes = new ArrayList<>();
    private final List<Feed.CarouselItem> banners = new ArrayList<>();
    private final List<Feed.AnchorRecommendItem> anchors = new ArrayList<>();

    Feeds(Server server) {
        server.on("aphrodite.feed.gettemplatedata", (uid, bytes) -> Feed.GetTemplateDataRsp.newBuilder()
                .setRetCode(0)
                .setTemplateData(template(Feed.GetTemplateDataReq.parseFrom(bytes).getName()))
                .build().toByteArray());
    }

    public synchronized void addRoomType(long typeId, String name) {
        roomTypes.add(Feed.RoomTypeListTemplate.newBuilder().setTypeId(typeId).setName(name).build());
    }

    public synchronized void addBanner(String image, String url) {
        banners.add(Feed.CarouselItem.newBuilder().setImage(image).setUrl(url).build());
    }

    /** Recommends a companion's skill on the play page. */
    public synchronized void addAnchor(Skill.SkillUserItem skill) {
        anchors.add(Feed.AnchorRecommendItem.newBuilder().setBizItems(skill).build());
    }

    /** The template of that name; an unknown name has an empty one. */
    private synchronized Feed.TemplateData template(String name) {
        Feed.TemplateData.Builder data = Feed.TemplateData.newBuilder();
        switch (name) {
            case "room_type_list":
                data.addAllRoomTypeList(roomTypes);
                break;
            case "room_carousel":
                data.setCarousel(Feed.CarouselTemplate.newBuilder().addAllItems(banners));
                break;
            case "anchor":
                data.addAllAnchor(anchors);
                break;
            default:
                break;
        }
        return data.build();
    }
}
