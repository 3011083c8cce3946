/*
 * A bottom tab bar holding three ImageText buttons. After inflation it finds the buttons by id,
 * stores them in viewList in home, order, me order, and registers itself as click listener on its
 * direct children. A click selects the tapped button, deselects the others and passes its list
 * index to the optional callback. setDefaultButtonChecked changes selection without calling the
 * callback.
 */
package com.garrimex.widgets.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garrimex.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MainTabViewControl extends LinearLayout implements View.OnClickListener{

    private final int DEAFALUT_BACKGROUND_COLOR = Color.rgb(243, 243, 243);

    private ImageText btn_home = null;
    private ImageText btn_order = null;
    private ImageText btn_me = null;
    private BottomTabViewCallback mBottomTabViewCallback = null;
    /**
     * A button's index here is the position reported to the callback, 0 to 2.
     */
    private List<ImageText> viewList = new ArrayList<ImageText>();
    
    public MainTabViewControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setBottomTabViewCallback(BottomTabViewCallback callback)
    {
        this.mBottomTabViewCallback = callback;
    }
    
    @Override
    protected void onFinishInflate()
    {
        // Child views exist only once inflation finishes, so the lookups cannot happen in the
        // constructor.
        super.onFinishInflate();
        setBackgroundColor(DEAFALUT_BACKGROUND_COLOR);
        btn_home = (ImageText)findViewById(R.id.btn_01);
        btn_order = (ImageText)findViewById(R.id.btn_02);
        btn_me = (ImageText) findViewById(R.id.btn_03);
        // All three ids must resolve, because onClick and setDefaultButtonChecked call setSelected
        // on every list entry without null checks.
        viewList.add(btn_home);
        viewList.add(btn_order);
        viewList.add(btn_me);
        setTabButtonListener();
    }

    /**
     * Call this only after inflation; before onFinishInflate the button fields are still null and
     * nothing is set.
     */
    public void initBottomTabView()
    {
        if(null != btn_home)
        {
            btn_home.setImage(R.drawable.tab_homes);
            btn_home.setText(MainTab.Home.FRAGMENT_FLAG_HOME);
        }
        if(null != btn_order)
        {
            btn_order.setImage(R.drawable.tab_orders);
            btn_order.setText(MainTab.Order.FRAGMENT_FLAG_ORDER);
        }
        if(null != btn_me)
        {
            btn_me.setImage(R.drawable.tab_mes);
            btn_me.setText(MainTab.Me.FRAGMENT_FLAG_ME);
        }
    }

    private void setTabButtonListener()
    {
        // Every direct child gets the listener, not only the three buttons, so a click on any
        // other child reaches onClick too.
        int count = getChildCount();
        for(int i = 0; i < count; i++){
            View view = getChildAt(i);
            if(null != view){
                view.setOnClickListener(this);
            }
        }
    }
    
    public void onClick(View v)
    {
        // Stays -1 when the clicked view is not in viewList; every button is then deselected and
        // -1 goes to the callback.
        int position = -1;
        int size = viewList.size();
        for(int i = 0; i < size; i++){
            View view = viewList.get(i);
            if(view == v){
                position = i;
                view.setSelected(true);
            }else{
                view.setSelected(false);
            }
        }
        if(null != mBottomTabViewCallback){
            mBottomTabViewCallback.onBottomTabViewClick(position);
        }
    }
    
    /**
     * A position outside 0 to 2 leaves every button deselected.
     */
    public void setDefaultButtonChecked(int position)
    {
        int size = viewList.size();
        for(int i = 0; i < size; i++){
            View view = viewList.get(i);
            if(i == position){
                view.setSelected(true);
            }else{
                view.setSelected(false);
            }
        }
    }
    
    /**
     * Only selects home and leaves the other buttons' selected state unchanged.
     */
    public void setDefaultButtonChecked()
    {
        if(null != btn_home){
            btn_home.setSelected(true);
        }
    }
    
    public interface BottomTabViewCallback{
        public void onBottomTabViewClick(int position);
    }
}
