/*
 * Lets the user edit a list of profile labels: the current labels load into a horizontal
 * RecyclerView, suggested words load into a tabbed ViewPager, and typed labels can be added after
 * the view model checks them, up to the 8 that the add button allows. Additions and deletions
 * travel as CharacterLabelEvent posts on the default EventBus and come back to onEventMainThread,
 * which edits viewModel.labels, refreshes the adapter and updates the count text. originalLabels
 * is a snapshot taken when the labels first load. On back or toolbar press, hasChanges compares
 * the adapter's labels against that snapshot and either finishes at once or opens a dialog that
 * saves the label names and then finishes.
 */
package com.valletro.aphrodite.ui.user.character;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.CustomRouteActivity;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.event.BaseEvent;
import com.valletro.aphrodite.common.utils.InputManagerUtils;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.common.widget.CustomRightTextClickListener;
import com.valletro.aphrodite.common.widget.ToolBar;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CharacterLabelActivity extends CustomRouteActivity {

    public ToolBar toolbar;
    public ViewPager viewPager;
    public TextView changeButton;
    public EditText inputField;
    public TextView addButton;
    public TextView labelLengthText;
    public SmartTabLayout tabIndicator;
    /**
     * CharacterLabelHolder gets the same activity-scoped instance, so the labels, wordGroups and
     * checkedViews used here are shared with the rows.
     */
    CharacterLabelViewModel viewModel;
    RecyclerView editRecyclerView;
    public TextView labelCountText;
    RelativeLayout editLayout;
    /**
     * Copy of viewModel.labels taken once the labels load; it holds the same bean objects, and
     * hasChanges compares names against it to detect unsaved edits.
     */
    List<CharacterLabelBean.CharacterBean> originalLabels = new ArrayList<>();
    /**
     * Position of the most recently selected pager page, written by the page-change listener.
     */
    int pendingIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_label);
        toolbar = findViewById(com.valletro.heyyhi.R.id.toolbar);
        viewPager = findViewById(R.id.page_view);
        changeButton = findViewById(R.id.tv_change);
        inputField = findViewById(R.id.input_text);
        addButton = findViewById(R.id.text_add);
        labelLengthText = findViewById(R.id.tv_label_len);
        tabIndicator = findViewById(com.valletro.heyyhi.R.id.tab_indicator);
        labelCountText = findViewById(R.id.tv_label_count);

        viewModel = ViewModelProviders.of(this).get(CharacterLabelViewModel.class);
        editRecyclerView = findViewById(R.id.rv_edit_view);
        editLayout = findViewById(R.id.rl_edit);

        // setCompoundDrawables uses the drawable's bounds as given, so the icon is sized here to
        // 30 by 30 pixels; the leading space in the text keeps the words off the icon.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_label_change);
        drawable.setBounds(0, 0, 30, 30);
        changeButton.setCompoundDrawables(drawable, null, null, null);
        changeButton.setText(String.format(" %s", getText(R.string.character_label_change)));

        // hasChanges() already calls finish() when nothing changed, so the save dialog is shown
        // only when there are changes.
        toolbar.setOnClickRightListener(new CustomRightTextClickListener() {
            @Override
            public void onClickRightText() {
                if (hasChanges()) {
                    showSaveDialog();
                }
            }
        });

        toolbar.getmBack().setOnClickListener(v -> {
            // Same flow as onBackPressed: track the click, then either finish through hasChanges
            // or record the prompt's exposure and show the save dialog.
            trackClick("编辑用户标签页返回点击", "5.70.0.1.4922");

            if (hasChanges()) {
                AppEventTrack.getInstance().trackExpose("5.70.1.1.4932", null);
                showSaveDialog();
            }
        });

        addButton.setOnClickListener(view -> {

            // Empty input is ignored without any message.
            if (inputField.getText().length() == 0) {
                return;
            }

            // The list is capped at 8, the same figure passed as the maximum to the count text.
            if (viewModel.labels.size() == 8) {
                ToastUtils.showToast(getResources().getString(R.string.character_label_max_size_tip));
                return;
            }

            // The view model checks the typed text asynchronously; true accepts it as a new label,
            // false is reported with the already-exists toast.
            viewModel.checkUserDefinedTag(inputField.getText().toString()).observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean) {
                        // The long argument is the new label's index at the end of the list, e.g.
                        // 3 when three labels already exist.
                        CharacterLabelBean.CharacterBean character = new CharacterLabelBean.CharacterBean(
                                CharacterLabelBean.CharacterBean.Type.Character,
                                inputField.getText().toString(), (long) viewModel.labels.size(), true,
                                false);

                        viewModel.labels.add(character);

                        CharacterLabelAdapter adapter = (CharacterLabelAdapter) editRecyclerView.getAdapter();
                        adapter.refresh();
                        editRecyclerView.scrollToPosition(viewModel.labels.size() - 1);
                        labelCountText.setText(String.format(getString(R.string.character_label_my), viewModel.labels.size(), 8));
                        // This add event comes back to onEventMainThread, which refreshes, scrolls
                        // and updates the count again through its add case.
                        CharacterLabelEvent addEvent = new CharacterLabelEvent();
                        addEvent.setAction("character_add_clicked");
                        EventBus.getDefault().post(addEvent);
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.character_label_already_exsit));
                    }
                }
            });
        });

        changeButton.setOnClickListener(view -> {
            trackClick("编辑用户标签页换一换点击", "5.70.0.1.4925");

            // With no word groups loaded yet there is no page to refresh.
            if (viewModel.wordGroups.size() == 0) {
                return;
            }

            int index = viewPager.getCurrentItem();
            CharacterLabelBean.CharacterWordsBean bean = viewModel.wordGroups.get(index);

            // Requests the next page of the group in the current tab (its stored page plus one)
            // and replaces only that tab's contents.
            viewModel.loadWords(bean.typeId, bean.page + 1).observe(this, data -> {
                ((CharacterLabelPagerAdapter) viewPager.getAdapter()).refreshPage(index, data);
            });
        });

        // The loading indicator is hidden only when the tag groups arrive in the getTagsByType
        // observer.
        showLoading();

        viewModel.loadLabels().observe(this, data -> {
            CharacterLabelAdapter adapter = new CharacterLabelAdapter(CharacterLabelActivity.this);

            // Gaps of 21 pixels on the left and right of every label item, none above or below.
            HashMap<String, Integer> spacing = new HashMap<>();
            spacing.put("top_space", 0);
            spacing.put("bottom_space", 0);
            spacing.put("left_space", 21);
            spacing.put("right_space", 21);
            SpacesItemDecoration decoration = new SpacesItemDecoration(spacing);
            editRecyclerView.addItemDecoration(decoration);

            editRecyclerView.setAdapter(adapter);
            editRecyclerView.setLayoutManager(new LinearLayoutManager(CharacterLabelActivity.this,
                    RecyclerView.HORIZONTAL, false));

            labelCountText.setText(String.format(getString(R.string.character_label_my),
                    viewModel.labels.size(), 8));

            // Taken after the load so it reflects the loaded state that hasChanges compares
            // against.
            originalLabels.addAll(viewModel.labels);
        });

        viewModel.checkUserDefinedConfig().observe(this, isEdit -> {
            if (isEdit) {
                // The input row appears and gets its listeners only when the config allows
                // user-defined labels.
                editLayout.setVisibility(View.VISIBLE);
                inputField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows the input's current character count.
                        labelLengthText.setText(String.valueOf(s.length()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Hides the keyboard on the send action; returning true consumes every
                        // editor action, send included, so no default handling runs.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            InputManagerUtils.hideKeyboard(inputField);
                        }
                        return true;
                    }
                });

            } else {
                editLayout.setVisibility(View.GONE);
            }
        });

        viewModel.getTagsByType().observe(this, dataList -> {

            hideLoading();

            CharacterLabelPagerAdapter pagerAdapter = new CharacterLabelPagerAdapter
                    (getSupportFragmentManager(), CharacterLabelActivity.this, false);

            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the group count keeps every group's page alive, so refreshPage from
            // the change button can reach any tab.
            viewPager.setOffscreenPageLimit(viewModel.wordGroups.size());

            // Each tab is a plain TextView titled with the pager adapter's page title.
            tabIndicator.setCustomTabView((container, position, pager) -> {
                TextView tab = new TextView(CharacterLabelActivity.this);
                tab.setText(pager.getPageTitle(position));
                return tab;
            });

            // Binding the tab strip is posted to run on a later main-thread turn instead of inside
            // this callback.
            viewPager.post(() -> tabIndicator.setViewPager(viewPager));

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pendingIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        });
        trackView("5.70.0.1.4909");
    }

    /**
     * On a press outside the focused EditText, the keyboard is hidden and inputField loses focus
     * before normal dispatch. Any other event skips super.dispatchTouchEvent and goes straight to
     * the window, falling back to onTouchEvent when the window does not consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 如果不是落在EditText区域，则需要关闭输入法
            boolean b = isShouldHideKeyboard(v, event);
            if (b) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (inputMethodManager != null) {
                    // isShouldHideKeyboard returns true only for a non-null focused EditText, so v
                    // is set here.
                    assert v != null;
                    // inputField now refers to the focused EditText, because isShouldHideKeyboard
                    // reassigned it.
                    InputManagerUtils.hideKeyboard(inputField);

                    if (inputField != null) {
                        inputField.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public boolean needEventBus() {
        return true;
    }

    /**
     * Runs on the main thread for each BaseEvent posted on the bus while registered (needEventBus
     * returns true); only the Character type is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }

        switch (event.type) {
            case Character:
                CharacterLabelEvent labelEvent = (CharacterLabelEvent) event;

                CharacterLabelAdapter adapter = ((CharacterLabelAdapter) editRecyclerView.getAdapter());

                // Events that arrive before loadLabels has attached the adapter are dropped.
                if (adapter == null) {
                    return;
                }

                switch (labelEvent.action) {
                    // Add has no break, so after its refresh it also runs the shared code below;
                    // its event carries no bean, so it reaches the else branch and the count
                    // update.
                    case "character_add_clicked":
                        adapter.refresh();
                        editRecyclerView.scrollToPosition(viewModel.labels.size() - 1);
                        // continues with the shared handling below
                    case "character_delete_clicked":
                        if (labelEvent.bean != null) {
                            // Deleting the only remaining label is refused, so at least one label
                            // is kept.
                            if (adapter.getItemCount() == 1) {
                                ToastUtils.showToast(getResources().getString(R.string.character_label_must_not_null));
                                return;
                            } else {
                                // Removes only the first label whose name matches; breaking right
                                // after the removal stops the for-each from going on over the
                                // changed list.
                                for (CharacterLabelBean.CharacterBean bean : viewModel.labels) {
                                    if (bean.name.equals(labelEvent.bean.name)) {
                                        viewModel.labels.remove(bean);
                                        break;
                                    }
                                }

                                // Matching word views are disabled, turned black and collected
                                // first, then removed from checkedViews after the loop, since
                                // removing during the for-each could throw
                                // ConcurrentModificationException.
                                List<TextView> removeViews = new ArrayList<>();
                                for (TextView textView : viewModel.checkedViews) {
                                    if (textView.getText().equals(labelEvent.bean.name)) {
                                        textView.setEnabled(false);
                                        textView.setTextColor(getResources().getColor(R.color.black));
                                        removeViews.add(textView);
                                    }
                                }

                                for (TextView textView : removeViews) {
                                    viewModel.checkedViews.remove(textView);
                                }
                                adapter.refresh();
                            }
                        } else {
                            adapter.refresh();
                            editRecyclerView.scrollToPosition(viewModel.labels.size() - 1);
                        }

                        labelCountText.setText(String.format(getString(R.string.character_label_my), viewModel.labels.size(), 8));
                        break;
                }
                break;
            default:
                // Other event types are only logged.
                Timber.e("main activity received unknown event", event);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its on-screen
     * box, or exactly on its edge since the comparisons are strict. Example: an EditText at left
     * 40, top 200, 300 by 80 spans x 40 to 340 and y 200 to 280; a press at (100, 300) is below
     * it, so the result is true. As a side effect it makes the focused EditText the activity's
     * inputField.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            inputField = (EditText) v;
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Returns true when the adapter's labels differ from originalLabels in count or include a name
     * missing from the snapshot; otherwise, including when no adapter is set yet, it calls
     * finish() and returns false. Only names are compared, in any order: original A, B against
     * current B, A counts as unchanged, while A, B against A, C returns true on C.
     */
    boolean hasChanges() {
        CharacterLabelAdapter adapter = ((CharacterLabelAdapter) editRecyclerView.getAdapter());

        if (adapter == null) {
            finish();
            return false;
        }

        if (adapter.getLabels().size() != originalLabels.size()) {
            return true;
        }

        for (CharacterLabelBean.CharacterBean bean : adapter.getLabels()) {
            boolean unchanged = false;

            for (CharacterLabelBean.CharacterBean originBean : originalLabels) {
                if (bean.name.equals(originBean.name)) {
                    unchanged = true;
                }
            }

            if (!unchanged) {
                return true;
            }
        }

        finish();
        return false;
    }

    /**
     * Builds the bottom save-or-discard popup; both choices end in finish(), the save path only
     * after the save request reports back.
     */
    void showSaveDialog() {
        AppPopupWindow popup = popup();
        popup.setTitle(getString(R.string.character_label_save));
        popup.setPositiveText(getResources().getString(R.string.character_label_save_title));

        popup.setOnPositiveClick(view -> {
            trackClick("用户标签页返回提醒弹窗保存点击", "5.70.1.1.4927");

            List<String> tags = new ArrayList<>();
            CharacterLabelAdapter adapter = ((CharacterLabelAdapter) editRecyclerView.getAdapter());

            // Only the label names are sent, in the adapter's order.
            for (CharacterLabelBean.CharacterBean bean : adapter.getLabels()) {
                tags.add(bean.name);
            }

            showLoading();

            viewModel.saveLabels(tags).observe(this, data -> {
                // The result is compared with the string "true"; any other value shows the failure
                // toast, and the activity closes either way.
                if (data.equals("true")) {
                    ToastUtils.showToast(getResources().getString(R.string.character_label_save_success));
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.character_label_save_failure));
                }
                hideLoading();
                finish();
                popup.dismissDirectly();
            });
        });

        popup.setOnNegativeClick(view -> {
            trackClick("用户标签页返回提醒弹窗不保存点击", "5.70.1.1.4926");

            finish();
            popup.dismissDirectly();
        });

        popup.setNegativeText(getResources().getString(R.string.character_label_no) + getResources().getString(R.string.character_label_save_title));
        popup.setAllowCancel(true);

        // Showing is posted to the decor view so it runs on a later main-thread turn, after this
        // method returns.
        getWindow().getDecorView().post(() -> showPopup(popup));
    }

    private void showPopup(AppPopupWindow popupWindow) {
        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /**
     * super.onBackPressed is not called, so back closes the screen only through finish() in
     * hasChanges or in the save dialog.
     */
    @Override
    public void onBackPressed() {
        trackClick("编辑用户标签页返回点击", "5.70.0.1.4922");

        if (hasChanges()) {
            AppEventTrack.getInstance().trackExpose("5.70.1.1.4932", null);
            showSaveDialog();
        }
    }

    /**
     * Applies the pixel offsets stored under each side's key to every item; a key that is missing
     * from the map leaves that side of outRect as it is.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private HashMap<String, Integer> spacing;

        public SpacesItemDecoration(HashMap<String, Integer> spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            if (spacing.get("left_space") != null) {
                outRect.left = spacing.get("left_space");
            }

            if (spacing.get("right_space") != null) {
                outRect.right = spacing.get("right_space");
            }

            if (spacing.get("bottom_space") != null) {
                outRect.bottom = spacing.get("bottom_space");
            }

            if (spacing.get("top_space") != null) {
                outRect.top = spacing.get("top_space");
            }
        }
    }
}
