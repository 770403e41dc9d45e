/*
 * Turns layout resource ids from this module into binding objects for inflated views, and answers
 * the reverse and name lookups the data binding library asks a mapper for. A resource id is first
 * turned into a private number through a static table. A switch on that number then checks the
 * root view's tag against the expected "layout/<name>_0" string and builds the matching binding
 * class. A second table maps those tag strings back to resource ids, and a third maps numeric
 * bindable-property ids to their names. All tables are filled once in static initializers and only
 * read afterwards, and collectDependencies hands the library the mappers of other packages.
 */
package com.valletro.aphrodite.chat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.databinding.DialogBinddateDialogRequestlistworkBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogBinddateRequestlistBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogBroadcastDialogRequestlistworkBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogBroadcastRequestlistBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogNewmicpkresultBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogOrderDialogRequestlistworkBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogOrderRequestlistBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogSocialDialogRequestlistworkBindingImpl;
import com.valletro.aphrodite.chat.databinding.DialogSocialRequestlistBindingImpl;
import com.valletro.aphrodite.chat.databinding.FragmentForBaseRoomBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutBinddateSeatlayoutBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutBinddateSeatlayoutItemBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutBroadcastSeatlayoutBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutBroadcastSeatlayoutItem2BindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutBroadcastSeatlayoutItemBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutItemBinddateDialogRequestBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutItemBinddateDialogRequestlistworkBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutItemBinddatenotifyresultBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutItemSocialDialogRequestlistworkBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutNewmicSeatlayoutBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutNewmicSeatlayoutItemBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutOrderSeatlayoutBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutOrderSeatlayoutItemBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutSocialSeatlayoutBindingImpl;
import com.valletro.aphrodite.chat.databinding.LayoutSocialSeatlayoutItemBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomActivityBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomAdsLayoutBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomFragmentBlindDateBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomFragmentFmBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomFragmentMicBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomFragmentNewmicBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomFragmentOrderBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomFragmentSocialBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomInfoLayoutBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomLoadingLayoutBindingImpl;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's mapper base class and keeps no instance fields, so every
 * instance answers the same way because all lookups go through static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The private layout numbers run from 1 to 35 with no gaps and never use 0. That is needed
   * because SparseIntArray.get returns 0 for a missing key, and both getDataBinder methods read 0
   * as "not a layout of this module".
   */
  private static final int LAYOUT_DIALOGBINDDATEDIALOGREQUESTLISTWORK = 1;

  private static final int LAYOUT_DIALOGBINDDATEREQUESTLIST = 2;

  private static final int LAYOUT_DIALOGBROADCASTDIALOGREQUESTLISTWORK = 3;

  private static final int LAYOUT_DIALOGBROADCASTREQUESTLIST = 4;

  private static final int LAYOUT_DIALOGNEWMICPKRESULT = 5;

  private static final int LAYOUT_DIALOGORDERDIALOGREQUESTLISTWORK = 6;

  private static final int LAYOUT_DIALOGORDERREQUESTLIST = 7;

  private static final int LAYOUT_DIALOGSOCIALDIALOGREQUESTLISTWORK = 8;

  private static final int LAYOUT_DIALOGSOCIALREQUESTLIST = 9;

  private static final int LAYOUT_FRAGMENTFORBASEROOM = 10;

  private static final int LAYOUT_LAYOUTBINDDATESEATLAYOUT = 11;

  private static final int LAYOUT_LAYOUTBINDDATESEATLAYOUTITEM = 12;

  private static final int LAYOUT_LAYOUTBROADCASTSEATLAYOUT = 13;

  private static final int LAYOUT_LAYOUTBROADCASTSEATLAYOUTITEM = 14;

  private static final int LAYOUT_LAYOUTBROADCASTSEATLAYOUTITEM2 = 15;

  private static final int LAYOUT_LAYOUTITEMBINDDATEDIALOGREQUEST = 16;

  private static final int LAYOUT_LAYOUTITEMBINDDATEDIALOGREQUESTLISTWORK = 17;

  private static final int LAYOUT_LAYOUTITEMBINDDATENOTIFYRESULT = 18;

  private static final int LAYOUT_LAYOUTITEMSOCIALDIALOGREQUESTLISTWORK = 19;

  private static final int LAYOUT_LAYOUTNEWMICSEATLAYOUT = 20;

  private static final int LAYOUT_LAYOUTNEWMICSEATLAYOUTITEM = 21;

  private static final int LAYOUT_LAYOUTORDERSEATLAYOUT = 22;

  private static final int LAYOUT_LAYOUTORDERSEATLAYOUTITEM = 23;

  private static final int LAYOUT_LAYOUTSOCIALSEATLAYOUT = 24;

  private static final int LAYOUT_LAYOUTSOCIALSEATLAYOUTITEM = 25;

  private static final int LAYOUT_ROOMACTIVITY = 26;

  private static final int LAYOUT_ROOMADSLAYOUT = 27;

  private static final int LAYOUT_ROOMFRAGMENTBLINDDATE = 28;

  private static final int LAYOUT_ROOMFRAGMENTFM = 29;

  private static final int LAYOUT_ROOMFRAGMENTMIC = 30;

  private static final int LAYOUT_ROOMFRAGMENTNEWMIC = 31;

  private static final int LAYOUT_ROOMFRAGMENTORDER = 32;

  private static final int LAYOUT_ROOMFRAGMENTSOCIAL = 33;

  private static final int LAYOUT_ROOMINFOLAYOUT = 34;

  private static final int LAYOUT_ROOMLOADINGLAYOUT = 35;

  /**
   * Keyed by R.layout resource id, valued by one of the private numbers above. The initial
   * capacity of 35 matches the 35 puts below, so the array does not have to grow while the static
   * block runs. If two resource ids were ever equal, the later put would silently replace the
   * earlier one.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // The order of these puts does not affect lookups. Each private number that has a case in the
    // switches below must also appear here, or its case can never be reached and getDataBinder
    // returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_binddate_dialog_requestlistwork, LAYOUT_DIALOGBINDDATEDIALOGREQUESTLISTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_binddate_requestlist, LAYOUT_DIALOGBINDDATEREQUESTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_broadcast_dialog_requestlistwork, LAYOUT_DIALOGBROADCASTDIALOGREQUESTLISTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_broadcast_requestlist, LAYOUT_DIALOGBROADCASTREQUESTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_newmicpkresult, LAYOUT_DIALOGNEWMICPKRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_order_dialog_requestlistwork, LAYOUT_DIALOGORDERDIALOGREQUESTLISTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_order_requestlist, LAYOUT_DIALOGORDERREQUESTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_social_dialog_requestlistwork, LAYOUT_DIALOGSOCIALDIALOGREQUESTLISTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_social_requestlist, LAYOUT_DIALOGSOCIALREQUESTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_for_base_room, LAYOUT_FRAGMENTFORBASEROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_binddate_seatlayout, LAYOUT_LAYOUTBINDDATESEATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_binddate_seatlayout_item, LAYOUT_LAYOUTBINDDATESEATLAYOUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_broadcast_seatlayout, LAYOUT_LAYOUTBROADCASTSEATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_broadcast_seatlayout_item, LAYOUT_LAYOUTBROADCASTSEATLAYOUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_broadcast_seatlayout_item2, LAYOUT_LAYOUTBROADCASTSEATLAYOUTITEM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_binddate_dialog_request, LAYOUT_LAYOUTITEMBINDDATEDIALOGREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_binddate_dialog_requestlistwork, LAYOUT_LAYOUTITEMBINDDATEDIALOGREQUESTLISTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_binddatenotifyresult, LAYOUT_LAYOUTITEMBINDDATENOTIFYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_social_dialog_requestlistwork, LAYOUT_LAYOUTITEMSOCIALDIALOGREQUESTLISTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_newmic_seatlayout, LAYOUT_LAYOUTNEWMICSEATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_newmic_seatlayout_item, LAYOUT_LAYOUTNEWMICSEATLAYOUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_seatlayout, LAYOUT_LAYOUTORDERSEATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_seatlayout_item, LAYOUT_LAYOUTORDERSEATLAYOUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_social_seatlayout, LAYOUT_LAYOUTSOCIALSEATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_social_seatlayout_item, LAYOUT_LAYOUTSOCIALSEATLAYOUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_activity, LAYOUT_ROOMACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_ads_layout, LAYOUT_ROOMADSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_fragment_blind_date, LAYOUT_ROOMFRAGMENTBLINDDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_fragment_fm, LAYOUT_ROOMFRAGMENTFM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_fragment_mic, LAYOUT_ROOMFRAGMENTMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_fragment_newmic, LAYOUT_ROOMFRAGMENTNEWMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_fragment_order, LAYOUT_ROOMFRAGMENTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_fragment_social, LAYOUT_ROOMFRAGMENTSOCIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_info_layout, LAYOUT_ROOMINFOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_loading_layout, LAYOUT_ROOMLOADINGLAYOUT);
  }

  /**
   * Builds the binding for a layout with a single root view. For example, R.layout.room_activity
   * maps to 26; the root tag must then equal "layout/room_activity_0", and a new
   * RoomActivityBindingImpl is returned. A resource id not in the table maps to 0, and the method
   * returns null without reading the view at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A lookup miss never throws here; it yields 0, which the next check treats as "not ours".
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to belong to this module, so views from
      // other modules are never inspected by this mapper.
      final Object tag = view.getTag();
      // A known layout whose root carries no tag is treated as an error rather than as "not ours":
      // it throws instead of returning null, so the caller cannot fall back to another mapper.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case either returns a new binding or throws, so no case falls through into the next.
      // A private number with no case leaves the switch and reaches the final return null.
      switch(localizedLayoutId) {
        // The check calls equals on the string literal, so a tag that is not a String, or a String
        // for another layout, fails the check without a ClassCastException and ends in the
        // IllegalArgumentException, whose message names the expected layout and the tag received.
        case  LAYOUT_DIALOGBINDDATEDIALOGREQUESTLISTWORK: {
          if ("layout/dialog_binddate_dialog_requestlistwork_0".equals(tag)) {
            return new DialogBinddateDialogRequestlistworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_binddate_dialog_requestlistwork is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBINDDATEREQUESTLIST: {
          if ("layout/dialog_binddate_requestlist_0".equals(tag)) {
            return new DialogBinddateRequestlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_binddate_requestlist is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBROADCASTDIALOGREQUESTLISTWORK: {
          if ("layout/dialog_broadcast_dialog_requestlistwork_0".equals(tag)) {
            return new DialogBroadcastDialogRequestlistworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_broadcast_dialog_requestlistwork is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBROADCASTREQUESTLIST: {
          if ("layout/dialog_broadcast_requestlist_0".equals(tag)) {
            return new DialogBroadcastRequestlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_broadcast_requestlist is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNEWMICPKRESULT: {
          if ("layout/dialog_newmicpkresult_0".equals(tag)) {
            return new DialogNewmicpkresultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_newmicpkresult is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGORDERDIALOGREQUESTLISTWORK: {
          if ("layout/dialog_order_dialog_requestlistwork_0".equals(tag)) {
            return new DialogOrderDialogRequestlistworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_order_dialog_requestlistwork is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGORDERREQUESTLIST: {
          if ("layout/dialog_order_requestlist_0".equals(tag)) {
            return new DialogOrderRequestlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_order_requestlist is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSOCIALDIALOGREQUESTLISTWORK: {
          if ("layout/dialog_social_dialog_requestlistwork_0".equals(tag)) {
            return new DialogSocialDialogRequestlistworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_social_dialog_requestlistwork is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSOCIALREQUESTLIST: {
          if ("layout/dialog_social_requestlist_0".equals(tag)) {
            return new DialogSocialRequestlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_social_requestlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORBASEROOM: {
          if ("layout/fragment_for_base_room_0".equals(tag)) {
            return new FragmentForBaseRoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_for_base_room is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBINDDATESEATLAYOUT: {
          if ("layout/layout_binddate_seatlayout_0".equals(tag)) {
            return new LayoutBinddateSeatlayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_binddate_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBINDDATESEATLAYOUTITEM: {
          if ("layout/layout_binddate_seatlayout_item_0".equals(tag)) {
            // Five layouts have binding constructors that take a View array: this one, the newmic,
            // order and social seat layouts, and room_info_layout. In this single-view overload
            // the root is wrapped in a one-element array, while the array overload below passes
            // the caller's array through unchanged.
            return new LayoutBinddateSeatlayoutItemBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_binddate_seatlayout_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBROADCASTSEATLAYOUT: {
          if ("layout/layout_broadcast_seatlayout_0".equals(tag)) {
            return new LayoutBroadcastSeatlayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_broadcast_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBROADCASTSEATLAYOUTITEM: {
          if ("layout/layout_broadcast_seatlayout_item_0".equals(tag)) {
            return new LayoutBroadcastSeatlayoutItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_broadcast_seatlayout_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBROADCASTSEATLAYOUTITEM2: {
          if ("layout/layout_broadcast_seatlayout_item2_0".equals(tag)) {
            return new LayoutBroadcastSeatlayoutItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_broadcast_seatlayout_item2 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMBINDDATEDIALOGREQUEST: {
          if ("layout/layout_item_binddate_dialog_request_0".equals(tag)) {
            return new LayoutItemBinddateDialogRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_binddate_dialog_request is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMBINDDATEDIALOGREQUESTLISTWORK: {
          if ("layout/layout_item_binddate_dialog_requestlistwork_0".equals(tag)) {
            return new LayoutItemBinddateDialogRequestlistworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_binddate_dialog_requestlistwork is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMBINDDATENOTIFYRESULT: {
          if ("layout/layout_item_binddatenotifyresult_0".equals(tag)) {
            return new LayoutItemBinddatenotifyresultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_binddatenotifyresult is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMSOCIALDIALOGREQUESTLISTWORK: {
          if ("layout/layout_item_social_dialog_requestlistwork_0".equals(tag)) {
            return new LayoutItemSocialDialogRequestlistworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_social_dialog_requestlistwork is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNEWMICSEATLAYOUT: {
          if ("layout/layout_newmic_seatlayout_0".equals(tag)) {
            // Same one-element wrapping as for layout_binddate_seatlayout_item, because this
            // binding's constructor takes a View array.
            return new LayoutNewmicSeatlayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_newmic_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNEWMICSEATLAYOUTITEM: {
          if ("layout/layout_newmic_seatlayout_item_0".equals(tag)) {
            return new LayoutNewmicSeatlayoutItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_newmic_seatlayout_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTORDERSEATLAYOUT: {
          if ("layout/layout_order_seatlayout_0".equals(tag)) {
            return new LayoutOrderSeatlayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_order_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTORDERSEATLAYOUTITEM: {
          if ("layout/layout_order_seatlayout_item_0".equals(tag)) {
            return new LayoutOrderSeatlayoutItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_order_seatlayout_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSOCIALSEATLAYOUT: {
          if ("layout/layout_social_seatlayout_0".equals(tag)) {
            return new LayoutSocialSeatlayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_social_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSOCIALSEATLAYOUTITEM: {
          if ("layout/layout_social_seatlayout_item_0".equals(tag)) {
            return new LayoutSocialSeatlayoutItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_social_seatlayout_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMACTIVITY: {
          if ("layout/room_activity_0".equals(tag)) {
            return new RoomActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMADSLAYOUT: {
          if ("layout/room_ads_layout_0".equals(tag)) {
            return new RoomAdsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_ads_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMFRAGMENTBLINDDATE: {
          if ("layout/room_fragment_blind_date_0".equals(tag)) {
            return new RoomFragmentBlindDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_fragment_blind_date is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMFRAGMENTFM: {
          if ("layout/room_fragment_fm_0".equals(tag)) {
            return new RoomFragmentFmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_fragment_fm is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMFRAGMENTMIC: {
          if ("layout/room_fragment_mic_0".equals(tag)) {
            return new RoomFragmentMicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_fragment_mic is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMFRAGMENTNEWMIC: {
          if ("layout/room_fragment_newmic_0".equals(tag)) {
            return new RoomFragmentNewmicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_fragment_newmic is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMFRAGMENTORDER: {
          if ("layout/room_fragment_order_0".equals(tag)) {
            return new RoomFragmentOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_fragment_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMFRAGMENTSOCIAL: {
          if ("layout/room_fragment_social_0".equals(tag)) {
            return new RoomFragmentSocialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_fragment_social is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMINFOLAYOUT: {
          if ("layout/room_info_layout_0".equals(tag)) {
            // Like the four seat-layout cases above, room_info_layout takes a View array, so the
            // single root is wrapped before construction.
            return new RoomInfoLayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_info_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMLOADINGLAYOUT: {
          if ("layout/room_loading_layout_0".equals(tag)) {
            return new RoomLoadingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_loading_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id missing from INTERNAL_LAYOUT_ID_LOOKUP. Null tells the library
    // caller that this mapper does not handle the id.
    return null;
  }

  /**
   * Overload for layouts whose inflation yields several root views. Only the five layouts with
   * array constructors have cases here. Any other layout of this module, such as room_activity,
   * passes the nonzero check, matches no case and returns null, even though the single-view
   * overload would handle it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any table lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-id-to-private-number table as the single-view overload, with 0 again
    // meaning unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The remaining views are handed to the binding
      // constructor without any tag check, so callers must pass the roots in inflation order with
      // the tagged root first.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case either returns a binding or throws. An unmatched private number drops out of the
      // switch to the return below.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTBINDDATESEATLAYOUTITEM: {
          if ("layout/layout_binddate_seatlayout_item_0".equals(tag)) {
            return new LayoutBinddateSeatlayoutItemBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_binddate_seatlayout_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNEWMICSEATLAYOUT: {
          if ("layout/layout_newmic_seatlayout_0".equals(tag)) {
            return new LayoutNewmicSeatlayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_newmic_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTORDERSEATLAYOUT: {
          if ("layout/layout_order_seatlayout_0".equals(tag)) {
            return new LayoutOrderSeatlayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_order_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSOCIALSEATLAYOUT: {
          if ("layout/layout_social_seatlayout_0".equals(tag)) {
            return new LayoutSocialSeatlayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_social_seatlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMINFOLAYOUT: {
          if ("layout/room_info_layout_0".equals(tag)) {
            return new RoomInfoLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_info_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the array is non-empty but the layout is not ours or has no array constructor.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder. Given "layout/room_fragment_fm_0", it returns
   * R.layout.room_fragment_fm. A null tag or an unknown string both give 0, the same "not found"
   * value used elsewhere in this class.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked first so the HashMap is never queried with a null key, and a null tag maps to 0.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns a boxed Integer, or null on a miss.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test must come before unboxing; returning tmpVal directly on a miss would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name for a numeric bindable-property id by looking it up in InnerBrLookup. Ids
   * outside 0 to 18 return null, because SparseArray.get returns null for a missing key. The
   * result is passed back unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call and fills it with newly constructed mapper instances from six
   * other packages, in the order added. This class does not cache the list or the mappers, and
   * their lookups are not merged into this class's own tables.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 6 equals the number of adds below, so the list does not resize.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    // Only the constructors are called here; what each dependent mapper maps is decided by its own
    // class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.account.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.common.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.pay.DataBinderMapperImpl());
    result.add(new com.xiaomi.mopermission.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder for the property-name table. Under Java class-initialization rules, its static
   * block runs on first use of sKeys, which in this file happens only in convertBrIdToString.
   */
  static final class InnerBrLookup {
    /**
     * Filled with the 19 keys 0 through 18 below; a capacity of 20 holds them without growing. Key
     * 0 is paired with "_all", and the other keys carry the property names used by the bindings.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      // Each id is put once. Putting the same id again would replace its name, and
      // convertBrIdToString would return only the last one.
      sKeys.put(0, "_all");
      sKeys.put(1, "quickLoginFunctionOpenState");
      sKeys.put(2, "isGalaxyPackage");
      sKeys.put(3, "checkAgree");
      sKeys.put(4, "changeNum");
      sKeys.put(5, "diamondBalance");
      sKeys.put(6, "choicePositionId");
      sKeys.put(7, "seatStatus");
      sKeys.put(8, "data");
      sKeys.put(9, "hasPublishMatchedUser");
      sKeys.put(10, "hasRequest");
      sKeys.put(11, "choiceState");
      sKeys.put(12, "gameStep");
      sKeys.put(13, "isMe");
      sKeys.put(14, "isOnHost");
      sKeys.put(15, "isBoss");
      sKeys.put(16, "position");
      sKeys.put(17, "gameStepSense");
      sKeys.put(18, "isBoy");
    }
  }

  /**
   * Static holder for the tag-to-resource-id table. Its static block runs on first use of sKeys,
   * which in this file happens only in getLayoutId.
   */
  static final class InnerLayoutIdLookup {
    /**
     * Each key here is the same literal that the getDataBinder switches compare against the root
     * tag. If one were edited without the other, getLayoutId would report a layout whose binding
     * getDataBinder then rejects, or the reverse. The capacity of 35 is an initial HashMap size
     * for the 35 entries below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(35);

    static {
      // Keys follow the pattern "layout/" plus the resource name plus "_0", and each value is the
      // matching R.layout id. For example, the key built from
      // dialog_binddate_dialog_requestlistwork maps back to that layout's resource id.
      sKeys.put("layout/dialog_binddate_dialog_requestlistwork_0", R.layout.dialog_binddate_dialog_requestlistwork);
      sKeys.put("layout/dialog_binddate_requestlist_0", R.layout.dialog_binddate_requestlist);
      sKeys.put("layout/dialog_broadcast_dialog_requestlistwork_0", R.layout.dialog_broadcast_dialog_requestlistwork);
      sKeys.put("layout/dialog_broadcast_requestlist_0", R.layout.dialog_broadcast_requestlist);
      sKeys.put("layout/dialog_newmicpkresult_0", R.layout.dialog_newmicpkresult);
      sKeys.put("layout/dialog_order_dialog_requestlistwork_0", R.layout.dialog_order_dialog_requestlistwork);
      sKeys.put("layout/dialog_order_requestlist_0", R.layout.dialog_order_requestlist);
      sKeys.put("layout/dialog_social_dialog_requestlistwork_0", R.layout.dialog_social_dialog_requestlistwork);
      sKeys.put("layout/dialog_social_requestlist_0", R.layout.dialog_social_requestlist);
      sKeys.put("layout/fragment_for_base_room_0", R.layout.fragment_for_base_room);
      sKeys.put("layout/layout_binddate_seatlayout_0", R.layout.layout_binddate_seatlayout);
      sKeys.put("layout/layout_binddate_seatlayout_item_0", R.layout.layout_binddate_seatlayout_item);
      sKeys.put("layout/layout_broadcast_seatlayout_0", R.layout.layout_broadcast_seatlayout);
      sKeys.put("layout/layout_broadcast_seatlayout_item_0", R.layout.layout_broadcast_seatlayout_item);
      sKeys.put("layout/layout_broadcast_seatlayout_item2_0", R.layout.layout_broadcast_seatlayout_item2);
      sKeys.put("layout/layout_item_binddate_dialog_request_0", R.layout.layout_item_binddate_dialog_request);
      sKeys.put("layout/layout_item_binddate_dialog_requestlistwork_0", R.layout.layout_item_binddate_dialog_requestlistwork);
      sKeys.put("layout/layout_item_binddatenotifyresult_0", R.layout.layout_item_binddatenotifyresult);
      sKeys.put("layout/layout_item_social_dialog_requestlistwork_0", R.layout.layout_item_social_dialog_requestlistwork);
      sKeys.put("layout/layout_newmic_seatlayout_0", R.layout.layout_newmic_seatlayout);
      sKeys.put("layout/layout_newmic_seatlayout_item_0", R.layout.layout_newmic_seatlayout_item);
      sKeys.put("layout/layout_order_seatlayout_0", R.layout.layout_order_seatlayout);
      sKeys.put("layout/layout_order_seatlayout_item_0", R.layout.layout_order_seatlayout_item);
      sKeys.put("layout/layout_social_seatlayout_0", R.layout.layout_social_seatlayout);
      sKeys.put("layout/layout_social_seatlayout_item_0", R.layout.layout_social_seatlayout_item);
      sKeys.put("layout/room_activity_0", R.layout.room_activity);
      sKeys.put("layout/room_ads_layout_0", R.layout.room_ads_layout);
      sKeys.put("layout/room_fragment_blind_date_0", R.layout.room_fragment_blind_date);
      sKeys.put("layout/room_fragment_fm_0", R.layout.room_fragment_fm);
      sKeys.put("layout/room_fragment_mic_0", R.layout.room_fragment_mic);
      sKeys.put("layout/room_fragment_newmic_0", R.layout.room_fragment_newmic);
      sKeys.put("layout/room_fragment_order_0", R.layout.room_fragment_order);
      sKeys.put("layout/room_fragment_social_0", R.layout.room_fragment_social);
      sKeys.put("layout/room_info_layout_0", R.layout.room_info_layout);
      sKeys.put("layout/room_loading_layout_0", R.layout.room_loading_layout);
    }
  }
}
