/*
 * Runs an in-game payment screen whose single layout holds four panels: a pay-type grid, help,
 * coin payment and result. It switches among them by posting messages to one Handler. onCreate
 * parses the order first, because initUI wires every panel from that order's price and coins
 * before TAG_PAY_ENTER reveals the grid panel. Alipay, Weixin and coin payments are started
 * through PayManager with mHandler passed in, and the Handler also takes TAG_ORDER_RESULT,
 * TAG_PAY_RESULT and TAG_PAY_QUERY_SUCCESS messages. payCode, orderResult and the order's
 * remaining coins are held in fields until TAG_SEND_RESULT broadcasts them and finishes the
 * activity.
 */
package com.lordarex.sdk.plugin.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.PayPlatformType;
import com.lordarex.sdk.plugin.constants.StateCode;
import com.lordarex.sdk.plugin.data.OrderQueryResult;
import com.lordarex.sdk.plugin.data.OrderResult;
import com.lordarex.sdk.plugin.data.PayOrder;
import com.lordarex.sdk.plugin.listener.XAnimationListener;
import com.lordarex.sdk.plugin.service.PayManager;
import com.lordarex.sdk.plugin.widgets.GridPayAdapter;
import com.lordarex.sdk.plugin.widgets.GridPayAdapter.GridPayTypeData;
import com.lordarex.sdk.plugin.widgets.SimpleProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends Activity {
	
	/**
	 * Result code sent in the final broadcast; it starts as PAY_UNKNOWN and is overwritten by a
	 * cancel, a TAG_PAY_RESULT value or an order query outcome.
	 */
	private int payCode = StateCode.PayStateCode.PAY_UNKNOWN;
	/**
	 * Set when a TAG_PAY_RESULT arrives, so onBackPressed sends that stored code instead of
	 * replacing it with PAY_CANCEL.
	 */
	private boolean payed = false;
	
	/**
	 * Shared with payAdapter; TAG_PAY_TYPE_SELECTED indexes it by grid position, so list order
	 * must match on-screen order.
	 */
	private List<GridPayTypeData> payTypeList;
	/**
	 * Pay type the main Pay button acts on; TAG_PAY_RESULT also reads its typeID to decide whether
	 * to deduct coins.
	 */
	private GridPayTypeData currSelected;
	private GridPayAdapter payAdapter;
	
	private LinearLayout payView;
	private LinearLayout resultView;
	private LinearLayout helpView;
	private LinearLayout resultSucView;
	private LinearLayout resultFailView;
	private LinearLayout coinView;
	private LinearLayout coinEnoughView;
	private LinearLayout coinNotEnoughView;
	private TextView coinEnoughNum;
	private TextView coinNotEnoughNum;
	/**
	 * Coin panel button, separate from the local btnPay in initUI; updateCoinView replaces its
	 * text and listener each time the coin panel opens.
	 */
	private Button btnPay;
	
	/**
	 * Shared by every panel switch: goToView uses the left pair and backToView uses the right
	 * pair.
	 */
	private Animation leftin,leftout,rightin,rightout;   
	
	
    private XAnimationListener animationListener;

    private PayOrder order;

    /**
     * Result string from the last TAG_ORDER_RESULT, sent as the orderResult extra; it stays null
     * if no order result arrived.
     */
    private String orderResult;
    
    /**
     * At most one dialog is kept here, because showProgress dismisses any existing one before
     * creating the next.
     */
    private SimpleProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failed parse or layout is printed and reported as a failure (code 1), and the screen
		// closes through TAG_SEND_RESULT; order may then be null.
		try{
		// Log and HttpClient are set up here and released in onDestroy.
		Log.init(this);
		
		HttpClient.getInstance().init();
		
		//解析支付数据
		this.order = PayManager.getInstance().parseExtraData(this);
		
		// initUI reads order's price and coin counts, so it must run after the parse.
		initUI();
        }catch(Exception e){
        	e.printStackTrace();
        	payCode = StateCode.PayStateCode.PAY_FAILED;
        	mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
        }
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		Log.destory();
		
		HttpClient.getInstance().destroy();
		
		// Keeps a progress dialog shown by doPay from outliving the activity.
		hideProgress();
	}

	private void initUI(){
		// Follows the sensor in any orientation, unlike the web flow, which is held to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		// Layouts, views and strings are looked up by name through ResourceUtils, so these names
		// must exist in the app's resources.
		int layoutId = ResourceUtils.getResourceID(this, "R.layout.x_p_pay");
        setContentView(layoutId);
        
        // This local button starts doPay; it shadows the btnPay field, which is the coin panel's
        // button.
        Button btnPay = (Button) ResourceUtils.getView(this, "R.id.x_p_paybtn");
        btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPay();
			}
		});
        
        //初始化动画
        initAnimations();
        
        //初始化支付选中界面
        initGrid();
        
        //初始化金币支付界面
        initCoinView();
        
        //初始化帮助界面
        initHelp();
        
        //初始化支付结果界面
        initResult();
        
        //发送显示主界面的消息
        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_ENTER);
	}
	
	private void initGrid(){
		TextView helpBtn = (TextView) ResourceUtils.getView(this, "R.id.x_p_payhelpabout");
		helpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_HELP_ENTER);
			}
		});
		
        payView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_main");
		
        TextView moneyNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_payorderinfomsg");
        DecimalFormat df = new DecimalFormat("#.00");
        // Price is in hundredths: 1250 becomes 12.5 and shows as 12.50 plus the currency string,
        // while with the #.00 pattern 50 shows as .50 with no leading zero.
        moneyNum.setText(df.format(order.getPrice() / 100.f)+ResourceUtils.getString(this, "R.string.x_p_pay_curreny"));
        
        LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_back");
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Leaving from the grid panel counts as a cancel and closes the screen.
				payCode = StateCode.PayStateCode.PAY_CANCEL;
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
			}
		});
        
        GridView grid = (GridView) ResourceUtils.getView(this, "R.id.x_p_paygridview");
        
        payTypeList = new ArrayList<GridPayTypeData>();
        // The adapter receives mHandler; TAG_PAY_TYPE_SELECTED expects msg.obj to hold a grid
        // position.
        payAdapter = new GridPayAdapter(this,payTypeList,mHandler);
        // The list must be filled before doScreenAdaptation, which sizes the grid from its item
        // count.
        initPayTypes();
        doScreenAdaptation(grid);
        grid.setAdapter(payAdapter);
	}
	
	private void initCoinView(){
		coinView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_coin_view");
		coinEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_enough");
		coinEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin1");
		coinNotEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_notenough");
		coinNotEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin2");
		
		TextView leftCoin = (TextView) ResourceUtils.getView(this, "R.id.x_p_payorder_leftcoin");
		// Shows the remaining coins from the order as parsed when the screen opened.
		leftCoin.setText(""+order.getLeftCoin());
		
		LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_back");
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_OTHER);
			}
		});
		
		btnPay = (Button) ResourceUtils.getView(this, "R.id.x_p_coin_pay_btn");
	}
	
	/**
	 * Picks the enough or not-enough coin layout and rebinds btnPay each time the coin panel is
	 * entered.
	 */
	private void updateCoinView(PayOrder payData){
		int leftCoin = payData.getLeftCoin();
		// One coin per 100 price units, rounded down: a price of 650 needs 6 coins, so with 5 left
		// the not-enough layout shows 6 and the button returns to the grid panel.
		int needCoin = payData.getPrice() / 100;
		
		if(leftCoin < needCoin){
			coinEnoughView.setVisibility(View.GONE);
			coinNotEnoughView.setVisibility(View.VISIBLE);
			coinNotEnoughNum.setText(""+needCoin);
			btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_other"));
			btnPay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_OTHER);
				}
			});
		}else{
			coinEnoughView.setVisibility(View.VISIBLE);
			coinNotEnoughView.setVisibility(View.GONE);
			coinEnoughNum.setText(""+needCoin);
			btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_btn"));
			btnPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing order is turned into a PAY_FAILED TAG_PAY_RESULT, which opens the
					// fail panel instead of paying.
					if(order==null){
						Log.e(Constants.TAG, "pay data is null");
			        	Message msg = new Message();
			        	msg.what=Constants.MsgTagID.TAG_PAY_RESULT;
			        	msg.obj = StateCode.PayStateCode.PAY_FAILED;
			        	mHandler.sendMessage(msg);
			        	
			        	return;
					}
					
					// Coin payment gets the same mHandler as the Alipay and Weixin calls in doPay.
					PayManager.getInstance().payWithCoin(PayActivity.this, order, mHandler);
				}
			});
		}
	}
	
	private void initHelp(){
		helpView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_view");
		TextView contract = (TextView) ResourceUtils.getView(this, "R.id.x_p_help_contact");
		// Help prefix string followed by the contact value from the SDK config.
		contract.setText(ResourceUtils.getString(this, "R.string.x_p_help_left")+
				PayManager.getInstance().getSdkConfig().getContractQQ());
		LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_back");
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_HELP_BACK);
			}
		});
		// Both the header back area and this button post TAG_HELP_BACK to return to the grid
		// panel.
		Button btnBack2 = (Button) ResourceUtils.getView(this, "R.id.x_p_help_back_btn");
		btnBack2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_HELP_BACK);
			}
		});
	}
	
	private void initResult(){
		resultView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result");
		resultSucView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_suc");
		resultFailView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_fail");
		
		// Either control on the result panel sends the stored payCode and closes the screen.
		LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result_back");
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
			}
		});
		Button btn = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_result_btn");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
			}
		});
	}
		
	//生成动画
	public void initAnimations() {
		// One listener instance is attached to all four animations.
		animationListener = new XAnimationListener();
		
		// Each animation is loaded once and reused for every later transition.
		leftin = AnimationUtils.loadAnimation(this,ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_left"));
		leftout = AnimationUtils.loadAnimation(this,ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_left"));
		rightin = AnimationUtils.loadAnimation(this,ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_right"));
		rightout = AnimationUtils.loadAnimation(this,ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_right"));
	    
        leftin.setAnimationListener(animationListener);
        leftout.setAnimationListener(animationListener);
        rightin.setAnimationListener(animationListener);
        rightout.setAnimationListener(animationListener);
     }
	
	private void doPay(){
		if(currSelected==null){
			ResourceUtils.showTip(this, "R.string.x_p_pay_select_tip");
			
			return;
		}
		PayOrder data = order;
		// A missing order is only logged here; no result is sent, so the screen stays open.
		if(data == null){
			Log.e(Constants.TAG, "pay data is null");
			return;
		}
		// UNION and any other type reach default and start nothing.
		switch(currSelected.typeID){
		case ALIPAY:
			// The dialog stays up until TAG_PAY_RESULT calls hideProgress or the activity is
			// destroyed.
			showProgress();
			// ORDER_TYPE_GAME distinguishes this screen from the web flow, which passes ORDER_TYPE_COIN.
			PayManager.getInstance().payWithAlipay(this, data, Constants.ORDER_TYPE_GAME, mHandler);
			break;
		case WEIXIN:
			showProgress();
			PayManager.getInstance().payWithWeixin(this, data, Constants.ORDER_TYPE_GAME, mHandler);
			break;
		// Nothing is charged here; this only opens the coin panel, whose own button pays.
		case XCOIN:
			//进入金币支付界面
			Message msg = new Message();
			msg.what = Constants.MsgTagID.TAG_PAY_COIN;
			msg.obj = data;
			mHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	
	//屏幕适配
	private void doScreenAdaptation(GridView grid){
		// The grid is laid out as a single row with one column per pay type.
		int size = payTypeList.size();
		

        int cellWidth = 67; 
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        float density = dm.density; 
        // Each cell takes 67 dp plus 4 dp of room: with 4 types at density 2.0 the grid is
        // (67+4)*4*2 = 568 px wide and each column is 134 px.
        int gridviewWidth = (int) ((cellWidth + 4) * size * density); 
        int itemWidth = (int) (cellWidth * density); 

        LayoutParams params = new LayoutParams(gridviewWidth, 
                LinearLayout.LayoutParams.WRAP_CONTENT); 
        grid.setLayoutParams(params); 
        grid.setColumnWidth(itemWidth); 
        // This spacing is in pixels and is not scaled by density.
        grid.setHorizontalSpacing(3); 
        grid.setStretchMode(GridView.NO_STRETCH); 
        grid.setNumColumns(size);
	}
	
	
	/**
	 * Visibility changes at once, and the left-slide animations only decorate the change, so the
	 * switch does not wait for them.
	 */
	private void goToView(View from,View to){
    	   
    	from.setVisibility(View.GONE);
    	from.startAnimation(leftout);
    	
    	to.setVisibility(View.VISIBLE);
    	to.startAnimation(leftin);    
    }

    /**
     * Same as goToView but with the right-slide pair; used when returning to the grid panel.
     */
    private void backToView(View from,View to){
    	from.setVisibility(View.GONE);
    	from.startAnimation(rightout);
    	  
    	to.setVisibility(View.VISIBLE);
    	to.startAnimation(rightin);    
    }
    
	/**
	 * Alipay starts checked and becomes currSelected, so the Pay button works without a tap.
	 */
	private void initPayTypes(){
		
		GridPayTypeData item1 = new GridPayTypeData();
		item1.typeID = PayPlatformType.ALIPAY;
		item1.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_zfb");
		item1.isChecked = true;
		item1.canChecked = true;
		currSelected = item1;
		
		GridPayTypeData item2 = new GridPayTypeData();
		item2.typeID = PayPlatformType.WEIXIN;
		item2.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_weixin");
		item2.isChecked = false;
		item2.canChecked = true;
		
		GridPayTypeData item3 = new GridPayTypeData();
		item3.typeID = PayPlatformType.UNION;
		item3.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_payco");
		item3.isChecked = false;
		item3.canChecked = true;
		
		GridPayTypeData item4 = new GridPayTypeData();
		item4.typeID = PayPlatformType.XCOIN;
		item4.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_xmpay");
		item4.isChecked = false;
		item4.canChecked = true;
		
		// Adding in this order fixes grid positions 0 to 3, which TAG_PAY_TYPE_SELECTED uses as
		// list indexes.
		payTypeList.add(item1);
		payTypeList.add(item2);
		payTypeList.add(item3);
		payTypeList.add(item4);
	}
	
	@Override
	public void onBackPressed() {
		// After a result has arrived, back sends that result once; before one has, back counts as
		// a cancel. Both paths close the screen.
		if(payed){
			
			payed = false;
			mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
		}else{
			payCode = StateCode.PayStateCode.PAY_CANCEL;
			mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
		}
	}
	
	private void showProgress() {

		try {

			// Dismissing the earlier dialog first keeps only one on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			progressDialog = new SimpleProgressDialog(
					this,
					ResourceUtils.getResourceID(this,
							"R.style.x_p_dialog_with_mask"));
			progressDialog.show();
		} catch (Exception e) {
			// Failures while building or showing the dialog are only printed, and the payment call
			// in doPay still runs.
			e.printStackTrace();
		}
	}
	
	private void hideProgress(){
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Bound to the main looper, so every view change below runs on the UI thread whichever thread
	 * posts the message.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// msg.obj is parsed from its string form, so an Integer or a numeric String works; it
			// must be a position from 0 to 3.
			case Constants.MsgTagID.TAG_PAY_TYPE_SELECTED:
				//选择支付方式
				int position = Integer.valueOf(msg.obj.toString());
				// Clearing every flag first leaves exactly one entry checked.
				for(GridPayTypeData item : payTypeList){
					item.isChecked = false;
				}
				GridPayTypeData item = payTypeList.get(position);
				item.isChecked = true;
				
				currSelected = item;
				
				payAdapter.notifyDataSetChanged();
				
				break;
			case Constants.MsgTagID.TAG_HELP_ENTER:
				//进入帮助界面
				goToView(payView, helpView);
				break;
			case Constants.MsgTagID.TAG_HELP_BACK:
				//返回支付界面
				backToView(helpView, payView);
				break;
			case Constants.MsgTagID.TAG_PAY_ENTER:
				//显示主界面
				payView.setVisibility(View.VISIBLE);
				payView.startAnimation(leftin);
				break;
			case Constants.MsgTagID.TAG_PAY_RESULT:
				//支付完成
				hideProgress();
				// msg.obj must be an Integer code; payed records that a result now exists for
				// onBackPressed.
				payCode = (Integer) msg.obj;
				payed  = true;
				if(payCode==StateCode.PayStateCode.PAY_SUCCESS){
					// Only a coin payment lowers the stored balance, using the same price/100 as
					// the coin panel: 10 coins with a price of 300 leaves 7.
					if(currSelected.typeID==PayPlatformType.XCOIN){
						order.setLeftCoin(order.getLeftCoin()-order.getPrice()/100);
					}
					mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_RESULT_SUC_ENTER);
				}else{
					mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_RESULT_FAIL_ENTER);
				}
				break;
			case Constants.MsgTagID.TAG_RESULT_SUC_ENTER:
				//支付成功
				resultFailView.setVisibility(View.GONE);
				resultSucView.setVisibility(View.VISIBLE);
				payView.setVisibility(View.GONE);
				coinView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				break;
			case Constants.MsgTagID.TAG_RESULT_FAIL_ENTER:
				//支付失败
				resultSucView.setVisibility(View.GONE);
				resultFailView.setVisibility(View.VISIBLE);
				payView.setVisibility(View.GONE);
				coinView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				break;
			case Constants.MsgTagID.TAG_PAY_OTHER:
				//从金币支付界面返回
				backToView(coinView, payView);
				break;
			case Constants.MsgTagID.TAG_PAY_COIN:
				//进入金币支付界面
				goToView(payView, coinView);
				updateCoinView((PayOrder) msg.obj);
				break;
			case Constants.MsgTagID.TAG_ORDER_RESULT:
				//调用支付插件
				OrderResult result = (OrderResult) msg.obj;
				// The result string is kept for the final broadcast before the order goes to the
				// payment plugin.
				orderResult = result.getResult();
				PayManager.getInstance().callPayPlugin(PayActivity.this,result);
				break;
			case Constants.MsgTagID.TAG_SEND_RESULT:
				//广播支付结果并关闭界面
				Intent intent = new Intent();
				// The broadcast carries code, leftCoin and orderResult under the PAY_RESULT_NOTIFY
				// action.
				intent.putExtra("code", payCode);
				// order is null only when onCreate failed; no coins are left to report then.
				intent.putExtra("leftCoin", order == null ? 0 : order.getLeftCoin());
				intent.putExtra("orderResult", orderResult);
				intent.setAction("android.intent.action.PAY_RESULT_NOTIFY");
				String mainPackageName = PayManager.getInstance().getSdkConfig().getMainPackageName();
				// With a main package configured, the broadcast is aimed at that package's
				// PayResultReceiver; otherwise it is matched by action only.
				if (!TextUtils.isEmpty(mainPackageName)) {
					intent.setComponent(new ComponentName(mainPackageName,
							"com.lordarex.sdk.receiver.PayResultReceiver"));
					intent.setPackage(mainPackageName);
				}
				// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages
				// that are in the stopped state.
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(intent);
				// This is the only finish() call in the activity, so the screen closes only after
				// a result is broadcast.
				finish();
				break;
			case Constants.MsgTagID.TAG_PAY_QUERY_SUCCESS:
				//订单查询结果
				OrderQueryResult queryResult = (OrderQueryResult) msg.obj;
				// Query state 3 becomes PAY_SUCCESS and any other state becomes PAY_FAILED; the
				// result is then sent at once.
				if(queryResult.getState()==3){
					payCode = StateCode.PayStateCode.PAY_SUCCESS;
				}else{
					payCode = StateCode.PayStateCode.PAY_FAILED;
				}
				mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
				break;
			default:
				break;
			}
		}
	};
	
	
	
}
