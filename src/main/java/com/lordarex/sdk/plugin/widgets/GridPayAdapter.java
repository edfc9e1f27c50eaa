/*
 * Backs a grid of payment choices with a shared list of GridPayTypeData. Each cell shows its
 * item's icon and reflects the item's checked and enabled flags. The adapter never changes the
 * list itself; the Handler's owner updates the items, and the adapter only reads them when it
 * draws.
 */
package com.lordarex.sdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.PayPlatformType;

import java.util.List;

/**
 * Grid of pay types. A tap on a cell that can be checked sends TAG_PAY_TYPE_SELECTED (101) with
 * the position to the handler, which marks the item and calls notifyDataSetChanged.
 */
public class GridPayAdapter extends BaseAdapter {

    /**
     * canChecked decides whether the cell accepts taps. isChecked drives its selected look. imgID
     * is a drawable resource id that is set straight on the icon.
     */
    public static class GridPayTypeData {
        public PayPlatformType typeID;
        public int imgID;
        public boolean isChecked;
        public boolean canChecked;

        public GridPayTypeData() {
        }
    }

    private Context context;
    private List<GridPayTypeData> types;
    private Handler handler;

    public GridPayAdapter(Context ctx, List<GridPayTypeData> types, Handler handler) {
        this.context = ctx;
        this.types = types;
        this.handler = handler;
    }

    public int getCount() {
        return types.size();
    }

    public Object getItem(int position) {
        return types.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled views are reused as they come. Every attribute that can differ per item (icon,
     * selected state, enabled state, click listener) is therefore set again on each call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceID(context, "R.layout.x_p_grid_pay_item"), parent, false);
        }

        GridPayTypeData item = types.get(position);

        ImageView icon = convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.x_p_grid_pay_icon"));
        icon.setImageResource(item.imgID);

        // 选中状态由背景的 selector 显示
        convertView.setSelected(item.isChecked);
        convertView.setEnabled(item.canChecked);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again from the list at tap time, not from the item captured
                // when the cell was drawn. A change made to the list since drawing is therefore
                // honoured.
                if (!types.get(position).canChecked) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = Constants.MsgTagID.TAG_PAY_TYPE_SELECTED;
                // The position is boxed to an Integer in obj, and the receiver must unbox it as an
                // Integer.
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }
}
