/*
 * Keeps one draggable floating button over the current activity as an application panel window.
 * showFloatView first tears down any previous window through doDestroy, then inflates the layout,
 * wires the touch listener, builds window params bound to the activity's window token and adds the
 * view. A tap hides this window and opens the view of FloatWindowViewService. A drag moves the
 * window and, on release, schedules a half-hidden dock at the left edge. The view fields,
 * layoutParams and context are shared state that doDestroy nulls together, so the null checks in
 * createFloatView rebuild everything after each teardown.
 */
package com.lordarex.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarex.sdk.activities.UserCenterActivity;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ApkHelper;
import com.lordarex.sdk.core.utils.DimenUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.flowview.FloatWindowViewService;

/**
 * 加载游戏悬浮窗 接口：showFloatView、hideFloatView
 */
public class FloatWindowService {

	private static final int ALPHA_NORMAL = 100;
	private static final int ALPHA_LIGHT = 255;
	private static FloatWindowService instance;

	/**
	 * 窗口管理者
	 */
	private WindowManager wm;

	/**
	 * 窗口的布局参数
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * 是否正在拖动浮窗；移动距离超过阈值才视为拖动，否则当作点击事件
	 */
	private boolean isMoving = false;
	private boolean isOpenBigView = false;
	private RelativeLayout bigView;

	private TextView menuUsercenter;
	private TextView menuGift;
	private TextView menuSwitchAccount;

	/**
	 * 整体layout
	 */
	private RelativeLayout floatView;
	/**
	 * 整体阴影
	 */
	private RelativeLayout parentView;
	/**
	 * 浮窗按钮 图片
	 */
	private ImageButton btnFloatView;

	private Activity context;

	private FloatWindowService() {
	}

	/**
	 * Lazily creates the single shared instance on the first call, without locking.
	 */
	public static FloatWindowService getInstance() {
		if (instance == null)
			instance = new FloatWindowService();
		return instance;
	}

	/**
	 * 加载游戏悬浮窗
	 */
	public void showFloatView(Activity context) {
		try {
			// Destroying first nulls every view field, so each null check below passes and a fresh
			// window is built on the new activity's token. Any exception is printed and swallowed.
			doDestroy();
			createFloatView(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除游戏悬浮窗
	 */
	public void hideFloatView() {
		doDestroy();
	}

	/**
	 * 创建浮动窗口,设置布局透明
	 */
	private void createFloatView(final Activity context) {

		Log.d(Constants.TAG, "createFloatView called");
		this.context = context;

		// 将布局加载到悬浮窗的View上
		if (floatView == null) {
			int viewID = ResourceUtils.getResourceID(context.getApplicationContext(), "R.layout.x_float_view");
			floatView = (RelativeLayout) View.inflate(context.getApplicationContext(), viewID, null);
		}
		if (parentView == null) {
			parentView = (RelativeLayout) ResourceUtils.getViewByParent(floatView, "R.id.x_float_parent");
		}

		// 设置浮动窗口初始样式
		if (btnFloatView == null) {
			btnFloatView = (ImageButton) ResourceUtils.getViewByParent(floatView, "R.id.x_btn");
			int rID = ResourceUtils.getResourceID(context.getApplicationContext(), "R.drawable.x_contacticon");
			btnFloatView.setImageResource(rID);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
			} else {
				btnFloatView.setBackgroundColor(ALPHA_NORMAL);
			}

			// 需要捕捉点击事件的View需要 setOnTouchLisenter
			btnFloatView.setOnTouchListener(new View.OnTouchListener() {
				// Raw screen coordinates of the previous event, so each MOVE applies only the
				// delta since the last event.
				int lastX, lastY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						isMoving = false;
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						// While the menu panel is open, dragging is ignored and the event is not
						// consumed.
						if (isOpenBigView) {
							return false;
						}

						ApkHelper.setImageAlpha(btnFloatView, ALPHA_LIGHT);

						int x = (int) event.getRawX();
						int y = (int) event.getRawY();

						int dx = x - lastX;
						int dy = y - lastY;

						// The window follows the finger: with x at 0 and the finger moving from
						// 100 to 130, x becomes 30.
						layoutParams.x += dx;
						layoutParams.y += dy;

						// 更新浮动窗口位置参数
						wm.updateViewLayout(floatView, layoutParams);

						lastX = x;
						lastY = y;

						// Compares the squared step length per event. A step of (3,3) gives 18 and
						// is still a tap, while (4,3) gives 25 and marks a drag until the next
						// DOWN or UP.
						if (Math.abs(dx * dx) + Math.abs(dy * dy) > 20)
							isMoving = true;
						break;
					case MotionEvent.ACTION_UP:
						// Inside this listener, "context" is the captured method parameter, not
						// the field. The tap branch therefore still has an activity after
						// hideFloatView nulls the field.
						if (isMoving) {
							isMoving = false;
							ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
							// 及时隐藏浮动窗口
							halfFloatView();
							return false;
						} else {
							hideFloatView();
							FloatWindowViewService.getInstance().showFloatView(context);
						}
						break;
					default:
						break;
					}
					return true;
				}
			});
		}

		// layoutParams is null only after a teardown, so the window is added once per
		// showFloatView.
		if (layoutParams == null) {
			// 浮动窗口按钮
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);

			// TYPE_APPLICATION_PANEL needs the token of an attached activity window. If the decor
			// view is not yet attached, the token is null, and the resulting addView failure is
			// caught in showFloatView.
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			IBinder wtoken = context.getWindow().getDecorView().getWindowToken();
			layoutParams.token = wtoken;

			// 设置创建效果
			layoutParams.format = PixelFormat.RGBA_8888; // 背景透明

			// 设置属性
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			// 设置窗口初始停靠位置
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			// 设置初始显示位置
			layoutParams.x = 0;
			// Starts on the left edge just below the middle; a 1920 px tall display gives y = 961.
			layoutParams.y = dm.heightPixels / 2 + 1;

			// 设置宽高
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			floatView.setVisibility(View.VISIBLE);

			wm.addView(floatView, layoutParams);
		}
		// Runs on every create, so the menu views and listeners come from the current floatView.
		initBigUI();
	}

	/**
	 * title1 and title3 must exist in the layout, while title2 may be absent.
	 */
	private void initBigUI() {
		bigView = (RelativeLayout) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_msg");
		menuUsercenter = (TextView) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_title1");
		menuGift = (TextView) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_title2");
		menuSwitchAccount = (TextView) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_title3");

		menuUsercenter.setOnClickListener(mClick);
		if (menuGift != null) {
			menuGift.setOnClickListener(mClick);
		}
		menuSwitchAccount.setOnClickListener(mClick);
	}

	/**
	 * Reads the context field, so clicks after doDestroy are logged and dropped.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (context == null) {
				Log.e("context is null.");
				return;
			}
			if (v == menuUsercenter) {
				SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
				if (user == null) {
					ResourceUtils.showTip(context, "R.string.x_need_login");
					return;
				}

				String url = Constants.getUseCenterUrl(Constants.FUC_USER_CENTER);
				String gameId = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
				String uid = user.getId();
				String token = user.getToken();
				String baseUrl = SdkManager.getInstance().getSdkConfig().getBaseUrl();
				// 日志中不输出 token
				Log.d(Constants.TAG, "user center url:" + url + "?gameId=" + gameId + "&uid=" + uid);
				// The token is appended only after the log line, so it appears in the intent but
				// not in the log.
				url += "?gameId=" + gameId + "&uid=" + uid + "&token=" + token + "&fromPlatform=1" + "&baseUrl=" + baseUrl;
				
				String title = ResourceUtils.getString(context, "R.string.x_usercenter");
				
				Intent intent = new Intent(context, UserCenterActivity.class);
				// NEW_TASK and CLEAR_TOP let an existing UserCenterActivity be reused instead of
				// being stacked again.
				intent.setFlags(  
					    Intent.FLAG_ACTIVITY_NEW_TASK  
					    | Intent.FLAG_ACTIVITY_CLEAR_TOP ); 
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				context.startActivity(intent);
				
			} else if (v == menuSwitchAccount) {
				SdkManager.getInstance().switchAccount();
			}
		}
	};

	/**
	 * 半隐藏状态
	 */
	private void halfFloatView() {
		// The Handler posts to the calling thread's looper. After 1.5 s it docks only if the menu
		// is closed, the window still exists and x is at most 20 px; released at x=15 it docks, at
		// x=300 it stays.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (isOpenBigView || layoutParams == null || layoutParams.x > 20) {
						return;
					}
					showHalfView();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1500);

	}

	private void showHalfView() {

		if (context == null)
			return;

		// Snaps the window to the edge, then a negative 25 dp left margin pushes part of
		// parentView off screen.
		layoutParams.x = 0;
		wm.updateViewLayout(floatView, layoutParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(-DimenUtils.dp2px(context.getResources(), 25), 0, 0, 0);

		parentView.setLayoutParams(params);
	}

	private void showWholeView() {
		// Zero margins undo the offset applied by showHalfView.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		parentView.setLayoutParams(params);
	}

	private void switchBigView() {
		// Setting this flag also makes the touch listener stop handling drags.
		isOpenBigView = true;
		if (bigView != null)
			bigView.setVisibility(View.VISIBLE);

		if (btnFloatView != null)
			ApkHelper.setImageAlpha(btnFloatView, ALPHA_LIGHT);
	}

	private void switchSmallView() {
		// Clearing the flag re-enables dragging and returns the button to normal alpha.
		isOpenBigView = false;

		if (bigView != null)
			bigView.setVisibility(View.GONE);

		if (btnFloatView != null)
			ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
	}

	private void doDestroy() {

		if (wm != null && floatView != null) {
			try {
				// Removes the view synchronously. A failure is printed, and the fields below are
				// nulled regardless; wm itself is kept.
				wm.removeViewImmediate(floatView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		floatView = null;
		parentView = null;
		btnFloatView = null;
		layoutParams = null;
		bigView = null;
		context = null;
	}
}
