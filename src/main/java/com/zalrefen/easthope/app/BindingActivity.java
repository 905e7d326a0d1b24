/*
 * Lets the user bind or unbind a user id (an e-mail-style id typed into cardNoEdit) to this token,
 * depending on StaticData.getBindOperateType(). Tapping validButton checks the id, the network
 * and, when binding, whether UserUtils already reports the id. It then requests an SMS code on a
 * background thread, using a URL that ends with a mackey computed from its own path. On a "1"
 * reply, validHandler enables confirmButton and starts a 60-second countdown that timer, myHandler
 * and mHandler drive through the shared count and timer fields. Confirm sends binduser or
 * unbinduser with the code; on "1" it updates UserUtils and netHandler returns to MainActivity.
 */
package com.zalrefen.easthope.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovik.Android.MD5;
import com.elnovik.Android.mobiletoken;
import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.MainActivity;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;
import com.zalrefen.easthope.util.UserUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The anonymous Handler subclasses below are inner classes that hold this activity; the annotation
 * silences the lint warning about them.
 */
@SuppressLint("HandlerLeak")
public class BindingActivity extends Activity {
	private static final String ACTION_NAME = "MyReceiver";

	/**
	 * Set to true when a request returns "1"; the bind and unbind paths set it to false on any
	 * other reply. Dialog OK handlers post what=0 to myHandler, which resets the countdown, only
	 * while it is false.
	 */
	private boolean flag;
	private SaveConfig config;// 读取配置参数
	private EditText idNum;// 卡号或者是用户名
	/**
	 * Holds the SMS code sent as the password parameter; it is cleared before each new code
	 * request.
	 */
	EditText validNum;
	private TextView title;// 标题，绑定或者解除绑定
	private Button back;// 返回
	private UserUtils user;// 用户操作类
	/**
	 * These three values are sent as the language query parameter, chosen by receiveEmailLanguage.
	 */
	public static final int SIMPLE_CHINESE = 1;
	public static final int TRADITIONAL_CHINESE = 2;
	public static final int ENGLISH = 3;

	/**
	 * Chooses the UI locale from the saved language code: "zh_tw" gives TAIWAN, "en" gives US, and
	 * any other non-empty code gives SIMPLIFIED_CHINESE. With nothing saved, the system default is
	 * kept only if its language contains "zh". Example: fr_FR gives "fr".indexOf("zh") = -1, so
	 * Locale.US is used.
	 */
	public void updateView() {
		Resources resources = getResources(); // 获得res资源对象
		Configuration config2 = resources.getConfiguration(); // 获得设置对象
		if (!"".equals(config.getLanguageLocale())
				&& config.getLanguageLocale() != null) {
			String languageCode = config.getLanguageLocale();
			if ("zh_tw".equals(languageCode)) {
				config2.locale = Locale.TAIWAN;
			} else if ("en".equals(languageCode)) {
				config2.locale = Locale.US;
			} else {
				config2.locale = Locale.SIMPLIFIED_CHINESE;
			}

		} else {
			config2.locale = Locale.getDefault();
			String lcode = config2.locale.getLanguage();
			int index = lcode.indexOf("zh");
			if (index < 0) {
				config2.locale = Locale.US;
			}
		}
		// Applies the locale to this Resources object, so every later getString call in the
		// activity resolves in that language.
		resources.updateConfiguration(config2, null); // 保存设置
	}

	/**
	 * Seconds elapsed in the code countdown; myHandler increments it, and validHandler, the
	 * 60-second task and myHandler's reset path set it back to 0.
	 */
	private int count = 0;
	/**
	 * Receives what=1 from the confirm thread only after a "1" reply. The bind and unbind branches
	 * differ only in the toast text: both set main page 1, open MainActivity and finish. Confirm
	 * is re-enabled for any message.
	 */
	private Handler netHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Button confirmBtn = (Button) findViewById(R.id.confirmButton);
			if (msg.what == 1) {
				if (StaticData.getBindOperateType() == StaticData.BIND) {
					StaticData.setMainPage(1);
					Toast.makeText(
							BindingActivity.this,
							getResources().getString(R.string.bindSuccess),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(BindingActivity.this,
							MainActivity.class);
					startActivity(intent);
					BindingActivity.this.finish();
				} else {
					StaticData.setMainPage(1);
					Toast.makeText(
							BindingActivity.this,
							getResources().getString(R.string.unbindSuccess),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(BindingActivity.this,
							MainActivity.class);
					startActivity(intent);
					BindingActivity.this.finish();
				}
			}
			confirmBtn.setEnabled(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before updateView, which reads the saved language from it.
		config = new SaveConfig(getBaseContext());
		// Runs before setContentView so the inflated layout's strings use the chosen locale.
		updateView();
		setContentView(R.layout.bindingactivity);

		this.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Registers with the ExitMyApplication singleton, the same object whose exit()
		// ExitActivity's confirm button calls.
		ExitMyApplication.getInstance().addActivity(this);

		user = new UserUtils(config);

		// 获取控件的引用
		idNum = (EditText) findViewById(R.id.cardNoEdit);
		title = (TextView) findViewById(R.id.bindTypeTitle);
		back = (Button) findViewById(R.id.bindBack);
		validNum = (EditText) findViewById(R.id.validNumText);

		// 判断绑定还是解除绑定
		if (StaticData.getBindOperateType() == StaticData.BIND) {
			// 绑定
			title.setText(getResources().getString(R.string.binding));
			idNum.setEnabled(true);
		} else {
			// 解除绑定
			title.setText(getResources().getString(R.string.unbind));
			// In unbind mode the id is the currently stored user id and cannot be edited, so the
			// request always targets that id.
			idNum.setText(StaticData.getUserId());
			idNum.setEnabled(false);
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回主页面
				StaticData.setMainPage(1);
				Intent intent = new Intent(BindingActivity.this,
						MainActivity.class);
				startActivity(intent);
				BindingActivity.this.finish();
			}
		});

		// Confirm stays disabled and grey until a code request is sent.
		Button confirmBtn = (Button) findViewById(R.id.confirmButton);
		// 一开始禁用绑定按钮
		confirmBtn.setEnabled(false);
		confirmBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bind_grey));

		// 获取校验码
		final Button validbtn = (Button) findViewById(R.id.validButton);
		validbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Greys and disables the button to block repeat taps; each early-exit path below
				// restores it to green and enabled.
				Button validButton = (Button) findViewById(R.id.validButton);
				validButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bind_grey));
				validButton.setEnabled(false);
				EditText cardno = (EditText) findViewById(R.id.cardNoEdit);
				final String cardNumber = cardno.getText().toString().trim();

				// A fresh Timer on every tap replaces the field that validHandler schedules on and
				// that myHandler and the 60-second task cancel.
				timer = new Timer();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BindingActivity.this);
				builder.setTitle(getResources().getString(R.string.tips));

				// Empty input shows a toast instead of a dialog and restores the button at the
				// else branch.
				if (!cardNumber.equals("") && cardNumber != null) {

					// Only ids that pass isRightEmail (a non-leading '@' followed by at least one
					// character) go on to the network check.
					if (!isRightEmail(cardNumber)) {

						builder.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										Button validButton = (Button) findViewById(R.id.validButton);

										validButton.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.bind_green));
										validButton.setEnabled(true);
									}
								});
						builder.setMessage(getResources().getString(
								R.string.emialError));
						builder.create().show();
					} else {
						if (!isNetworkConnected(BindingActivity.this)) {
							// 如果网络不通弹出提示框
							builder.setPositiveButton(
									getResources().getString(R.string.confirm),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											Button validButton = (Button) findViewById(R.id.validButton);
											validButton.setBackgroundDrawable(getResources().getDrawable(
													R.drawable.bind_green));
											validButton.setEnabled(true);
										}
									});
							builder.setMessage(getResources().getString(
									R.string.netTip));
							builder.create().show();
						} else {
							// When binding, an id that UserUtils already reports is refused with
							// IDisexist; unbind mode skips this check.
							if (user.checkUserIdIsExist(cardNumber)
									&& StaticData.getBindOperateType() == StaticData.BIND) {
								// 判断号码是否为该设备所属，在绑定的时候显示
								builder.setPositiveButton(
										getResources().getString(
												R.string.confirm),
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												Button validButton = (Button) findViewById(R.id.validButton);
												validButton.setBackgroundDrawable(getResources().getDrawable(
														R.drawable.bind_green));
												validButton.setEnabled(true);
											}
										});
								builder.setMessage(getResources().getString(
										R.string.IDisexist));
								builder.create().show();
							} else {
								// Clears any old code and enables confirm while keeping its grey
								// background.
								validNum.setText("");
								// 清除绑定验证码输入框的内容
								Button confirmBtn = (Button) findViewById(R.id.confirmButton);
								confirmBtn.setEnabled(true);
								confirmBtn.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.bind_grey));
								// 后台请求短信验证码并提醒用户
								new Thread() {
									public void run() {
										// prepare() gives this worker thread a Looper so the
										// dialog built here can be shown, and loop() at the end
										// runs the thread's message queue for it.
										Looper.prepare();
										mobiletoken mb = new mobiletoken();
										String url = config.getActiveUrl();
										String tokenSN = config.getTokenSn();

										// The full URL is the active URL plus the same path and
										// query as MD5url, ending in an empty mackey= to which the
										// computed value is appended.
										String back_url = url
												+ "/otp/getsninfonew.aspx?type=getsmspassword&tokensn="
												+ tokenSN + "&userid="
												+ cardNumber + "&language="
												+ receiveEmailLanguage()
												+ "&mackey=";
										String MD5url = "/otp/getsninfonew.aspx?type=getsmspassword&tokensn="
												+ tokenSN
												+ "&userid="
												+ cardNumber
												+ "&language="
												+ receiveEmailLanguage()
												+ "&mackey=";
										MD5 md = new MD5();
										// The mackey is derived from the path-and-query string
										// without the host. Example: tokensn=T and userid=a@b give
										// "/otp/getsninfonew.aspx?type=getsmspassword&tokensn=T&userid=a@b&language=1&mackey=",
										// and getMD5ofStr2 of that string is appended.
										String MD5value = md.getMD5ofStr2(MD5url);

										back_url = back_url + MD5value;

										String result = mb
												.GetMobilesmstxt(back_url);

										AlertDialog.Builder builder = new AlertDialog.Builder(
												BindingActivity.this);
										builder.setTitle(getResources()
												.getString(R.string.tips));
										// 提示用户成功或者是失败，成功的话状态码为1则显示绑定的输入框
										builder.setPositiveButton(
												getResources().getString(
														R.string.confirm),
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.dismiss();

														// Pressing OK while flag is false posts what=0, so
														// myHandler cancels the timer and restores the code
														// button.
														if (!flag) {
															android.os.Message msg = new Message();
															msg.what = 0;
															myHandler
																	.sendMessage(msg);
														}

													}
												});
										builder.setIcon(android.R.drawable.ic_dialog_info);
										// A new Message has what = 0, so on "-3" the message still
										// carries 0 and validHandler re-enables the button without
										// a countdown.
										android.os.Message msg = new Message();
										if ("1".equals(result)) {
											flag = true;
											builder.setMessage(getResources()
													.getString(
															R.string.textSuccess));
											msg.what = 1;
										} else if ("-3".equals(result)) {
											builder.setMessage(getResources()
													.getString(
															R.string.bindNoSms));
										} else {
											builder.setMessage(getResources()
													.getString(
															R.string.textFailure)
													+ result);
											msg.what = 0;
										}
										builder.create().show();
										// validHandler starts the countdown for what=1 and
										// otherwise re-enables the code button.
										validHandler.sendMessage(msg);
										Looper.loop();
									}
								}.start();
							}
						}
					}

				} else {
					Toast.makeText(
							BindingActivity.this,
							getResources().getString(R.string.numNotNull),
							Toast.LENGTH_LONG).show();
					validButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bind_green));
					validButton.setEnabled(true);
				}
			}

		});

		// 连接服务器，进行绑定操作
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String no = idNum.getText().toString().trim();
				EditText validNum = (EditText) findViewById(R.id.validNumText);
				String valiNum = validNum.getText().toString().trim();
				// 输入框判断

				if (no.equals("") || no == null || valiNum.equals("")
						|| valiNum == null) {
					Toast.makeText(
							BindingActivity.this,
							getResources().getString(R.string.enterTips),
							Toast.LENGTH_LONG).show();
				} else {
					if (!isNetworkConnected(BindingActivity.this)) {
						Toast toast = Toast.makeText(
								BindingActivity.this,
								getResources().getString(R.string.netTip),
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {

						Button bindValidBtn = (Button) findViewById(R.id.validButton);
						// The code button stays disabled while the request runs; it is restored
						// only by myHandler when the dialog is dismissed with flag false.
						bindValidBtn.setEnabled(false);

						// 后台线程处理绑定和解绑
						Thread th = new Thread() {
							public void run() {
								Looper.prepare();
								mobiletoken mb = new mobiletoken();

								// The fields are read again on the worker thread, so the id sent
								// is whatever the field holds when the thread runs.
								EditText cardNo = (EditText) findViewById(R.id.cardNoEdit);
								String cardNumber = cardNo.getText().toString()
										.trim();

								EditText vNum = (EditText) findViewById(R.id.validNumText);
								String validN = vNum.getText().toString()
										.trim();

								String tokenSN = config.getTokenSn();
								String result = "";

								AlertDialog.Builder builder = new AlertDialog.Builder(
										BindingActivity.this);
								builder.setTitle(getResources().getString(
										R.string.tips));
								// 提示用户成功或者是失败
								builder.setPositiveButton(getResources()
										.getString(R.string.confirm),
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();

												if (!flag) {
													android.os.Message msg = new Message();
													msg.what = 0;
													myHandler.sendMessage(msg);
												}
											}
										});
								builder.setIcon(android.R.drawable.ic_dialog_info);

								// 判断绑定还是解绑
								if (StaticData.getBindOperateType() == StaticData.BIND) {
									// 绑定用户
									String url = config.getActiveUrl();
									// This uses the same signing scheme as the code request, with
									// the SMS code carried as the password parameter.
									String MD5url = "/otp/getsninfonew.aspx?type=binduser&tokensn="
											+ tokenSN
											+ "&userid="
											+ cardNumber
											+ "&password=" + validN + "&mackey=";

									String back_url = url + MD5url;

									MD5 md = new MD5();
									String MD5value = md.getMD5ofStr2(MD5url);
									back_url = back_url + MD5value;

									// The same mobiletoken call serves both binding here and
									// unbinding below; only the type parameter differs.
									result = mb.BindUserMobileSN(back_url);

									// "1" records the id through UserUtils; "-3" and "-100" have
									// their own messages; anything else shows the failure text
									// followed by the raw reply.
									if ("1".equals(result)) {
										flag = true;
										// 记录当前绑定的号码
										user.addBindUser(cardNumber);
										builder.setMessage(getResources()
												.getString(
														R.string.bindSuccess));

									} else if ("-3".equals(result)) {
										flag = false;
										builder.setMessage(getResources()
												.getString(R.string.handBind));
									} else if ("-100".equals(result)) {
										flag = false;
										builder.setMessage(getResources()
												.getString(R.string.errorInput));
									} else {
										flag = false;
										builder.setMessage(getResources()
												.getString(
														R.string.bindFailure)
												+ result);
									}
								} else {
									// 解除绑定
									String url = config.getActiveUrl();
									String MD5url = "/otp/getsninfonew.aspx?type=unbinduser&tokensn="
											+ tokenSN
											+ "&userid="
											+ cardNumber
											+ "&password=" + validN + "&mackey=";

									String back_url = url + MD5url;

									MD5 md = new MD5();
									String MD5value = md.getMD5ofStr2(MD5url);

									back_url = back_url + MD5value;

									result = mb.BindUserMobileSN(back_url);

									if ("1".equals(result)) {
										flag = true;
										// 移除号码
										user.deleteBindUser(cardNumber);
										builder.setMessage(getResources()
												.getString(
														R.string.unbindSuccess));

									} else if ("-100".equals(result)) {
										flag = false;
										builder.setMessage(getResources()
												.getString(R.string.errorInput));
									} else {
										flag = false;
										builder.setMessage(getResources()
												.getString(
														R.string.unbindFailure)
												+ result);
									}
								}
								builder.create().show();

								// 服务器校验绑定/解绑信息成功后，跳转到主页面
								if ("1".equals(result)) {
									android.os.Message msg = new Message();
									msg.what = 1;
									netHandler.sendMessage(msg);
								}

								Looper.loop();
							}
						};

						th.start();
					}
				}

			}

		});

	}

	/**
	 * Posted by the one-shot 60-second timer; it restores the code button's label, enabled state
	 * and green background whatever the message holds.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Button btn = (Button) findViewById(R.id.validButton);
			btn.setText(getResources().getString(R.string.getValidNumber));
			btn.setEnabled(true);
			btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bind_green));
		};
	};

	/**
	 * A what=1 message is a one-second tick. Counts 1 to 59 show 59 down to 1 seconds left, and
	 * count 60 cancels the timer. Example: the first tick makes count=1 and shows "59" plus
	 * secLeft. Any other what cancels the timer, resets count and restores the button.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				count++;
				Button btn = (Button) findViewById(R.id.validButton);
				if (count < 60 && count > 0) {
					btn.setText((60 - count) + getResources().getString(R.string.secLeft));
				} else {
					timer.cancel();
				}
			} else {
				timer.cancel();
				count = 0;
				Button btn = (Button) findViewById(R.id.validButton);
				btn.setEnabled(true);
				btn.setText(getResources().getString(R.string.getValidNumber));
				btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bind_green));
			}

		};
	};

	private Timer timer;

	/**
	 * On what=1 (code sent), it enables confirm with its normal background and locks the code
	 * button. It then schedules a tick every 1000 ms starting at once, plus a separate one-shot
	 * Timer after 60000 ms that cancels the ticks and posts to mHandler.
	 */
	private Handler validHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Button btn = (Button) findViewById(R.id.validButton);
			if (msg.what == 1) {
				Button confirmBtn = (Button) findViewById(R.id.confirmButton);
				confirmBtn.setEnabled(true);
				confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_bg_nor));
				btn.setEnabled(false);
				btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bind_grey));
				count = 0;
				TimerTask task = new TimerTask() {
					public void run() {
						android.os.Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);

					}
				};
				// Schedules on the Timer created in the click handler; that Timer is created new
				// on every tap, so it has not been cancelled yet.
				timer.schedule(task, 0, 1000);
				// This Timer is separate from the ticking one, so it fires at 60 s even if
				// myHandler has already cancelled the ticks.
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						count = 0;
						android.os.Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}, 60000);
			} else {
				btn.setEnabled(true);
				btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bind_green));
			}
		};
	};

	/*
	 * 按下返回键返回主页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key behaves like the back button: main page 1, MainActivity, finish. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StaticData.setMainPage(1);
			Intent intent = new Intent(BindingActivity.this, MainActivity.class);
			startActivity(intent);
			BindingActivity.this.finish();
		}

		return false;
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null active network, such as no connection at all, counts as not connected.
		return ni != null && ni.isConnected();
	}

	/**
	 * Maps the language to 1, 2 or 3. A saved code maps as in updateView. With no saved code,
	 * zh+CN gives 1, zh with any other country gives 2, and any non-zh language gives 3. Example:
	 * zh_HK gives 2 and en_GB gives 3. The three default branches cover every case, so 0 is never
	 * returned.
	 */
	private int receiveEmailLanguage() {
		Configuration config2 = getResources().getConfiguration(); // 获得设置对象
		int languageLocale = 0;
		if (!"".equals(config.getLanguageLocale())
				&& config.getLanguageLocale() != null) {
			if ("zh_tw".equals(config.getLanguageLocale())) {
				languageLocale = TRADITIONAL_CHINESE;
			} else if ("en".equals(config.getLanguageLocale())) {
				languageLocale = ENGLISH;
			} else {
				languageLocale = SIMPLE_CHINESE;
			}
		} else {
			config2.locale = Locale.getDefault();
			String language = Locale.getDefault().getLanguage(); // 获得当前系统已设定的语言
			String country = Locale.getDefault().getCountry(); // 获得当前系统已设定的国家/地区
			if ("zh".equals(language) && "CN".equals(country)) {
				languageLocale = SIMPLE_CHINESE;
			} else {
				if ("zh".equals(language) && !"CN".equals(country)) {
					languageLocale = TRADITIONAL_CHINESE;
				} else {
					if (!"zh".equals(language)) {
						languageLocale = ENGLISH;
					}
				}
			}
		}
		return languageLocale;
	}

	public boolean isRightEmail(String mail) {
		boolean isEmail = true;
		int at = mail.indexOf("@");
		if (at > 0) {
			if (mail.length() <= at + 1) {
				isEmail = false;
			}
		} else
			isEmail = false;
		return isEmail;

	}
}
