/*
 * Tracks whether the signed-in user is a service provider as a three-state integer and tells
 * registered listeners when it is first set or when it changes. The value comes from a blocking
 * request for the user's display-skill status, which requestCurrentIsServerProvider runs on the io
 * executor. Listeners are called on whichever thread sets the value.
 */
package com.valletro.aphrodite.common.data.manager;

import com.aphrodite.model.pb.Skill;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;
import com.xiaomi.gamecenter.sdk.RequestSender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * 用户身份 manager.
 */
public class UserRoleManager {
    /**
     * -1 means not yet set, 0 no and 1 yes. Nothing here returns it to -1, so once it has been
     * set, later calls with an unchanged role notify nobody.
     */
    private final AtomicInteger currentIsServerProvider = new AtomicInteger(-1);
    private final List<OnUserRoleChangedListener> listeners = new CopyOnWriteArrayList<>();

    static class Holder {
        private static final UserRoleManager INSTANCE = new UserRoleManager();

        private Holder() {
        }
    }

    private UserRoleManager() {
    }

    public static UserRoleManager getInstance() {
        return UserRoleManager.Holder.INSTANCE;
    }

    /**
     * 当前用户是否陪玩用户.
     *
     * @return boolean：true 陪玩
     */
    public boolean isCurrentServerProvider() {
        int value = currentIsServerProvider.get();
        return value != -1 && value != 0;   //  0：非陪玩 -1：未初始化
    }

    /**
     * 设置当前用户身份
     *
     * @param currentServerProvider boolean
     */
    public void setCurrentIsServerProvider(boolean currentServerProvider) {
        // Example: from -1, setting false stores 0 and still notifies with false, because the
        // first value counts as a change; from 0, setting false again notifies nobody; from 0,
        // setting true notifies with true.
        int oldValue = currentIsServerProvider.getAndSet(currentServerProvider ? 1 : 0);
        boolean oldValueBool = oldValue != -1 && oldValue != 0;
        boolean newValue = isCurrentServerProvider();
        Timber.d("UserRoleManager setCurrentIsServerProvider :%s", currentServerProvider);

        //   如果是初始化或者用户身份变换 通知监听者
        if (oldValue == -1 || oldValueBool != newValue) {
            Timber.d("UserRoleManager notifyServerProvider :%s", currentServerProvider);
            notifyServerProviderChanged(newValue);
        }
    }

    public void requestCurrentIsServerProvider() {
        AppExecutors.executeOn(AppExecutors.ioExecutor, this::requestCurrentIsServerProviderSync);
    }

    public void requestCurrentIsServerProviderSync() {
        // When offline nothing is sent and the role keeps its old value; a failed request while
        // online returns false and so sets the user as not a provider.
        if (Connectivity.isConnected()) {
            boolean isDisplaySkill = UserRoleRequest.isCurrentDisplaySkill();
            setCurrentIsServerProvider(isDisplaySkill);
        }
    }

    /**
     * 注册用户角色 事件
     *
     * @param listener OnUserRoleChangedListener
     */
    public void register(OnUserRoleChangedListener listener) {
        if (listener != null) {
            // The list is copy-on-write, so registering or unregistering while a notification
            // runs on the io thread is safe. A listener added twice is called twice.
            listeners.add(listener);
        }
    }

    /**
     * 取消注册用户角色 事件
     *
     * @param listener OnUserRoleChangedListener
     */
    public void unregister(OnUserRoleChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run synchronously on the caller's thread in registration order; an exception from
     * one skips the rest.
     */
    private void notifyServerProviderChanged(boolean isServerProvider) {
        for (OnUserRoleChangedListener listener : listeners) {
            listener.onServerProviderChanged(isServerProvider);
        }
    }

    public interface OnUserRoleChangedListener {
        //  用户陪玩 身份改变
        void onServerProviderChanged(boolean isServerProvider);
    }

    /**
     * Empty implementation for subclasses that override the callback.
     */
    public static class SimpleUserRoleChangedListener implements OnUserRoleChangedListener {

        @Override
        public void onServerProviderChanged(boolean isServerProvider) {

        }
    }


    static class UserRoleRequest {
        /**
         * Sends the current user id, which is -1 when nobody is signed in. Only a response with
         * ret code 0 and a display field yields that field's value; every other outcome, including
         * any exception, yields false.
         */
        public static boolean isCurrentDisplaySkill() {
            Skill.DisplaySkillApplyReq displaySkillApplyReq =
                    Skill.DisplaySkillApplyReq.newBuilder()
                            .setUid(UserManager.getInstance().getCurrentUserId()).build();
            try {
                PacketData packetData = RequestSender.getInstance()
                        .sendSync("aphrodite.skill.displayskillapply", displaySkillApplyReq);
                if (packetData == null) {
                    return false;
                }
                byte[] bytes = packetData.getData();
                if (bytes == null) {
                    return false;
                }
                Skill.DisplaySkillApplyRsp displaySkillApplyRsp =
                        Skill.DisplaySkillApplyRsp.parseFrom(bytes);
                if (displaySkillApplyRsp == null) {
                    return false;
                }
                if (displaySkillApplyRsp.hasRetCode()
                        && displaySkillApplyRsp.getRetCode() == 0
                        && displaySkillApplyRsp.hasDisplay()) {
                    return displaySkillApplyRsp.getDisplay();
                }
            } catch (Throwable ignored) {

            }
            return false;
        }
    }
}
