/*
 * Binds a list of recharge-history records to rows of a list view, one row per record. Each row is
 * inflated from a layout looked up by name through Utils.getIdentifier. The row's TextViews are
 * found once and cached in a ViewHolder stored as the view tag, so recycled rows skip the lookups.
 * getView then fills six labels from the record at that position, turning the numeric pay-type and
 * order-status codes into display text.
 */
package com.lordarex.sdk.flowview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordarex.sdk.flowview.entity.RechargeHisBean;
import com.lordarex.sdk.utils.Utils;

import java.util.List;

public class RechargeHistoryAdpter extends BaseAdapter {
	private Activity mActivity;
	private List<RechargeHisBean> mList;

	/**
	 * The list is kept by reference and read on every getCount and getView call, so changes to it
	 * appear once the adapter is told its data changed.
	 */
	public RechargeHistoryAdpter(Activity activity, List<RechargeHisBean> list) {
		mActivity = activity;
		mList = list;
	}
	
	@Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id follows its slot rather than its record
        // and shifts when records are inserted or removed.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no row is available to reuse. The layout is inflated against
        // the parent for its layout params, with attachToRoot false because the list attaches the
        // row itself. The six TextViews are looked up once and stored in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity)
                    .inflate(Utils.getIdentifier("x_item_recharge_history", "layout"), parent, false);
            

            holder.txtOrderNumber = convertView.findViewById(Utils.getIdentifier("txtOrderNumber", "id"));
            holder.txtGoodName= convertView.findViewById(Utils.getIdentifier("txtGoodName", "id"));
            holder.txtPayType= convertView.findViewById(Utils.getIdentifier("txtPayType", "id"));
            holder.txtPayTime= convertView.findViewById(Utils.getIdentifier("txtPayTime", "id"));
            holder.txtPayAmount= convertView.findViewById(Utils.getIdentifier("txtPayAmount", "id"));
            holder.txtPayStatue= convertView.findViewById(Utils.getIdentifier("txtPayStatue", "id"));
    

            convertView.setTag(holder);

        } else {

            // A recycled row already carries the holder set on first inflation, so its cached
            // TextViews are reused and only their text is overwritten below.
            holder = (ViewHolder) convertView.getTag();

        }

        RechargeHisBean bean = mList.get(position);
        
		holder.txtOrderNumber.setText("订单编号：" + bean.getOrderId());
		holder.txtGoodName.setText("商品名称：" + bean.getProductName());
		holder.txtPayTime.setText("创建时间：" + bean.getCreateTime());
		// The price is joined as text between a label prefix and a unit suffix; an orderPrice of 6
		// prints the label, then 6, then the unit.
		holder.txtPayAmount.setText("充值金额：" + bean.getOrderPrice() +"元");
		
		// Codes 1 and 7 share one label, codes 2 and 6 share another, and 4 and 5 each have their
		// own. The first matching branch wins, so code 6 always takes the second branch.
		if (bean.getPayType() == 1 || bean.getPayType() == 7) {
			holder.txtPayType.setText("支付方式：支付宝");
		} else if (bean.getPayType() == 2 || bean.getPayType() == 6) {
			holder.txtPayType.setText("支付方式：微信");
		} else if (bean.getPayType() == 4) {
			holder.txtPayType.setText("支付方式：X币");
		} else if (bean.getPayType() == 5) {
			holder.txtPayType.setText("支付方式：AppStore");
		} else if (bean.getPayType() == 6) {
			holder.txtPayType.setText("支付方式：AppStore");
		}
		
		if(bean.getOrderStatus() == -1){	// 订单状态:1已创建,2已提交,3已完成,-1:失败
			holder.txtPayStatue.setText("消费状态：失败");
		}else if(bean.getOrderStatus() == 1){	
			holder.txtPayStatue.setText("消费状态：已创建");
		}else if(bean.getOrderStatus() == 2){	
			holder.txtPayStatue.setText("消费状态：已提交");
		}else if(bean.getOrderStatus() == 3){	
			holder.txtPayStatue.setText("消费状态：已完成");
		}
		

        return convertView;
    }
	
    /**
     * Holds the row's TextViews so getView can reach them through the tag without another
     * findViewById.
     */
    class ViewHolder {

    	private TextView txtOrderNumber;
    	private TextView txtGoodName;
    	private TextView txtPayType;
    	private TextView txtPayTime;
    	private TextView txtPayAmount;
    	private TextView txtPayStatue;

    }

}
