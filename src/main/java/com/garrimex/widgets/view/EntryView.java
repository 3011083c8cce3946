/*
 * Shows a fixed four-column grid of eight icon-and-label cells and opens ShopsActivity when a cell
 * is tapped. The constructor fills entries first; init then builds the grid with an EntryAdapter
 * over that list and adds the grid as a child. A tap passes its position to startActivity, which
 * puts that cell's label text and a category code into the intent.
 */
package com.garrimex.widgets.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garrimex.activity.R;
import com.garrimex.activity.ShopsActivity;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.widgets.JLGridView;

import java.util.ArrayList;
import java.util.List;

public class EntryView extends LinearLayout {

	private Context ctx;
	/**
	 * The order of these entries sets both the cell order and the position numbers that
	 * startActivity switches on.
	 */
	private List<Entry> entries = new ArrayList<Entry>();
	private JLGridView mGridView;

	public EntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initData();
		// initData must run first, because init hands the filled entries list to the adapter.
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.rect_normal);
		mGridView = new JLGridView(getContext());
		// Eight entries in four columns give two rows.
		mGridView.setNumColumns(4);
		mGridView.setSelector(R.color.transparent);
		mGridView.setAdapter(new EntryAdapter(getContext(), entries));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(position);
			}
		});

		addView(mGridView);
	}

	private void initData() {
		entries.add(new Entry(R.drawable.kuaican, R.string.one));
		entries.add(new Entry(R.drawable.xiaochi, R.string.two));
		entries.add(new Entry(R.drawable.dianchan, R.string.there));
		entries.add(new Entry(R.drawable.yexiao, R.string.four));
		entries.add(new Entry(R.drawable.zaochan, R.string.five));
		entries.add(new Entry(R.drawable.xianhuadangao, R.string.six));
		entries.add(new Entry(R.drawable.shuiguo, R.string.seven));
		entries.add(new Entry(R.drawable.chaoshi, R.string.night));
	}

	/**
	 * Position p (0 to 7) sends the label of entry p as "name" and p + 1 as the "bigclass" string;
	 * for example, position 2 sends the text of R.string.there and "3". Any other position adds no
	 * extras but still starts ShopsActivity.
	 */
	private void startActivity(int position) {
		Intent it = new Intent();
		switch (position) {
		case 0:
			it.putExtra("name", getResources().getString(R.string.one));
			it.putExtra("bigclass", "1");
			break;
		case 1:
			it.putExtra("name", getResources().getString(R.string.two));
			it.putExtra("bigclass", "2");
			break;
		case 2:
			it.putExtra("name", getResources().getString(R.string.there));
			it.putExtra("bigclass", "3");
			break;
		case 3:
			it.putExtra("name", getResources().getString(R.string.four));
			it.putExtra("bigclass", "4");
			break;
		case 4:
			it.putExtra("name", getResources().getString(R.string.five));
			it.putExtra("bigclass", "5");
			break;
		case 5:
			it.putExtra("name", getResources().getString(R.string.six));
			it.putExtra("bigclass", "6");
			break;
		case 6:
			it.putExtra("name", getResources().getString(R.string.seven));
			it.putExtra("bigclass", "7");
			break;
		case 7:
			it.putExtra("name", getResources().getString(R.string.night));
			it.putExtra("bigclass", "8");
			break;
		}
		it.setClass(ctx, ShopsActivity.class);
		ctx.startActivity(it);
	}

	public class EntryAdapter extends JLAdapter<EntryView.Entry> {

		public EntryAdapter(Context mContext, List<Entry> mDatas) {
			super(mContext, mDatas, R.layout.item_entry);
		}

		@Override
		public void convert(JLViewHolder holder, Entry item) {
			// Puts each entry's drawable into R.id.icon and its string resource id into
			// R.id.tv_name of the item_entry cell.
			holder.setImageResource(R.id.icon, item.resIcon).setText(R.id.tv_name, item.resName);
		}
	}

	/**
	 * A non-static inner class, so each Entry needs an enclosing EntryView instance.
	 */
	public class Entry {

		public int resIcon;
		public int resName;

		public Entry(int resIcon, int resName) {
			this.resIcon = resIcon;
			this.resName = resName;
		}
	}
}
