package com.valletro.aphrodite.common.data.model;

import java.util.Date;

/**
 * A session's target user as database versions 3 and 4 stored it: the JSON of a User whose
 * fields ProGuard had renamed (a nickname, b gender, c location, d birthday, e signature,
 * f avatar). Migration3To5 and Migration4To5 read it and store the User again.
 */
public class UserProguard {
    private String a;
    private int b;
    private String c;
    private Date d;
    private String e;
    private String f;

    /**
     * The user with the given id, or null when there is no id or the JSON holds neither a
     * nickname nor an avatar, so that the user must be fetched again.
     */
    public User toUser(Long id) {
        // An entry holding only gender, location, birthday or signature counts as no user, and so
        // does a missing id.
        if (id == null || (a == null && f == null)) {
            return null;
        }
        // Copies the renamed fields back onto the User's names one to one.
        User user = new User();
        user.setId(id);
        user.setNickname(a);
        user.setGender(b);
        user.setLocation(c);
        user.setBirthday(d);
        user.setSignature(e);
        user.setAvatar(f);
        return user;
    }
}
