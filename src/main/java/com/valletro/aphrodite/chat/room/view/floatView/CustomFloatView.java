/*
 * Serves as the base for the room's floating views: it inflates a layout into itself, calls the
 * subclass's initView, and stores the data handed to bindData. Because initView runs inside this
 * constructor, subclass fields assigned there must not have initializers, or those initializers
 * would overwrite them.
 */
package com.valletro.aphrodite.chat.room.view.floatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class CustomFloatView<T> extends RelativeLayout {

  protected T data;

  public CustomFloatView(Context context) {
    this(context, null);
  }

  public CustomFloatView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CustomFloatView(Context context, int layout){
    this(context);
    // The layout is attached to this view, so findViewById in initView can see its children.
    LayoutInflater.from(getContext()).inflate(layout, this, true);
    initView();
  }

  public abstract void initView();

  /**
   * Subclasses call this first, so the data field is set even for null.
   */
  public void bindData(T data, int height){
    this.data=data;
  }


}
