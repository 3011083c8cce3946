/*
 * Holds one inflated list-item layout and tags that layout with itself, so get can hand back the
 * same holder when an adapter passes a recycled convertView. Child views are found by id once and
 * cached in a SparseArray. Setters return this so calls can be chained. Child views registered for
 * clicks or long clicks send those events through the holder to its listeners, together with the
 * item position.
 */
package com.garrimex.adapter.base;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrimex.activity.R;
import com.garrimex.app.MainApp;

public class JLViewHolder implements View.OnClickListener,View.OnLongClickListener {
  /**
   * Cache of child views keyed by view id, filled on demand by getView.
   */
  private final SparseArray<View> mViews;
  /**
   * The position of the item the view shows now; set again when the view is recycled.
   */
  private int mPosition;
  /**
   * Root of the inflated item layout; its tag is this holder, which get relies on.
   */
  private final View mConvertView;

  private JLOnItemChildClickListener mOnItemChildClickListener;
  private JLOnItemChildClickLongListener mOnItemChildClickLongListener;
  /**
   * Only stores the listener. A child view sends clicks here only after setItemChildClickListener
   * is called for its id.
   */
  public void setOnItemChildClickListener(JLOnItemChildClickListener onItemChildClickListener) {
    this.mOnItemChildClickListener = onItemChildClickListener;
  }

  /**
   * The holder itself becomes the child's click listener. The stored listener is read at click
   * time, so the two setters may be called in either order.
   */
  public void setItemChildClickListener(int viewId) {
    getView(viewId).setOnClickListener(this);
  }

  public void setOnItemChildClickLongListener(JLOnItemChildClickLongListener onItemChildClickLongListener) {
    this.mOnItemChildClickLongListener = onItemChildClickLongListener;

  }

  public void setOnChildClickLongListener(int viewId) {
    getView(viewId).setOnLongClickListener(this);
  }
  @Override
  public boolean onLongClick(View v) {
    // With no listener set this returns false, so the long press is not consumed.
    return mOnItemChildClickLongListener!=null?
            mOnItemChildClickLongListener.onItemChildClickLongListener(v, getPosition()):false;


  }

  @Override
  public void onClick(View v) {
    if (mOnItemChildClickListener != null) {
      // Position is read at click time, so after recycling it reports the item the view shows now.
      mOnItemChildClickListener.onItemChildClickListener(v, getPosition());
    }

  }

  public JLViewHolder(ViewGroup parent, int layoutId, int position) {

    this.mPosition = position;
    this.mViews = new SparseArray<View>();
    // attachToRoot is false: the parent only supplies layout parameters, and the adapter attaches
    // the view itself.
    mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    // setTag
    mConvertView.setTag(this);
  }

  /**
   *
   * @param convertView
   * @param parent
   * @param layoutId
   * @param position
   * @return
   */
  public static JLViewHolder get(View convertView, ViewGroup parent, int layoutId, int position) {

    // A null convertView means there is no view to recycle, so a new layout is inflated.
    if (convertView == null) {
      return new JLViewHolder(parent, layoutId, position);
    }
    // A recycled view hands back its existing holder, now showing the item at position.
    JLViewHolder holder = (JLViewHolder) convertView.getTag();
    holder.mPosition = position;
    return holder;
  }

  public SparseArray<View> getViews() {
    return this.mViews;
  }

  public int getPosition() {
    return mPosition;
  }

  /**
   * 获取当前Item的布局
   * @return
   */
  public View getConvertView() {
    return mConvertView;
  }

  /**
   * 通过控件的Id获取对于的控件，如果没有则加入views
   *
   * @param viewId
   * @return
   */
  public <T extends View> T getView(int viewId) {
    // The first lookup for an id searches the layout. If the id is absent, null is cached, and the
    // search is repeated on every later call.
    View view = mViews.get(viewId);
    if (view == null) {
      view = mConvertView.findViewById(viewId);
      mViews.put(viewId, view);
    }
    // Unchecked cast: the caller's target type must match the real widget, or a ClassCastException
    // is thrown where the result is assigned, for example setChecked on a TextView id.
    return (T) view;
  }


  /**
   *
   * @param viewId
   * @param text
   * @return
   */
  public JLViewHolder setText(int viewId, String text) {
    TextView view = getView(viewId);
    view.setText(text);
    return this;
  }
  /**
   * resId is a string resource id; this overload shows the resource text, not the number itself.
   */
  public JLViewHolder setText(int viewId, int resId) {
    TextView view = getView(viewId);
    view.setText(resId);
    return this;
  }
  public JLViewHolder setHtml(int viewId, String source) {
    TextView view = getView(viewId);
    // The markup in source is parsed by Html.fromHtml before it is shown, so tags are rendered
    // rather than printed.
    view.setText(Html.fromHtml(source));
    return this;
  }
  public JLViewHolder setTextColor(int viewId, int textColor) {
    TextView view = getView(viewId);
    // textColor is a color resource id, resolved through the item's resources, not a raw ARGB
    // value.
    view.setTextColor(mConvertView.getContext().getResources()
            .getColor(textColor));
    return this;
  }

  public JLViewHolder setChecked(int viewId,boolean isChecked) {
    CheckBox view = getView(viewId);
    view.setChecked(isChecked);
    return this;
  }

  public JLViewHolder setTag(int viewId, Object tag) {
    View view = getView(viewId);
    view.setTag(tag);
    return this;
  }

  /**
   * View.setTag with a key requires an application resource id as key; any other key makes Android
   * throw IllegalArgumentException.
   */
  public JLViewHolder setTag(int viewId,int key, Object tag) {
    View view = getView(viewId);
    view.setTag(key, tag);
    return this;
  }
  /**
   * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
   */
  public JLViewHolder setVisibility(int viewId, int visibility) {
    View view = getView(viewId);
    view.setVisibility(visibility);
    return this;
  }
  /**
   * Will set the image of an ImageView from a resource id.
   *
   * @param viewId
   * @param drawableId
   * @return
   */
  public JLViewHolder setImageResource(int viewId, int drawableId) {
    ImageView view = getView(viewId);
    view.setImageResource(drawableId);

    return this;
  }

  public JLViewHolder setImageBitmap(int viewId, Bitmap bm) {
    ImageView view = getView(viewId);
    view.setImageBitmap(bm);
    return this;
  }

  /**
   * Will set the image with the picasso library
   * @param viewId
   * @param url
   * @return
   */
  public JLViewHolder setImagePicassoByUrl(int viewId, String url) {
    ImageView view = getView(viewId);
    // Picasso loads the url asynchronously into the view and shows the same drawable while loading
    // and on failure. The application context is used, not the item's context.
    Picasso.with(MainApp.getContext()).load(url)
            .placeholder(R.drawable.tab_home)// 图片在加载当中显示的图片
            .error(R.drawable.tab_home)// 图片出现加载失败时候显示的图片
            .into(view);
    return this;
  }

}
