/*
 * Tests two adapter bases on a real RecyclerView inside a Robolectric activity.
 * BaseRecyclerAdapter is checked for binding rows from a single layout, reporting clicked
 * positions and replacing its data; BaseMultiTypeAdapter is checked for choosing a row layout from
 * each item's type. shownTexts forces a measure and layout pass at 480 by 800 so rows exist, then
 * reads the text1 of each laid-out row.
 */
package com.valletro.aphrodite.common.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiaomi.gamecenter.sdk.aft;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    private Activity activity;
    private RecyclerView list;

    /**
     * Binds "position:item" into text1 so a test can see both the item and the position each row
     * was bound with.
     */
    static class NameAdapter extends BaseRecyclerAdapter<String> {
        NameAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void convert(aft holder, String item, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(position + ":" + item);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private List<String> shownTexts() {
        // Rows are only created by an explicit measure and layout here; only rows that fit in the
        // 800 px height are read, so the list must fit on screen for the result to be complete.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void bindsEachItemIntoItsRowAndReportsTheClickedPosition() {
        NameAdapter adapter = new NameAdapter(activity);
        list.setAdapter(adapter);
        adapter.replaceData(Arrays.asList("Ann", "Bo", "Cy"));
        assertEquals(Arrays.asList("0:Ann", "1:Bo", "2:Cy"), shownTexts());

        int[] clicked = {-1};
        // The listener gets the adapter position of the clicked row, so clicking the second child
        // must report 1.
        adapter.setOnItemClickListener(position -> clicked[0] = position);
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);

        // Passing null keeps the three previous items, so the count stays 3.
        adapter.replaceData(null);
        assertEquals(3, adapter.getItemCount());
        // A shorter list replaces the old one completely and positions start again at 0, giving
        // "0:Dee".
        adapter.replaceData(Arrays.asList("Dee"));
        assertEquals(Arrays.asList("0:Dee"), shownTexts());
    }

    static class MixedAdapter extends BaseMultiTypeAdapter<Integer> {
        @Override
        public int getItemType2(List<? extends Integer> list, int i) {
            // Negative values get type 1 and all others type 2: -1 gives 1 and 5 gives 2.
            return list.get(i) < 0 ? 1 : 2;
        }

        @Override
        public void addItemType(BaseMultiTypeDelegate<Integer> delegate) {
            delegate.addItemType(1, android.R.layout.simple_list_item_1);
            delegate.addItemType(2, android.R.layout.simple_list_item_2);
        }

        @Override
        protected void convert(BaseViewHolder holder, Integer item) {
            // Only text1 is filled for both types; text2 in the two-line layout is left as
            // inflated.
            holder.setText(android.R.id.text1, String.valueOf(item));
        }
    }

    @Test
    public void multiTypeAdapterPicksTheLayoutOfEachItemsType() {
        MixedAdapter adapter = new MixedAdapter();
        list.setAdapter(adapter);
        // Data goes in through setList here, not replaceData as in the single-type adapter.
        adapter.setList(Arrays.asList(-1, 5));

        assertEquals(Arrays.asList("-1", "5"), shownTexts());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        // Type 1 rows are the one-line layout, type 2 rows the two-line one.
        assertNull(list.getChildAt(0).findViewById(android.R.id.text2));
        assertNotNull(list.getChildAt(1).findViewById(android.R.id.text2));
    }
}
