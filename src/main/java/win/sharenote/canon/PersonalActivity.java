/*
 * Runs the personal-center screen: login, registration, password change, sign-out and buying
 * subjects or VIP, with the session cached in the "canonInfo" SharedPreferences. Each action posts
 * a form with a "cmd" field to one endpoint through RequestManager, and the callback matches the
 * reply by substring, then writes to the preferences. getUser_2 rebuilds the screen from those
 * preferences, so it runs on every resume and after each successful change. Buying takes two
 * steps: buy fills the shared static paramsMap and opens CheckOrderActivity, and only a RESULT_OK
 * from that screen makes buyWeb send the map.
 */
package win.sharenote.canon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sharenote.okHttp.ReqCallBack;
import com.sharenote.okHttp.RequestManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import win.sharenote.cannon.R;

public class PersonalActivity extends Activity implements View.OnClickListener {

	private EditText oldPwd, newPwd, newPwd2;
	private TextView updatePwdTextView;
	private RelativeLayout update_pwd_layout;
	private Button cancelUpdatePwdButton, updatePwdButton;
	private TextView title;
	private EditText username, password;
	private EditText registerUsername, registerPassword1, registerPassword2;
	private Button login, register;
	private TextView nameTextView;
	private TextView registerTextView;
	private RelativeLayout login_div, register_div;
	private TextView line1, line2;
	/**
	 * Every command from this screen is posted here; the "cmd" entry in each form picks the
	 * action.
	 */
	public static String urlString = "https://quiz-server.example/api/user.php";
	/**
	 * Shared form for the purchase flow: buy fills it and buyWeb later sends it unchanged. login,
	 * updateMac, updatePwd and register build their own local maps with the same name instead.
	 */
	public static HashMap<String, String> paramsMap = new HashMap<String, String>();
	private ImageView left;
	private Context mContext;
	private TextView userTextView;
	private RelativeLayout loginLayout;
	private Button signOutButton;
	private LinearLayout infoLayout;
	private Button buyButton;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBoxVip;
	/**
	 * Holds the last parsed login reply; its first user is the one that gets saved.
	 */
	private UserListBean mUserListBean;
	/**
	 * Session cache opened in onCreate; a non-null "userName" entry is what counts as logged in
	 * for getUser_2, buy and updateMac.
	 */
	private SharedPreferences mSharedPreferences;
	private TextView subjectTextView1, subjectTextView2, subjectTextView3,
			subjectTextView4, vipTextView;
	/**
	 * Values for the next updateBuy request, set by buy and written to preferences by buyWeb on
	 * success. In the VIP branch of buy the subject fields are not reassigned, so they keep
	 * whatever an earlier call left ("0" at first).
	 */
	private String vipString = "0", subject1 = "0", subject2 = "0",
			subject3 = "0", subject4 = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request has to come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		mContext = this;
		setContentView(R.layout.activity_personal);

		// 修改密码
		oldPwd = (EditText) findViewById(R.id.old_pwd);
		newPwd = (EditText) findViewById(R.id.new_pwd);
		newPwd2 = (EditText) findViewById(R.id.new_pwd2);
		updatePwdTextView = (TextView) findViewById(R.id.update_pwd);
		update_pwd_layout = (RelativeLayout) findViewById(R.id.update_pwd_layout);
		cancelUpdatePwdButton = (Button) findViewById(R.id.cancle_update_pwd_button);
		updatePwdButton = (Button) findViewById(R.id.update_pwd_button);
		// 登录
		title = (TextView) findViewById(R.id.title);
		username = (EditText) findViewById(R.id.username_edit);
		password = (EditText) findViewById(R.id.password_edit);
		registerUsername = (EditText) findViewById(R.id.register_username_edit);
		registerPassword1 = (EditText) findViewById(R.id.register_password_edit1);
		registerPassword2 = (EditText) findViewById(R.id.register_password_edit2);
		login = (Button) findViewById(R.id.signin_button);
		register = (Button) findViewById(R.id.register_button);
		nameTextView = (TextView) findViewById(R.id.name_txt);
		registerTextView = (TextView) findViewById(R.id.register_txt);
		login_div = (RelativeLayout) findViewById(R.id.login_div);
		register_div = (RelativeLayout) findViewById(R.id.register_div);
		line1 = (TextView) findViewById(R.id.line_name_txt);
		line2 = (TextView) findViewById(R.id.line_register_txt);
		userTextView = (TextView) findViewById(R.id.user_txt);
		loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		signOutButton = (Button) findViewById(R.id.sign_out_button);
		infoLayout = (LinearLayout) findViewById(R.id.info_layout);
		// 购买
		buyButton = (Button) findViewById(R.id.buy_button);
		checkBox1 = (CheckBox) findViewById(R.id.subject_check1);
		checkBox2 = (CheckBox) findViewById(R.id.subject_check2);
		checkBox3 = (CheckBox) findViewById(R.id.subject_check3);
		checkBox4 = (CheckBox) findViewById(R.id.subject_check4);
		checkBoxVip = (CheckBox) findViewById(R.id.vip_check);
		subjectTextView1 = (TextView) findViewById(R.id.subject_txt1);
		subjectTextView2 = (TextView) findViewById(R.id.subject_txt2);
		subjectTextView3 = (TextView) findViewById(R.id.subject_txt3);
		subjectTextView4 = (TextView) findViewById(R.id.subject_txt4);
		vipTextView = (TextView) findViewById(R.id.vip_txt);

		// Ticking VIP clears the four subject boxes, and unticking it ticks all four. Because a
		// subject listener unticks VIP, ticking subject 2 while VIP is ticked also ends with all
		// four subjects ticked: VIP goes false, and this listener then checks boxes 1 to 4.
		checkBoxVip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
				} else {
					checkBox1.setChecked(true);
					checkBox2.setChecked(true);
					checkBox3.setChecked(true);
					checkBox4.setChecked(true);
				}
			}
		});

		// Ticking a subject unticks VIP, so VIP and single subjects are never both selected.
		// Unticking a subject leaves VIP alone.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					checkBoxVip.setChecked(false);
				}
			}
		});

		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					checkBoxVip.setChecked(false);
				}
			}
		});

		checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					checkBoxVip.setChecked(false);
				}
			}
		});

		checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					checkBoxVip.setChecked(false);
				}
			}
		});

		updatePwdTextView.setOnClickListener(this);
		cancelUpdatePwdButton.setOnClickListener(this);
		updatePwdButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		nameTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		signOutButton.setOnClickListener(this);
		// The touch listener only plays the press and release animations; it returns false, so the
		// click listeners set above still fire.
		login.setOnTouchListener(listener);
		register.setOnTouchListener(listener);
		signOutButton.setOnTouchListener(listener);
		buyButton.setOnTouchListener(listener);
		cancelUpdatePwdButton.setOnTouchListener(listener);
		updatePwdButton.setOnTouchListener(listener);
		title.setText("个人中心");
		left = (ImageView) findViewById(R.id.left);
		left.setOnClickListener(this);
		// The preferences are opened here, and onResume always runs after onCreate, so getUser_2
		// never meets a null mSharedPreferences.
		mSharedPreferences = getSharedPreferences("canonInfo", MODE_PRIVATE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the screen from the cached session each time the activity returns to the
		// front, for example after coming back from CheckOrderActivity.
		getUser_2();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_button:
			updatePwd();
			break;
		case R.id.cancle_update_pwd_button:
			update_pwd_layout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.name_txt:
			register_div.setVisibility(View.GONE);
			login_div.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			break;
		case R.id.register_txt:
			register_div.setVisibility(View.VISIBLE);
			login_div.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			break;
		// Both fields must be non-empty before a request is sent; an empty one only shows a toast
		// and returns.
		case R.id.signin_button:
			if (username.getText().toString().equals("")) {
				Toast.makeText(mContext, "手机号不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.getText().toString().equals("")) {
				Toast.makeText(mContext, "密码不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			login();
			break;
		case R.id.register_button:
			if (registerUsername.getText().toString().equals("")) {
				Toast.makeText(mContext, "手机号不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (registerPassword1.getText().toString().equals("")) {
				Toast.makeText(mContext, "密码不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The two password fields must match exactly. Only then does register run; otherwise
			// the method returns after a toast.
			if (registerPassword1.getText().toString()
					.equals(registerPassword2.getText().toString())) {
				register();
				break;
			} else {
				Toast.makeText(mContext, "两次密码不一致!", Toast.LENGTH_SHORT).show();
				return;
			}
		case R.id.update_pwd:
			update_pwd_layout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			break;
		case R.id.buy_button:
			buy();
			break;
		case R.id.sign_out_button:
			signOut();
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends getUser with the typed phone and password. The reply is checked for "getUserFail"
	 * first, then "success"; any other text, or a transport failure, shows the network error
	 * toast.
	 */
	private void login() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cmd", "getUser");
		paramsMap.put("name", username.getText().toString());
		paramsMap.put("password", password.getText().toString());

		ReqCallBack<String> callBack = new ReqCallBack<String>() {
			@Override
			public void onReqSuccess(String result) {
				if (result.contains("getUserFail")) {
					Toast.makeText(mContext, "帐号或者密码不对!", Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (result.contains("success")) {
					mUserListBean = JSON.parseObject(result, UserListBean.class);
					// Only the first entry of the parsed user list is read, for both the MAC check
					// and saveUser.
					String netMac = mUserListBean.getUserList().get(0).getMac();
					// The login is accepted only if the server's MAC equals this device's Wi-Fi
					// MAC, or is "123", the value signOut sends through updateMac.
					String locMac = getMacAddress(mContext);
					// 必须在同一台设备上登录
					if (!locMac.equals(netMac) && !"123".equals(netMac)) {
						Toast.makeText(mContext,
								"不能在两个设备上登录，请注销原来的设备的登录!",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// saveUser commits name and password before updateMac runs, because
						// updateMac reads those two values back from preferences to build its
						// request.
						saveUser(mUserListBean);
						Toast.makeText(mContext, "登录成功!", Toast.LENGTH_SHORT)
								.show();
						getUser_2();
						updateMac(getMacAddress(mContext));
					}

				} else {
					Toast.makeText(mContext, "网络连接失败!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				Toast.makeText(mContext, "网络连接失败!", Toast.LENGTH_SHORT).show();
			}
		};

		RequestManager.getInstance(mContext).requestAsyn(urlString, 1,
				paramsMap, callBack);
	}

	/**
	 * Records macString on the server for the account stored in preferences. The callback ignores
	 * every outcome, so a failure here does not change local state.
	 */
	private void updateMac(String macString) {
		String userName = mSharedPreferences.getString("userName", null);
		String userPassword = mSharedPreferences.getString("userPassword", null);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cmd", "updateMac");
		paramsMap.put("name", userName);
		paramsMap.put("password", userPassword);
		paramsMap.put("mac", macString);

		ReqCallBack<String> callBack = new ReqCallBack<String>() {
			@Override
			public void onReqSuccess(String result) {
				if (result.contains("updateMacFail")) {

					return;
				} else if (result.contains("updateMacSuccess")) {
				} else {
					return;
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
			}
		};

		RequestManager.getInstance(mContext).requestAsyn(urlString, 1,
				paramsMap, callBack);
	}

	/**
	 * Checks locally that the old and new passwords are non-empty and that the new one was typed
	 * twice alike, then sends updatePwd with the stored user name.
	 */
	private void updatePwd() {

		if (TextUtils.isEmpty(newPwd.getText().toString())
				|| TextUtils.isEmpty(oldPwd.getText().toString())) {
			Toast.makeText(mContext, "密码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!newPwd.getText().toString().equals(newPwd2.getText().toString())) {
			Toast.makeText(mContext, "两次密码不一样!", Toast.LENGTH_SHORT).show();
			return;
		}
		String userName = mSharedPreferences.getString("userName", null);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cmd", "updatePwd");
		paramsMap.put("name", userName);
		paramsMap.put("password", oldPwd.getText().toString());
		paramsMap.put("newpassword", newPwd.getText().toString());

		ReqCallBack<String> callBack = new ReqCallBack<String>() {
			@Override
			public void onReqSuccess(String result) {
				if (result.contains("updateSuccess")) {
					Toast.makeText(mContext, "密码修改成功!", Toast.LENGTH_SHORT)
							.show();
					// The new password is cached because updateMac and buy send the stored
					// password with their requests. The text is still read from newPwd here,
					// before the field is cleared below.
					SharedPreferences.Editor localEditor = mSharedPreferences.edit();
					localEditor.putString("userPassword", newPwd.getText()
							.toString());
					localEditor.commit();
					update_pwd_layout.setVisibility(View.GONE);
					infoLayout.setVisibility(View.VISIBLE);
					oldPwd.setText("");
					newPwd.setText("");
					newPwd2.setText("");
					password.setText("");
				} else {
					Toast.makeText(mContext, "密码修改失败!", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				Toast.makeText(mContext, "网络连接失败!", Toast.LENGTH_SHORT).show();
			}
		};

		RequestManager.getInstance(mContext).requestAsyn(urlString, 1,
				paramsMap, callBack);
	}

	/**
	 * Creates the account with VIP off and all ten subjects set to "0"; "oldUser" in the reply
	 * means the phone is already taken.
	 */
	private void register() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cmd", "register");
		paramsMap.put("name", registerUsername.getText().toString());
		paramsMap.put("password", registerPassword1.getText().toString());
		paramsMap.put("vip", "0");
		paramsMap.put("subject1", "0");
		paramsMap.put("subject2", "0");
		paramsMap.put("subject3", "0");
		paramsMap.put("subject4", "0");
		paramsMap.put("subject5", "0");
		paramsMap.put("subject6", "0");
		paramsMap.put("subject7", "0");
		paramsMap.put("subject8", "0");
		paramsMap.put("subject9", "0");
		paramsMap.put("subject10", "0");

		ReqCallBack<String> callBack = new ReqCallBack<String>() {
			@Override
			public void onReqSuccess(String result) {
				if (result.contains("oldUser")) {
					Toast.makeText(mContext, "该帐号已经被注册!", Toast.LENGTH_SHORT)
							.show();
				} else if (result.contains("registerSuccess")) {
					// Mirrors the zeroed account into preferences so getUser_2 shows the logged-in
					// view with every subject for sale, then binds this device through updateMac.
					SharedPreferences.Editor localEditor = mSharedPreferences.edit();
					localEditor.putString("userName", registerUsername
							.getText().toString());
					localEditor.putString("userPassword", registerPassword1
							.getText().toString());

					localEditor.putInt("userVip", 0);
					localEditor.putString("userSubject1", "0");
					localEditor.putString("userSubject2", "0");
					localEditor.putString("userSubject3", "0");
					localEditor.putString("userSubject4", "0");
					localEditor.putString("userSubject5", "0");
					localEditor.putString("userSubject6", "0");
					localEditor.putString("userSubject7", "0");
					localEditor.putString("userSubject8", "0");
					localEditor.putString("userSubject9", "0");
					localEditor.putString("userSubject10", "0");
					localEditor.commit();

					Toast.makeText(mContext, "注册成功!", Toast.LENGTH_SHORT).show();
					getUser_2();
					updateMac(getMacAddress(mContext));
				} else if (result.contains("registerFail")) {
					Toast.makeText(mContext, "注册失败!", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onReqFailed(String errorMsg) {
				Toast.makeText(mContext, "网络连接失败!", Toast.LENGTH_SHORT).show();
			}
		};
		RequestManager.getInstance(mContext).requestAsyn(urlString, 1,
				paramsMap, callBack);
	}

	/**
	 * Copies the first user of the list into preferences: name, password, VIP flag and subjects 1
	 * to 10. A null list object writes nothing.
	 */
	private void saveUser(UserListBean userListBean) {
		if (userListBean != null) {
			UserBean mUserBean = userListBean.getUserList().get(0);
			SharedPreferences.Editor localEditor = mSharedPreferences.edit();
			localEditor.putString("userName", mUserBean.getName());
			localEditor.putString("userPassword", mUserBean.getPassword());
			localEditor.putInt("userVip", mUserBean.getVip());
			localEditor.putString("userSubject1", mUserBean.getSubject1());
			localEditor.putString("userSubject2", mUserBean.getSubject2());
			localEditor.putString("userSubject3", mUserBean.getSubject3());
			localEditor.putString("userSubject4", mUserBean.getSubject4());
			localEditor.putString("userSubject5", mUserBean.getSubject5());
			localEditor.putString("userSubject6", mUserBean.getSubject6());
			localEditor.putString("userSubject7", mUserBean.getSubject7());
			localEditor.putString("userSubject8", mUserBean.getSubject8());
			localEditor.putString("userSubject9", mUserBean.getSubject9());
			localEditor.putString("userSubject10", mUserBean.getSubject10());
			localEditor.commit();
		}

	}

	/**
	 * Reads only subjects 1 to 4 and the VIP flag, since only these have rows on screen. A missing
	 * user name switches to the login layout.
	 */
	private void getUser_2() {
		String userName = mSharedPreferences.getString("userName", null);
		String userPassword = mSharedPreferences.getString("userPassword", null);
		int userVip = mSharedPreferences.getInt("userVip", 0);
		String userSubject1 = mSharedPreferences
				.getString("userSubject1", null);
		String userSubject2 = mSharedPreferences
				.getString("userSubject2", null);
		String userSubject3 = mSharedPreferences
				.getString("userSubject3", null);
		String userSubject4 = mSharedPreferences
				.getString("userSubject4", null);

		if (userName != null) {
			userTextView.setText("用户：" + userName);
			loginLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			// A VIP flag of 1 marks every subject as VIP and hides all five boxes, so buy cannot
			// select anything.
			if (userVip == 1) {
				subjectTextView1.setText("建设工程经济    vip");
				subjectTextView2.setText("建设工程法规及相关知识    vip");
				subjectTextView3.setText("建设工程项目管理    vip");
				subjectTextView4.setText("工程管理与实务(建筑工程)   vip");
				vipTextView.setText("VIP(终身免费)");
				checkBox1.setVisibility(View.GONE);
				checkBox2.setVisibility(View.GONE);
				checkBox3.setVisibility(View.GONE);
				checkBox4.setVisibility(View.GONE);
				checkBoxVip.setVisibility(View.GONE);
			} else {
				// A subject can be bought when its stored value is "0" or isOverdue reports it
				// expired. Otherwise its expiry date is shown and its box is unticked and hidden,
				// which buy relies on.
				if ("0".equals(userSubject1) || isOverdue(userSubject1)) {
					subjectTextView1.setText("建设工程经济    50元/年");
					checkBox1.setVisibility(View.VISIBLE);
				} else {
					subjectTextView1.setText("建设工程经济    有效期至："
							+ userSubject1);
					checkBox1.setChecked(false);
					checkBox1.setVisibility(View.GONE);
				}
				if ("0".equals(userSubject2) || isOverdue(userSubject2)) {
					subjectTextView2.setText("建设工程法规及相关知识    50元/年");
					checkBox2.setVisibility(View.VISIBLE);
				} else {
					subjectTextView2.setText("建设工程法规及相关知识    有效期至："
							+ userSubject2);
					checkBox2.setChecked(false);
					checkBox2.setVisibility(View.GONE);
				}
				if ("0".equals(userSubject3) || isOverdue(userSubject3)) {
					subjectTextView3.setText("建设工程项目管理    50元/年");
					checkBox3.setVisibility(View.VISIBLE);
				} else {
					subjectTextView3.setText("建设工程项目管理    有效期至："
							+ userSubject3);
					checkBox3.setChecked(false);
					checkBox3.setVisibility(View.GONE);
				}
				if ("0".equals(userSubject4) || isOverdue(userSubject4)) {
					subjectTextView4.setText("工程管理与实务(建筑工程)    50元/年");
					checkBox4.setVisibility(View.VISIBLE);
				} else {
					subjectTextView4
							.setText("工程管理与实务(建筑工程)    有效期至：" + userSubject4);
					checkBox4.setChecked(false);
					checkBox4.setVisibility(View.GONE);
				}

				// Any value other than 0 or 1 also takes this branch and hides the VIP offer.
				if (userVip == 0) {
					vipTextView.setText("VIP(终身免费) 400元");
					checkBoxVip.setVisibility(View.VISIBLE);
				} else {
					vipTextView.setText("VIP(终身免费)");
					checkBoxVip.setChecked(false);
					checkBoxVip.setVisibility(View.GONE);
				}
			}

		} else {
			loginLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Frees the device binding and then resets the cached session to the logged-out defaults.
	 */
	private void signOut() {
		// This must come before the name and password are cleared, because updateMac reads them
		// from preferences while it builds the request.
		updateMac("123");
		SharedPreferences.Editor localEditor = mSharedPreferences.edit();
		localEditor.putString("userName", null);
		localEditor.putString("userPassword", null);
		localEditor.putInt("userVip", 0);
		localEditor.putString("userSubject1", "0");
		localEditor.putString("userSubject2", "0");
		localEditor.putString("userSubject3", "0");
		localEditor.putString("userSubject4", "0");
		localEditor.putString("userSubject5", "0");
		localEditor.putString("userSubject6", "0");
		localEditor.putString("userSubject7", "0");
		localEditor.putString("userSubject8", "0");
		localEditor.putString("userSubject9", "0");
		localEditor.putString("userSubject10", "0");
		localEditor.commit();
		loginLayout.setVisibility(View.VISIBLE);
		userTextView.setText("");
		infoLayout.setVisibility(View.GONE);
	}

	/**
	 * Totals the price of the selected items and prepares the updateBuy form, but sends nothing.
	 * The payment screen opens only when the total is above zero. Example: with boxes 1 and 3
	 * ticked, the total is 100, buyInfo lists those two subjects, subject1 and subject3 get the
	 * date one year ahead, and subject2 and subject4 keep their stored values.
	 */
	private void buy() {
		String dateString = getDate();
		int money = 0;
		String buyInfo = "购买科目：";
		String userName = mSharedPreferences.getString("userName", null);
		String userPassword = mSharedPreferences.getString("userPassword", null);
		int vipInt = mSharedPreferences.getInt("userVip", 0);
		if (vipInt == 1) {
			Toast.makeText(mContext, "您已经是VIP，无须购买!", Toast.LENGTH_SHORT).show();
		} else {
			// VIP costs 400 and replaces any subject choice, since the VIP listener clears the
			// subject boxes.
			if (checkBoxVip.isChecked()) {
				vipString = "1";
				money = 400;
				buyInfo = "购买科目：VIP";
			} else {
				vipString = "0";
				// Visibility is checked as well as the tick, so a box left ticked but hidden by
				// getUser_2 (a subject still valid) is neither charged nor renewed.
				if (checkBox1.isChecked()
						&& checkBox1.getVisibility() == View.VISIBLE) {
					subject1 = dateString;
					money += 50;
					buyInfo = buyInfo + "\n" + "建设工程经济";
				} else {
					subject1 = mSharedPreferences.getString("userSubject1",
							null);
				}

				if (checkBox2.isChecked()
						&& checkBox2.getVisibility() == View.VISIBLE) {
					money += 50;
					subject2 = dateString;
					buyInfo = buyInfo + "\n" + "建设工程法规及相关知识";
				} else {
					subject2 = mSharedPreferences.getString("userSubject2",
							null);
				}

				if (checkBox3.isChecked()
						&& checkBox3.getVisibility() == View.VISIBLE) {
					money += 50;
					subject3 = dateString;
					buyInfo = buyInfo + "\n" + "建设工程项目管理";
				} else {
					subject3 = mSharedPreferences.getString("userSubject3",
							null);
				}

				if (checkBox4.isChecked()
						&& checkBox4.getVisibility() == View.VISIBLE) {
					money += 50;
					subject4 = dateString;
					buyInfo = buyInfo + "\n" + "工程管理与实务（建筑工程）";
				} else {
					subject4 = mSharedPreferences.getString("userSubject4",
							null);
				}
			}

			// subject5 to subject10 are always sent as "0", whatever the server holds for them.
			paramsMap.put("cmd", "updateBuy");
			paramsMap.put("name", userName);
			paramsMap.put("password", userPassword);
			paramsMap.put("vip", vipString);
			paramsMap.put("subject1", subject1);
			paramsMap.put("subject2", subject2);
			paramsMap.put("subject3", subject3);
			paramsMap.put("subject4", subject4);
			paramsMap.put("subject5", "0");
			paramsMap.put("subject6", "0");
			paramsMap.put("subject7", "0");
			paramsMap.put("subject8", "0");
			paramsMap.put("subject9", "0");
			paramsMap.put("subject10", "0");
			// Request code 1 ties the payment screen's result back to onActivityResult, which
			// calls buyWeb only on RESULT_OK.
			if (money > 0) {
				Intent mIntent = new Intent(PersonalActivity.this,
						CheckOrderActivity.class);
				mIntent.putExtra("money", money);
				mIntent.putExtra("buyInfo", buyInfo);
				startActivityForResult(mIntent, 1);
			} else {
				Toast.makeText(mContext, "请选中要购买的科目!", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed payment screen returns another result code, so no purchase is sent
		// and nothing is saved.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			buyWeb();
		}
	}

	/**
	 * Sends the paramsMap that buy prepared. On "updateBuySuccess" it caches the VIP flag and
	 * subjects 1 to 4, then redraws the screen.
	 */
	private void buyWeb() {

		ReqCallBack<String> callBack = new ReqCallBack<String>() {
			@Override
			public void onReqSuccess(String result) {
				if (result.contains("updateBuySuccess")) {
					Toast.makeText(mContext, "购买成功!", Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor localEditor = mSharedPreferences.edit();
					// vipString is always "0" or "1" as set by buy, so parseInt cannot fail here.
					localEditor.putInt("userVip", Integer.parseInt(vipString));
					localEditor.putString("userSubject1", subject1);
					localEditor.putString("userSubject2", subject2);
					localEditor.putString("userSubject3", subject3);
					localEditor.putString("userSubject4", subject4);
					localEditor.commit();
					getUser_2();
				} else {
					Toast.makeText(mContext, "购买失败!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				Toast.makeText(mContext, "网络连接失败!", Toast.LENGTH_SHORT).show();
			}
		};

		RequestManager.getInstance(mContext).requestAsyn(urlString, 1,
				paramsMap, callBack);
	}

	/**
	 * Down and move play the pressed animation, and up plays the release animation, on whichever
	 * button was touched.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Animation animation;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				animation = AnimationUtils.loadAnimation(mContext,
						R.anim.rfid_item_down);
				v.startAnimation(animation);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				animation = AnimationUtils.loadAnimation(mContext,
						R.anim.rfid_item_up);
				v.startAnimation(animation);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				animation = AnimationUtils.loadAnimation(mContext,
						R.anim.rfid_item_down);
				v.startAnimation(animation);
			}
			return false;
		}
	};

	/**
	 * Returns the date one year after today as "yyyy-MM-dd", the expiry stored for a newly bought
	 * subject. The year is moved with the deprecated Date setter, and month and day stay the same.
	 */
	private String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final Date date = new java.util.Date();
		date.setYear(date.getYear() + 1);
		final String str = sdf.format(date);
		return str;
	}

	/**
	 * Treats a stored date as a deadline. Parsing "yyyy-MM-dd" gives midnight at the start of that
	 * day in local time, so the subject already counts as expired at any time on its stored day.
	 */
	@SuppressWarnings("deprecation")
	private boolean isOverdue(String mString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date buyDate = null;
		try {
			buyDate = sdf.parse(mString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		final Date currentDate = new java.util.Date();
		// Text that fails to parse leaves buyDate null and is treated as expired, so that subject
		// is offered for sale again.
		if (buyDate == null) {
			return true;
		} else {
			if (currentDate.getTime() > buyDate.getTime()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 获取当前设备的MAC 地址
	 */
	public static String getMacAddress(Context context) {
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(WIFI_SERVICE);
		// getConnectionInfo gives the current Wi-Fi connection details, and its MAC is the device
		// identity compared and sent by login and updateMac.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		return macAddress;
	}
}
