/*
 * Carries a user's profile between screens as a Parcelable, and through plain getters and setters.
 * writeToParcel and the Parcel constructor move the same eleven profile fields in the same order,
 * from id to phone. The five room decorations, from liangNumber to enableGifAvatar, are left out,
 * so a User read back from a Parcel has liangNumber 0, the default MarkCertificate, null nobility
 * and bubble info, and enableGifAvatar false. A null birthday crosses the Parcel as
 * Long.MIN_VALUE.
 */
package com.valletro.aphrodite.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A user's profile as the app keeps it: one row of the User table, and the JSON of a session's
 * target user. gender holds a Gender code.
 */
public class User implements Parcelable {
    private long id;
    private String nickname;
    private int gender;
    private String location;
    private Date birthday;
    private String signature;
    private String avatar;
    private int status;
    private long createTs;
    private long updateTs;
    private String phone;
    /** The decorations of the user shown in rooms; only while the app runs, not stored. */
    private long liangNumber;
    /**
     * Starts at the protobuf default instance, so getMarkCertificate on a new User returns an
     * object, not null; the two fields below start null.
     */
    private com.aphrodite.model.pb.User.MarkCertificate markCertificate =
            com.aphrodite.model.pb.User.MarkCertificate.getDefaultInstance();
    private com.aphrodite.model.pb.Nobility.UserNobility userNobilityInfo;
    private com.aphrodite.model.pb.User.UserChatBubbleInfo userChatBubbleInfo;
    private boolean enableGifAvatar;

    /**
     * Leaves every field at its default for callers that fill it by setters, as
     * UserProguard.toUser does.
     */
    public User() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one and
     * not the other, or moved, shifts every later read onto the wrong bytes.
     */
    protected User(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        gender = in.readInt();
        location = in.readString();
        long birthdayMillis = in.readLong();
        // Undoes the sentinel of writeToParcel: Long.MIN_VALUE becomes null and any other value
        // becomes a Date, so a birthday at the epoch (0) comes back as a Date of 0, not as null.
        birthday = birthdayMillis == Long.MIN_VALUE ? null : new Date(birthdayMillis);
        signature = in.readString();
        avatar = in.readString();
        status = in.readInt();
        createTs = in.readLong();
        updateTs = in.readLong();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeInt(gender);
        dest.writeString(location);
        // A primitive long cannot carry null, so a missing birthday is written as Long.MIN_VALUE.
        dest.writeLong(birthday == null ? Long.MIN_VALUE : birthday.getTime());
        dest.writeString(signature);
        dest.writeString(avatar);
        dest.writeInt(status);
        dest.writeLong(createTs);
        dest.writeLong(updateTs);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static field: createFromParcel hands the Parcel to the protected
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** Status 1 is an account its owner cancelled. */
    public boolean isAccountCanceled() {
        // Only the exact code 1 counts; any other status, including the 0 of a new User, reads as
        // not cancelled.
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTs() {
        return createTs;
    }

    public void setCreateTs(long createTs) {
        this.createTs = createTs;
    }

    public long getUpdateTs() {
        return updateTs;
    }

    public void setUpdateTs(long updateTs) {
        this.updateTs = updateTs;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getLiangNumber() {
        return liangNumber;
    }

    public com.aphrodite.model.pb.User.MarkCertificate getMarkCertificate() {
        return markCertificate;
    }

    public com.aphrodite.model.pb.Nobility.UserNobility getUserNobilityInfo() {
        return userNobilityInfo;
    }

    public com.aphrodite.model.pb.User.UserChatBubbleInfo getUserChatBubbleInfo() {
        return userChatBubbleInfo;
    }

    public void setLiangNumber(long liangNumber) {
        this.liangNumber = liangNumber;
    }

    public void setMarkCertificate(com.aphrodite.model.pb.User.MarkCertificate markCertificate) {
        this.markCertificate = markCertificate;
    }

    public void setUserNobilityInfo(com.aphrodite.model.pb.Nobility.UserNobility userNobilityInfo) {
        this.userNobilityInfo = userNobilityInfo;
    }

    public void setUserChatBubbleInfo(com.aphrodite.model.pb.User.UserChatBubbleInfo userChatBubbleInfo) {
        this.userChatBubbleInfo = userChatBubbleInfo;
    }

    public boolean getEnableGifAvatar() {
        return enableGifAvatar;
    }

    public void setEnableGifAvatar(boolean enableGifAvatar) {
        this.enableGifAvatar = enableGifAvatar;
    }
}
