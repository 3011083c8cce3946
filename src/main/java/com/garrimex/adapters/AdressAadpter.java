/*
 * Binds a list of address entries to rows of the list_adress layout, showing address text and
 * phone number and marking the default entry by selecting its check button. Row controls do no
 * work themselves: every click is passed on to the AddressInterFace given through
 * setAddressInterFace, and the listeners call it without a null check. Inflated rows are reused
 * through a viewHolder stored as the row's tag, so each bind has to reset the selected state and
 * replace every listener.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.entities.AddressList;

import java.util.List;

public class AdressAadpter extends BaseAdapter {
	Context context;
	List<AddressList> datas;

	public AdressAadpter(Context context, List<AddressList> data) {
		this.context = context;
		this.datas = data;
	}

	/**
	 * Callbacks the host supplies for row actions. The check button and its label both call
	 * setDefault with the entry's id and address, the edit label passes the whole entry, delete
	 * passes the id, and a tap elsewhere on the row passes its position.
	 */
	public interface AddressInterFace {
		void setDefault(String addressId, String address);

		void upData(AddressList addressList);

		void remove(String addressId);

		void open(int position);
	}

	AddressInterFace addressInterFace;

	public void setAddressInterFace(AddressInterFace addressInterFace) {
		this.addressInterFace = addressInterFace;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class viewHolder {
		Button button;
		TextView text_check;
		TextView tv_updata;
		TextView tv_delete;
		TextView tv_address;
		TextView name_phone;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// Captured as final so the click listeners created below act on the entry bound now; a
		// recycled row gets new listeners on its next bind.
		final AddressList t = datas.get(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_adress, null);
			holder.button = (Button) convertView.findViewById(R.id.imgbtn_check);
			holder.text_check = (TextView) convertView
					.findViewById(R.id.text_check);
			holder.tv_updata = (TextView) convertView
					.findViewById(R.id.tv_update);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.name_phone = (TextView) convertView
					.findViewById(R.id.name_phone);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		holder.tv_address.setText(t.getAddress());
		holder.name_phone.setText(t.getPhone());
		// Only the exact string "1" marks the default. Any other value clears the selection, which
		// a reused row needs because it may still carry the previous entry's state. A null flag
		// throws here.
		if (t.getDefaultflag().equals("1")) {
			holder.button.setSelected(true);
		} else {
			holder.button.setSelected(false);
		}
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addressInterFace.setDefault(t.getId(), t.getAddress());

			}
		});
		holder.text_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addressInterFace.setDefault(t.getId(), t.getAddress());
			}
		});

		holder.tv_updata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addressInterFace.upData(t);
			}
		});

		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addressInterFace.remove(t.getId());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addressInterFace.open(position);
			}
		});
		return convertView;
	}

}
