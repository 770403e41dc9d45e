package com.valletro.aphrodite.ui.user.character;

import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Account;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.ui.user.character.dialog.CharacterLabelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the label editor: the labels being edited, the word groups of the tabs and the word
 * views shown as chosen; and its server calls, each answering once on the live data it returns.
 */
public class CharacterLabelViewModel extends CharacterLabelModel {
    /** Where saved labels come from, as told to the server: this editor. */
    private static final int SOURCE_EDITOR = 1;

    /** The labels being edited, in the order shown in the strip. */
    public final List<CharacterLabelBean.CharacterBean> labels = new ArrayList<>();
    /** The word groups, one a tab, each with the page of words it shows. */
    public final List<CharacterLabelBean.CharacterWordsBean> wordGroups = new ArrayList<>();
    /** Word views of the tabs shown as chosen. */
    public final List<TextView> checkedViews = new ArrayList<>();

    /**
     * The id sent as uid by every call of this model; it is read again on each call.
     */
    private static long currentUserId() {
        return UserManager.getInstance().getCurrentUserId();
    }

    /** Fills labels with the user's stored labels; answers with labels (left empty on failure). */
    public LiveData<List<CharacterLabelBean.CharacterBean>> loadLabels() {
        MutableLiveData<List<CharacterLabelBean.CharacterBean>> result = new MutableLiveData<>();
        getUserTags(currentUserId()).observeForever(data -> {
            if (data.success) {
                // Labels are cleared only on success, so after a failed load they keep what they
                // held before.
                labels.clear();
                for (String name : data.data.getTagNameList()) {
                    // The third argument is labels.size() before the add, so stored names get 0,
                    // 1, 2 in their server order.
                    labels.add(new CharacterLabelBean.CharacterBean(CharacterLabelBean.CharacterBean.Type.Character,
                            name, labels.size(), false, false));
                }
            } else {
                ToastUtils.showToast(data.message);
            }
            // This answers with the list itself, so later edits to labels show through what
            // observers got.
            result.setValue(labels);
        });
        return result;
    }

    /** The first page of every word group, which become wordGroups (empty on failure). */
    public LiveData<List<CharacterLabelBean.CharacterWordsBean>> getTagsByType() {
        MutableLiveData<List<CharacterLabelBean.CharacterWordsBean>> result = new MutableLiveData<>();
        getTags(currentUserId(), 1).observeForever(data -> {
            // This is cleared even on failure, so a failed call leaves no groups and the tabs
            // built from them show nothing.
            wordGroups.clear();
            if (data.success) {
                for (Account.TypeTags typeTags : data.data.getTypeTagsList()) {
                    // Every group gets the response's single page number.
                    wordGroups.add(toWords(typeTags, data.data.getPage()));
                }
            } else {
                ToastUtils.showToast(data.message);
            }
            result.setValue(wordGroups);
        });
        return result;
    }

    /**
     * Page page of the word group typeId, which replaces that group in wordGroups; nothing is
     * answered on failure.
     */
    public LiveData<CharacterLabelBean.CharacterWordsBean> loadWords(int typeId, int page) {
        MutableLiveData<CharacterLabelBean.CharacterWordsBean> result = new MutableLiveData<>();
        MutableLiveData<com.valletro.aphrodite.common.base.viewmodel.DataResult<Account.GetTagsResp>> tags = new MutableLiveData<>();
        // Unlike getTags, this request names one tag type. rsp -> 0 gives the observer a code of 0
        // for every answer.
        request(Account.GetTagsReq.newBuilder().setUid(currentUserId()).setPage(page).setTagType(typeId).build(),
                CMD_GET_TAGS, Account.GetTagsResp.parser(), rsp -> 0, tags);
        tags.observeForever(data -> {
            if (!data.success) {
                ToastUtils.showToast(data.message);
                return;
            }
            for (Account.TypeTags typeTags : data.data.getTypeTagsList()) {
                // The response may carry other types; only typeId's group is taken.
                if (typeTags.getTagType() != typeId) {
                    continue;
                }
                CharacterLabelBean.CharacterWordsBean words = toWords(typeTags, data.data.getPage());
                // Every group with this typeId is replaced, not only the first. When none matches,
                // wordGroups stays as it was but the page is still answered.
                for (int i = 0; i < wordGroups.size(); i++) {
                    if (wordGroups.get(i).typeId == typeId) {
                        wordGroups.set(i, words);
                    }
                }
                // This is set inside the loop, so it answers once for each matching group in the
                // response.
                result.setValue(words);
            }
        });
        return result;
    }

    /**
     * True when name may be added as a label of the user's own: no label being edited has it and
     * the server knows no label of that name.
     */
    public LiveData<Boolean> checkUserDefinedTag(String name) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        // This local check is exact and case-sensitive; a hit answers false at once, without a
        // server call.
        for (CharacterLabelBean.CharacterBean bean : labels) {
            if (bean.name.equals(name)) {
                result.setValue(false);
                return result;
            }
        }
        MutableLiveData<com.valletro.aphrodite.common.base.viewmodel.DataResult<Account.CheckUserDefinedTagResp>> check = new MutableLiveData<>();
        request(Account.CheckUserDefinedTagReq.newBuilder().setUid(currentUserId()).setTagName(name).build(),
                CMD_CHECK_USER_DEFINED_TAG, Account.CheckUserDefinedTagResp.parser(), rsp -> 0, check);
        check.observeForever(data -> {
            if (data.success) {
                // If the server knows the name (exist true), the answer is false.
                result.setValue(!data.data.getExist());
            } else {
                // On failure nothing is answered, only the toast is shown.
                ToastUtils.showToast(data.message);
            }
        });
        return result;
    }

    /** Whether the user may type labels of their own (false on failure). */
    public LiveData<Boolean> checkUserDefinedConfig() {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        MutableLiveData<com.valletro.aphrodite.common.base.viewmodel.DataResult<Account.GetUserDefinedTagConfigResp>> config = new MutableLiveData<>();
        request(Account.GetUserDefinedTagConfigReq.newBuilder().setUid(currentUserId()).build(),
                CMD_GET_USER_DEFINED_TAG_CONFIG, Account.GetUserDefinedTagConfigResp.parser(), rsp -> 0, config);
        // A failed call answers false, the same as a disabled config.
        config.observeForever(data -> result.setValue(data.success && data.data.getEnable()));
        return result;
    }

    /** Saves tags as the user's labels; answers "true" when saved, else the failure message. */
    public LiveData<String> saveLabels(List<String> tags) {
        MutableLiveData<String> result = new MutableLiveData<>();
        updateUserTags(currentUserId(), tags, SOURCE_EDITOR).observeForever(data ->
                result.setValue(data.success ? "true" : String.valueOf(data.message)));
        return result;
    }

    /**
     * The page comes from the response, not the request.
     */
    private static CharacterLabelBean.CharacterWordsBean toWords(Account.TypeTags typeTags, int page) {
        CharacterLabelBean.CharacterWordsBean words = new CharacterLabelBean.CharacterWordsBean();
        words.typeId = typeTags.getTagType();
        words.name = typeTags.getTagTypeName();
        words.page = page;
        words.words.addAll(typeTags.getTagNameList());
        return words;
    }
}
