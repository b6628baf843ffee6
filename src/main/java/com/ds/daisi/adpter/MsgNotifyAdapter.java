/*
 * Shows a list of notification messages, each row with a title, a time and a body that is either
 * text or an image. getView inflates a row once, caches its views in a ViewHold stored as the
 * row's tag, and refills them on each call. clearData empties the list the adapter shares with its
 * caller and redraws.
 */
package com.ds.daisi.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.entity.NotifyMsgBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MsgNotifyAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor, kept by reference, so changes made by either the caller
     * or clearData are seen by both.
     */
    private List<NotifyMsgBean> data;
    private Context mContext;
    private LayoutInflater mInflater;


    public MsgNotifyAdapter(Context context, List<NotifyMsgBean> data) {
        this.mContext = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    /**
     * Clears the shared list in place, so the caller's list becomes empty too, then redraws the
     * list even if nothing was removed.
     */
    public void clearData(){
        if(data != null && data.size() >0){
            data.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold mHolder;
        // A null convertView means no row can be recycled, so one is inflated and its views are
        // looked up once; recycled rows reuse the cached holder from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_msg_notify, null);
            mHolder = new ViewHold();
            mHolder.mMsgName = (TextView) convertView.findViewById(R.id.id_tv_msg_title);
            mHolder.mMsgTime = (TextView) convertView.findViewById(R.id.id_tv_msg_time);
            mHolder.mMsgDesc = (TextView) convertView.findViewById(R.id.id_tv_msg_des);
            mHolder.mImg = (ImageView) convertView.findViewById(R.id.id_img_msg);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHold) convertView.getTag();
        }

        mHolder.mMsgName.setText(data.get(position).NoticeTitle);
        mHolder.mMsgTime.setText(data.get(position).NoticeTime);
        // DescriptionType "1" means NoticeDescription is text, so the image is hidden and the text
        // shown.
        if (data.get(position).DescriptionType.equals(String.valueOf(1))) {
            mHolder.mImg.setVisibility(View.GONE);
            mHolder.mMsgDesc.setVisibility(View.VISIBLE);
            mHolder.mMsgDesc.setText(data.get(position).NoticeDescription);

        } else if (data.get(position).DescriptionType.equals(String.valueOf(2))) {
            mHolder.mImg.setVisibility(View.VISIBLE);
            mHolder.mMsgDesc.setVisibility(View.GONE);
            Picasso.with(mContext).load(data.get(position).NoticeDescription).fit()
                    .error(R.drawable.img_default_msg_bg)
                    .placeholder(R.drawable.img_default_msg_bg).into(mHolder.mImg);


        }
        return convertView;
    }

    class ViewHold {
        private TextView mMsgName;
        private TextView mMsgTime;
        private TextView mMsgDesc;
        private ImageView mImg;

    }
}
