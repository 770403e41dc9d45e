package com.valletro.aphrodite.account.personal.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.account.personal.chat.utils.ChatPlayer;
import com.valletro.aphrodite.account.personal.chat.utils.DownloadAndPlayCallback;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageType;
import com.valletro.aphrodite.common.utils.DownloadManager;
import com.valletro.aphrodite.common.widget.CircleLoadingView;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.xiaomi.gamecenter.sdk.DownloadListener;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.xiaomi.gamecenter.sdk.OrderMessageOptionCallback;
import com.xiaomi.gamecenter.sdk.ParamCheckKt;
import com.xiaomi.gamecenter.sdk.StringMatching;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

@KotlinMetadata(version = {1, 1, 16}, data = "\0f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\f\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0010 \n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0011\u0018\0 I2\b\u0012\u0004\u0012\u00020\u00020\u00012\u00020\u0003:\u0001IB%\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u0012\u0006\u0010\b\u001a\u00020\u0007\u0012\u0006\u0010\t\u001a\u00020\n\u00a2\u0006\u0002\u0010\u000bJ\u0010\u0010+\u001a\u00020,2\b\u0010-\u001a\u0004\u0018\u00010\u0002J\u0010\u0010.\u001a\u00020\u001b2\u0006\u0010/\u001a\u00020\u000fH\u0002J\u001e\u00100\u001a\u00020\u001b2\f\u00101\u001a\b\u0012\u0004\u0012\u00020\u0002022\u0006\u00103\u001a\u00020\u001bH\u0014J\u0018\u00104\u001a\u00020\u001b2\u0006\u0010/\u001a\u00020\u000f2\u0006\u00103\u001a\u00020\u001bH\u0002J\u0015\u00105\u001a\u00020\u00072\u0006\u00106\u001a\u00020\u001bH\0\u00a2\u0006\u0002\b7J\u0012\u00108\u001a\u0004\u0018\u0001092\u0006\u00103\u001a\u00020\u001bH\u0002J\u0010\u0010:\u001a\u00020(2\u0006\u00103\u001a\u00020\u001bH\u0002J\r\u0010'\u001a\u00020(H\0\u00a2\u0006\u0002\b;J\u0006\u0010<\u001a\u00020,J \u0010=\u001a\u00020,2\u0006\u0010/\u001a\u00020\u000f2\u0006\u00103\u001a\u00020\u001b2\b\u0010>\u001a\u0004\u0018\u00010\u0015J\u0006\u0010?\u001a\u00020,J\u0010\u0010@\u001a\u00020,2\b\u0010-\u001a\u0004\u0018\u00010\u0002J\u0017\u0010A\u001a\u00020,2\b\u0010-\u001a\u0004\u0018\u00010\u0002H\0\u00a2\u0006\u0002\bBJ\u000e\u0010C\u001a\u00020,2\u0006\u0010'\u001a\u00020(J\u0018\u0010D\u001a\u00020,2\u0006\u0010/\u001a\u00020\u000f2\u0006\u00103\u001a\u00020\u001bH\u0002J\u0018\u0010E\u001a\u00020,2\u0006\u0010/\u001a\u00020\u000f2\u0006\u00103\u001a\u00020\u001bH\u0002J\u0018\u0010F\u001a\u00020,2\u0006\u0010/\u001a\u00020\u000f2\u0006\u00103\u001a\u00020\u001bH\u0002J\b\u0010G\u001a\u00020,H\u0002J\u0010\u0010H\u001a\u00020,2\b\u0010-\u001a\u0004\u0018\u00010\u0002R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\u000e\u001a\u00020\u000fX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013R\u001a\u0010\u0014\u001a\u00020\u0015X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u0017\"\u0004\b\u0018\u0010\u0019R\u001a\u0010\u001a\u001a\u00020\u001bX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001c\u0010\u001d\"\u0004\b\u001e\u0010\u001fR\u001a\u0010 \u001a\u00020\u001bX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b!\u0010\u001d\"\u0004\b\"\u0010\u001fR\u001a\u0010\u0006\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010$\"\u0004\b%\u0010&R\u000e\u0010'\u001a\u00020(X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\b\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b)\u0010$\"\u0004\b*\u0010&\u00a8\u0006J", strings = {"Lcom/valletro/aphrodite/account/personal/chat/adapter/ChatAdapter;",
        "Lcom/chad/library/adapter/base/BaseProviderMultiAdapter;",
        "Lcom/valletro/aphrodite/common/data/model/message/Message;",
        "Lcom/chad/library/adapter/base/module/UpFetchModule;", "activity", "Landroidx/fragment/app/FragmentActivity;",
        "currentUser", "Lcom/valletro/aphrodite/common/data/model/User;", "targetUser", "optionCallback",
        "Lcom/valletro/aphrodite/account/personal/chat/messagelist/OrderMessageOptionCallback;",
        "(Landroidx/fragment/app/FragmentActivity;Lcom/valletro/aphrodite/common/data/model/User;Lcom/valletro/aphrodite/common/data/model/User;Lcom/valletro/aphrodite/account/personal/chat/messagelist/OrderMessageOptionCallback;)V",
        "chatPlayer", "Lcom/valletro/aphrodite/account/personal/chat/utils/ChatPlayer;", "currentAudioMessageId", "",
        "getCurrentAudioMessageId$personalchat_release", "()J", "setCurrentAudioMessageId$personalchat_release", "(J)V",
        "currentAudioResourceUrl", "", "getCurrentAudioResourceUrl$personalchat_release", "()Ljava/lang/String;",
        "setCurrentAudioResourceUrl$personalchat_release", "(Ljava/lang/String;)V", "currentAudioState", "",
        "getCurrentAudioState$personalchat_release", "()I", "setCurrentAudioState$personalchat_release", "(I)V",
        "currentPlayingAudioPosition", "getCurrentPlayingAudioPosition$personalchat_release",
        "setCurrentPlayingAudioPosition$personalchat_release", "getCurrentUser",
        "()Lcom/valletro/aphrodite/common/data/model/User;", "setCurrentUser",
        "(Lcom/valletro/aphrodite/common/data/model/User;)V", "isRecording", "", "getTargetUser", "setTargetUser",
        "addMessage", "", "message", "findPositionById", "messageId", "getItemType", "data", "", "position",
        "getPosition", "getUserByDirection", "direction", "getUserByDirection$personalchat_release", "getViewHolder",
        "Lcom/chad/library/adapter/base/viewholder/BaseViewHolder;", "isInRange", "isRecording$personalchat_release",
        "pause", "playAudio", "resourceUrl", "release", "removeMessage", "resendMessage",
        "resendMessage$personalchat_release", "setRecording", "startAudioLoading", "startAudioPlay", "stopAudioPlay",
        "stopAudioPlayAndReset", "updateMessage", "Companion", "personalchat_release"})
public final class ChatAdapter extends BaseProviderMultiAdapter<Message> implements UpFetchModule {
    public static final ChatAdapter.Companion companion = new ChatAdapter.Companion(null);
    final FragmentActivity activity;
    long currentAudioMessageId;
    String currentAudioResourceUrl;
    public int currentAudioState;
    User currentUser;
    public int currentPlayingAudioPosition;
    public boolean isRecording;
    public User targetUser;
    public final ChatPlayer chatPlayer;

    public static final void stopAudioPlay(final ChatAdapter adapter) {
        adapter.stopAudioPlayAndReset();
    }

    public ChatAdapter(FragmentActivity activity, User currentUser, User targetUser, OrderMessageOptionCallback optionCallback) {
        ParamCheckKt.checkParameterIsNotNull(activity, "activity");
        ParamCheckKt.checkParameterIsNotNull(currentUser, "currentUser");
        ParamCheckKt.checkParameterIsNotNull(targetUser, "targetUser");
        ParamCheckKt.checkParameterIsNotNull(optionCallback, "optionCallback");
        this.activity = activity;
        this.currentPlayingAudioPosition = -1;
        this.currentAudioState = -1;
        this.currentAudioMessageId = -1;
        this.currentAudioResourceUrl = "";
        this.chatPlayer = new ChatPlayer((Context)this.activity);
        this.currentUser = currentUser;
        this.targetUser = targetUser;
        BaseItemProvider unknownLeftItemProvider = (BaseItemProvider)new UnknownItemProvider(0, -1, R.layout.item_chat_unknown_left);
        unknownLeftItemProvider.setContext((Context)this.activity);
        this.addItemProvider(unknownLeftItemProvider);
        BaseItemProvider unknownRightItemProvider = (BaseItemProvider)new UnknownItemProvider(1, -2, R.layout.item_chat_unknown_right);
        unknownRightItemProvider.setContext((Context)this.activity);
        this.addItemProvider(unknownRightItemProvider);
        BaseItemProvider textLeftItemProvider = (BaseItemProvider)new TextItemProvider(0, 1, R.layout.item_chat_text_left);
        textLeftItemProvider.setContext((Context)this.activity);
        this.addItemProvider(textLeftItemProvider);
        BaseItemProvider textRightItemProvider = (BaseItemProvider)new TextItemProvider(1, 2, R.layout.item_chat_text_right);
        textRightItemProvider.setContext((Context)this.activity);
        this.addItemProvider(textRightItemProvider);
        BaseItemProvider audioLeftItemProvider = (BaseItemProvider)new AudioItemProvider(0, 3, R.layout.item_chat_audio_left);
        audioLeftItemProvider.setContext((Context)this.activity);
        this.addItemProvider(audioLeftItemProvider);
        BaseItemProvider audioRightItemProvider = (BaseItemProvider)new AudioItemProvider(1, 4, R.layout.item_chat_audio_right);
        audioRightItemProvider.setContext((Context)this.activity);
        this.addItemProvider(audioRightItemProvider);
        BaseItemProvider imageLeftItemProvider = (BaseItemProvider)new ImageItemProvider(0, 5, R.layout.item_chat_image_left);
        imageLeftItemProvider.setContext((Context)this.activity);
        this.addItemProvider(imageLeftItemProvider);
        BaseItemProvider imageRightItemProvider = (BaseItemProvider)new ImageItemProvider(1, 6, R.layout.item_chat_image_right);
        imageRightItemProvider.setContext((Context)this.activity);
        this.addItemProvider(imageRightItemProvider);
        BaseItemProvider orderItemProvider = (BaseItemProvider)new OrderItemProvider(2, 7, R.layout.item_chat_order, optionCallback);
        orderItemProvider.setContext((Context)this.activity);
        this.addItemProvider(orderItemProvider);
        BaseItemProvider notificationItemProvider = (BaseItemProvider)new NotificationItemProvider(2, 8, R.layout.item_chat_notification);
        notificationItemProvider.setContext((Context)this.activity);
        this.addItemProvider(notificationItemProvider);
        BaseItemProvider voiceMatchItemProvider = (BaseItemProvider)new VoiceMatchItemProvider(2, 9, R.layout.item_chat_voice_match);
        voiceMatchItemProvider.setContext((Context)this.activity);
        this.addItemProvider(voiceMatchItemProvider);
        BaseItemProvider gifLeftItemProvider = (BaseItemProvider)new GifItemProvider(0, 10, R.layout.item_chat_gif_left);
        gifLeftItemProvider.setContext((Context)this.activity);
        this.addItemProvider(gifLeftItemProvider);
        BaseItemProvider gifRightItemProvider = (BaseItemProvider)new GifItemProvider(1, 11, R.layout.item_chat_gif_right);
        gifRightItemProvider.setContext((Context)this.activity);
        this.addItemProvider(gifRightItemProvider);
        final ChatPlayer.OnChatPlayerListener listener = (ChatPlayer.OnChatPlayerListener)(new ChatPlayer.OnChatPlayerListener() {
            @Override
            public final void onPlayerStart() {
                ChatAdapter adapter = ChatAdapter.this;
                ChatAdapter.startAudioPlay(adapter, adapter.currentAudioMessageId, ChatAdapter.this.currentPlayingAudioPosition);
                ChatAdapter.this.currentAudioState = 1;
            }

            @Override
            public final void onPlayerStopped(String url) {
                if (TextUtils.equals(url, ChatAdapter.this.currentAudioResourceUrl)) {
                    ChatAdapter.stopAudioPlay(ChatAdapter.this);
                }
            }

            @Override
            public final void onPlayerError() {
                ChatAdapter.stopAudioPlay(ChatAdapter.this);
            }
        });
        ParamCheckKt.checkParameterIsNotNull(listener, "listener");
        this.chatPlayer.chatPlayerListener = listener;
    }

    public final void setTargetUser(User targetUser) {
        ParamCheckKt.checkParameterIsNotNull(targetUser, "<set-?>");
        this.targetUser = targetUser;
    }

    @Override
    public final int getItemType(List<? extends Message> data, int position) {
        ParamCheckKt.checkParameterIsNotNull(data, "data");
        int size = data.size();
        if (0 <= position && size > position) {
            Message message = data.get(position);
            MessageType type = message.getType();
            // Messages sent by the current user use the right-hand layouts
            if (type != null) {
                switch (type) {
                    case TEXT:
                        return this.currentUser.getId() == message.getFrom() ? 2 : 1;
                    case IMAGE:
                        return this.currentUser.getId() == message.getFrom() ? 6 : 5;
                    case GIF:
                        return this.currentUser.getId() == message.getFrom() ? 11 : 10;
                    case AUDIO:
                        return this.currentUser.getId() == message.getFrom() ? 4 : 3;
                    case NOTIFICATION:
                        return 8;
                    case ORDER:
                        return 7;
                    case VOICE_MATCH:
                        return 9;
                    default:
                        break;
                }
            }

            if (this.currentUser.getId() == message.getFrom()) {
                return -2;
            }
        }

        return -1;
    }

    public final void playAudio(final long messageId, int position, String resourceUrl) {
        if (!TextUtils.isEmpty((CharSequence)resourceUrl) && (!this.isInRange(position) || this.currentPlayingAudioPosition != position)) {
            if (this.isInRange(this.currentPlayingAudioPosition) && this.currentAudioMessageId != -1) {
                this.refreshAudioItem(this.currentAudioMessageId, this.currentPlayingAudioPosition);
                this.chatPlayer.stop();
            }

            int itemPosition = this.getPosition(messageId, position);
            if (this.isInRange(itemPosition)) {
                Message item = (Message)this.getItem(itemPosition);
                BaseViewHolder viewHolder = this.getViewHolder(itemPosition);
                if (viewHolder != null) {
                    if (item.getType() == MessageType.VOICE_MATCH) {
                        VoiceMatchItemProvider.Companion voiceMatchCompanion = VoiceMatchItemProvider.Companion;
                        VoiceMatchItemProvider.Companion.showLoading(viewHolder);
                    } else {
                        AudioItemProvider.Companion audioCompanion = AudioItemProvider.Companion;
                        long from = item.getFrom();
                        UserManager instance = UserManager.getInstance();
                        ParamCheckKt.checkExpressionValueIsNotNull(instance, "UserManager.getInstance()");
                        AudioItemProvider.Companion.showLoading(viewHolder, from == instance.getCurrentUserId());
                    }
                } else if (item.getType() == MessageType.VOICE_MATCH) {
                    VoiceMatchItemProvider.Companion.notifyAudioState(this, itemPosition, 0);
                } else {
                    AudioItemProvider.Companion.notifyAudioState(this, itemPosition, 2);
                }
            }

            this.currentPlayingAudioPosition = position;
            this.currentAudioState = 0;
            this.currentAudioMessageId = messageId;
            if (resourceUrl == null) {
                ParamCheckKt.throwNpe();
            }

            this.currentAudioResourceUrl = resourceUrl;
            ChatPlayer chatPlayer = this.chatPlayer;
            chatPlayer.stop();
            if (resourceUrl != null) {
                chatPlayer.currentState = 1;
                final String filesUrl = resourceUrl;
                if (StringMatching.startsWith(filesUrl, "http", false, 2)) {
                    boolean isDownloadFinish = DownloadManager.Companion.isDownloaded(filesUrl);
                    Timber.i("ChatPlayer downloadAndPlay url:%s", new Object[]{filesUrl});
                    if (!isDownloadFinish) {
                        DownloadManager.Companion downloadCompanion = DownloadManager.Companion;
                        String fileName = DownloadManager.Companion.getFileName(filesUrl);
                        DownloadManager.Companion.download(fileName, filesUrl, (DownloadListener)(new DownloadAndPlayCallback(chatPlayer, fileName, filesUrl)));
                    } else {
                        chatPlayer.playWithPath(DownloadManager.Companion.getFilePath(filesUrl), filesUrl);
                    }
                } else {
                    File file = new File(resourceUrl);
                    if (file.exists() && file.isFile()) {
                        chatPlayer.playWithPath(resourceUrl, resourceUrl);
                    } else {
                        ChatPlayer.OnChatPlayerListener listener = chatPlayer.chatPlayerListener;
                        if (listener != null) {
                            listener.onPlayerError();
                        }
                    }
                }
            }
        } else {
            this.chatPlayer.stop();
            this.stopAudioPlayAndReset();
        }

    }

    public final void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
        if (isRecording) {
            this.chatPlayer.stop();
        }

    }

    private final void refreshAudioItem(long messageId, int position) {
        int itemPosition = this.getPosition(messageId, position);
        if (!this.isInRange(itemPosition)) {
            return;
        }

        Message message = (Message)this.getItem(itemPosition);
        BaseViewHolder viewHolder = this.getViewHolder(itemPosition);
        if (viewHolder != null) {
            if (message.getType() != MessageType.VOICE_MATCH) {
                AudioItemProvider.Companion audioCompanion = AudioItemProvider.Companion;
                long from = message.getFrom();
                UserManager instance = UserManager.getInstance();
                ParamCheckKt.checkExpressionValueIsNotNull(instance, "UserManager.getInstance()");
                audioCompanion.showStopped(viewHolder, from == instance.getCurrentUserId());
            } else {
                VoiceMatchItemProvider.Companion.showStopped(viewHolder);
            }
        } else if (message.getType() == MessageType.VOICE_MATCH) {
            VoiceMatchItemProvider.Companion.notifyAudioStopped(this, itemPosition);
        } else {
            AudioItemProvider.Companion.notifyAudioStopped(this, itemPosition);
        }

    }

    private final void stopAudioPlayAndReset() {
        this.refreshAudioItem(this.currentAudioMessageId, this.currentPlayingAudioPosition);
        this.currentAudioState = -1;
        this.currentPlayingAudioPosition = -1;
        this.currentAudioState = -1;
        this.currentAudioMessageId = -1;
    }

    // Looks the message up by id when the cached position no longer holds it
    private final int getPosition(long messageId, int position) {
        Message nullable = (Message)this.getItemOrNull(position);
        if (nullable != null) {
            if (nullable.getId() != messageId) {
                position = this.findPositionById(messageId);
            }
        } else {
            position = this.findPositionById(messageId);
        }

        return position;
    }

    private final BaseViewHolder getViewHolder(int position) {
        if (!this.isInRange(position)) {
            return null;
        } else {
            RecyclerView.ViewHolder viewHolder = this.getRecyclerView().findViewHolderForAdapterPosition(position);
            return (BaseViewHolder)(viewHolder instanceof BaseViewHolder ? viewHolder : null);
        }
    }

    public final int findPositionById(long messageId) {
        Iterator iterator = this.getData().iterator();
        int index = 0;

        while(true) {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                Message message = (Message)next;
                if (!(message.getId() == messageId)) {
                    ++index;
                    continue;
                }
            } else {
                index = -1;
            }

            return index;
        }
    }

    public final boolean isInRange(int position) {
        Collection data = (Collection)this.getData();
        return 0 <= position && data.size() > position;
    }

    public static final void startAudioPlay(ChatAdapter adapter, long messageId, int position) {
        int itemPosition = adapter.getPosition(messageId, position);
        if (adapter.isInRange(itemPosition)) {
            Message message = (Message)adapter.getItem(itemPosition);
            BaseViewHolder viewHolder = adapter.getViewHolder(itemPosition);
            if (viewHolder != null) {
                if (message.getType() != MessageType.VOICE_MATCH) {
                    AudioItemProvider.Companion audioCompanion = AudioItemProvider.Companion;
                    long from = message.getFrom();
                    UserManager instance = UserManager.getInstance();
                    ParamCheckKt.checkExpressionValueIsNotNull(instance, "UserManager.getInstance()");
                    audioCompanion.showPlaying(viewHolder, from == instance.getCurrentUserId());
                } else {
                    VoiceMatchItemProvider.Companion voiceMatchCompanion = VoiceMatchItemProvider.Companion;
                    ParamCheckKt.checkParameterIsNotNull(viewHolder, "helper");
                    LottieAnimationView voiceAnimView = (LottieAnimationView)viewHolder.getViewOrNull(R.id.lav_voice_anim);
                    ImageView playView = (ImageView)viewHolder.getViewOrNull(R.id.iv_voice_play);
                    CircleLoadingView loadingView = (CircleLoadingView)viewHolder.getViewOrNull(R.id.clvAudioLoading);
                    if (voiceAnimView != null && playView != null && loadingView != null) {
                        VoiceMatchItemProvider.Companion.showPlaying(playView, loadingView, voiceAnimView);
                    }
                }
            } else if (message.getType() == MessageType.VOICE_MATCH) {
                VoiceMatchItemProvider.Companion.notifyAudioState(adapter, itemPosition, 1);
            } else {
                AudioItemProvider.Companion.notifyAudioState(adapter, itemPosition, 3);
            }
        }

    }

    @KotlinMetadata(version = {1, 1, 16}, data = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0013\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0017", strings = {"Lcom/valletro/aphrodite/account/personal/chat/adapter/ChatAdapter$Companion;",
            "", "()V", "AUDIO_STATE_LOADING", "", "AUDIO_STATE_NONE", "AUDIO_STATE_PLAYING", "DIRECTION_CENTER",
            "DIRECTION_LEFT", "DIRECTION_RIGHT", "TYPE_AUDIO_LEFT", "TYPE_AUDIO_RIGHT", "TYPE_GIF_LEFT",
            "TYPE_GIF_RIGHT", "TYPE_IMAGE_LEFT", "TYPE_IMAGE_RIGHT", "TYPE_NOTIFICATION", "TYPE_ORDER",
            "TYPE_TEXT_LEFT", "TYPE_TEXT_RIGHT", "TYPE_UNKNOWN_LEFT", "TYPE_UNKNOWN_RIGHT", "TYPE_VOICE_MATCH",
            "personalchat_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
