/*
 * Builds one bottom-tab indicator: it inflates a layout into itself, fills an icon and a label
 * from the constructor arguments, and exposes a dot view that callers can show or hide to mark
 * unread content.
 */
package com.android.moonvideo.mainpage.base.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.moonvideo.R;

public class ItemTabView extends FrameLayout {

    public static String TAG = "ItemTabView";
    ImageView msgPoint;
    ImageView tabImg;
    TextView tabName;

    public ItemTabView(Context context, int imageRes, String name) {
        super(context);
        this.initViews(imageRes, name);

    }

    private void initViews(int imageRes, String name) {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below can find them.
        inflate(this.getContext(), R.layout.layout_item_tabview, this);
        this.tabImg = findViewById(R.id.tab_img);
        this.msgPoint = findViewById(R.id.tab_point);
        this.tabName = findViewById(R.id.tab_name);

        this.tabImg.setImageResource(imageRes);
        if(tabName!=null){tabName.setText(name);}
        this.tabName.setTextColor(ContextCompat.getColorStateList(this.getContext(),R.color.sl_tab_commcolor));
    }

    public void setUnreadFlag(){
        if(msgPoint!=null){
            msgPoint.setVisibility(VISIBLE);
        }
    }

    public void removeUnreadFlag(){
        if(msgPoint!=null){
            msgPoint.setVisibility(GONE);
        }
    }
}
