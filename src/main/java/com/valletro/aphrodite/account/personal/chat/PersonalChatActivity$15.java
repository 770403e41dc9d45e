/*
 * Consumer that receives input text and drives the GIF keyword search. Empty or whitespace-only
 * text resets the hello GIF list with showHelloBqbList(null). Any other text is trimmed and sent
 * as a keyword request, and the parsed response goes to a
 * PersonalChatViewModel$GifSearchSubscriber built with the view model's search callback.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.text.TextUtils;

import com.aphrodite.model.pb.Gif;
import com.google.protobuf.GeneratedMessage;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.data.manager.UserManager;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

final class PersonalChatActivity$15 implements Consumer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$15(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        CharSequence charSequence = (CharSequence) obj;
        // Both checks are needed, because a value such as two spaces passes this empty check and
        // fails only after trimming.
        if (TextUtils.isEmpty(charSequence)) {
            PersonalChatActivity.showHelloBqbList(this.this$0, null);
            return;
        }
        String trim = charSequence.toString().trim();
        if (TextUtils.isEmpty(trim)) {
            PersonalChatActivity.showHelloBqbList(this.this$0, null);
            return;
        }
        PersonalChatViewModel viewModel = this.this$0.viewModel;
        // The request carries the current user id from UserManager and the trimmed keyword, so "
        // cat " is sent as cat.
        Gif.GetGifByKeywordReq.Builder gifKeyword = Gif.GetGifByKeywordReq.newBuilder().setUid(UserManager.getInstance().getCurrentUserId()).setGifKeyword(trim);
        // The result is handled through the view model's gif search callback, not in this class.
        RxUtil.subscribeWith(NetObservable.requestAndParse((GeneratedMessage) gifKeyword.build(), "aphrodite.emoticon.getgifwithkeyword", Gif.GetGifByKeywordRsp.parser()), (Observer) new PersonalChatViewModel$GifSearchSubscriber(viewModel, viewModel.getGifSearchCallback()));
    }
}
