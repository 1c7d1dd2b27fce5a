/*
 * Registration form: OnReg validates the required fields, builds a parameter map, signs it with
 * Wlapp.sign and sends a "reg" request answered through a RegisterCallback. The area comes from
 * Activity_Select_City through onActivityResult and is kept as a Region tag on areaText. The user
 * type is picked from a popup menu into userTypeText. On the success string, handleRegResult
 * copies the account and password into WuLiu's login fields and closes the screen.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.talbevo.dialog.LoadingDialog;
import com.vendor.sdk.core.EventRecorder;

public class UserReg extends Activity implements View.OnClickListener,
		PopupMenu.OnMenuItemClickListener {
	TextView areaText;// 查看区域
	TextView regButton;// 注册按钮
	/**
	 * Kept as fields so handleRegResult can copy the submitted values into the login screen after
	 * the asynchronous reply.
	 */
	String account = "";// 账号
	String password = "";// 密码
	TextView userTypeText;// 用户类型

	/**
	 * Set to the newest UserReg in onCreate.
	 */
	public static UserReg instance = null;

	/**
	 * Gathers every missing-field message before returning, so the user sees them all in one
	 * toast; company, both phones and address are optional.
	 */
	public void OnReg(View v) {
		String message = "";
		// 登录帐号
		account = ((EditText) findViewById(R.id.reg_login)).getText()
				.toString();
		if (account.length() == 0)
			message += "请填写账号;\n";
		// 密码
		password = ((EditText) findViewById(R.id.reg_pwd)).getText().toString();
		if (password.length() == 0)
			message += "请填写密码;\n";
		// 手机
		String shouji = ((EditText) findViewById(R.id.reg_mob)).getText()
				.toString();
		if (shouji.length() == 0)
			message += "请填写手机;\n";
		// 姓名
		String xingming = ((EditText) findViewById(R.id.reg_name)).getText()
				.toString();
		if (xingming.length() == 0)
			message += "请填写姓名;\n";
		// 身份证号
		String shenfenzheng = ((EditText) findViewById(R.id.reg_id)).getText()
				.toString();
		if (shenfenzheng.length() == 0)
			message += "请填写身份证号;\n";
		// 公司名称
		String gongsi = ((EditText) findViewById(R.id.reg_company)).getText()
				.toString();

		// 所在城市
		Region region = (Region) areaText.getTag();
		if (region == null)
			message += "请选择您所在的省市县;\n";
		// 固定电话
		String tel1 = ((EditText) findViewById(R.id.reg_tel1)).getText()
				.toString();
		// 备用电话
		String tel2 = ((EditText) findViewById(R.id.reg_tel2)).getText()
				.toString();
		// 地址
		String future = ((EditText) findViewById(R.id.reg_address)).getText()
				.toString();
		// 用户类型
		String userType = userTypeText.getText().toString();
		if (userType.length() == 0)
			message += "请选择客户类型;\n";

		// Each error appends a full line, so a length above 1 means at least one required field is
		// missing.
		if (message.length() > 1) {
			Wlapp.showToast(message);
			return;
		}

		String auid = Wlapp.deviceId;
		Map params = new HashMap();
		// The millisecond timestamp goes into the map before signing, so it is covered by the
		// signature.
		Long l = System.currentTimeMillis();
		EventRecorder.getInstance().record("reg");
		params.put("t", Long.toString(l));
		params.put("uid", account);
		params.put("name", xingming);
		params.put("pwd", password);
		params.put("company", gongsi);
		params.put("city", CategoryNode.keyOf(region));
		params.put("mob", shouji);
		params.put("tel1", tel1);
		params.put("tel2", tel2);
		params.put("address", future);
		params.put("udid", auid);
		params.put("type", userType);
		params.put("id", shenfenzheng);
		// 仅参与签名计算，发送前移除
		params.put("userReg", "SIGN_SALT_PLACEHOLDER");
		String sign = Wlapp.sign(params);
		params.remove("userReg");
		// The signature is added after the salt entry is removed, so it is not part of the signed
		// data itself.
		params.put("sign", sign);

		LoadingDialog.showLoading(Wlapp.mainActivity, "正在注册中...", false, true);
		regButton.setEnabled(false);// 防止重复点击
		Wlapp.instance.requestClient.requestWithAction(0, "reg", "reg",
				params, new RegisterCallback(this, Wlapp.buildDate));

	}

	/**
	 * Parses the "shengshixian" JSON into a Region, keeps it as the tag that OnReg reads back, and
	 * shows its summary.
	 */
	public void showArea(Bundle extras) {

		String shengshixian = extras.getString("shengshixian");
		int viewId = extras.getInt("viewid");

		Region region = Region.fromJson(shengshixian);
		areaText.setTag(region);
		areaText.setText(region.summary());

	}

	/**
	 * Success is recognised only by the exact text "注册成功"; any other result is shown as a toast
	 * and the form stays open.
	 */
	public void handleRegResult(String result) {
		if (result.equals("注册成功")) {
			EditText account = (EditText) WuLiu.instance
					.findViewById(R.id.account);
			account.setText(this.account);

			EditText password = (EditText) WuLiu.instance
					.findViewById(R.id.password);
			password.setText(this.password);
			finish();
		} else {
			Wlapp.showToast(result);
		}

	}

	/**
	 * 接收跳转到其他界面的返回信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the area picker's result is handled here; any other "viewid" is ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();

				int viewId = extras.getInt("viewid");
				switch (viewId) {
				case R.id.reg_xian:
					showArea(extras);
					break;
				}
			}
		}
	}

	/**
	 * 处理注册、省市县选择和客户类型选择的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到省市县选择界面
		case R.id.reg_xian:
			Intent intent = new Intent(UserReg.this, Activity_Select_City.class);
			intent.putExtra("viewid", R.id.reg_xian);
			// Passes "is_more" 0, whereas the search screen passes 2.
			intent.putExtra("is_more", 0);
			startActivityForResult(intent, 0);
			break;
		// 注册
		case R.id.textView1:
			this.OnReg(v);
			break;
			
		case R.id.usertype:
			this.onPopupCheliang(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_reg);
		instance = this;

		EditText account = (EditText) findViewById(R.id.reg_login);
		account.requestFocus();

		areaText = (TextView) findViewById(R.id.reg_xian);// 查看省市县
		regButton = (TextView) findViewById(R.id.textView1);// 注册
		regButton.setOnClickListener(this);// 注册监听器
		areaText.setOnClickListener(this);// 查看省市县监听器
		userTypeText = (TextView) findViewById(R.id.usertype);// 用户类型
		userTypeText.setOnClickListener(this);// 设置监听器

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The chosen title becomes the user type sent as "type"; returning false reports the click
		// as not consumed.
		userTypeText.setText(item.getTitle());
		return false;
	}

	/**
	 * 客户类型选择弹出菜单
	 */
	public void onPopupCheliang(View view) {
		// Anchored to the tapped view, with items from R.menu.usertype and this activity as the
		// click listener.
		PopupMenu popup = new PopupMenu(this, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.usertype, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}
}
