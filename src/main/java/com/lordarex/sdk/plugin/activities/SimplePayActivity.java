/*
 * Runs a payment screen that shows an order's price and lets the user pick Alipay or WeChat from a
 * grid. One layout holds pay, coin, help, paying and result panels, and the screen moves between
 * them with slide animations. Nearly all state changes go through mHandler on the main looper:
 * click listeners and payment calls post message IDs, and its switch updates payCode, currSelected
 * and orderResult and swaps which panel is visible. onCreate reads the order from the launching
 * intent, then doInit sets up logging, HTTP and the views. Each close the code asks for goes
 * through TAG_SEND_RESULT, which broadcasts the outcome and then finishes the activity.
 */
package com.lordarex.sdk.plugin.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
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

public class SimplePayActivity extends Activity {
    /**
     * Starts as unknown and is overwritten by the back button (cancel), a pay result, an order
     * query or a setup failure; TAG_SEND_RESULT sends whatever value it holds at that moment.
     */
    private int payCode = StateCode.PayStateCode.PAY_UNKNOWN;
    private PayOrder order;
    /**
     * The pay type whose grid cell is checked; initPayTypes makes Alipay the default, and its
     * ordinal goes into the result broadcast.
     */
    private GridPayTypeData currSelected;
    private GridPayAdapter payAdapter;
    private List<GridPayTypeData> payTypeList;
    /**
     * Looked up in initGrid and only given an underline style there; the view may be absent from
     * the layout, so it is null-checked.
     */
    private TextView txtCurrPayType;
    private LinearLayout helpView;
    private LinearLayout payView;
    private LinearLayout resultView;
    private LinearLayout resultSucView;
    private LinearLayout resultFailView;
    private SimpleProgressDialog progressDialog;
    /**
     * The coin page's pay button; updateCoinView swaps its text and click listener on each visit
     * depending on whether enough coins remain.
     */
    private Button btnPay;
    private LinearLayout coinView;
    private LinearLayout coinEnoughView;
    private TextView coinEnoughNum;
    private LinearLayout coinNotEnoughView;
    private TextView coinNotEnoughNum;
    private LinearLayout payingView;
    /**
     * Result string from the last TAG_ORDER_RESULT, passed back to the caller in the broadcast;
     * stays null if no order result arrived.
     */
    private String orderResult;
    /**
     * Forward navigation uses the left pair and going back uses the right pair; all four share one
     * listener.
     */
    private Animation leftin;
    private Animation leftout;
    private Animation rightin;
    private Animation rightout;
    private XAnimationListener animationListener;

    /**
     * Set once a TAG_PAY_RESULT arrives so that onBackPressed reports that result instead of a
     * cancel.
     */
    private boolean payed = false;

    /**
     * Bound to the main looper, so every case runs on the UI thread even when a message is posted
     * from another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Several cases post a follow-up message to this same handler, so that follow-up runs
            // on a later pass of the loop and not inside the current case.
            switch (msg.what) {
                case Constants.MsgTagID.TAG_PAY_TYPE_SELECTED: // 设置选中效果
                    // msg.obj carries the grid position as something whose text is an integer; a
                    // position outside payTypeList throws.
                    int position = Integer.valueOf(msg.obj.toString());
                    // All items are cleared first so only one cell is checked; the adapter then
                    // redraws to show the new choice.
                    for (GridPayTypeData item : payTypeList) {
                        item.isChecked = false;
                    }
                    GridPayTypeData item = payTypeList.get(position);
                    item.isChecked = true;
                    currSelected = item;
                    payAdapter.notifyDataSetChanged();
                    break;
                case Constants.MsgTagID.TAG_SEND_RESULT: {
                    Intent intent = new Intent();
                    intent.putExtra("code", payCode);
                    // order is null only when setup failed; no coins are left to report then.
                    intent.putExtra("leftCoin", order == null ? 0 : order.getLeftCoin());
                    intent.putExtra("orderResult", orderResult);
                    if (currSelected != null) {
                        intent.putExtra("payType", currSelected.typeID.ordinal());
                    }
                    intent.setAction("android.intent.action.PAY_RESULT_NOTIFY");
                    // With a main package name configured, the broadcast is made explicit by
                    // naming the receiver class and package; with none it goes out by action
                    // alone.
                    if (!TextUtils.isEmpty(PayManager.getInstance()
                                                     .getSdkConfig()
                                                     .getMainPackageName())) {
                        Log.d(
                                Constants.TAG,
                                "send pay result broadcast with package name:"
                                        + PayManager.getInstance()
                                                    .getSdkConfig()
                                                    .getMainPackageName());
                        intent.setComponent(
                                new ComponentName(
                                        PayManager.getInstance()
                                                  .getSdkConfig()
                                                  .getMainPackageName(),
                                        "com.lordarex.sdk.receiver.PayResultReceiver"));
                        intent.setPackage(
                                PayManager.getInstance().getSdkConfig().getMainPackageName());
                    }
                    // This flag lets the broadcast reach an app that is installed but in the
                    // stopped state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    Log.d(Constants.TAG, "do send pay result broadcast");
                    // Order state 3 is treated as paid (code 0); any other state is reported as
                    // failure (code 1) and the activity closes at once through TAG_SEND_RESULT.
                    sendBroadcast(intent);
                    finish();
                    break;
                }
                case Constants.MsgTagID.TAG_ORDER_RESULT:
                    OrderResult result = (OrderResult) msg.obj;
                    // Kept so the result string can be echoed back to the caller when the screen
                    // closes.
                    orderResult = result.getResult();
                    PayManager.getInstance().callPayPlugin(SimplePayActivity.this, result);
                    break;
                case Constants.MsgTagID.TAG_HELP_ENTER:
                    goToView(payView, helpView);
                    break;
                case Constants.MsgTagID.TAG_HELP_BACK:
                    backToView(helpView, payView);
                    break;
                case Constants.MsgTagID.TAG_PAY_COIN: // 进入T币页
                    goToView(payView, coinView);
                    updateCoinView((PayOrder) msg.obj);
                    break;
                case Constants.MsgTagID.TAG_PAY_OTHER:
                    backToView(coinView, payView);
                    break;
                case Constants.MsgTagID.TAG_PAY_ENTER:
                    // Sent once from initUI; the pay panel slides in with leftin on first show.
                    payView.setVisibility(View.VISIBLE);
                    payView.startAnimation(leftin);
                    break;
                case Constants.MsgTagID.TAG_PAY_CANCEL:
                    hideProgress();
                    break;
                case Constants.MsgTagID.TAG_PAY_RESULT:
                    hideProgress();
                    // msg.obj must be an Integer state code; the success code picks the success
                    // panel and every other code picks the failure panel.
                    payCode = (Integer) msg.obj;
                    // The screen stays open on the result panel; it closes only when a result
                    // button or back is pressed.
                    payed = true;
                    if (payCode == StateCode.PayStateCode.PAY_SUCCESS) {
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_RESULT_SUC_ENTER);
                    } else {
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_RESULT_FAIL_ENTER);
                    }
                    break;
                case Constants.MsgTagID.TAG_RESULT_SUC_ENTER:
                    resultFailView.setVisibility(View.GONE);
                    resultSucView.setVisibility(View.VISIBLE);
                    payView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    break;
                case Constants.MsgTagID.TAG_RESULT_FAIL_ENTER:
                    resultSucView.setVisibility(View.GONE);
                    resultFailView.setVisibility(View.VISIBLE);
                    payView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    break;
                case Constants.MsgTagID.TAG_PAY_CONFIRM:
                    hideProgress();
                    payView.setVisibility(View.GONE);
                    payingView.setVisibility(View.GONE);
                    payingView.setVisibility(View.VISIBLE);
                    break;
                case Constants.MsgTagID.TAG_PAY_QUERY_SUCCESS:
                    hideProgress();
                    OrderQueryResult queryResult = (OrderQueryResult) msg.obj;
                    // Any state other than 3 counts as failed; both outcomes close the screen
                    // through TAG_SEND_RESULT right away.
                    if (queryResult.getState() == 3) {
                        payCode = StateCode.PayStateCode.PAY_SUCCESS;
                    } else {
                        payCode = StateCode.PayStateCode.PAY_FAILED;
                    }
                    mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
                    break;
                case Constants.MsgTagID.TAG_PAY_QUERY_FAILED:
                    hideProgress();
                    // Unlike a successful query, this leaves the activity open; the failure goes
                    // to the manager's callback as an unknown state.
                    payingView.setVisibility(View.GONE);
                    PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_UNKNOWN);
                    break;
                default: {
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // order may be null; doPay and the coin pay button check for it, but initGrid and
        // initCoinView read it without a check and the exception ends up in doInit's catch,
        // which reports a failure and closes the screen.
        order = PayManager.getInstance().parseExtraData(this);
        doInit();
    }

    /**
     * Any failure during setup is printed and reported to the caller as a failure (code 1); the
     * activity then closes through TAG_SEND_RESULT instead of staying open with a partly built UI.
     */
    private void doInit() {
        try {
            Log.init(this);
            HttpClient.getInstance().init();
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
            payCode = StateCode.PayStateCode.PAY_FAILED;
            mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the logging and HTTP setup made in doInit, and a dialog still showing is
        // dismissed together with the activity.
        Log.destory();
        HttpClient.getInstance().destroy();
        hideProgress();
    }

    private void initUI() {
        // setContentView has to run before any ResourceUtils.getView call here, since those
        // lookups need the inflated layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        int layoutId = ResourceUtils.getResourceID(this, "R.layout.x_p_simple_pay");
        setContentView(layoutId);
        // This local button is the main pay button; the btnPay field is the separate coin-page
        // button set in initCoinView.
        Button btnPay = (Button) ResourceUtils.getView(this, "R.id.x_p_paybtn2");
        btnPay.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        doPay();
                    }
                });
        // Animations load before the panels are set up because TAG_PAY_ENTER and the panel
        // switches start leftin and the other animations.
        initAnimations();
        initGrid();
        // initCoinView must run before any TAG_PAY_COIN, because updateCoinView uses the views and
        // the btnPay field it fills.
        initCoinView();
        initHelp();
        initResult();
        initPayingUI();

        // 初始显示支付页
        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_ENTER);
    }

    /**
     * Sets up the panel shown while an external payment is pending: one button asks for the order
     * state, the other goes back to the pay grid.
     */
    private void initPayingUI() {
        payingView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_paying");
        Button btnSuc = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_paying_suc");
        btnSuc.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog stays up until a handler case that calls hideProgress runs.
                        showProgress();
                        PayManager.getInstance().queryCurrOrderState();
                    }
                });
        TextView btnRetry = (TextView) ResourceUtils.getView(this, "R.id.x_p_pay_paying_retry");
        btnRetry.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        SimplePayActivity.this.goToView(payingView, payView);
                    }
                });
    }

    private void initGrid() {
        payView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_main2");
        TextView moneyNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_pay_price");
        // Price is stored in hundredths and shown with two decimals: 1990 shows as ¥19.90, and 50
        // shows as ¥.50 because the pattern sets no minimum integer digit.
        DecimalFormat df = new DecimalFormat("#.00");
        moneyNum.setText("\u00a5" + df.format(order.getPrice() / 100f)); // 钱

        txtCurrPayType = (TextView) ResourceUtils.getView(this, "R.id.x_p_curr_pay_type_name");
        if (txtCurrPayType != null) {
            txtCurrPayType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtCurrPayType.getPaint().setAntiAlias(true);
        }
        LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_back2");
        btnBack.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        payCode = StateCode.PayStateCode.PAY_CANCEL;
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
                    }
                });
        GridView grid = (GridView) ResourceUtils.getView(this, "R.id.x_p_paygridview"); // 连接配置的ID即可
        // The same list object is handed to the adapter and then filled by initPayTypes before
        // setAdapter runs.
        payTypeList = new ArrayList<GridPayTypeData>(); // 相当于用适配器容器来装数据
        payAdapter =
                new GridPayAdapter(
                        this,
                        payTypeList,
                        mHandler); // 对数据适配器来适配GridView的图片分布，来设置对应的页面，此处不修改页面是无法改变图片的分布
        initPayTypes();
        // Must follow initPayTypes, since the grid width and column count come from the list size.
        doScreenAdaptation(grid);

        grid.setAdapter(payAdapter); // 即把自己的适配器跟传过去的适配器聚合
    }

    /**
     * Offers only Alipay and WeChat, with Alipay checked and selected by default so a pay tap
     * works without choosing first.
     */
    private void initPayTypes() {
        // 用于设置默认的支付方式
        GridPayTypeData item = new GridPayTypeData();
        item.typeID = PayPlatformType.ALIPAY;
        item.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_zfb");
        item.isChecked = true;
        item.canChecked = true;
        currSelected = item;
        GridPayTypeData item2 = new GridPayTypeData();
        item2.typeID = PayPlatformType.WEIXIN;
        item2.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_weixin");
        item2.isChecked = false;
        item2.canChecked = true;
        payTypeList.add(item);
        payTypeList.add(item2);
    }

    private void initCoinView() {
        coinView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_coin_view");
        coinEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_enough");
        coinEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin1");
        coinNotEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_notenough");
        coinNotEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin2");
        TextView leftCoin = (TextView) ResourceUtils.getView(this, "R.id.x_p_payorder_leftcoin");
        // Shows the remaining coins from the order given at launch; a null order throws here and
        // setup fails.
        leftCoin.setText("" + order.getLeftCoin());

        LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_back");
        btnBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_OTHER);
                    }
                });

        // Each coin-page label is a format string from resources with the configured coin name
        // filled in.
        TextView titleView = (TextView) ResourceUtils.getView(this, "R.id.x_p_paymaintitle");
        titleView.setText(
                String.format(
                        ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin_tip"),
                        PayManager.getInstance().getSdkConfig().getXcoinName()));
        TextView xView1 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin1");
        xView1.setText(
                String.format(
                        ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip3"), PayManager.getInstance().getSdkConfig().getXcoinName()));
        TextView xView2 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin2");
        xView2.setText(
                String.format(
                        ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip4"), PayManager.getInstance().getSdkConfig().getXcoinName()));
        TextView xView3 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin3");
        xView3.setText(
                String.format(
                        ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin"),
                        PayManager.getInstance().getSdkConfig().getXcoinName()));
        TextView xView4 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin4");
        xView4.setText(
                String.format(
                        ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip5"), PayManager.getInstance().getSdkConfig().getXcoinName()));

        btnPay = (Button) ResourceUtils.getView(this, "R.id.x_p_coin_pay_btn");
    }

    /**
     * Coins needed are ceil(price × ratio / 100); at price 155 and ratio 10 that is ceil(15.5) =
     * 16, so a balance of 15 counts as not enough.
     */
    private void updateCoinView(PayOrder payData) {
        int leftCoin = payData.getLeftCoin();
        int payRatio = PayManager.getInstance().getSdkConfig().getXcoinRatio();
        Log.d(Constants.TAG, "the coin ratio is :" + payRatio);
        // The balance comes from payData but the price from the order field; the product price ×
        // ratio is computed in int before dividing.
        int needCoin = (int) Math.ceil(order.getPrice() * payRatio / 100.0F);
        if (leftCoin < needCoin) {
            coinEnoughView.setVisibility(View.GONE);
            coinNotEnoughView.setVisibility(View.VISIBLE);
            coinNotEnoughNum.setText("" + needCoin);
            // With too few coins the button only returns to the pay grid, the same as the coin
            // page's back button.
            btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_other"));
            btnPay.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_OTHER);
                        }
                    });
        } else {
            coinEnoughView.setVisibility(View.VISIBLE);
            coinNotEnoughView.setVisibility(View.GONE);
            coinEnoughNum.setText("" + needCoin);
            btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_btn"));
            btnPay.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null order is reported as a failed pay result, which shows the
                            // failure panel instead of calling the manager.
                            if (order == null) {
                                Log.e(Constants.TAG, "pay data is null");
                                Message msg = new Message();
                                msg.what = Constants.MsgTagID.TAG_PAY_RESULT;
                                msg.obj = StateCode.PayStateCode.PAY_FAILED;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            PayManager.getInstance()
                                      .payWithCoin(
                                              SimplePayActivity.this,
                                              order,
                                              mHandler);
                        }
                    });
        }
    }

    private void initHelp() {
        helpView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_view");
        TextView contract = (TextView) ResourceUtils.getView(this, "R.id.x_p_help_contact");
        // Shows a resource label followed by the contact value from the SDK config.
        contract.setText(
                ResourceUtils.getString(this, "R.string.x_p_help_left")
                        + PayManager.getInstance().getSdkConfig().getContractQQ());
        LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_back");
        btnBack.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_HELP_BACK);
                    }
                });
        Button btnBack2 = (Button) ResourceUtils.getView(this, "R.id.x_p_help_back_btn");
        btnBack2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_HELP_BACK);
                    }
                });
    }

    private void initResult() {
        resultView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result");
        resultSucView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_suc");
        resultFailView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_fail");
        LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result_back");
        // Both result controls close the screen, sending whatever payCode the last pay result set.
        btnBack.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
                    }
                });
        Button btn = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_result_btn");
        btn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
                    }
                });
    }

    /**
     * Each animation is loaded from a resource looked up by name, then gets the shared listener.
     */
    public void initAnimations() {
        animationListener = new XAnimationListener();
        leftin =
                AnimationUtils.loadAnimation(
                        this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_left"));
        leftout =
                AnimationUtils.loadAnimation(
                        this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_left"));
        rightin =
                AnimationUtils.loadAnimation(
                        this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_right"));
        rightout =
                AnimationUtils.loadAnimation(
                        this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_right"));
        leftin.setAnimationListener(animationListener);
        leftout.setAnimationListener(animationListener);
        rightin.setAnimationListener(animationListener);
        rightout.setAnimationListener(animationListener);
    }

    /**
     * Alipay and WeChat show a progress dialog that stays up until the handler gets TAG_PAY_RESULT,
     * TAG_PAY_CONFIRM or TAG_PAY_CANCEL; the coin option only moves to the coin page.
     */
    private void doPay() {
        // currSelected is set by initPayTypes, so this only triggers if no default was chosen.
        if (currSelected == null) {
            ResourceUtils.showTip(this, "R.string.x_p_pay_select_tip");
            return;
        }

        PayOrder data = order;
        if (data == null) {
            Log.e("pay data is null");
            return;
        }
        // The coin case hands the order to TAG_PAY_COIN so the coin page can work out the coins
        // needed from it.
        switch (currSelected.typeID) {
            case ALIPAY:
                showProgress();
                PayManager.getInstance().payWithAlipay(this, data, Constants.ORDER_TYPE_GAME, mHandler);
                break;
            case WEIXIN:
                showProgress();
                PayManager.getInstance().payWithWeixin(this, data, Constants.ORDER_TYPE_GAME, mHandler);
                break;
            case XCOIN:
                Message msg = new Message();
                msg.what = Constants.MsgTagID.TAG_PAY_COIN;
                msg.obj = data;
                mHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the grid to fit all items in one row: with 2 items and density 2.0 the grid is (70 +
     * 4) × 2 × 2 = 296 px wide and each column 140 px.
     */
    private void doScreenAdaptation(GridView grid) {
        int size = payTypeList.size();
        int cellWidth = 70;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) ((cellWidth + 4) * size * density);
        int itemWidth = (int) (cellWidth * density);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        grid.setLayoutParams(params);
        grid.setColumnWidth(itemWidth);
        // The 5 here is raw pixels, while the widths above are scaled by density.
        grid.setHorizontalSpacing(5);
        grid.setStretchMode(GridView.NO_STRETCH);
        // One column per item keeps every pay type on a single row with no wrapping.
        grid.setNumColumns(size);
    }

    /**
     * Forward navigation: the old view slides out and the new one slides in from the right, both
     * with the left animations.
     */
    private void goToView(View from, View to) {
        from.setVisibility(View.GONE);
        from.startAnimation(leftout);
        to.setVisibility(View.VISIBLE);
        to.startAnimation(leftin);
    }

    /**
     * Backward navigation is the mirror of goToView, using the right-hand pair.
     */
    private void backToView(View from, View to) {
        from.setVisibility(View.GONE);
        from.startAnimation(rightout);
        to.setVisibility(View.VISIBLE);
        to.startAnimation(rightin);
    }

    @Override
    public void onBackPressed() {
        // After a pay result, back closes the screen with that result and clears the flag; before
        // that, back counts as a cancel.
        if (payed) {
            payed = false;
            mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
        } else {
            payCode = StateCode.PayStateCode.PAY_CANCEL;
            mHandler.sendEmptyMessage(Constants.MsgTagID.TAG_SEND_RESULT);
        }
    }

    /**
     * Builds a table with one row per pay type: the type, its drawable resource name and its
     * label, with the coin label taken from the SDK config.
     */
    private Object[][] getPayTypes() {
        return new Object[][] {
            {
                    PayPlatformType.WEIXIN,
                    "R.drawable.x_p_c_weixin",
                    ResourceUtils.getString(this, "R.string.x_p_pay_t_weixin")
            },
            {
                    PayPlatformType.ALIPAY,
                    "R.drawable.x_p_c_zfb",
                    ResourceUtils.getString(this, "R.string.x_p_pay_t_alipay")
            },
            {
                    PayPlatformType.UNION,
                    "R.drawable.x_p_c_payco",
                    ResourceUtils.getString(this, "R.string.x_p_pay_t_union")
            },
            {
                    PayPlatformType.XCOIN,
                    "R.drawable.x_p_c_xmpay",
                    PayManager.getInstance().getSdkConfig().getXcoinName()
            }
        };
    }

    // 显示或隐藏进度条的方法
    private void showProgress() {
        try {
            // Any dialog already open is dismissed first, so at most one progress dialog is held
            // at a time.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog =
                    new SimpleProgressDialog(
                            this,
                            ResourceUtils.getResourceID(this, "R.style.x_p_dialog_with_mask"));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when no dialog is showing; many handler cases call it without checking first.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
