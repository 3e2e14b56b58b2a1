/*
 * A dialog that runs one friend operation (add by id, set a note, close, delete, or agree to or
 * reject a request), chosen by the Action given to newInstance. onCreateDialog inflates and binds
 * the layout, then initView shows either a text field or a confirmation sentence naming the
 * friend. The OK button dispatches on the same action to a do* method that checks input, then to a
 * request method that checks connectivity and login and posts a JSON body holding friend_id.
 * OkHttp calls back on a worker thread, so each reply is moved to the main thread through
 * runOnUiThread. A result of 0 reaches doOk, which passes requestCode to the host's
 * OnFriendDialogListener and dismisses the dialog.
 */
package com.jaltatec.blesports.hband.friend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DisplayUtil;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.Validate;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;

import java.io.IOException;

import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDialogFragment extends AppCompatDialogFragment {
	/**
	 * Set when onCreateDialog calls ButterKnife.bind, which uses FriendDialogFragment_ViewBinding,
	 * so none of these views exist before onCreateDialog runs.
	 */
	@BindView(R.id.tv_title) TextView titleTv;
	@BindView(R.id.tv_warn_msg) TextView warnMsgTv;
	@BindView(R.id.et_input) EditText inputEt;
	@BindView(R.id.style_confirm) TextView confirmView;
	@BindView(R.id.style_input) View inputView;
	@BindView(R.id.btn_ok) TextView okBtn;
	@BindView(R.id.btn_cancel) TextView cancelBtn;

	/**
	 * Returned unchanged to onDialogOk so the host can tell which dialog succeeded; it is 0 when
	 * the two-argument factories are used.
	 */
	private int requestCode;
	/**
	 * Drives both the view state in initView and the request sent in onOK, so both switches must
	 * cover the same values.
	 */
	private Action action;
	/**
	 * The friend being acted on; setConfirmText and every path except ADD read friend_id from it,
	 * so it must be non-null for COMMENT, CLOSE, DELETE and AGREE.
	 */
	private FriendResult.Friend friend;

	/**
	 * Suits ADD, which reads no friend: the friend is null and the request code is 0.
	 */
	public static FriendDialogFragment newInstance(Action action) {
		return newInstance(0, action, null);
	}

	public static FriendDialogFragment newInstance(Action action, FriendResult.Friend friend) {
		return newInstance(0, action, friend);
	}

	/**
	 * The values go into plain fields, not into setArguments, so they are lost when the framework
	 * rebuilds the fragment from saved state.
	 */
	public static FriendDialogFragment newInstance(int requestCode, Action action, FriendResult.Friend friend) {
		L.c();
		FriendDialogFragment friendDialogFragment = new FriendDialogFragment();
		friendDialogFragment.requestCode = requestCode;
		friendDialogFragment.action = action;
		friendDialogFragment.friend = friend;
		return friendDialogFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement OnFriendDialogListener; any other host fails here with
		// a RuntimeException, before a request can be sent.
		if (context instanceof OnFriendDialogListener) {
			mListener = (OnFriendDialogListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFriendDialogListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the framework (after a rotation) without its action and friend: close it.
		if (action == null) {
			// Dialog mode is turned off before dismiss so no dialog is built; onCreateDialog would
			// otherwise switch on a null action and throw a NullPointerException.
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so that a reply arriving after detach cannot reach the old activity; doOk checks
		// for null.
		mListener = null;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		L.c();
		// Inflated with no parent because the dialog window holds the view; createDialog then
		// sizes that window.
		View content = getActivity().getLayoutInflater().inflate(R.layout.hband_friend_dialog_fragment, null);
		// Must come before initView, which writes to the bound views.
		ButterKnife.bind(this, content);
		this.initView();
		return createDialog(content);
	}

	private void initView() {
		// ADD and COMMENT show the text field under a title. CLOSE, DELETE and AGREE show a
		// sentence naming the friend. AGREE also relabels the buttons, and onCancel then sends a
		// reject.
		switch (action) {
			case ADD:
				titleTv.setText(R.string.input_id);
				showInputView(true);
				break;
			case COMMENT:
				titleTv.setText(R.string.comment_name);
				showInputView(true);
				break;
			case CLOSE:
				setConfirmText(R.string.confirm_close_friend);
				showInputView(false);
				break;
			case DELETE:
				setConfirmText(R.string.confirm_delete_friend);
				showInputView(false);
				break;
			case AGREE:
				setConfirmText(R.string.confirm_agree_friend);
				showInputView(false);
				okBtn.setText(R.string.agreewith);
				cancelBtn.setText(R.string.reject);
				break;
		}
	}

	private void setConfirmText(int resId) {
		String idComment = friend.friend_comment != null ? friend.friend_comment : friend.friend_id;

		String formatText = getString(resId, idComment);
		// The formatted string is parsed as HTML, so the resource text may carry markup.
		confirmView.setText(Html.fromHtml(formatText));
	}

	private void showInputView(boolean show) {
		if (show) {
			// INVISIBLE rather than GONE keeps the hidden view's space in the layout, so switching
			// modes does not change the space the views take.
			inputView.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.INVISIBLE);
		} else {
			inputView.setVisibility(View.INVISIBLE);
			confirmView.setVisibility(View.VISIBLE);
		}
	}

	protected Dialog createDialog(View content) {
		// A plain Dialog in its own style stands in for the one the AppCompat base class would
		// build.
		Dialog screenDialog=new Dialog(getActivity(), R.style.style_dialog_friend);
		screenDialog.setContentView(content);
		screenDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = screenDialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Fixed width of 331 dp converted to pixels for this screen, with height wrapping the
		// content; applied through the window's attributes after setContentView.
		int width = DisplayUtil.dip2px(getContext(), 331);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = width;
		lp.height = height;
		dialogWindow.setAttributes(lp);
		return screenDialog;
	}

	@OnClick(R.id.btn_ok)
	public void onOK() {
		L.c();
		// The dialog stays open after this click; it closes only when a reply with result 0
		// reaches doOk.
		switch (action) {
			case ADD:
				doAddFriend();
				break;
			case COMMENT:
				doCommentFriend();
				break;
			case CLOSE:
				doCloseFriend();
				break;
			case DELETE:
				doDeleteFriend();
				break;
			case AGREE:
				agreeFriend();
				break;
		}
	}

	private void agreeFriend() {
		try {
			operateFriend("/friend/agreeFriend");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reached only from onCancel in AGREE mode; it differs from agreeFriend only in the path
	 * appended to the base URL.
	 */
	private void rejectFriend() {
		try {
			operateFriend("/friend/rejectFriend");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void operateFriend(String uri) throws IOException {
		// Both guards show a message and return early, so no request is queued and the dialog
		// stays open.
		if (!Network.isConnected(getActivity())) {
			SyncBiz.showNetworkToast();
			return;
		}

		boolean isLogined = LoginConfig.isUserLogined();
		if (!isLogined) {
			T.showShort(getActivity(), R.string.login_first);
			return;
		}

		// Every request body starts from LoginConfig.getJSONParams(), and friend_id is added to
		// it.
		JSONObject jsonParams = LoginConfig.getJSONParams();
		try {
			jsonParams.put("friend_id", friend.friend_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:8080/egm_web" + uri;
		okhttp3.Call call = HttpUtil.postJsonCall(url, jsonParams.toString());
		// enqueue returns at once; onFailure and onResponse run later on an OkHttp worker thread,
		// not the main thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				L.e(e);
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				String responseStr = response.body().string();
				Result result = JSON.parseObject(responseStr, Result.class);

				if (L.isDebug) {
					L.v("agree or reject user: jsonResult=%s", JSON.toJSONString(result, true));
				}

				// Only result 0 is acted on here; any other result leaves the dialog open without
				// a message.
				if (result.result == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							doOk();
						}
					});
				}
			}
		});
	}

	private void doDeleteFriend() {
		try {
			deleteFriend(friend.friend_id);
		} catch (IOException e) {
			L.e(e);
		}
	}

	private void doCloseFriend() {
		try {
			closeFriend(friend.friend_id);
		} catch (IOException e) {
			L.e(e);
		}
	}

	private void doCommentFriend() {
		// Input is trimmed first, so surrounding spaces are neither checked nor sent.
		String comment = inputEt.getText().toString().trim();
		if(Validate.isEmpty(comment)) {
			warnMsgTv.setText(R.string.comment_required);
			warnMsgTv.setVisibility(View.VISIBLE);
			return;
		}

		try {
			commentFriend(friend.friend_id, comment);
		} catch (IOException e) {
			L.e(e);
		}
	}

	private void doAddFriend() {
		// Checks run in order: an empty id shows id_required, then an id that fails isValidEmail
		// shows id_format_wrong, and only an id that passes both is sent.
		String friendId = inputEt.getText().toString().trim();
		if(Validate.isEmpty(friendId)) {
			warnMsgTv.setText(R.string.id_required);
			warnMsgTv.setVisibility(View.VISIBLE);
			return;
		}
		if(!Validate.isValidEmail(friendId)) {
			warnMsgTv.setText(R.string.id_format_wrong);
			warnMsgTv.setVisibility(View.VISIBLE);
			return;
		}

		try {
			addFriend(friendId);
		} catch (IOException e) {
			L.e(e);
		}
	}

	/**
	 * 删除好友
	 */
	private void deleteFriend(String friendId) throws IOException {
		// Unlike operateFriend, every parsed reply is handled on the main thread: result 0 goes to
		// doOk, and anything else shows operation_failed and leaves the dialog open.
		if (!Network.isConnected(getActivity())) {
			SyncBiz.showNetworkToast();
			return;
		}

		boolean isLogined = LoginConfig.isUserLogined();
		if (!isLogined) {
			T.showShort(getActivity(), R.string.login_first);
			return;
		}

		JSONObject jsonParams = LoginConfig.getJSONParams();
		try {
			jsonParams.put("friend_id", friendId);
		} catch (Exception e) {
			L.e(e);
		}
		String url = "http://server.example:8080/egm_web/friend/deleteFriend";
		okhttp3.Call call = HttpUtil.postJsonCall(url, jsonParams.toString());
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				L.e(e);
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				String responseStr = response.body().string();
				Result result = JSON.parseObject(responseStr, Result.class);
				if (L.isDebug) {
					L.v("delete friend: jsonResult=%s", JSON.toJSONString(result, true));
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.result == 0) {
							doOk();
						} else {
							T.showShort(getActivity(), getString(R.string.operation_failed));
						}
					}
				});
			}
		});
	}

	/**
	 * 关闭好友
	 */
	private void closeFriend(String friendId) throws IOException {
		if (!Network.isConnected(getActivity())) {
			SyncBiz.showNetworkToast();
			return;
		}

		boolean isLogined = LoginConfig.isUserLogined();
		if (!isLogined) {
			T.showShort(getActivity(), R.string.login_first);
			return;
		}

		JSONObject jsonParams = LoginConfig.getJSONParams();
		try {
			jsonParams.put("friend_id", friendId);
		} catch (Exception e) {
			L.e(e);
		}
		// Same flow as deleteFriend; only the endpoint and the debug label differ.
		String url = "http://server.example:8080/egm_web/friend/closeFriend";
		okhttp3.Call call = HttpUtil.postJsonCall(url, jsonParams.toString());
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				L.e(e);
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				String responseStr = response.body().string();
				Result result = JSON.parseObject(responseStr, Result.class);
				if (L.isDebug) {
					L.v("close friend: jsonResult=%s", JSON.toJSONString(result, true));
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.result == 0) {
							doOk();
						} else {
							T.showShort(getActivity(), getString(R.string.operation_failed));
						}
					}
				});
			}
		});
	}

	/**
	 * 备注好友
	 */
	private void commentFriend(String friendId, String comment) throws IOException {
		if (!Network.isConnected(getActivity())) {
			SyncBiz.showNetworkToast();
			return;
		}

		boolean isLogined = LoginConfig.isUserLogined();
		if (!isLogined) {
			T.showShort(getActivity(), R.string.login_first);
			return;
		}

		JSONObject jsonParams = LoginConfig.getJSONParams();
		try {
			jsonParams.put("friend_id", friendId);
			// friend_comment carries the trimmed note alongside friend_id.
			jsonParams.put("friend_comment", comment);
		} catch (Exception e) {
			L.e(e);
		}
		String url = "http://server.example:8080/egm_web/friend/commentFriend";
		okhttp3.Call call = HttpUtil.postJsonCall(url, jsonParams.toString());
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				L.e(e);
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				String responseStr = response.body().string();
				Result result = JSON.parseObject(responseStr, Result.class);
				if (L.isDebug) {
					L.v("comment friend: jsonResult=%s", JSON.toJSONString(result, true));
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.result == 0) {
							doOk();
						} else {
							T.showShort(getActivity(), getString(R.string.operation_failed));
						}
					}
				});
			}
		});
	}

	/**
	 * 添加好友
	 */
	private void addFriend(String friendId) throws IOException {
		if (!Network.isConnected(getActivity())) {
			SyncBiz.showNetworkToast();
			return;
		}

		boolean isLogined = LoginConfig.isUserLogined();
		if (!isLogined) {
			T.showShort(getActivity(), R.string.login_first);
			return;
		}

		JSONObject jsonParams = LoginConfig.getJSONParams();
		try {
			jsonParams.put("friend_id", friendId);
			// Add requests also carry an app field besides friend_id.
			jsonParams.put("app", "YOUR_APP_ID");
		} catch (Exception e) {
			L.e(e);
		}
		String url = "http://server.example:8080/egm_web/friend/addFriend";
		okhttp3.Call call = HttpUtil.postJsonCall(url, jsonParams.toString());
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				L.e(e);
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				String responseStr = null;
				try {
					responseStr = response.body().string();
					// The body is parsed with org.json here instead of into Result, so a reply
					// that is not JSON goes to the JSONException branch below.
					JSONObject jsonObject = new JSONObject(responseStr);
					if (L.isDebug) { L.d("add friend: jsonResult=" + jsonObject.toString(4)); }
					// getInt throws JSONException when result is missing or not numeric, which
					// also leads to the catch branch.
					final int result = jsonObject.getInt("result");


					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (result == 0) {
								doOk();
							} else if (result == -16) {
								warnMsgTv.setText(R.string.already_friend);
								warnMsgTv.setVisibility(View.VISIBLE);
							} else if (result == -17) {
								warnMsgTv.setText(R.string.friend_not_exist);
								warnMsgTv.setVisibility(View.VISIBLE);
							} else {
								T.showShort(getActivity(), R.string.add_frind_failed);
							}
						}
					});
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							T.showShort(getActivity(), R.string.add_frind_failed);
							// In ADD mode onCancel only dismisses the dialog, so an unreadable
							// reply closes it.
							onCancel();
						}
					});

					L.e("responseStr=%s", responseStr);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs an answer's action on the UI thread, unless the dialog has closed before it came.
	 */
	private void runOnUiThread(final Runnable action) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// isAdded is checked when the posted task runs, not when it is posted, so a dialog
				// closed in between is skipped.
				if (isAdded()) {
					action.run();
				}
			}
		});
	}

	private void doOk() {
		// The host is told before the dialog is dismissed; mListener is null once onDetach has
		// run.
		if (mListener != null) {
			mListener.onDialogOk(requestCode);
		}
		getDialog().dismiss();
	}

	@OnClick(R.id.btn_cancel)
	public void onCancel() {
		// In AGREE mode this button is labeled reject, so it sends the reject request and the
		// dialog closes only if that request returns result 0.
		if(action == Action.AGREE) {
			rejectFriend();
		} else {
			getDialog().dismiss();
		}
	}

	/**
	 * Set in onAttach from the host activity and cleared in onDetach.
	 */
	private OnFriendDialogListener mListener;
	public interface OnFriendDialogListener {
		void onDialogOk(int requestCode);
	}

	/**
	 * Each value selects one branch in initView and one request in onOK.
	 */
	public enum Action{
		ADD,
		COMMENT,
		CLOSE,
		DELETE,
		AGREE
	}
}
