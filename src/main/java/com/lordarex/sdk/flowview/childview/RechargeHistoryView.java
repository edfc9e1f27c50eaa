/*
 * Shows the current user's order history in the floating panel. Building the view inflates the
 * layout, attaches RechargeHistoryAdpter to mList and at once requests the orders with the user's
 * token. The reply is parsed on the UI thread into RechargeHisBean rows in that same list, and the
 * adapter is then told to redraw. Back returns to AccountView.
 */
package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.flowview.adapter.RechargeHistoryAdpter;
import com.lordarex.sdk.flowview.entity.RechargeHisBean;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryView extends BaseView {
    private ImageView back_iv;
    private ListView hisListView;
    private RechargeHistoryAdpter  adapter;
    /**
     * The adapter holds this same list, so rows are refilled here on the UI thread and the adapter
     * is notified afterwards rather than being given a new list.
     */
    private List<RechargeHisBean> mList = new ArrayList<>();
    private FloatWindowViewService mContainer;
    public RechargeHistoryView(Activity activity, FloatWindowViewService containerView) {
        super(activity);
        mContainer = containerView;
        init();
    }

    private void init() {
        inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_recharge_history_view", "layout"), this);
        back_iv = findViewById(Utils.getIdentifier("back_iv", "id"));
        hisListView = findViewById(Utils.getIdentifier("hisListView", "id"));

        // The adapter must be set before getMyOrders runs, because the reply writes into mList and
        // notifies this adapter.
        adapter = new RechargeHistoryAdpter(mActivity,  mList);
        hisListView.setAdapter(adapter);

        back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.pushView(new AccountView(mActivity, mContainer));
            }
        });

        // Requires a logged-in user. The request starts from the constructor, so each new
        // RechargeHistoryView fetches the orders again.
        String token = DataManager.getInstance().getCurrLoginedUser().getToken();
        getMyOrders(token);
    }


    private void getMyOrders(final String token) {
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                // No form parameters are sent: only the token goes with the request.
                HttpClient.getInstance().post(Constants.getURL(Constants.GET_MY_ORDER), token, null, new IHttpClientListener() {
                    @Override
                    public void onSuccess(final String content) {

                        // The reply is handled through runOnUiThread because mList and the adapter
                        // are read by the ListView on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                try {
                                    Log.d(Constants.TAG, "json:" + content);
                                    JSONObject json = new JSONObject(content);
                                    int status = json.getInt("status");
                                    if(status == ServerStateCode.SUCCESS) {
                                        // The list is cleared before parsing, so a successful
                                        // reply replaces the shown rows instead of appending to
                                        // them.
                                        mList.clear();
                                        JSONArray orders = json.getJSONArray("data");
                                        // A missing or mistyped field throws, which stops the
                                        // loop. Rows parsed before it stay in mList, and the
                                        // catch below notifies the adapter of them.
                                        for(int i = 0; i < orders.length(); i++) {
                                            JSONObject childObj = orders.getJSONObject(i);
                                            RechargeHisBean  bean = new RechargeHisBean();
                                            bean.setOrderId(childObj.getString("orderId"));
                                            bean.setProductName(childObj.getString("productName"));
                                            // payType and orderStatus are stored as the raw ints
                                            // from the server. Mapping them to text is left to
                                            // whatever reads the bean.
                                            bean.setPayType(childObj.getInt("payType"));
                                            bean.setCreateTime(childObj.getString("createTime"));
                                            bean.setOrderCommitTime(childObj.getString("orderCommitTime"));
                                            // orderPrice is read as an int and converted with
                                            // Utils.changeF2Y before it is stored.
                                            bean.setOrderPrice(Utils.changeF2Y(childObj.getInt("orderPrice")));
                                            bean.setOrderStatus(childObj.getInt("orderStatus"));
                                            mList.add(bean);
                                        }

                                        // With zero orders the adapter is not notified. On a first
                                        // load the list was already empty, so the screen shows no
                                        // rows.
                                        if(mList.size() > 0){
                                            adapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        // A non-success status shows the server message and leaves
                                        // the rows that were already in mList unchanged.
                                        String msg = json.optString("msg");
                                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(Constants.TAG, "modifyPwd:", e);
                                    // This also covers a reply that is not valid JSON: in that
                                    // case mList still holds its earlier rows and the adapter
                                    // redraws them.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });

            }
        });
    }

}
