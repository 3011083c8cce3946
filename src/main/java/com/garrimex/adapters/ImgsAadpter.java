/*
 * Shows a grid of bitmaps from the inherited list, in which the last bitmap acts as the add slot.
 * A tap on that last cell asks the host for a new image through addimg. A long press on any other
 * cell reveals its delete button, and pressing that button calls detele with the cell's position.
 * The MyimgsResult set through setMyImgsResult only receives positions and must change the list
 * itself.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;

import java.util.List;

public class ImgsAadpter extends ABaseAdapter<Bitmap, GridView> {
    public ImgsAadpter(Context context, List<Bitmap> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // Caps the grid at six cells. With eight bitmaps, only positions 0 to 5 are shown.
        return list.size() <= 6 ? list.size() : 6;
    }

    public interface MyimgsResult {
        void addimg(int num);

        void detele(int num);
    }

    MyimgsResult imgsResult;

    public void setMyImgsResult(MyimgsResult imgsResult) {
        this.imgsResult = imgsResult;
    }

    public class viewHolder {
        ImageView imageView;
        ImageButton imageButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final viewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grid_item_imgs, null);
            holder = new viewHolder();
            holder.imageButton = (ImageButton) convertView
                    .findViewById(R.id.delete_icon);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Hidden at the start of each bind, so a recycled cell does not show a button revealed for
        // another position.
        holder.imageButton.setVisibility(View.GONE);
        holder.imageView.setImageBitmap(list.get(position));
        // Positions are stored as tags, and the listeners read them at event time to find the
        // cell's current position.
        holder.imageView.setTag(position);
        holder.imageButton.setTag(position);
        // Only the cell holding the last bitmap gets a click listener here. The listener checks
        // its tag against the list size again when clicked, so it reacts only while that cell is
        // still last.
        if (position == list.size() - 1) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((int) holder.imageView.getTag() == list.size() - 1) {
                        imgsResult.addimg((int) holder.imageView.getTag());
                    }
                }
            });
        }
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press on the last cell keeps the delete button hidden, so the add slot
                // cannot be deleted; any other cell shows its button.
                if ((int) holder.imageButton.getTag() == list.size() - 1) {
                    holder.imageButton.setVisibility(View.GONE);
                } else {
                    holder.imageButton.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        holder.imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the position to the host, then hides the button again until the next
                // long press.
                imgsResult.detele((int) holder.imageButton.getTag());
                holder.imageButton.setVisibility(View.GONE);
            }
        });
        return convertView;
    }
}
