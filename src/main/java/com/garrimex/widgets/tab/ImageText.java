/*
 * A LinearLayout that, when built from XML with attributes, inflates a small layout holding one
 * image view and one text view, keeps both, and adds the inflated tree as its child. The setters
 * pass text, image and size through to those two views.
 */
package com.garrimex.widgets.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrimex.activity.R;

public class ImageText extends LinearLayout
{
    private ImageView mImageView = null;
    private TextView mTextView = null;
    
    /**
     * This constructor inflates nothing, so both view fields stay null and every setter below does
     * nothing.
     */
    public ImageText(Context context)
    {
        super(context);
    }
    
    @SuppressLint("InflateParams")
	public ImageText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root has no layout params and addView
        // gives it default ones.
        View view = factory.inflate(R.layout.bottom_tab_image_text, null);
        mImageView = (ImageView)view.findViewById(R.id.bottom_image);
        mTextView = (TextView)view.findViewById(R.id.bottom_text);
        addView(view);
    }
    
    public void setText(String text)
    {
        if(null != mTextView)
        {
            mTextView.setText(text);
        }
    }
    
    public void setImage(int resId)
    {
        if(null != mImageView)
        {
            mImageView.setImageResource(resId);
        }
    }
    
    public void setImageSize(int width, int height)
    {
        if(null != mImageView)
        {
            // The cast assumes the image view's parent in bottom_tab_image_text is a LinearLayout;
            // setLayoutParams then applies the new width and height.
            LayoutParams param = (LayoutParams)mImageView.getLayoutParams();
            param.width = width;
            param.height = height;
            mImageView.setLayoutParams(param);
        }
    }
    
}
