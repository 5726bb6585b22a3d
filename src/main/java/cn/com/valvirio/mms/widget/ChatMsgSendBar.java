/*
 * A chat input bar that switches between a text field and a hold-to-talk button, and passes typed
 * text, recorded audio and attachment choices to a MessageActionListener. Touch events on the talk
 * button run on the UI thread and send begin and end messages to a background HandlerThread that
 * is created on first use. That thread owns the MediaRecorder and the countdown thread, and
 * reports volume and remaining seconds through the UI handler returned by getHandler(), which
 * updates the recording popup. setContext must be called with the hosting activity before the
 * keyboard, dialog or recording paths run, because they all use it. soundFilePath is shared
 * between threads: a begin writes it, an end reads it, and a cancelled release clears it first.
 */
package cn.com.valvirio.mms.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.config.AppConstants.StoragePaths;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.SelectFileDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.interfaces.MessageActionListener;
import cn.com.valvirio.mms.utils.AtMentionUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.PermissionUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 聊天富文本输入框
 */
public class ChatMsgSendBar extends LinearLayout {

	/**
	 * Hosting activity, set by setContext and null until then; the popup, the dialogs, the
	 * keyboard helpers and the system services all go through it.
	 */
	private BaseActivity context;
	/** 最大字符数 */
	private int maxInputSize = 70;
	/** 当前模式\语音或文本 */
	private int currentMode = MODE_TXT;
	/** 录制音频的Handler */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Created with the no-argument constructor, so it is bound to the looper of the thread
		// that builds the view, normally the main thread. The recording thread and the countdown
		// thread post VOICE_CHANGE and VOICE_TEXT_CHANGE here, so the popup views are updated on
		// this thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case VOICE_CHANGE:// 显示音量大小
				int volume = (Integer) msg.obj;
				int image = R.drawable.chat_record6;
				// Volume arrives in decibels from the recording thread. Anything up to 15 picks
				// the first frame, each further 5 dB band picks the next frame, and anything above
				// 35 keeps the sixth. Example: amplitude 2000 gives 20*log10(10) = 20, which falls
				// in the 16 to 20 band and shows chat_record2.
				if (volume <= 10 || (volume <= 15 && volume > 10)) {
					image = R.drawable.chat_record1;
				} else if (volume <= 20 && volume > 15) {
					image = R.drawable.chat_record2;
				} else if (volume <= 25 && volume > 20) {
					image = R.drawable.chat_record3;
				} else if (volume <= 30 && volume > 25) {
					image = R.drawable.chat_record4;
				} else if (volume <= 35 && volume > 30) {
					image = R.drawable.chat_record5;
				}
				imgMicRecord.setImageResource(image);
				break;
			case VOICE_TEXT_CHANGE:// 显示倒计时和上移取消文字
				int time = (Integer) msg.obj;
				String tip = "";
				// The countdown sends 60 down to 0. Above 10 seconds the popup shows the
				// slide-up-to-cancel hint, and from 10 down it shows the seconds that remain.
				if (time > 10) {
					tip = MmsUtils.getString(R.string.tip_move_cancel);
				} else {
					tip = MmsUtils.getString(R.string.tip_record_time, time);
				}
				textMicRecord.setText(tip);

				// Reaching 0 ends the recording the same way a finger release does, but
				// soundFilePath is kept, so the full-length clip is still measured and reported.
				if (time == 0) {
					btnPressSpeak.setPressed(false);
					btnPressSpeak.setText(
							MmsUtils.getString(R.string.text_press_speak));
					// 停止语音录制
					chatHandler.sendEmptyMessage(RECORD_END);
					// 隐藏倒计时布局
					hideWindow();
				}
				break;
			default:
				break;
			}
		}

	};

	/** 停止录制语音 */
	private static final int RECORD_END = 142606353;
	/** 开始录制语音 */
	private static final int RECORD_BEGIN = 142606352;
	/** 直接停止录制语音 */
	private static final int MSGTYPE_END_RECORD_DIRECTLY = 142606354;
	/** 录制语音的音量 */
	private static final int MSGTYPE_RECORD_VOLUMN = 142606355;
	/** 文本模式 */
	private static final int MODE_TXT = 1;
	/** 语音模式 */
	private static final int MODE_VOICE = 2;
	/** 语音音量的消息Id */
	public static final int VOICE_CHANGE = 142606337;
	/**  语音上滑提示文字的消息Id */
	public static final int VOICE_TEXT_CHANGE = 142606338;

	/** 附件按钮 */
	@ViewInject(R.id.imgAttach)
	private ImageView imgAttach;
	/** 录制变化的控制图标 */
	ImageView imgMicRecord;
	/** 录制时间控制 */
	TextView textMicRecord;
	/** 录制取消图标 */
	private ImageView imgMicCancel;
	/** 录制取消发送 */
	private TextView textMicCancel;
	/** 正在录制布局 */
	private PopupWindow recorderWindow;
	/** 选择文件对话框 */
	private SelectFileDialog dialog;
	/** 文件路径 */
	String soundFilePath;
	/**
	 * Hold-to-talk button shown in voice mode. Its pressed state, label and keep-screen-on flag
	 * are set on touch down and reset when the recording ends.
	 */
	@ViewInject(R.id.btnPressSpeak)
	TextView btnPressSpeak;
	/**
	 * 录音启动线程
	 */
	Handler chatHandler;

	/** 消息事件 */
	MessageActionListener chatBarCallback;
	/** 文本编辑框 */
	@ViewInject(R.id.editInput)
	EditText editInput;
	/** 语音或文本切换按钮 */
	@ViewInject(R.id.imgAudio)
	ImageView imgAudio;
	/** 发送按钮布局 */
	@ViewInject(R.id.layoutSend)
	LinearLayout layoutSend;
	/**
	 * Character count shown next to the send button while the field holds non-blank text and
	 * isShowSize is true.
	 */
	@ViewInject(R.id.textMsgSize)
	TextView textMsgSize;

	/**
	 * Set to true by every text change through the watcher and reset by setContent, so callers can
	 * tell user edits apart from content loaded in code.
	 */
	boolean isTextChanged;

	/** 是否显示文本编辑框的字数 */
	boolean isShowSize = true;

	public ChatMsgSendBar(Context context) {
		super(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	public ChatMsgSendBar(Context context, AttributeSet attr) {
		super(context, attr);

		// In the layout editor, inflation and injection are skipped, so the injected fields stay
		// null.
		if (isInEditMode())
			return;

		View view = LayoutInflater.from(context).inflate(R.layout.chat_msg_send_bar, ChatMsgSendBar.this);
		// Binds the @ViewInject fields and registers the @Event click and touch methods against
		// the inflated layout. The watcher added below needs editInput to be bound first.
		x.view().inject(this, view);
		
		editInput.addTextChangedListener(textWatcher);
	}

	public void setContext(BaseActivity context){
		this.context = context;
	} 
	/**
	 * 隐藏键盘
	 */
	public void hideBottomKeyboard(){
		// Also dismisses the attachment dialog if it is open.
		MmsUtils.hideSoftInput(context, editInput);
		hideDialog();
	}
	
	public void setShowSize(boolean showSize) {
		isShowSize = showSize;
	}

	/**
	 * 设置富文本框的事件监听
	 */
	public void setChatBarCallback(MessageActionListener chatBarCallback) {
		this.chatBarCallback = chatBarCallback;
	}

	/**
	 * 编辑的文本
	 */
	public String getText() {
		// Leading and trailing whitespace is dropped, so a field that holds only spaces returns an
		// empty string.
		return editInput.getText().toString().trim();
	}

	/**
	 * 清除编辑的文本
	 */
	public void clearText() {
		 editInput.setText("");
	}

	/**
	 * 设置最大的字符数
	 */
	public void setMaxInputSize(int maxInputSize) {
		this.maxInputSize = maxInputSize;
		// Replaces every existing filter on the field with a single length limit, so characters
		// past the limit are cut off as they are typed or set.
		editInput.setFilters( new InputFilter[]{new InputFilter.LengthFilter(maxInputSize)});
	}

	/**
	 * 返回文本编辑控件的引用
	 */
	public EditText getInputEdit() {
		return editInput;
	}

	@Override
	public Handler getHandler() {
		// Returns the UI-thread handler field rather than the view's own handler. Any code that
		// calls getHandler(), including the recording thread, therefore posts to handleMessage
		// above.
		return handler;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Forgets any earlier recording thread, so the next press creates a fresh one.
		chatHandler = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (chatHandler != null) {
			final Handler h = chatHandler;
			// The stop message is queued before the quit runnable on the same looper. The recorder
			// and the timer are therefore released before the thread's looper exits.
			h.sendEmptyMessage(MSGTYPE_END_RECORD_DIRECTLY);
			h.post(new Runnable() {
				@Override
				public void run() {
					h.getLooper().quit();
				}
			});
		}
	}

	/**
	 * 语音与文本模式切换
	 */
	@Event(R.id.imgAudio)
	private void onClickAudio(View v) {
		// Voice mode can be entered only when the field is blank after trimming; while text is
		// present the tap is ignored.
		if (currentMode == MODE_TXT) {
			if (!TextUtils.isEmpty(editInput.getText().toString().trim())) {
				return;
			}
			
			currentMode = MODE_VOICE;
			//切换到语音模式
			editInput.setVisibility(View.GONE);
			btnPressSpeak.setVisibility(View.VISIBLE);
			imgAudio.setImageResource(R.drawable.selector_btn_tab_key);

			hideSoftInput();
		} else if (currentMode == MODE_VOICE) {
			currentMode = MODE_TXT;
			// 切换到文本模式
			editInput.setVisibility(View.VISIBLE);
			btnPressSpeak.setVisibility(View.GONE);
			imgAudio.setImageResource(R.drawable.selector_btn_tab_voice);

			showSoftInput();
		}
	}

	/**
	 * 发送文本
	 */
	@Event(R.id.layoutSend)
	private void onClickSend(View v) {
		// The trimmed text is passed even when it is empty, and the listener decides what to do
		// with it.
		String text = editInput.getText().toString().trim();
		if (chatBarCallback != null) {
			chatBarCallback.onMessage(text);
		}
	}

	@Event(R.id.imgAttach)
	private void onClickAttach(View v) {
		// The keyboard is hidden first and the dialog is shown 100 ms later, so the keyboard has
		// started closing before the dialog appears.
		MmsUtils.hideSoftInput(context, editInput);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				showAttachDialog();
			}
		}, 100);
	}

	@Event(value = R.id.btnPressSpeak, type = View.OnTouchListener.class)
	private boolean onTouchSpeak(View v, MotionEvent event) {
		/**
		 * 判断手指的状态，弹起、移动、按住
		 */
		boolean isCancel = false;
		// The return value decides whether this view keeps receiving the rest of the gesture.
		// Returning false on ACTION_DOWN means the move and up events that follow are not
		// delivered here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If the microphone and storage permissions are missing, or the keyboard is up, the
			// press at most closes the keyboard and no recording starts.
			if (!PermissionUtils.hasPermissions(android.Manifest.permission.RECORD_AUDIO,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				return false;
			}
			if (isSoftShowing()) {
				hideSoftInput();
				return false;
			}
			// 申请语音焦点
			MmsUtils.requestAudioFocus(true);
			// Any voice message that is playing is stopped before recording begins.
			AudioPlayer.getInstance().stopPlaying();
			// 录制布局
			if (recorderWindow == null) {
				// 创建话筒
				View view = context.getLayoutInflater().inflate(R.layout.msg_record_audio, null);
				imgMicRecord = (ImageView) view.findViewById(R.id.img_voice);
				imgMicCancel = (ImageView) view.findViewById(R.id.img_voice_cancel);
				textMicRecord = (TextView) view.findViewById(R.id.record_time);
				textMicCancel = (TextView) view.findViewById(R.id.record_cancel_send);
		
				// The popup and its four views are built once and then reused. handleMessage and
				// resetState depend on these views, and they exist before the first begin message
				// is sent.
				recorderWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// 显示录制布局
			recorderWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			btnPressSpeak.setText(R.string.text_normal_speak);
			btnPressSpeak.setPressed(true);
			btnPressSpeak.setKeepScreenOn(true);

			// 启动音频录制线程
			if (chatHandler == null) {
				// Created on first use and reused while attached. The thread is its own callback, so begin, end and
				// volume messages run one at a time on the single "Chat" thread.
				HandlerThread th = new SingleHandlerThread();
				th.start();
				chatHandler = new Handler(th.getLooper(), (Handler.Callback) th);
			}
			// 开始录制语音
			chatHandler.sendEmptyMessage(RECORD_BEGIN);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int[] location = new int[2];
			imgAttach.getLocationOnScreen(location);
			//根据是否是取消操作停止语音录制
			isCancel = imgMicCancel.getVisibility() == View.VISIBLE;
			if(x.isDebug()){
				LogUtil.i("停止录制是否是取消 ："+isCancel);
			}
			stopRecord(isCancel);
			break;
		case MotionEvent.ACTION_MOVE:
			// With downY at 0, absY is the negated touch y relative to the button. The cancel
			// state is shown once the finger is more than 80 px above the button's top edge, for
			// example at y = -120, and it reverts when the finger comes back down.
			float downY = 0.f;
			float absY = downY - event.getY();
			if (absY > 80) {
				/** 根据手指不同状态，切换不同界面 */
				imgMicRecord.setVisibility(View.GONE);
				textMicRecord.setVisibility(View.GONE);
				imgMicCancel.setVisibility(View.VISIBLE);
				textMicCancel.setVisibility(View.VISIBLE);
			} else {
				resetState();
			}
			break;
		}

		return true;
	}

	/**
	 * 显示键盘
	 */
	private void showSoftInput() {
		if (editInput != null) {
			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
		}
		MmsUtils.showSoftInput(context);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		if (editInput != null && editInput.isFocused()) {
			editInput.clearFocus();
		}
		MmsUtils.hideSoftInput(context, editInput);
	}

	/**
	 * 显示附件对话框
	 */
	final void showAttachDialog() {
		// The attachment dialog is built once and kept, so its listener is attached only on the
		// first call.
		if (dialog == null) {
			dialog = context.buildDialog(SelectFileDialog.class);
			dialog.setListener(new SelectFileDialog.SelectFileListener() {
				
				@Override
				public void photo() {
					onClickPhoto();
					//设置从相册进入的标志
					ConfigDao.putBoolean("isComeInAlbum", true);
				}
				@Override
				public void file() {
					//跳转到文件选择界面
					if(chatBarCallback !=null){
						chatBarCallback.onSelectFile();
					}
				}
				@Override
				public void card() {
					//名片选择
					if(chatBarCallback !=null){
						chatBarCallback.onSelectCard();
					}
				}
			});
		}
		dialog.showDialog();
	}

	/**
	 * 隐藏弹出框
	 */
	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 隐藏录制语音窗体
	 */
	final void hideWindow() {
		if (recorderWindow != null && recorderWindow.isShowing()) {
			recorderWindow.dismiss();
		}
		// The record and cancel views are reset even when the popup was not showing, so the next
		// press starts in the normal recording state.
		resetState();
	}

	/**
	 * 重置录制控件状态
	 */
	private void resetState() {
		imgMicRecord.setVisibility(View.VISIBLE);
		textMicRecord.setVisibility(View.VISIBLE);
		imgMicCancel.setVisibility(View.GONE);
		textMicCancel.setVisibility(View.GONE);
	}

	/**
	 * 点击拍照按钮
	 */

	final void onClickPhoto() {
		// A new list dialog is built on every call. Positions 0 and 1 map to the camera and the
		// album, and the third item, cancel, gets no callback.
		ListDialog dialog = context.buildDialog(ListDialog.class);
		dialog.addItem(new ListItem(MmsUtils
				.getString(R.string.text_take_photo)));
		dialog.addItem(new ListItem(MmsUtils.getString(R.string.text_album)));
		dialog.addItem(new ListItem(MmsUtils.getString(R.string.cancel)));
		dialog.setItemClickListener(new ListDialog.ItemClickListener() {

			@Override
			public void onDialogItemClick(BaseDialog dialog, int position) {
				if (chatBarCallback == null) {
					return;
				}
				if (position == 0) {
					chatBarCallback.onTakePhoto();
				} else if (position == 1) {
					chatBarCallback.onSelectAlbum();
				}
			}
		});
		dialog.showDialog();
	}

	public void setContent(String temp) {
		if (StringUtils.isEmpty(temp)) {
			return;
		}
		// setText triggers the watcher, and its afterTextChanged sets isTextChanged to true, so
		// the flag is cleared afterwards. Empty content leaves the field untouched.
		editInput.setText(temp);
		//将文本改变的标志置为否
		isTextChanged = false;
	}

	/**
	 * 停止录制语音
	 */
	public void stopRecord(boolean isDelete) {
		// Clearing soundFilePath before RECORD_END is queued makes the recording thread stop and
		// discard the clip without calling onProgress, because that thread reads the path only
		// after stopping.
		if (isDelete) {
			soundFilePath = null;
		}

		btnPressSpeak.setPressed(false);
		btnPressSpeak.setKeepScreenOn(false);
		btnPressSpeak
				.setText(MmsUtils.getString(R.string.text_press_speak));
		// Relies on chatHandler having been created by an earlier ACTION_DOWN on the talk button;
		// the recording thread performs the actual stop.
		chatHandler.sendEmptyMessage(RECORD_END);
		// 隐藏倒计时布局
		hideWindow();
	}

	/**
	 * 是否有文本改变
	 */
	public boolean isTextChanged() {
		return isTextChanged;
	}

	public void onLayoutChanged(){

	}

	TextWatcher textWatcher =	new TextWatcher() {
		private String changeText;
		private boolean mentionTouched;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Visibility is decided on the trimmed text, so blank input keeps the voice button.
			// The count, however, shows s.length(), which includes surrounding spaces: "  hi "
			// shows 5.
			changeText = editInput.getText().toString().trim();
			if (!TextUtils.isEmpty(changeText) && s.length() > 0) {
				if (isShowSize) {
					textMsgSize.setText(String.valueOf(s.length()));
				}
				int visible = isShowSize ? View.VISIBLE : View.GONE;
				textMsgSize.setVisibility(visible);
				imgAudio.setVisibility(View.GONE);
				layoutSend.setVisibility(View.VISIBLE);
			} else {
				imgAudio.setVisibility(View.VISIBLE);
				textMsgSize.setVisibility(View.GONE);
				layoutSend.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// A change that replaces or deletes part of a mention makes the mention list stale.
			mentionTouched = count > 0 && s instanceof Spanned
					&& ((Spanned) s).getSpans(start, start + count, AtViewSpan.class).length > 0;

		}

		@Override
		public void afterTextChanged(Editable s) {
			isTextChanged = true;
			// 内容改变，清除艾特好友列表
			String text = editInput.getText().toString().trim();
			// Mentions are cleared when the trimmed text is empty or the change touched a mention.
			if (TextUtils.isEmpty(text) || mentionTouched) {
				AtMentionUtils.clearMentions();
			}
		}
	};

	/**
	 *
	 * 是否能够编辑
	 */
	public void setFunctionEnable(boolean enable){
		editInput.setEnabled(enable);
	}
	/**
	 * 录制时间控制
	 */
	private class TimerUtils extends Thread {
		/**
		 * 时间
		 */
		private int totalSecond;
		/**
		 * 是否运行
		 */
		private boolean isRunning;
		/**
		 * 发送处理的ID
		 */
		private int msgId;
		/**
		 * 发送消息的handler
		 */
		private Handler timeHandler;

		/**
		 * 带参构造函数
		 * 
		 * @param msgID
		 *            消息的ID
		 * @param maxSecond
		 *            最大时间
		 */
		TimerUtils(Handler handler, int msgID, int maxSecond) {
			timeHandler = handler;
			msgId = msgID;
			totalSecond = maxSecond;
		}

		@Override
		public void run() {
			isRunning = true;
			// Sends totalSecond first and decrements it after each one-second sleep. maxSecond 60
			// therefore produces 61 messages, from 60 down to 0, unless cancel ends the loop
			// first.
			do {
				android.os.Message msg = new android.os.Message();
				msg.what = msgId;
				msg.obj = totalSecond;
				timeHandler.sendMessage(msg);

				MmsUtils.sleep(1000);
			} while (totalSecond-- > 0 && isRunning);
		}

		public void cancel() {
			// Takes effect at the loop's next check, which can be up to a second later, so the
			// thread may still be sleeping after cancel returns.
			isRunning = false;
		}
	}

	/**
	 * 单一的音频录制线程
	 */
	class SingleHandlerThread extends HandlerThread implements Handler.Callback {
		/**
		 * Created by beginRecord, then released and set to null by stopRecord, so null means this
		 * thread holds no recorder.
		 */
		private MediaRecorder mediaRecorder;
		private TimerUtils timerUtils;

		SingleHandlerThread() {
			super("Chat");
		}

		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RECORD_BEGIN:
				beginRecord();
				break;
			case RECORD_END:
				// An end with no recorder, for example after a refused call-state check or a
				// failed start, does nothing.
				if (mediaRecorder == null)
					return false;
				stopRecord();
				// The path is copied into a local before the post, because a later begin
				// overwrites soundFilePath.
				final String path = soundFilePath;
				if (path == null)
					return false;
				// The clip's length is read by opening it with MediaPlayer. A file that cannot be
				// opened yields null and is dropped without a message.
				MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
				if (mediaPlayer == null)
					return false;
				final int duration = mediaPlayer.getDuration();
				mediaPlayer.release();
				
				//检查录音的时长并回调
				x.task().post(new Runnable() {
					@Override
					public void run() {
						//时间过短
						if (duration <= 1000) {
							ToastUtils.show(MmsUtils.getString(R.string.tip_audio_time_short));
						} else {
							int mduration = duration / 1000;// /转成秒
							if (duration % 1000 >= 500) {
								mduration++;
							}
							if (mduration > 60) {
								mduration = 60;
							}
							chatBarCallback.onProgress(path, mduration);
						}
					}
				});
				break;
			case MSGTYPE_END_RECORD_DIRECTLY:
				// Sent on detach: stops and releases the recorder without measuring or reporting
				// the clip.
				stopRecord();
				break;
			case MSGTYPE_RECORD_VOLUMN:
				try {
					int volume = 0;
					// getMaxAmplitude returns the peak since its previous call, so polling every
					// 100 ms gives the peak of each interval. A reading of 0 leaves volume at 0.
					int ratio = mediaRecorder.getMaxAmplitude();
					if (ratio != 0) {
						double db = 0;// 分贝
						// 分贝 = 20 * log10(振幅 / 基准值)
						db = 20 * Math.log10(ratio / 200.0);
						volume = (int) db;
					}
					// 发送数据到语音分贝变化控件
					android.os.Message message = getHandler().obtainMessage();
					message.what = VOICE_CHANGE;
					message.obj = volume;
					getHandler().sendMessage(message);
				} catch (Exception e) {
					LogUtil.e("", e);
				}
				// The poll reschedules itself every 100 ms, even after an exception, and stops
				// only when stopRecord removes the pending message.
				chatHandler.sendEmptyMessageDelayed(MSGTYPE_RECORD_VOLUMN, 100);
				break;
			default:
				break;
			}
			return true;
		}

		/**
		 * 开始录制语音并启动定时器
		 */
		private void beginRecord() {
			// 如果通话中则不允许录音
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Recording is refused unless the phone is idle. mediaRecorder then stays null, so the
			// RECORD_END sent on release does nothing.
			int state = tm.getCallState();
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				ToastUtils.show(MmsUtils.getString(R.string.tip_can_not_audio));
				return;
			}

			// stopRecord releases the recorder and sets it to null after each recording, so a
			// fresh one is configured for every press. The source, format and encoder are set in
			// the order MediaRecorder requires.
			if (mediaRecorder == null) {
				//初始化MedioRecord录音对象
				mediaRecorder = new MediaRecorder();
				// 设置录音的来源是话筒
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 设置录音保存的格式：AMR_NB
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				// 设置录音保存的编码格式：AMR
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}

			// 创建录音缓存目录
			File dir = new File(StoragePaths.cacheRecordDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// 设置录音计划保存的地方
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			// Files are named by the current time to the second, so two recordings started within
			// the same second get the same path.
			String name = formatter.format(new Date());
			soundFilePath = MsgFileHelper.getAudioCachePath(name);
			mediaRecorder.setOutputFile(soundFilePath);
			// prepare must succeed before start can be called. On failure, stopRecord releases the
			// half-configured recorder.
			try {
				//在开始录音之前调用准备工作
				mediaRecorder.prepare();
			} catch (Exception e) {
				LogUtil.e("", e);
				ToastUtils.show(MmsUtils.getString(R.string.tip_audio_error));
				//停止录音
				stopRecord();
				return;
			}

			// 停止之前的定时器
			if (timerUtils != null) {
				timerUtils.cancel();
				timerUtils = null;
			}
			
			//开始录音
			try {
				mediaRecorder.start();
			} catch (Exception e) {
				LogUtil.e("", e);
				ToastUtils.show(MmsUtils.getString(R.string.tip_audio_error));
				//停止录音
				stopRecord();
				return;
			}

			// 启动管理语音变化的定时器
			timerUtils = new TimerUtils(getHandler(), VOICE_TEXT_CHANGE, 60);
			timerUtils.start();
			// 启动显示语音变化的音量处理
			chatHandler.sendEmptyMessage(MSGTYPE_RECORD_VOLUMN);
		}

		/**
		 * 停止音量变化的获取和停止定时器
		 */
		private void stopRecord() {
			// Pending volume polls are removed first, so none of them runs after the recorder is
			// released.
			if (chatHandler != null) {
				chatHandler.removeMessages(MSGTYPE_RECORD_VOLUMN);
			}
			if (mediaRecorder != null) {
				try {
					// 停止录音
					mediaRecorder.stop();
					// 释放资源
					mediaRecorder.release();
					mediaRecorder = null;
				} catch (Exception e) {
					LogUtil.e("", e);
					// stop throws if it is called before any audio has been captured, so release
					// also runs on this path to free the recorder.
					mediaRecorder.release();
					mediaRecorder = null;
				}
			}
			// 停止定时器
			if (timerUtils != null) {
				timerUtils.cancel();
				timerUtils = null;
			}
		}

	}

	/**
	 * 判断软键盘是否显示
	 */
	private boolean isSoftShowing() {
		// 获取当前屏幕的大小
		Window window = context.getWindow();
		// Compares the decor view height with the bottom of the visible frame, then subtracts the
		// navigation bar height. Example: a decor of 1920, a visible bottom of 1080 and a 126 px
		// bar leave 714, so the keyboard counts as shown. A gap exactly equal to the bar gives 0
		// and counts as hidden.
		int screenHeight = window.getDecorView().getHeight();
		// 获取View可见区域的bottom
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		if (screenHeight > rect.bottom) {
			int keyboardHeight = screenHeight - rect.bottom - getSoftButtonsBarHeight();
			return keyboardHeight != 0;
		}
		// Here the visible frame reaches or passes the decor bottom, so only an exact match counts
		// as hidden.
		return screenHeight - rect.bottom != 0;
	}

	/**
	 * 底部虚拟按键栏的高度
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		// 这个方法获取可能不是真实屏幕的高度
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		// 获取当前屏幕的真实高度
		context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight) {
			return realHeight - usableHeight;
		} else {
			return 0;
		}
	}
}
