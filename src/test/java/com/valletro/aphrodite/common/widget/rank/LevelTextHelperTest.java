/*
 * Checks the styled chat lines built by `LevelTextHelper`. A user's name is followed by
 * placeholders such as `[level]`, `[vipNumber]` and `[vipMark]`, and each placeholder is covered
 * by an image span. Names get a text appearance or click spans, and suffixes are coloured or
 * enlarged. `spanOver` finds a placeholder in the result and asserts that exactly one span of the
 * wanted type covers exactly that text. `getLevelBgDrawableId` is also checked at level 0, 23 and
 * 116.
 */
package com.valletro.aphrodite.common.widget.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.common.R;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelTextHelperTest {
    @Before
    public void setUp() {
        // The helper loads colours and drawables through `AppContextProvider`, so it is
        // initialised first.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Looks up the first occurrence of the text, requires exactly one span of the given type over
     * it that starts and ends exactly on its bounds, and returns that span for further checks.
     */
    private static <T> T spanOver(Spanned text, String placeholder, Class<T> type) {
        int start = text.toString().indexOf(placeholder);
        T[] spans = text.getSpans(start, start + placeholder.length(), type);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + placeholder.length(), text.getSpanEnd(spans[0]));
        return spans[0];
    }

    @Test
    public void joinRoomLineHasOneLineNameBadgesAndColouredSuffix() {
        SpannableStringBuilder text = LevelTextHelper.INSTANCE.getJoinRoomString("Ann\nBee", 23, true, 2);

        // The newline in the name becomes a space, keeping the name on one line. The three badges
        // follow as placeholders, then the suffix.
        assertEquals("Ann Bee [level] [vipNumber] [vipMark] 进入了房间", text.toString());
        ImageSpan level = spanOver(text, "[level]", CenterAlignImageSpan.class);
        assertTrue(level.getDrawable() instanceof LevelDrawable);
        // Level 23 maps to the fifth background drawable.
        assertEquals(R.drawable.ic_rank_bg_5, LevelTextHelper.INSTANCE.getLevelBgDrawableId(23));
        spanOver(text, "[vipNumber]", CenterImageSpan.class);
        spanOver(text, "[vipMark]", CenterImageSpan.class);
        int white60 = RuntimeEnvironment.getApplication().getColor(R.color.color_white_p60);
        // The suffix is coloured with `color_white_p60` from the resources.
        assertEquals(white60, spanOver(text, "进入了房间", ForegroundColorSpan.class).getForegroundColor());
    }

    @Test
    public void commonUserNameGetsTheBlackAppearanceAndNoMarkWithoutType() {
        SpannableStringBuilder text = LevelTextHelper.INSTANCE.getCommonUserInfoString("Kai", 0);

        // With 0 as the second argument, there are no VIP placeholders, and the line ends in a
        // space after `[level]`.
        assertEquals("Kai [level] ", text.toString());
        // The name "Kai" carries exactly one text-appearance span.
        assertEquals(1, text.getSpans(0, 3, TextAppearanceSpan.class).length);
        assertEquals(R.drawable.ic_rank_bg_1, LevelTextHelper.INSTANCE.getLevelBgDrawableId(0));
        // Level 0 maps to the first background drawable and 116 to the twenty-fourth.
        assertEquals(R.drawable.ic_rank_bg_24, LevelTextHelper.INSTANCE.getLevelBgDrawableId(116));
    }

    @Test
    public void giftLineMakesEachNameClickableAndEnlargesTheCount() {
        User.UserInfo from = User.UserInfo.newBuilder().setUid(1)
                .setLevel(User.UserLevel.newBuilder().setLevel(8)).build();
        User.UserInfo to1 = User.UserInfo.newBuilder().setUid(2).build();
        User.UserInfo to2 = User.UserInfo.newBuilder().setUid(3).build();
        // A one-element array lets the anonymous listener record the last clicked uid.
        long[] clicked = new long[1];
        LevelTextHelper.ClickListener listener = new LevelTextHelper.ClickListener() {
            @Override
            public void click(long uid, User.UserInfo userInfo) {
                clicked[0] = uid;
            }

            @Override
            public void onLongClick(long uid, User.UserInfo userInfo) {
            }
        };
        List<User.UserInfo> targets = Arrays.asList(to1, to2);

        // Builds a gift line from sender "Zed" (uid 1, level 8) to recipients 2 and 3, named "Amy"
        // and "Bo", with a count of 3.
        SpannableStringBuilder text = LevelTextHelper.INSTANCE.getGiftMessage("", 3, 1, "Zed", from,
                Arrays.asList(2L, 3L), Arrays.asList("Amy", "Bo"), targets, listener);

        // The recipient names are joined with 、, and the count follows as "x3".
        assertEquals("Zed [level]  送给 Amy、Bo x3", text.toString());
        // Each name has its own click span. Clicking "Bo" reports uid 3 through the listener, and
        // clicking the sender "Zed" reports uid 1.
        spanOver(text, "Bo", ClickableSpan.class).onClick(new View(RuntimeEnvironment.getApplication()));
        assertEquals(3, clicked[0]);
        spanOver(text, "Zed", ClickableSpan.class).onClick(new View(RuntimeEnvironment.getApplication()));
        assertEquals(1, clicked[0]);
        // The "x3" count is enlarged to 1.2 times the surrounding text size.
        assertEquals(1.2f, spanOver(text, "x3", RelativeSizeSpan.class).getSizeChange(), 0f);
    }
}
