/*
 * Adds message routing, dialog, toast and keyboard helpers to support-library fragments. Each
 * fragment creates a BaseHandler in onCreate, and postMessage and postToActivity queue messages on
 * it. onHandleMessage forwards MSG_SEND_TO_ACTIVITY messages to the host activity when the host
 * implements IEventHandler, and passes every other message to the subclass's handleMessege.
 * onCreateView takes the subclass's view from onCreateChildView and runs injection on it.
 * onDestroy drops pending messages and the shared static dialog, and onStart and onStop time an
 * analytics event named after the class.
 */
package com.mm.common.baseClass;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.common.R;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.FlurryUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.common.widget.dialog.MyProgressDialog;

public abstract class BaseFragment extends Fragment implements IMessageHandler, IEventSender {

	/**
	 * onBackKeyDown returns this listener's result unchanged.
	 */
	public interface onKeyDownLister{
		public boolean onBackPressed();
	}

	/**
	 * Reserved what code that onHandleMessage routes to the activity. Subclass message codes must
	 * differ from -1000 to reach handleMessege.
	 */
	protected static final int MSG_SEND_TO_ACTIVITY = -1000;

	private static final String PAGE_PRE = "page_";

	private static Toast mToast = null;

	/**
	 * Static, so all fragments share one listener: the latest setOnBackKeyLister call wins, and
	 * nothing here ever clears it.
	 */
	private static onKeyDownLister mKeyLister;
	
	/**
	 * This is separate from the activity base classes' fields. Only the two-button helpers store a
	 * dialog here, and any fragment's onDestroy dismisses it.
	 */
	public static MyAlertDialog mMyaAlertDialog = null;

    /**
	 * 生成一个自定义dialog并显示
	 * 
	 * @param context
	 *            应用上下文
	 * @param resId
	 *            提示文本id
	 */
	public static void showConfirmAndCancelDialog(Activity context, int resId,
			MyAlertDialog.OnClickListener listener) {
		if (context != null) {

			mMyaAlertDialog = new MyAlertDialog(context, R.style.myDialog);
			// 设置弹出窗口文本信息
			mMyaAlertDialog.setMessage(resId).setCancelableEx(true)
					.setAlertButtonBackground(R.drawable.common_confirm_background_selector)
					.setPositiveButton(R.string.common_confirm, listener)
					.setNegativeButton(R.string.common_cancel, null).show();
		}
	}
    
    /**
     * 生成一个自定义dialog并显示
     * 
     * @param context
     *            应用上下文
     * @param resId
     *            提示文本id
     */
    public static void showConfirmDialog(Activity context, int resId,
            MyAlertDialog.OnClickListener listener) {
        if (context != null) {
            MyAlertDialog alertDialog = new MyAlertDialog(context, R.style.myDialog);
            // 设置弹出窗口文本信息
            alertDialog.setMessage(resId).setCancelableEx(false)
                .setPositiveButton(R.string.common_confirm,listener).show();
        }
    }
    
    /**
     * 生成一个自定义确认dialog显示
     * 
     * @param context
     *            应用上下文
     * @param message
     *            提示内容
     */
    public static void showConfirmDialog(Activity context, String message,
            MyAlertDialog.OnClickListener listener) {
        if (context != null) {
            MyAlertDialog alertDialog = new MyAlertDialog(context, R.style.myDialog);
            // 设置弹出窗口文本信息
            alertDialog.setMessage(message).setCancelableEx(false)
                .setPositiveButton(R.string.common_confirm,listener).show();
        }
    }

    /**
	 * 生成删除下dialog并显示
	 * 
	 * @param context
	 *            应用上下文
	 * @param resId
	 *            提示文本id
	 */
	public static void showDeleteAndCancelDialog(Activity context, int resId,
			MyAlertDialog.OnClickListener listener) {
		if (context != null) {
			mMyaAlertDialog = new MyAlertDialog(context, R.style.myDialog);
			// 设置弹出窗口文本信息
			mMyaAlertDialog.setMessage(resId).setCancelableEx(true)
					.setAlertButtonBackground(R.drawable.common_delete_background_selector)
					.setPositiveButton(R.string.common_delete, listener)
					.setNegativeButton(R.string.common_cancel, null).show();
		}
	}

	public static boolean onBackKeyDown() {
		if (mKeyLister != null) {
			return mKeyLister.onBackPressed();
		}
		return false;
	}

	protected BaseHandler mHandler;

	private IEventHandler mEventHandler;
	private MyProgressDialog mProgressDialog = null;

	private String mPageName = null;

	public abstract void handleMessege(Message msg);

	/**
	 * Decodes the whole bitmap only to read its size, and returns {0, 0} when decoding yields
	 * null.
	 */
	protected int[] getImageSize(int res) {
		int size[] = new int[2];
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
		if (null != bitmap) {
			size[0] = bitmap.getWidth();
			size[1] = bitmap.getHeight();
		}

		return size;
	}

	/**
	 * 关闭进度条
	 */
	protected void hindProgressDialog() {
		// Checks the host's detach flag only when the host is a BaseFragmentActivity; for other
		// hosts the dialog is still dismissed when showing.
		if (getActivity() != null && getActivity() instanceof BaseFragmentActivity
				&& ((BaseFragmentActivity) getActivity()).isDetachedFromWindow()) {
			mProgressDialog = null;
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	protected void hindSoftKeyboard() {
        // Needs an attached activity. It runs from onDestroyView, which comes before onDetach, so
        // the activity is still attached at that point.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

	/**
	 * mHandler exists only after onCreate, so this method and postMessage must not run before it.
	 */
	protected Message obtainMessage(int what) {
		return mHandler.obtainMessage(what);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement IEventHandler, the field stays null and sendToActivity
		// does nothing.
		if (activity instanceof IEventHandler) {
			mEventHandler = (IEventHandler) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps a single handler per fragment instance across repeated onCreate
		// calls.
		if (null == mHandler) {
			mHandler = new BaseHandler(this);
		}
	}

	protected abstract View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection runs after the subclass builds its view, so it works on that view rather than
		// on the activity's root.
		View view = onCreateChildView(inflater, container, savedInstanceState);
		// IOC
		InjectManager.inject(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mHandler) {
			// Passing null removes every pending callback and message, so no queued handleMessege
			// call or activity forward runs after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mMyaAlertDialog!=null) {
			mMyaAlertDialog.dismiss();
			mMyaAlertDialog = null;
		}
	}
	
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        hindSoftKeyboard();
    }

	@Override
	public void onDetach() {
		super.onDetach();
		mEventHandler = null;
	}

	@Override
	public void onHandleMessage(Message msg) {
		// For example, postToActivity(5, b, 2) queues what -1000, arg1 5 and arg2 2; this case
		// turns it into sendToActivity(5, b, 2).
		switch (msg.what) {
			case MSG_SEND_TO_ACTIVITY:
				sendToActivity(msg.arg1, msg.getData(), msg.arg2);
				break;

			default:
				handleMessege(msg);
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Built once per instance from the simple class name. For example, LoginFragment gives
		// page_LoginFragment.
		if (null == mPageName)
			mPageName = PAGE_PRE + getClass().getSimpleName();

		FlurryUtility.startTimeEvent(getActivity(), mPageName);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryUtility.endTimedEvent(getActivity(), mPageName);
	}

	protected void postMessage(int what, Bundle data) {
		// Obtaining the message from mHandler targets it at this fragment's handler.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	protected void postMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	/**
	 * The event code travels in arg1 and the view in arg2, while what carries the routing marker.
	 * The forward to the activity happens later on the handler's thread, not within this call.
	 */
	public void postToActivity(int what, Bundle data, int view) {
		Message msg = Message.obtain();
		msg.what = MSG_SEND_TO_ACTIVITY;
		msg.arg1 = what;
		msg.arg2 = view;
		msg.setData(data);
		postMessage(msg);
	}

	/**
	 * Does nothing when handler is null; the same holds for the Bundle overload below.
	 */
	protected void sendMessage(Handler handler, int what, int arg1, int arg2) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			handler.sendMessage(msg);
		}
	}

	protected void sendMessage(Handler handler, int what, Bundle data) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void sendToActivity(int what, Bundle data, int view) {
		if (mEventHandler != null) {
			// After onDetach clears mEventHandler, events are dropped here.
			mEventHandler.handleFragmentEvent(what, data, view);
		}
	}

	/**
	 * Sets the static listener shared by all fragments, replacing any set earlier.
	 */
	public void setOnBackKeyLister(onKeyDownLister listener){
		mKeyLister = listener;
	}

	protected void setRequestedOrientation(boolean isLandscape) {
		if (isLandscape) {
			// Passing true allows sensor-driven rotation in any orientation rather than fixing
			// landscape; false locks the screen to portrait.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	protected void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService( Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard only when some view in the activity has focus.
        if (getActivity().getCurrentFocus() != null) {
            imm.showSoftInput( getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

	/**
	 * 弹出进度条
	 * 
	 * @param resId
	 *            提示文本id
	 * @param cancelable
	 *            是否可取消
	 */
	protected void showProgressDialog(final int resId, boolean cancelable) {
		showProgressDialog(getString(resId), cancelable);
	}

	/**
	 * 弹出进度条
	 * 
	 * @param text
	 *            textview文本内容
	 * @param cancelable
	 *            是否可取消
	 */
	protected void showProgressDialog(final String text, boolean cancelable) {
		// Reuses one dialog per fragment, and new text and cancelable are ignored while it is
		// showing. No dismiss listener is set, so after the user cancels it the field still holds
		// the dialog. The next call then reuses it with the new text.
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(getActivity());
			mProgressDialog.setMessage(text);
			mProgressDialog.setCancelable(cancelable);
		} else {
			if (mProgressDialog.isShowing()) {
				return;
			} else {
				mProgressDialog.setMessage(text);
				mProgressDialog.setCancelable(cancelable);
			}
		}
		mProgressDialog.show();
	}

	/**
	 * 显示吐司，内容为redID中的内容
	 * 
	 * @param resID
	 *            :String在资源文件中的id
	 */
	protected void showToast(int resID) {
		showToast(getActivity().getString(resID));
	}

	/**
	 * 显示吐司,内容为message
	 * 
	 * @param message
	 *            :吐司的内容
	 */
	protected void showToast(final String message) {
		// Null or empty messages show nothing.
		if (null == message || "".equals(message)) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The toast is shared by all fragments and built from the application context, so
				// it does not refer to this fragment's activity.
				if (mToast == null)
					mToast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
				else
					mToast.setText(message);
				mToast.show();
			}
		});
	}

}
