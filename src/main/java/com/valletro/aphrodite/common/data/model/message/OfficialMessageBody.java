/*
 * Models the body of an official push message and converts it to and from AppMessage protobuf
 * bytes. decodeBody parses the outer OfficialPushMessage and copies its scalar fields. The
 * template then picks one of the nested body classes, which decodes the nested bytes. codeBody
 * reverses this: it encodes the nested body first and stores those bytes in the outer message.
 * Message.getExtra produces instances of this class for OFFICIAL messages, and each nested class
 * maps its fields onto one AppMessage protobuf message.
 */
package com.valletro.aphrodite.common.data.model.message;

import com.aphrodite.model.pb.AppMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.MessageBody;

public class OfficialMessageBody implements MessageBody {
    private int type;
    private long id;
    private String title;
    /**
     * Decides which nested class decodeBody builds for body.
     */
    private AppMessage.OfficialPushMessageTemplate template;
    private String description;
    /**
     * Null until decodeBody meets one of the four handled templates.
     */
    private MessageBody body;

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public AppMessage.OfficialPushMessageTemplate getTemplate() {
        return template;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public byte[] codeBody() {
        // The protobuf builder setters throw NullPointerException on null, so title, template
        // and description must all be set before encoding. After decodeBody with an unmatched
        // template, body is null and the nested body is left out of the encoded message.
        AppMessage.OfficialPushMessage.Builder builder =
                AppMessage.OfficialPushMessage.newBuilder().setId(id)
                        .setTitle(title).setTemplate(template).setDescription(description)
                        .setType(type);
        if (body != null) {
            builder.setBody(ByteString.copyFrom(body.codeBody()));
        }
        AppMessage.OfficialPushMessage message = builder.build();
        return message.toByteArray();
    }

    public void decodeBody(byte[] bytes) throws InvalidProtocolBufferException {
        AppMessage.OfficialPushMessage message = AppMessage.OfficialPushMessage.parseFrom(bytes);
        // Fields are copied before the nested body is decoded, so the scalar getters are filled
        // even when the nested parse later throws.
        if (message != null) {
            id = message.getId();
            title = message.getTitle();
            description = message.getDescription();
            template = message.getTemplate();
            type = message.getType();

            // Templates other than the four listed leave body unchanged, which for a fresh
            // instance means null; codeBody then omits the nested bytes.
            if (template == AppMessage.OfficialPushMessageTemplate.BIG_PICTURE) {
                BigPicture bigPicture = new BigPicture();
                // A nested parse error propagates out of decodeBody after the outer fields were
                // set, leaving this object partly filled; Message.transformExtraData catches it
                // and keeps extra null.
                bigPicture.decodeBody(message.getBody().toByteArray());
                body = bigPicture;
            } else if (template == AppMessage.OfficialPushMessageTemplate.SMALL_PICTURE) {
                SmallPicture smallPicture = new SmallPicture();
                smallPicture.decodeBody(message.getBody().toByteArray());
                body = smallPicture;
            } else if (template == AppMessage.OfficialPushMessageTemplate.TEXT_LINK) {
                TextLink textLink = new TextLink();
                textLink.decodeBody(message.getBody().toByteArray());
                body = textLink;
            } else if (template == AppMessage.OfficialPushMessageTemplate.GUILD_INVITATION) {
                GuildInvitation guildInvitation = new GuildInvitation();
                guildInvitation.decodeBody(message.getBody().toByteArray());
                body = guildInvitation;
            }
        }
    }

    /**
     * Carries a picture URL and link; linkText lives only in memory, because codeBody and
     * decodeBody carry url and link only.
     */
    public static class BigPicture implements MessageBody {
        private String url;
        private String link;
        private String linkText;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public byte[] codeBody() {
            // url and link must be non-null before encoding, since the protobuf setters reject
            // null.
            AppMessage.BigPicture picture =
                    AppMessage.BigPicture.newBuilder().setPictureUrl(url).setLink(link).build();
            return picture.toByteArray();
        }

        public void decodeBody(byte[] bytes) throws InvalidProtocolBufferException {
            AppMessage.BigPicture picture = AppMessage.BigPicture.parseFrom(bytes);
            if (picture != null) {
                url = picture.getPictureUrl();
                link = picture.getLink();
            }
        }

    }

    /**
     * Same shape as BigPicture but maps to AppMessage.SmallPicture; again only url and link are
     * encoded and decoded.
     */
    public static class SmallPicture implements MessageBody {
        private String url;
        private String link;
        private String linkText;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public byte[] codeBody() {
            AppMessage.SmallPicture smallPicture =
                    AppMessage.SmallPicture.newBuilder().setPictureUrl(url).setLink(link)
                            .build();
            return smallPicture.toByteArray();
        }

        public void decodeBody(byte[] bytes) throws InvalidProtocolBufferException {
            AppMessage.SmallPicture picture = AppMessage.SmallPicture.parseFrom(bytes);
            if (picture != null) {
                url = picture.getPictureUrl();
                link = picture.getLink();
            }
        }
    }

    /**
     * Both fields round-trip through AppMessage.TextLink, so both must be non-null before
     * codeBody.
     */
    public static class TextLink implements MessageBody {
        private String link;
        private String linkText;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public byte[] codeBody() {
            AppMessage.TextLink textLink =
                    AppMessage.TextLink.newBuilder().setLink(link).setLinkText(linkText).build();
            return textLink.toByteArray();
        }

        public void decodeBody(byte[] bytes) throws InvalidProtocolBufferException {
            AppMessage.TextLink textLink = AppMessage.TextLink.parseFrom(bytes);
            if (textLink != null) {
                this.link = textLink.getLink();
                this.linkText = textLink.getLinkText();
            }
        }
    }

    /**
     * invitationId defaults to 0 when never set; pictureUrl must be non-null before codeBody.
     */
    public static class GuildInvitation implements MessageBody {
        private String pictureUrl;
        private long invitationId;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public long getInvitationId() {
            return invitationId;
        }

        public void setInvitationId(long invitationId) {
            this.invitationId = invitationId;
        }

        @Override
        public byte[] codeBody() {
            AppMessage.GuildInvitation guildInvitation =
                    AppMessage.GuildInvitation.newBuilder().setPictureUrl(pictureUrl)
                            .setInvitationId(invitationId).build();
            return guildInvitation.toByteArray();
        }

        public void decodeBody(byte[] bytes) throws InvalidProtocolBufferException {
            AppMessage.GuildInvitation guildInvitation = AppMessage.GuildInvitation.parseFrom(bytes);
            if (guildInvitation != null) {
                pictureUrl = guildInvitation.getPictureUrl();
                invitationId = guildInvitation.getInvitationId();
            }
        }
    }
}
