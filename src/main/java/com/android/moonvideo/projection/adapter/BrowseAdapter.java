/*
 * Shows a list of LelinkServiceInfo devices in a RecyclerView, with each row showing the device
 * name and a mark on the row that matches ProjectionUtils.mSelectInfo. updateData copies a new
 * list into the adapter's own list only when it differs, then redraws every row. Binding stores
 * the row's position and device as tags on its text view, and one shared click listener reads them
 * back and passes them to the registered OnItemClickListener.
 */
package com.android.moonvideo.projection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.moonvideo.R;
import com.android.moonvideo.projection.ProjectionUtils;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.RecyclerHolder> {

    private static final String TAG = "BrowseAdapter";

    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    private Context mContext;
    /**
     * The adapter owns this list; getDatas hands out the live list, so changes made through it are
     * not followed by a redraw.
     */
    private List<LelinkServiceInfo> mDatas;

    public BrowseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<>();
    }

    public List<LelinkServiceInfo> getDatas() {
        return mDatas;
    }

    public interface OnItemClickListener {
        void onClick(int position, LelinkServiceInfo info);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        LelinkServiceInfo info = mDatas.get(position);
        // A null entry is skipped, so a recycled row keeps the text and mark from whatever it
        // showed before.
        if (info == null) {
            return;
        }
        String name = info.getName();
        holder.textView.setText(name);
        if (isContains(ProjectionUtils.mSelectInfo, info)) {
            holder.selectFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectFlag.setVisibility(View.GONE);
        }

        // The tags carry the position and device to the shared click listener, which has no holder
        // of its own to read them from.
        holder.textView.setTag(R.id.id_position, position);
        holder.textView.setTag(R.id.id_info, info);
        holder.textView.setOnClickListener(mOnItemClickListener);
    }

    /**
     * 对比两个投屏设备：UID相同，或IP与名称都相同
     */
    public static boolean isContains(LelinkServiceInfo serviceInfo, LelinkServiceInfo other) {
        if (serviceInfo == null || other == null) {
            return false;
        }

        try {
            if (other.getUid() != null
                    && serviceInfo.getUid() != null) {
                if (TextUtils.equals(other.getUid(), serviceInfo.getUid())) {
                    return true;
                }
            }

            return TextUtils.equals(other.getIp(), serviceInfo.getIp()) && TextUtils.equals(other.getName(), serviceInfo.getName());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The unboxing cast needs the position tag, which is set during binding, so the click
            // can only come after the row was bound.
            int position = (int) v.getTag(R.id.id_position);
            LelinkServiceInfo info = (LelinkServiceInfo) v.getTag(R.id.id_info);
            if (mItemClickListener != null) {
                mItemClickListener.onClick(position, info);
            }
        }
    };

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_item_browse, parent, false);
        return new RecyclerHolder(view);
    }

    public void updateData(List<LelinkServiceInfo> list) {
        // A null list is ignored, and a list equal element by element to the current one causes no
        // redraw; otherwise the items are copied, so later changes to the caller's list do not
        // reach the adapter.
        if (list != null && !mDatas.equals(list)) {
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView selectFlag;

        private RecyclerHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
            selectFlag = itemView.findViewById(R.id.selectFlag);
        }
    }
}
