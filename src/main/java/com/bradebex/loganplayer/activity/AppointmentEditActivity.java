/*
 * Lets the user create a new reservation or edit an existing one, then submits it to the server.
 * In edit mode onCreate reads the item's id and list position from the intent extras, and initData
 * fetches the reservation as XML to fill the text fields and the schedule fields. The three
 * setTimeBy methods open AppointmentTimeActivity with a mode, and onActivityResult copies the
 * returned schedule into the shared fields and refreshes the checkboxes through initView. save
 * sends the text fields plus that schedule state, and on success returns a result code to the
 * caller.
 */
package com.bradebex.loganplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.util.XUtil;
import com.bradebex.vod.R;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_appointmentedit)
public class AppointmentEditActivity extends BaseActivity {
	@ViewInject(R.id.activity_apo_edt_school)
	EditText schoolEdt;
	@ViewInject(R.id.activity_apo_edt_class)
	EditText classEdt;
	@ViewInject(R.id.activity_apo_edt_classname)
	EditText classNameEdt;
	@ViewInject(R.id.activity_apo_edt_classtype)
	EditText classTypeEdt;
	@ViewInject(R.id.activity_apo_edt_teacher)
	EditText teacherEdt;
	@ViewInject(R.id.activity_apo_edt_desp)
	EditText despEdt;
	@ViewInject(R.id.activity_apo_cb_once)
	CheckBox onceCB;
	@ViewInject(R.id.activity_apo_cb_every)
	CheckBox everyCB;
	@ViewInject(R.id.activity_apo_cb_custom)
	CheckBox customCB;
	@ViewInject(R.id.savaBtn)
	Button saveBtn;
	@ViewInject(R.id.view_title)
	TextView titleTv;

	/**
	 * The text values are filled from the server response in initData; save sends the live
	 * EditText contents rather than these fields.
	 */
	private String schoolValue;
	private String classValue;
	private String classNameValue;
	private String classTypeValue;
	private String teacherValue;
	private String descValue;
	/**
	 * Schedule mode as a string ("0", "1" or "2"); it is set by initData or onActivityResult and
	 * drives both initView and whether save sends week_cycle.
	 */
	private String mode;
	private String date_sValue;
	private String date_eValue;
	private String time_sValue;
	private String time_eValue;
	private String week_cycleValue;
	/**
	 * Set only in edit mode by initData; in add mode it stays null and save does not send it.
	 */
	private String id;
	private String type;
	/**
	 * List position received from the caller in edit mode, echoed back unchanged in the save
	 * result.
	 */
	private int currPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_appointmentedit);
		x.view().inject(this);
		// The extras bundle must be present; any type other than "add" is handled as edit.
		type = this.getIntent().getExtras().getString("type");
		if ("add".equals(type)) {
			titleTv.setText("增加预约");
			// In edit mode the button is left as the layout defines it until initData reads the
			// reservation's state.
			saveBtn.setVisibility(View.VISIBLE);
		} else {
			// Read under the key "postion", and save returns it under the same key, so the caller
			// must use that exact spelling.
			currPosition = this.getIntent().getExtras().getInt("postion");
			titleTv.setText("编辑预约");
			initData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("=======" + resultCode);
		// Branches on resultCode, not requestCode, so AppointmentTimeActivity must finish with 1,
		// 2 or 3 for its values to be taken; any other code, including a cancel, leaves the
		// current schedule untouched.
		switch (resultCode) {
		case 1:
			mode = data.getExtras().getString("mode");
			date_sValue = data.getExtras().getString("date_sValue");
			date_eValue = data.getExtras().getString("date_eValue");
			time_sValue = data.getExtras().getString("time_sValue");
			time_eValue = data.getExtras().getString("time_eValue");
			LogUtil.i("1----" + time_eValue);
			initView();
			break;
		case 2:
			mode = data.getExtras().getString("mode");
			LogUtil.i("2----" + mode);
			date_sValue = data.getExtras().getString("date_sValue");
			date_eValue = data.getExtras().getString("date_eValue");
			time_sValue = data.getExtras().getString("time_sValue");
			time_eValue = data.getExtras().getString("time_eValue");
			initView();
			break;
		case 3:
			mode = data.getExtras().getString("mode");
			date_sValue = data.getExtras().getString("date_sValue");
			date_eValue = data.getExtras().getString("date_eValue");
			time_sValue = data.getExtras().getString("time_sValue");
			time_eValue = data.getExtras().getString("time_eValue");
			// Only this branch reads week_cycle; after cases 1 and 2, week_cycleValue keeps its
			// earlier value, which save ignores unless mode is "2".
			week_cycleValue = data.getExtras().getString("week_cycleValue");
			LogUtil.i("3----" + week_cycleValue);
			initView();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks exactly the one box matching mode; a null or unrecognised mode leaves all three boxes
	 * as they were.
	 */
	public void initView() {
		if ("0".equals(mode)) {//一次性
			onceCB.setChecked(true);
			everyCB.setChecked(false);
			customCB.setChecked(false);
		} else if ("1".equals(mode)) {//每天
			onceCB.setChecked(false);
			everyCB.setChecked(true);
			customCB.setChecked(false);
		} else if ("2".equals(mode)) {//自定义
			onceCB.setChecked(false);
			everyCB.setChecked(false);
			customCB.setChecked(true);
		}
	}

	/**
	 * Runs only in edit mode; the request is asynchronous, so the fields stay empty until
	 * onSuccess fills them.
	 */
	public void initData() {
		// Dismissed in both onError and onSuccess, so the dialog closes whether or not the request
		// succeeds.
		ProgressDialogUtil.showPD(this, "正在加载");
		String token = ((MyApplication) this.getApplicationContext()).getToken();
		String url = HttpUtil.getURL(this);
		id = this.getIntent().getExtras().getString("id");
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "getreserveinfo");
		map.put("token", token);
		map.put("id", id);
		XUtil.Get(url, map, new MyCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ProgressDialogUtil.dismissPD();
				ToastUtil.showShortMsg(AppointmentEditActivity.this.getApplicationContext(), "服务器连接失败");
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.i("---------" + result);
				super.onSuccess(result);
				ProgressDialogUtil.dismissPD();
				Document doc = null;
				try {
					doc = xmlProvider.parseXML(result);
					if (doc != null) {
						Element element = doc.getDocumentElement();
						// If a tag is missing, item(0) returns null and the resulting exception is
						// caught below, which only prints a stack trace and shows no message.
						String code = element.getElementsByTagName("code").item(0).getTextContent();
						String msg = element.getElementsByTagName("msg").item(0).getTextContent();
						if ("1".equals(code)) {
							Element data = (Element) element.getElementsByTagName("data").item(0);
							Element reservelist = (Element) data.getElementsByTagName("getreserveinfo").item(0);
							schoolValue = reservelist.getElementsByTagName("school").item(0).getTextContent();
							classValue = reservelist.getElementsByTagName("classes").item(0).getTextContent();
							classNameValue = reservelist.getElementsByTagName("classname").item(0).getTextContent();
							classTypeValue = reservelist.getElementsByTagName("classtype").item(0).getTextContent();
							teacherValue = reservelist.getElementsByTagName("teachername").item(0).getTextContent();
							descValue = reservelist.getElementsByTagName("description").item(0).getTextContent();
							// The state attribute sits on the getreserveinfo element; only "-1"
							// hides the save button, and every other value shows it.
							String state = reservelist.getAttribute("state");
							if ("-1".equals(state)) {//state 为 -1 时隐藏保存按钮
								saveBtn.setVisibility(View.GONE);
							} else {
								saveBtn.setVisibility(View.VISIBLE);
							}
							date_sValue = reservelist.getElementsByTagName("date_s").item(0).getTextContent();
							date_eValue = reservelist.getElementsByTagName("date_e").item(0).getTextContent();
							time_sValue = reservelist.getElementsByTagName("time_s").item(0).getTextContent();
							time_eValue = reservelist.getElementsByTagName("time_e").item(0).getTextContent();
							mode = reservelist.getElementsByTagName("mode").item(0).getTextContent();
							// week_cycle is read whatever the mode, so a later switch to custom
							// mode in the picker can still see it.
							week_cycleValue = reservelist.getElementsByTagName("week_cycle").item(0).getTextContent();

							schoolEdt.setText(schoolValue);
							classEdt.setText(classValue);
							classNameEdt.setText(classNameValue);
							classTypeEdt.setText(classTypeValue);
							teacherEdt.setText(teacherValue);
							despEdt.setText(descValue);
							// Called after mode is set above so the checkbox reflecting the stored
							// schedule is ticked.
							initView();
						} else {
							ToastUtil.showLongMsg(AppointmentEditActivity.this.getApplicationContext(), msg);
						}
					} else {
						ToastUtil.showLongMsg(AppointmentEditActivity.this.getApplicationContext(), "服务器错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The request type is addreserve in add mode and setreserveinfo with the id in edit mode; both
	 * share the same other parameters.
	 */
	public void save(View v) {
		String token = ((MyApplication) this.getApplicationContext()).getToken();
		String url = HttpUtil.getURL(this);
		HashMap<String, String> pmap = new HashMap<String, String>();

		if ("add".equals(type)) {
			pmap.put("type", "addreserve");

		} else {
			pmap.put("type", "setreserveinfo");
			pmap.put("id", id);
		}
		pmap.put("token", token);
		// In add mode these schedule values stay null until the user has picked a schedule through
		// one of the setTimeBy methods.
		pmap.put("mode", mode);
		pmap.put("date_s", date_sValue);
		pmap.put("date_e", date_eValue);
		pmap.put("time_s", time_sValue);
		pmap.put("time_e", time_eValue);
		if ("2".equals(mode)) {
			pmap.put("week_cycle", week_cycleValue);
		}
		pmap.put("classname", classNameEdt.getText().toString());
		pmap.put("school", schoolEdt.getText().toString());
		pmap.put("classes", classEdt.getText().toString());
		pmap.put("classtype", classTypeEdt.getText().toString());
		pmap.put("teachername", teacherEdt.getText().toString());
		pmap.put("description", despEdt.getText().toString());
		// Unlike initData, this callback overrides no onError, and no progress dialog is shown
		// while saving.
		XUtil.Get(url, pmap, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i("---------" + result);
				Document doc = null;
				try {
					doc = xmlProvider.parseXML(result);
					if (doc != null) {
						Element element = doc.getDocumentElement();
						String code = element.getElementsByTagName("code").item(0).getTextContent();
						String msg = element.getElementsByTagName("msg").item(0).getTextContent();
						// The server's msg is shown for both success and failure, so the user sees
						// the server's own wording either way.
						ToastUtil.showLongMsg(AppointmentEditActivity.this.getApplicationContext(), msg);
						if ("1".equals(code)) {//code 为 1 表示成功
							LogUtil.i("---------" + code);
							Intent intent = new Intent();
							if ("add".equals(type)) {
								// Add mode returns 10001 with no extras; edit mode returns 10000
								// together with the changed values.
								setResult(10001, intent);
							} else {
								// Returns the position it received along with the edited teacher,
								// description and schedule, so the caller can update that entry
								// without a reload.
								intent.putExtra("postion", currPosition);
								intent.putExtra("teacher", teacherEdt.getText().toString());
								intent.putExtra("des", despEdt.getText().toString());
								intent.putExtra("mode", mode);
								intent.putExtra("date_sValue", date_sValue);
								intent.putExtra("date_eValue", date_eValue);
								intent.putExtra("time_sValue", time_sValue);
								intent.putExtra("time_eValue", time_eValue);
								setResult(10000, intent);
							}
							// Leaves the screen through MyActivityManager, popping the activity
							// that getLastActivity returns, rather than calling finish directly.
							MyActivityManager.getInstance().popOneActivity(MyActivityManager.getInstance().getLastActivity());
						}
					}

					else {
						ToastUtil.showLongMsg(AppointmentEditActivity.this.getApplicationContext(), "服务器错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Request codes 1 to 3 mirror the result codes onActivityResult expects, though only the
	 * result code is checked there.
	 */
	public void setTimeByOnce(View v) {
		Intent intent = new Intent(this, AppointmentTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mode", "0"); // 0：只运行一次 1 ：每天 2：自定义
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	public void setTimeByDay(View v) {
		Intent intent = new Intent(this, AppointmentTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mode", "1"); // 0：只运行一次 1 ：每天 2：自定义
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}

	public void setTimeByCustom(View v) {
		Intent intent = new Intent(this, AppointmentTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mode", "2"); // 0：只运行一次 1 ：每天 2：自定义
		intent.putExtras(bundle);
		startActivityForResult(intent, 3);
	}
}
