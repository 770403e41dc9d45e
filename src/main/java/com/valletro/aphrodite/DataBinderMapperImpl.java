/*
 * Maps data binding layout resource ids and root-view tags to generated binding classes for
 * seventeen layouts of this module. Lookups go through two tables. INTERNAL_LAYOUT_ID_LOOKUP turns
 * an R.layout id into a local number from 1 to 17, and that number drives the switch in
 * getDataBinder. InnerLayoutIdLookup turns a root tag string back into the R.layout id for
 * getLayoutId, and InnerBrLookup names binding variable ids for convertBrIdToString.
 * collectDependencies lists the mappers of other modules and libraries that are consulted
 * alongside this one, and all tables are filled once in static initializers and only read
 * afterwards.
 */
package com.valletro.aphrodite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.databinding.ActivityAccountSecurityBindingImpl;
import com.valletro.aphrodite.databinding.ActivityAudiotrackcommentBindingImpl;
import com.valletro.aphrodite.databinding.ActivityAudiotrackdetailBindingImpl;
import com.valletro.aphrodite.databinding.ActivityBlackListBindingImpl;
import com.valletro.aphrodite.databinding.ActivityDressupStoreBindingImpl;
import com.valletro.aphrodite.databinding.ActivityNewpublishAudioBindingImpl;
import com.valletro.aphrodite.databinding.ActivityNewpublishAudiorecordBindingImpl;
import com.valletro.aphrodite.databinding.ActivityOrderCenterBindingImpl;
import com.valletro.aphrodite.databinding.ActivityPublishAudioTrackBindingImpl;
import com.valletro.aphrodite.databinding.ActivityPublishaudiotrackpreviewBindingImpl;
import com.valletro.aphrodite.databinding.ActivityVoicematchResultBindingImpl;
import com.valletro.aphrodite.databinding.DialogDressupstorePayBindingImpl;
import com.valletro.aphrodite.databinding.FragmentDressupStoreAvatarBindingImpl;
import com.valletro.aphrodite.databinding.FragmentDressupStoreBubbleBindingImpl;
import com.valletro.aphrodite.databinding.FragmentDressupStoreEntereffectBindingImpl;
import com.valletro.aphrodite.databinding.FragmentDressupStoreMountBindingImpl;
import com.valletro.aphrodite.databinding.MatchGuideLayoutBindingImpl;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder reads 0 as "not a layout of this module". So no constant may be 0, and each must
   * be distinct to reach its own case in the switch.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTSECURITY = 1;

  private static final int LAYOUT_ACTIVITYAUDIOTRACKCOMMENT = 2;

  private static final int LAYOUT_ACTIVITYAUDIOTRACKDETAIL = 3;

  private static final int LAYOUT_ACTIVITYBLACKLIST = 4;

  private static final int LAYOUT_ACTIVITYDRESSUPSTORE = 5;

  private static final int LAYOUT_ACTIVITYNEWPUBLISHAUDIO = 6;

  private static final int LAYOUT_ACTIVITYNEWPUBLISHAUDIORECORD = 7;

  private static final int LAYOUT_ACTIVITYORDERCENTER = 8;

  private static final int LAYOUT_ACTIVITYPUBLISHAUDIOTRACK = 9;

  private static final int LAYOUT_ACTIVITYPUBLISHAUDIOTRACKPREVIEW = 10;

  private static final int LAYOUT_ACTIVITYVOICEMATCHRESULT = 11;

  private static final int LAYOUT_DIALOGDRESSUPSTOREPAY = 12;

  private static final int LAYOUT_FRAGMENTDRESSUPSTOREAVATAR = 13;

  private static final int LAYOUT_FRAGMENTDRESSUPSTOREBUBBLE = 14;

  private static final int LAYOUT_FRAGMENTDRESSUPSTOREENTEREFFECT = 15;

  private static final int LAYOUT_FRAGMENTDRESSUPSTOREMOUNT = 16;

  private static final int LAYOUT_MATCHGUIDELAYOUT = 17;

  /**
   * Keyed by R.layout id and valued with the local constants above. The initial capacity of 17
   * matches the number of entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each layout is registered once. A layout added to this module needs four things: a constant,
    // an entry here, a case in getDataBinder and a tag entry in InnerLayoutIdLookup. Without them
    // its lookups fall through to null or 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_security, LAYOUT_ACTIVITYACCOUNTSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_audiotrackcomment, LAYOUT_ACTIVITYAUDIOTRACKCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_audiotrackdetail, LAYOUT_ACTIVITYAUDIOTRACKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_black_list, LAYOUT_ACTIVITYBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dressup_store, LAYOUT_ACTIVITYDRESSUPSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_newpublish_audio, LAYOUT_ACTIVITYNEWPUBLISHAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_newpublish_audiorecord, LAYOUT_ACTIVITYNEWPUBLISHAUDIORECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_center, LAYOUT_ACTIVITYORDERCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_publish_audio_track, LAYOUT_ACTIVITYPUBLISHAUDIOTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_publishaudiotrackpreview, LAYOUT_ACTIVITYPUBLISHAUDIOTRACKPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voicematch_result, LAYOUT_ACTIVITYVOICEMATCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dressupstore_pay, LAYOUT_DIALOGDRESSUPSTOREPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dressup_store_avatar, LAYOUT_FRAGMENTDRESSUPSTOREAVATAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dressup_store_bubble, LAYOUT_FRAGMENTDRESSUPSTOREBUBBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dressup_store_entereffect, LAYOUT_FRAGMENTDRESSUPSTOREENTEREFFECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dressup_store_mount, LAYOUT_FRAGMENTDRESSUPSTOREMOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_guide_layout, LAYOUT_MATCHGUIDELAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id missing from the table gives 0 here, skips the whole block and ends in the null return
    // at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view of each of these layouts carries a tag of the form layout/<name>_0, and the
      // switch below checks it. This confirms the inflated view really belongs to the binding
      // class that layoutId selects.
      final Object tag = view.getTag();
      // A null tag fails fast with an exception rather than returning null, so a view not inflated
      // from one of these layouts is reported at once.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Worked case: R.layout.activity_black_list maps to 4, and case LAYOUT_ACTIVITYBLACKLIST
      // accepts only the tag layout/activity_black_list_0, building ActivityBlackListBindingImpl
      // from it. Any other tag, such as the tag of a different layout, throws
      // IllegalArgumentException naming the received value.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACCOUNTSECURITY: {
          if ("layout/activity_account_security_0".equals(tag)) {
            return new ActivityAccountSecurityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_security is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUDIOTRACKCOMMENT: {
          if ("layout/activity_audiotrackcomment_0".equals(tag)) {
            return new ActivityAudiotrackcommentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_audiotrackcomment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUDIOTRACKDETAIL: {
          if ("layout/activity_audiotrackdetail_0".equals(tag)) {
            return new ActivityAudiotrackdetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_audiotrackdetail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLACKLIST: {
          if ("layout/activity_black_list_0".equals(tag)) {
            return new ActivityBlackListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_black_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDRESSUPSTORE: {
          if ("layout/activity_dressup_store_0".equals(tag)) {
            return new ActivityDressupStoreBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_dressup_store is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWPUBLISHAUDIO: {
          if ("layout/activity_newpublish_audio_0".equals(tag)) {
            return new ActivityNewpublishAudioBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_newpublish_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWPUBLISHAUDIORECORD: {
          if ("layout/activity_newpublish_audiorecord_0".equals(tag)) {
            return new ActivityNewpublishAudiorecordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_newpublish_audiorecord is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERCENTER: {
          if ("layout/activity_order_center_0".equals(tag)) {
            return new ActivityOrderCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPUBLISHAUDIOTRACK: {
          if ("layout/activity_publish_audio_track_0".equals(tag)) {
            return new ActivityPublishAudioTrackBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_publish_audio_track is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPUBLISHAUDIOTRACKPREVIEW: {
          if ("layout/activity_publishaudiotrackpreview_0".equals(tag)) {
            return new ActivityPublishaudiotrackpreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_publishaudiotrackpreview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOICEMATCHRESULT: {
          if ("layout/activity_voicematch_result_0".equals(tag)) {
            return new ActivityVoicematchResultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_voicematch_result is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDRESSUPSTOREPAY: {
          if ("layout/dialog_dressupstore_pay_0".equals(tag)) {
            return new DialogDressupstorePayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_dressupstore_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRESSUPSTOREAVATAR: {
          if ("layout/fragment_dressup_store_avatar_0".equals(tag)) {
            return new FragmentDressupStoreAvatarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dressup_store_avatar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRESSUPSTOREBUBBLE: {
          if ("layout/fragment_dressup_store_bubble_0".equals(tag)) {
            return new FragmentDressupStoreBubbleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dressup_store_bubble is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRESSUPSTOREENTEREFFECT: {
          if ("layout/fragment_dressup_store_entereffect_0".equals(tag)) {
            return new FragmentDressupStoreEntereffectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dressup_store_entereffect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRESSUPSTOREMOUNT: {
          if ("layout/fragment_dressup_store_mount_0".equals(tag)) {
            return new FragmentDressupStoreMountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dressup_store_mount is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHGUIDELAYOUT: {
          if ("layout/match_guide_layout_0".equals(tag)) {
            return new MatchGuideLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for match_guide_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP. The switch has a case
    // for every local number 1 to 17, so a known id always returns or throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which guarantees views[0] exists when
    // it is read below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a layout of this module only the first view's tag is checked. No case here builds a
    // binding from several root views, so after a successful check control reaches the null
    // return.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for a tag missing from the table, so callers
    // see 0 as "no layout here" in both cases.
    if (tag == null) {
      return 0;
    }
    // Example: layout/activity_order_center_0 yields R.layout.activity_order_center. The match is
    // exact, so layout/activity_order_center_1 finds no entry and the method returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id without an entry. Ids outside 0 to 20 therefore come
    // back as null instead of throwing.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on every call and holds eight mapper instances; the capacity of 8
    // matches that count.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.account.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.chat.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.common.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.order.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.pay.DataBinderMapperImpl());
    result.add(new com.xiaomi.mopermission.DataBinderMapperImpl());
    return result;
  }

  /**
   * Index-to-name table for binding variable ids. Id 0 is _all, and ids 1 to 20 name the
   * properties used in bindings; for example, 18 gives diamondBalance and 6 gives data.
   */
  static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(22);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "quickLoginFunctionOpenState");
      sKeys.put(2, "isGalaxyPackage");
      sKeys.put(3, "checkAgree");
      sKeys.put(4, "choicePositionId");
      sKeys.put(5, "seatStatus");
      sKeys.put(6, "data");
      sKeys.put(7, "hasPublishMatchedUser");
      sKeys.put(8, "hasRequest");
      sKeys.put(9, "choiceState");
      sKeys.put(10, "gameStep");
      sKeys.put(11, "isMe");
      sKeys.put(12, "isOnHost");
      sKeys.put(13, "isBoss");
      sKeys.put(14, "position");
      sKeys.put(15, "gameStepSense");
      sKeys.put(16, "isBoy");
      sKeys.put(17, "changeNum");
      sKeys.put(18, "diamondBalance");
      sKeys.put(19, "showPoint");
      sKeys.put(20, "showEmoji");
    }
  }

  /**
   * Reverse of the tag check in getDataBinder. Each key is the exact root tag that getDataBinder
   * accepts for one layout, and each value is that layout's R.layout id. A tag passed to
   * getLayoutId, followed by getDataBinder with the returned id and the same view, therefore
   * reaches the matching binding.
   */
  static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_account_security_0", R.layout.activity_account_security);
      sKeys.put("layout/activity_audiotrackcomment_0", R.layout.activity_audiotrackcomment);
      sKeys.put("layout/activity_audiotrackdetail_0", R.layout.activity_audiotrackdetail);
      sKeys.put("layout/activity_black_list_0", R.layout.activity_black_list);
      sKeys.put("layout/activity_dressup_store_0", R.layout.activity_dressup_store);
      sKeys.put("layout/activity_newpublish_audio_0", R.layout.activity_newpublish_audio);
      sKeys.put("layout/activity_newpublish_audiorecord_0", R.layout.activity_newpublish_audiorecord);
      sKeys.put("layout/activity_order_center_0", R.layout.activity_order_center);
      sKeys.put("layout/activity_publish_audio_track_0", R.layout.activity_publish_audio_track);
      sKeys.put("layout/activity_publishaudiotrackpreview_0", R.layout.activity_publishaudiotrackpreview);
      sKeys.put("layout/activity_voicematch_result_0", R.layout.activity_voicematch_result);
      sKeys.put("layout/dialog_dressupstore_pay_0", R.layout.dialog_dressupstore_pay);
      sKeys.put("layout/fragment_dressup_store_avatar_0", R.layout.fragment_dressup_store_avatar);
      sKeys.put("layout/fragment_dressup_store_bubble_0", R.layout.fragment_dressup_store_bubble);
      sKeys.put("layout/fragment_dressup_store_entereffect_0", R.layout.fragment_dressup_store_entereffect);
      sKeys.put("layout/fragment_dressup_store_mount_0", R.layout.fragment_dressup_store_mount);
      sKeys.put("layout/match_guide_layout_0", R.layout.match_guide_layout);
    }
  }
}
