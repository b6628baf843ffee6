/*
 * Lists script log entries with their size and name, and in manage mode shows a checkbox on each
 * row instead of an arrow. getView recycles rows through a ViewHolder kept in the row's tag. A
 * per-row listener writes each checkbox change back into the matching ScriptLog, so selection
 * lives in the data rather than in the recycled views. setManage only changes the flag; rows
 * switch mode on their next getView.
 */
package com.ds.daisi.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.entity.ScriptLog;
import com.ds.daisi.log.CommonLog;

import java.util.ArrayList;

public class ScriptLogListViewAdapter extends BaseAdapter {

    private CommonLog commonLog = new CommonLog();
    private Context context;
    private AppContext appContext;
    private ArrayList<ScriptLog> scriptLogList;
    private LayoutInflater layoutInflater;
    /**
     * Chooses which control each row shows; read in getView, so a change needs a redraw such as
     * notifyDataSetChanged to take effect.
     */
    private boolean isManage;

    public ScriptLogListViewAdapter(Context context, ArrayList<ScriptLog> scriptLogList) {
        this.context = context;
        appContext = (AppContext) context.getApplicationContext();
        this.scriptLogList = scriptLogList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return scriptLogList.size();
    }

    @Override
    public Object getItem(int position) {
        return scriptLogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the row's views only when no recycled row is given.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.litview_item_scriptlog, null);
            viewHolder = new ViewHolder();
            viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_listviewitem_scriptlog_size);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_listviewitem_scriptlog_name);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_listviewitem_scriptlog_select);
            viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.img_listviewitem_scriptlog_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScriptLog scriptLog = scriptLogList.get(position);

        //是否管理模式
        if (isManage) {
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
            viewHolder.imgArrow.setVisibility(View.GONE);
        } else {
            viewHolder.cbSelect.setVisibility(View.GONE);
            viewHolder.imgArrow.setVisibility(View.VISIBLE);
        }
        viewHolder.tvSize.setText(scriptLog.getSize());
        viewHolder.tvName.setText(scriptLog.getName());
        // The new listener must be set before setChecked. A recycled row still carries the
        // listener for its previous position, and calling setChecked first would write this item's
        // state into that other item.
        viewHolder.cbSelect.setOnCheckedChangeListener(new OnCheckedChangeListener(position));
        // Restores the checkbox from the stored selection, which also fires the new listener and
        // writes the same value back.
        viewHolder.cbSelect.setChecked(scriptLog.isSelect());

        return convertView;
    }

    public boolean isManage() {
        return isManage;
    }

    /**
     * Only stores the flag; visible rows keep their old mode until the list is redrawn.
     */
    public void setManage(boolean manage) {
        isManage = manage;
    }

    static class ViewHolder {
        TextView tvSize;
        TextView tvName;
        CheckBox cbSelect;
        ImageView imgArrow;
    }

    /**
     * Bound to one list position, so checking or unchecking the box marks that ScriptLog as
     * selected or not.
     */
    private class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

        private int position;

        public OnCheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            scriptLogList.get(position).setSelect(isChecked);
        }
    }
}
