/*
 * Wraps SharedPreferenceUtils in a singleton that offers a typed getter and setter for each
 * setting, each pairing a preference file name with a key. Most settings go to the "Aphrodite"
 * file, while permission, update-check, location-check and room-rule values each use a file of
 * their own, which clear() leaves untouched. Getters pass a default and cast the returned Object
 * back to the setting's type, so a key must be written with the same type it is read as. All calls
 * go through the static context that the constructor stores.
 */
package com.valletro.aphrodite.common.data.share;

import android.content.Context;

import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.SystemUtil;

import timber.log.Timber;

public class PreferencesManager {
    /**
     * Reused while the static context stays non-null; see getInstance.
     */
    private static PreferencesManager instance;
    private static final String SP_NAME = "Aphrodite";
    private static final String LAST_PERMISSION_TIME = "last_permission_time";

    /**
     * Shares its key string with LAST_PERMISSION_TIME; the two stay apart only because they are
     * written to different preference files.
     */
    private static final String LAST_CHECK_UPDATE_TIME = "last_permission_time";
    private static final String LAST_CHECK_UPDATE_VERSION = "last_permission_version";
    private static final String LAST_CHECK_CLICK_UPDATE_VERSION = "last_click_permission_version";

    private static final String LAST_CHECK_LOCATION_PERMISSION_TIME = "last_check_location_permission_time";

    private static final String BINDDATE_ROOM_CONFIG_SP_NAME = "binddate_room_config";
    private static final String BINDDATE_ROOM_RULEIMAGE = "binddate_room_ruleimage";

    // 设置官方消息的id
    private static final String OFFICIAL_ID = "official_id";

    private static final String LAST_TEENAGER_TIME = "last_teenager_time";

    private static final String ENV = "env";

    private static final String HOME_GENDER = "home_gender";

    // 第三方登录性别
    private static final String THIRD_GENDER = "third_gender";

    // 默认头像
    private static final String DEFAULT_AVATAR = "default_avatar";

    // 匹配性别
    private static final String MATCH_GENDER = "match_gender";

    // 匹配引导下一个
    private static final String MATCH_GUIDER_NEXT = "match_guider_next";

    // 匹配引导上一个
    private static final String MATCH_GUIDER_BEFORE = "match_guider_before";

    private static final String MESSAGE_LIST_SORT_TYPE = "message_sort_type"; // 消息list排序方式


    /**
     * Static, so each constructor call replaces it for every instance; getInstance tests this
     * field, not instance, to decide whether to build one.
     */
    private static Context context;

    private PreferencesManager(Context context) {
        this.context = context;
    }

    public static PreferencesManager getInstance() {
        // Once a constructor has stored a non-null context, later calls skip creation and return
        // the same instance.
        if (context == null) {
            instance = new PreferencesManager(ConfigUtil.appContext);
        }
        return instance;
    }

    /**
     * Generic write for callers that supply their own file name and key.
     */
    public void put(String spName,String key, Object object) {
        SharedPreferenceUtils.put(context, spName,key, object);
    }

    /**
     * Returns Object; the caller must cast it to the type the value was stored with.
     */
    public Object get(String spName,String key, Object defaultObject) {
        return SharedPreferenceUtils.get(context, spName,key, defaultObject);
    }

    public int getEnv() {
        // The (int) cast unboxes the returned Object, so ENV must have been stored as an Integer;
        // 0 comes back when nothing is stored.
        return (int) SharedPreferenceUtils.get(context, SP_NAME, ENV, 0);
    }

    public void setEnv(int env) {
        SharedPreferenceUtils.put(context, SP_NAME, ENV, env);
    }

    public int getHomeGender() {
        return (int) SharedPreferenceUtils.get(context, SP_NAME, HOME_GENDER, 0);
    }

    public void setHomeGender(int gender) {
        SharedPreferenceUtils.put(context, SP_NAME, HOME_GENDER, gender);
    }

    public long getLastTeenagerTime() {
        return (long) SharedPreferenceUtils.get(context, SP_NAME, LAST_TEENAGER_TIME, 0L);
    }

    public void setLastTeenagerTime(long time) {
        SharedPreferenceUtils.put(context, SP_NAME, LAST_TEENAGER_TIME, time);
    }

    public long getLastPermissionTime() {
        // A value of -1 means that no time has been stored yet.
        return (long) SharedPreferenceUtils.get(context, "permission", LAST_PERMISSION_TIME, -1L);
    }

    public void setLastPermissionTime(long time) {
        SharedPreferenceUtils.put(context, "permission", LAST_PERMISSION_TIME, time);
    }

    public long getLastUpdateTime() {
        return (long) SharedPreferenceUtils.get(context, "check_update", LAST_CHECK_UPDATE_TIME, -1L);
    }

    public void setLastUpdateTime(long time) {
        SharedPreferenceUtils.put(context, "check_update", LAST_CHECK_UPDATE_TIME, time);
    }

    public long getLastCheckLocationPermission() {
        return (long) SharedPreferenceUtils.get(context, "check_location", LAST_CHECK_LOCATION_PERMISSION_TIME, -1L);
    }

    public void setLastCheckLocationPermission(long time) {
        SharedPreferenceUtils.put(context, "check_location", LAST_CHECK_LOCATION_PERMISSION_TIME, time);
    }

    public int getUpdateVersionCode() {
        // Version codes default to -1 and sit in the "check_update" file beside
        // LAST_CHECK_UPDATE_TIME, with the clicked version under a key of its own.
        return (int) SharedPreferenceUtils.get(context, "check_update", LAST_CHECK_UPDATE_VERSION, -1);
    }

    public void setUpdateVersionCode(int versionCode) {
        SharedPreferenceUtils.put(context, "check_update", LAST_CHECK_UPDATE_VERSION, versionCode);
    }

    public int getClickUpdateVersionCode() {
        return (int) SharedPreferenceUtils.get(context, "check_update", LAST_CHECK_CLICK_UPDATE_VERSION, -1);
    }

    public void setClickUpdateVersionCode(int versionCode) {
        SharedPreferenceUtils.put(context, "check_update", LAST_CHECK_CLICK_UPDATE_VERSION, versionCode);
    }

    public long getOfficialId() {
        // If no id has been stored, the fallback comes from AppContextProvider.getUserId() on each
        // call.
        return (long) SharedPreferenceUtils.get(context, SP_NAME, OFFICIAL_ID, AppContextProvider.getUserId());
    }

    public void setOfficialId(long id) {
        LogInfo.log("请求config 官方消息的id: " + id);
        SharedPreferenceUtils.put(context, SP_NAME, OFFICIAL_ID, id);
    }

    public String getBinddateRoomRulePicture() {
        return (String) SharedPreferenceUtils.get(context, BINDDATE_ROOM_CONFIG_SP_NAME, BINDDATE_ROOM_RULEIMAGE, "");
    }

    public void setBinddateRoomRulePicture(String picture) {
        SharedPreferenceUtils.put(context, BINDDATE_ROOM_CONFIG_SP_NAME, BINDDATE_ROOM_RULEIMAGE, picture);
    }

    public boolean getFullFetched() {
        // Reads false until markFullFetched has run, and clear() resets it because it lives in the
        // "Aphrodite" file.
        boolean result = (boolean) SharedPreferenceUtils.get(context, SP_NAME, "is_full_fetched", false);
        Timber.d("ff: " + result);
        return result;
    }

    public void markFullFetched() {
        // This class only ever writes true here, and only clear() removes it.
        SharedPreferenceUtils.put(context, SP_NAME, "is_full_fetched", true);
    }

    public int getMatchGuiderNext() {
        // Holds the version code that setMatchGuiderNext last saved, or 0 if that never ran.
        return (int) SharedPreferenceUtils.get(context, SP_NAME, MATCH_GUIDER_NEXT, 0);
    }

    /**
     * Stores the value of SystemUtil.getVersionCode on the application context rather than a
     * caller-supplied one. setMatchGuiderBefore does the same.
     */
    public void setMatchGuiderNext() {
        SharedPreferenceUtils.put(context, SP_NAME, MATCH_GUIDER_NEXT, SystemUtil.getVersionCode(ConfigUtil.appContext));
    }

    public int getMatchGuiderBefore() {
        return (int) SharedPreferenceUtils.get(context, SP_NAME, MATCH_GUIDER_BEFORE, 0);
    }

    public void setMatchGuiderBefore() {
        SharedPreferenceUtils.put(context, SP_NAME, MATCH_GUIDER_BEFORE, SystemUtil.getVersionCode(ConfigUtil.appContext));
    }

    public void setMessageListSortType(int sortType) {
        SharedPreferenceUtils.put(context, SP_NAME, MESSAGE_LIST_SORT_TYPE, sortType);
    }

    public int getMessageListSortType() {
        // Defaults to 1 when no sort type has been saved.
        return (int) SharedPreferenceUtils.get(context, SP_NAME, MESSAGE_LIST_SORT_TYPE, 1);
    }

    public void clear(Context context) {
        // Uses the context passed in rather than the stored one, and empties only the "Aphrodite"
        // file; values in the permission, check_update, check_location and binddate_room_config
        // files survive.
        SharedPreferenceUtils.clear(context, SP_NAME);
    }

    public int getThirdGender() {
        return (int) SharedPreferenceUtils.get(context, SP_NAME, THIRD_GENDER, 0);
    }

    public void setThirdGender(int gender) {
        SharedPreferenceUtils.put(context, SP_NAME, THIRD_GENDER, gender);
    }

    public String getDefaultAvatar() {
        return (String) SharedPreferenceUtils.get(context, SP_NAME, DEFAULT_AVATAR, "");
    }

    public void setDefaultAvatar(String avatar) {
        SharedPreferenceUtils.put(context, SP_NAME, DEFAULT_AVATAR, avatar);
    }

    public int getMatchHomeGender() {
        // Every path below overwrites this, so 2 is never the fallback by this assignment alone.
        int defaultGender = 2;
        // Queried on every call, even when a stored MATCH_GENDER will be returned instead.
        User user = UserManager.getInstance().getCurrentUserFromDb();
        if (user != null) {
            // The default is the opposite of the user's gender: 2 gives 1, 1 gives 2, and anything
            // else gives 3, as does having no user. Example: a user with gender 1 and nothing
            // stored gets 2.
            if (user.getGender() == 2) {
                defaultGender = 1;
            } else if (user.getGender() == 1) {
                defaultGender = 2;
            } else {
                defaultGender = 3;
            }
        } else {
            defaultGender = 3;
        }
        // A value saved by setMatchHomeGender overrides the derived default.
        return (int) SharedPreferenceUtils.get(context, SP_NAME, MATCH_GENDER, defaultGender);
    }

    public void setMatchHomeGender(int gender) {
        SharedPreferenceUtils.put(context, SP_NAME, MATCH_GENDER, gender);
    }

}
