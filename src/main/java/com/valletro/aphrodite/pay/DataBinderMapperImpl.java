/*
 * Maps this module's layouts to their generated binding classes, and maps binding variable IDs to
 * their names. getDataBinder first turns the resource layout ID into a local index through
 * layoutIdMap. Here 1 is the only layout and 0 means unknown. It then checks the view's tag before
 * it constructs the binding. getLayoutId and convertBrIdToString look up the two static tables
 * kept in the nested holder classes. collectDependencies lists the mappers of the other modules
 * that this module builds on.
 */
package com.valletro.aphrodite.pay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.pay.databinding.ActivityChangeDiamondToCoinBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 means the layout is not handled here.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(R.layout.activity_change_diamond_to_coin, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout ID yields 0, fails the check below, and falls through to return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match this exact string; any other non-null tag throws instead of
          // returning null.
          if ("layout/activity_change_diamond_to_coin_0".equals(tag)) {
            return new ActivityChangeDiamondToCoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_diamond_to_coin is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // For a known layout only the first view's tag is checked; every path then returns null.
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
    // A null tag returns 0, the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an ID missing from the table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.account.DataBinderMapperImpl());
    result.add(new com.valletro.aphrodite.common.DataBinderMapperImpl());
    result.add(new com.xiaomi.mopermission.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps variable IDs to names, with 0 reserved for "_all".
   */
  static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "quickLoginFunctionOpenState");
      sKeys.put(2, "isGalaxyPackage");
      sKeys.put(3, "checkAgree");
      sKeys.put(4, "changeNum");
      sKeys.put(5, "diamondBalance");
    }
  }

  /**
   * Maps a tag string to the layout resource ID, the reverse of layoutIdMap's key.
   */
  static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_change_diamond_to_coin_0", R.layout.activity_change_diamond_to_coin);
    }
  }
}
