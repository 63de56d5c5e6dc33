/*
 * Shows a paged, searchable list of appointment records loaded from the server as XML, with swipe
 * actions to edit or delete a record and an action to add one. getDataByPage sends a "reservelist"
 * request carrying the token, page, a page size of 5 and the current searchKey. The reply's
 * pageindex becomes currPage; page "0" clears the shared list, and every page appends its items.
 * Refresh, search and returning from an add all reload page 0, while load-more asks for currPage
 * plus one. An edit patches the record in place by position, and a delete removes the row only
 * when the server answers code 1.
 */
package com.bradebex.loganplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bradebex.loganplayer.adapter.AptAdapter;
import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.bean.AppointVideoInfo;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.util.XUtil;
import com.bradebex.loganplayer.view.PullToRefreshSwipeMenuListView.PullToRefreshSwipeMenuListView;
import com.bradebex.loganplayer.view.swipemenulistview.SwipeMenu;
import com.bradebex.loganplayer.view.swipemenulistview.SwipeMenuCreator;
import com.bradebex.loganplayer.view.swipemenulistview.SwipeMenuItem;
import com.bradebex.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***
 * 预约界面
 */
public class AppointmentActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

	private PullToRefreshSwipeMenuListView listView;
	private AptAdapter adapter;
	/**
	 * Row whose delete request is in flight, set just before delete() so the success callback
	 * knows which entry to remove.
	 */
	private int currPosition;
	/**
	 * Page index as a string, taken from the server's pageindex attribute, so onLoadMore turns "2"
	 * into a request for "3".
	 */
	private String currPage = "0";
	private EditText query;
	private Button searchBtn;
	/**
	 * Kept in step with the query box by the TextWatcher and sent as searchkey with every page
	 * request, including refresh and load-more; an empty box gives "".
	 */
	private String searchKey = "";
	private InputMethodManager inputMethodManager;
	/**
	 * This same instance is handed to AptAdapter, so the network callbacks change it and then tell
	 * the adapter to redraw.
	 */
	private List<AppointVideoInfo> list = new ArrayList<AppointVideoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fetched before initView, because initView ends by calling hideSoftKeyboard, which uses
		// this manager.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_appointment);

		// initView assigns listView, so it has to run before initSwipeView configures it.
		initView();
		initSwipeView();

		// The dialog is dismissed by whichever callback of getDataByPage fires.
		ProgressDialogUtil.showPD(this, "正在加载");
		getDataByPage("0");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.list);
		adapter = new AptAdapter(this, list);
		listView.setAdapter(adapter);
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				hideSoftKeyboard();
				// Returning false leaves the event unconsumed, so the list still scrolls, swipes
				// and pulls after the keyboard is hidden.
				return false;
			}
		});

		query = (EditText) findViewById(R.id.query);
		searchBtn = (Button) findViewById(R.id.search);

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The search button shows only while there is text; clearing the box resets
				// searchKey, so the next refresh is unfiltered.
				if (s.length() > 0) {
					searchKey = query.getText().toString();
					searchBtn.setVisibility(View.VISIBLE);
				} else {

					searchKey = "";
					searchBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				hideSoftKeyboard();
				
				// A search starts again from page 0, so a successful reply with pageindex "0"
				// replaces the list instead of appending to it.
				getDataByPage("0");
			}
		});
		
		this.hideSoftKeyboard();
	}

	/***
	 * 初始化滑动视图
	 */
	public void initSwipeView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				// Menu items are added in order, so edit gets index 0 and delete gets index 1,
				// which matches the switch in onMenuItemClick.
				editItem.setBackground(new ColorDrawable(Color.rgb(0, 137, 243)));
				editItem.setWidth(dp2px(45));
				editItem.setIcon(R.drawable.icon_edit);
				menu.addMenuItem(editItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				deleteItem.setWidth(dp2px(45));
				deleteItem.setIcon(R.drawable.icon_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		// Both gestures call back into this activity, through onRefresh and onLoadMore.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// The position indexes straight into list, so it relies on the adapter showing
				// list in the same order.
				AppointVideoInfo item = list.get(position);
				switch (index) {
				case 0:

					// 修改
					Intent intent = new Intent(AppointmentActivity.this,
							AppointmentEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "edit");
					bundle.putString("id", item.getId());
					// The key "postion" is read back under the same spelling in onActivityResult.
					bundle.putInt("postion", position);
					intent.putExtras(bundle);
					AppointmentActivity.this.startActivityForResult(intent,
							10000);

					break;
				case 1:

					// 删除
					LogUtil.i(position + "-------------------" + list.size());
					currPosition = position;
					delete(list.get(position).getId());

					break;
				}
			}
		});

	}

	/**
	 * Opens the editor in "add" mode with no id; the editor's result code 10001 makes
	 * onActivityResult reload page 0.
	 */
	public void addAppointment(View v) {

		Intent intent = new Intent(this, AppointmentEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "add");
		intent.putExtras(bundle);
		AppointmentActivity.this.startActivityForResult(intent, 10001);

	}

	private void hideSoftKeyboard() {

		// Hiding is tried only when the window's soft-input mode is not STATE_HIDDEN, and only
		// when some view has focus, because the window token comes from that view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}

	}

	private int dp2px(int dp) {
		// The cast truncates, so for example 45dp at a density of 2.0 gives 90 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onRefresh() {

		getDataByPage("0");
	}

	@Override
	public void onLoadMore() {

		// Parses the last page index the server returned and adds one, for example "0" becomes a
		// request for "1".
		int num = Integer.valueOf(currPage) + 1;
		getDataByPage(String.valueOf(num));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch reads the result code, not the request code: 10000 means the editor saved an
		// edit, and 10001 means it added a record.
		switch (resultCode) {
		case 10000:

			int position = data.getExtras().getInt("postion");
			String teacherName = data.getExtras().getString("teacher");
			String des = data.getExtras().getString("des");
			String mode = data.getExtras().getString("mode");

			String date_sValue = data.getExtras().getString("date_sValue");
			String date_eValue = data.getExtras().getString("date_eValue");
			String time_sValue = data.getExtras().getString("time_sValue");
			String time_eValue = data.getExtras().getString("time_eValue");

			// Patches the record at the returned position from the editor's extras instead of
			// fetching the list again.
			list.get(position).setDes(des);
			list.get(position).setTeacher(teacherName);
			list.get(position).setMode(mode);
			list.get(position).setDate_e(date_eValue);
			list.get(position).setDate_s(date_sValue);
			list.get(position).setTime_e(time_eValue);
			list.get(position).setTime_s(time_sValue);

			adapter.updateAdapter(list);

			break;
		case 10001:

			// 重新获取第一页数据

			getDataByPage("0");

			break;
		}
	}

	/***
	 * 删除预约记录
	 * 
	 * @param id
	 */
	public void delete(String id) {

		// The session token is held by the application object and is sent with every request.
		String token = ((MyApplication) getApplicationContext()).getToken();
		String url = HttpUtil.getURL(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "delreserve");
		map.put("token", token);
		map.put("id", id);

		// Dismissed in both callbacks before anything else happens.
		ProgressDialogUtil.showPD(this, "正在删除");

		XUtil.Get(url, map, new MyCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// 链接服务器出错

				ProgressDialogUtil.dismissPD();
				ToastUtil.showShortMsg(getApplicationContext(), "服务器连接失败");

			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);

				ProgressDialogUtil.dismissPD();

				LogUtil.i(result);

				try {
					Document document = xmlProvider.parseXML(result);
					if (document != null) {

						Element root = document.getDocumentElement();
						// If the code or msg element is missing, item(0) is null and the exception
						// lands in the catch below, which only prints it, so no toast is shown.
						String code = root.getElementsByTagName("code").item(0).getTextContent();
						String msg = root.getElementsByTagName("msg").item(0).getTextContent();

						if ("1".equals(code)) {
							// Removes by the remembered position rather than by id, and then
							// notifies the adapter directly.
							list.remove(currPosition);
							adapter.notifyDataSetChanged();
							ToastUtil.showLongMsg(getApplicationContext(), "删除成功");
						} else {

							ToastUtil.showLongMsg(getApplicationContext(), msg);
						}

					} else {

						ToastUtil.showLongMsg(getApplicationContext(), "删除失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	/***
	 * 获取预约记录
	 * 
	 * @param page
	 */
	public void getDataByPage(String page) {

		String token = ((MyApplication) getApplicationContext()).getToken();

		String url = HttpUtil.getURL(this);
		Map<String, String> map = new HashMap<String, String>();

		map.put("type", "reservelist");
		map.put("token", token);
		// Each page asks for five records.
		map.put("size", "5");
		map.put("page", page);
		map.put("searchkey", searchKey);
		map.put("searchtype", "0");

		XUtil.Get(url, map, new MyCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Stops both the refresh and the load-more indicators, because either gesture may
				// have started this request.
				ProgressDialogUtil.dismissPD();
				listView.stopRefresh();
				listView.stopLoadMore();
				ToastUtil.showLongMsg(getApplicationContext(), "服务器连接失败");
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);

				ProgressDialogUtil.dismissPD();
				listView.stopRefresh();
				listView.stopLoadMore();

				LogUtil.i(result);
				try {
					Document document = xmlProvider.parseXML(result);
					if (document != null) {

						Element root = document.getDocumentElement();
						String code = root.getElementsByTagName("code").item(0).getTextContent();
						String msg = root.getElementsByTagName("msg").item(0).getTextContent();

						// A code of "1" means success; any other code shows the server's msg text.
						if ("1".equals(code)) {
							Element resultElement = (Element) root
									.getElementsByTagName("reservelist").item(0);

							// No reservelist element means the page is empty. If page "0" was
							// requested, the list is still cleared so that results from an earlier
							// search do not stay on screen.
							if (resultElement != null) {
								currPage = resultElement
										.getAttribute("pageindex");

								// Only page "0" replaces the list; later pages are appended to the
								// entries already shown.
								if ("0".equals(currPage)) {
									list.clear();
								}
								NodeList itemList = resultElement
										.getChildNodes();
								// The child nodes can include whitespace text nodes, so only
								// element nodes named "item" become records.
								for (int i = 0; i < itemList.getLength(); i++) {

									Node item = itemList.item(i);
									if (item.getNodeType() == Node.ELEMENT_NODE) {

										Element resultItem = (Element) item;
										if ("item"
												.equals(item.getNodeName())) {

											AppointVideoInfo videoInfo = new AppointVideoInfo();

											videoInfo.setDate_e(resultItem
													.getAttribute("date_e"));
											videoInfo.setDate_s(resultItem
													.getAttribute("date_s"));
											videoInfo.setTime_e(resultItem
													.getAttribute("time_e"));
											videoInfo.setTime_s(resultItem
													.getAttribute("time_s"));
											videoInfo
													.setDes(resultItem
															.getAttribute("description"));
											// The record id is the item's text content, while
											// every other field comes from an attribute, which
											// gives "" when the attribute is absent.
											videoInfo
													.setId(resultItem
															.getTextContent());
											videoInfo.setMode(resultItem
													.getAttribute("mode"));
											videoInfo
													.setTeacher(resultItem
															.getAttribute("teachername"));
											videoInfo.setState(resultItem
													.getAttribute("state"));

											list.add(videoInfo);
										}

									}
								}
								// Redraws once after the whole page has been appended.
								adapter.updateAdapter(list);
							} else {

								if ("0".equals(page)) {
									list.clear();
									adapter.updateAdapter(list);
								}

								ToastUtil.showLongMsg(getApplicationContext(),
										"暂无更多数据");
							}

						} else {
							ToastUtil.showLongMsg(getApplicationContext(), msg);
						}

					} else {

						// parseXML returned null, so the reply could not be read as a document.
						ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

}
