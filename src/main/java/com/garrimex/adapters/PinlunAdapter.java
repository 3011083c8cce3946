/*
 * Shows review rows in a ListView: masked user name, time, content, optional reply, images in the
 * layout's fixed slots, and a star rating. Views are cached in a viewHolder tag so reused rows
 * skip findViewById, and each bind resets every shown field. Image taps pass the row's whole image
 * list to the ImgChangeBig set through setBig, which must be set before a tap.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;
import com.garrimex.entities.PjModel;

import java.util.List;

public class PinlunAdapter extends ABaseAdapter<PjModel, ListView> {

	Context context;
	List<PjModel> list;
	ImgChangeBig big;
 
	/**
	 * Keeps its own reference to the list passed to the base class; getView reads items from this
	 * reference by position.
	 */
	public PinlunAdapter(Context context, List<PjModel> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	public void setBig(ImgChangeBig big) {
		this.big = big;
	}

	public interface ImgChangeBig {
		public void showBig(List<PjModel.imgpaths> imgs);
	}

	public class viewHolder {
		TextView tv_name, tv_time, tv_content;
		LinearLayout ll_imgs, layout_start;
		TextView huifu2;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_pinglun, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.count);
			holder.ll_imgs = (LinearLayout) convertView
					.findViewById(R.id.ll_imgs);
			holder.layout_start = (LinearLayout) convertView
					.findViewById(R.id.layout_start);
			holder.huifu2 = (TextView) convertView.findViewById(R.id.huifu2);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// The last character is replaced by "*". For example, "abcd" shows "abc*" and a one-letter
		// name shows just "*"; null or empty names show blank.
		if (list.get(position).getUsername() != null
				&& list.get(position).getUsername().length() > 0) {
			holder.tv_name
					.setText(list
							.get(position)
							.getUsername()
							.substring(
									0,
									list.get(position).getUsername().length() - 1)+ "*");
		} else {
			holder.tv_name.setText("");
		}
		holder.tv_time.setText(list.get(position).getAddtime());
		holder.tv_content.setText(list.get(position).getContent());
		// Made visible on every bind and hidden below when there are no images, so a reused row
		// does not stay hidden.
		holder.ll_imgs.setVisibility(View.VISIBLE);
		if(list.get(position).getReplycontent()!=null&&list.get(position).getReplycontent().length()>0){
			holder.huifu2.setVisibility(View.VISIBLE);
			holder.huifu2.setText(list.get(position).getReplycontent());
		}else{
			holder.huifu2.setVisibility(View.GONE);
		}
		
		
		if (list.get(position).getImgs().size() < 1) {
			holder.ll_imgs.setVisibility(View.GONE);
		}

		// Walks the image slots already in the layout. For example, 2 images and 3 slots load the
		// first two at 50 by 50, center-cropped, and make the third INVISIBLE so it keeps its
		// space. Each listener reads the row's images when tapped.
		for (int i = 0; i < holder.ll_imgs.getChildCount(); i++) {
			final ImageView imageView = (ImageView) holder.ll_imgs.getChildAt(i);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					big.showBig(list.get(position).getImgs());
				}
			});
			if (i < list.get(position).getImgs().size()) {
				Picasso.with(context).load(list.get(position).getImgs().get(i).getImgpath())
						.placeholder(R.drawable.loading_logo_gary).resize(50, 50).centerCrop().into(imageView);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		}
		// Lights the first score stars: a score of "3" with five star views gives three start_true
		// and two start_false. getScore must parse as an integer.
		for (int i = 0; i < holder.layout_start.getChildCount(); i++) {
			ImageView img = (ImageView) holder.layout_start.getChildAt(i);
			if (i < Integer.valueOf(list.get(position).getScore())) {
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.start_true));
			} else {
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.start_false));
			}
		}
		return convertView;
	}
}
