/*
 * Feeds the price list to a ListView with one row per PayListData, showing its text and formatted
 * amount. It keeps a single selected index that controls the check mark and the row color. The
 * index starts at 0, so the first price stays chosen until the user taps another row.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.library.R;
import com.zalrezo.pay.model.PayListData;

import java.util.List;

/**
 * 价格列表，标出选中的一项
 */
public class PayBaseAdapter extends BaseAdapter {

    private Context context;
    private List<PayListData> payListDatas;
    /**
     * Not range-checked. An index past the end of the list leaves every row unmarked.
     */
    private int checked_position = 0;

    public PayBaseAdapter(Context context, List<PayListData> payListDatas) {
        this.context = context;
        this.payListDatas = payListDatas;
    }

    @Override
    public int getCount() {
        return payListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return payListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field, including the check mark and
        // background, is set again below on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.ds.daisi.R.layout.item_pay_list, parent, false);
        }
        PayListData payListData = payListDatas.get(position);
        ((TextView) convertView.findViewById(com.ds.daisi.R.id.tv_pay_content)).setText(payListData.getContent());
        ((TextView) convertView.findViewById(com.ds.daisi.R.id.tv_pay_amount))
                .setText(context.getString(com.ds.daisi.R.string.pay_amount, payListData.getAmount()));
        ImageView choose = (ImageView) convertView.findViewById(com.ds.daisi.R.id.iv_pay_choose);
        choose.setImageResource(R.drawable.choose);
        boolean checked = position == checked_position;
        // INVISIBLE rather than GONE keeps the icon's space, so chosen and unchosen rows have the
        // same layout.
        choose.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        convertView.setBackgroundColor(context.getResources().getColor(checked ? R.color.choose : R.color.gray_f1));
        return convertView;
    }

    public int getChecked_position() {
        return checked_position;
    }

    public void setChecked_position(int checked_position) {
        this.checked_position = checked_position;
        // Makes the ListView rebind its rows, so both the old and the new choice repaint.
        notifyDataSetChanged();
    }
}
