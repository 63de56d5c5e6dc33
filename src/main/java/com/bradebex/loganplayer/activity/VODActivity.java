/*
 * Shows a searchable, paged list of on-demand videos fetched from the server as XML, and opens a
 * player screen for the tapped one. getData asks for one page of video ids under the current
 * search key, stores the page's path and extension attributes, and fills videoIdList.
 * getVideoDetailList and videoDetail then call each other, one request at a time, to fetch each
 * id's details and append them to list, which the adapter shares. Pull-to-refresh reloads page 0
 * and pull-up asks for the page after currPage. The progress dialog and the list's refresh and
 * load indicators are stopped when a detail chain ends or when a list request fails.
 */
package com.bradebex.loganplayer.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.bradebex.loganplayer.adapter.VodAdapter;
import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.bean.DemandVideoInfo;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.util.XUtil;
import com.bradebex.loganplayer.util.sp.SPUtils;
import com.bradebex.loganplayer.view.PullToRefreshSwipeMenuListView.PullToRefreshSwipeMenuListView;
import com.bradebex.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity is its own pull listener, so pulling the list down or up calls onRefresh or
 * onLoadMore below.
 */
public class VODActivity extends BaseActivity implements  PullToRefreshSwipeMenuListView.IXListViewListener

{
	private PullToRefreshSwipeMenuListView listView;
	private VodAdapter adapter;
	
	/**
	 * Videos in display order; page 0 responses clear it and later pages append to it, and once
	 * the adapter exists it is the same object the adapter shows.
	 */
	private List<DemandVideoInfo> list = new ArrayList<DemandVideoInfo>();
	
	
	/**
	 * Maps "0", "1", "2" and so on to the ids of the page last received; it is cleared and
	 * refilled on each list response that has a videolist element.
	 */
	public HashMap<String,String> videoIdList = new HashMap<String,String>();
	
	
	/**
	 * The four path and extension values come from the last videolist response and are read by
	 * videoDetail to build the image and play URLs, so they must be set before the detail chain
	 * starts.
	 */
	private String videopath ;
	private String videoext ;
	private String picpath;
	private String picext;
	
	private EditText query;
    private Button searchBtn;
    
    /**
     * Sent as searchkey on every list request, including refresh and load-more, so typed text
     * filters a pull refresh even before the search button is pressed.
     */
    private String searchKey = "";
    
    private InputMethodManager inputMethodManager ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.vod_list);
		listView.setOnItemClickListener(new itemClickListener());
		// Both pull directions are enabled; the view reports them through onRefresh and
		// onLoadMore.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		// The dialog is dismissed when the detail chain ends, when page 0 comes back with no
		// videolist, or when the list request fails.
		ProgressDialogUtil.showPD(this, "正在加载");
		initView();
		// Page "0" is the first page; its response replaces whatever list holds.
		getData("0");
		
	}
	
	
    public void initView() {
        query = (EditText) findViewById(R.id.query);
        searchBtn = (Button) findViewById(R.id.search);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button is only visible while the field has text, and clearing the
                // field resets searchKey to empty so later requests are unfiltered.
                if (s.length() > 0) {
                	searchKey=query.getText().toString();
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                	searchKey="";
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
            	
            	// The dialog shown here is dismissed by the same paths that end the initial load.
            	ProgressDialogUtil.showPD(VODActivity.this, "正在加载");
            	
            	getData("0");
            	
            }
        });
    }

	private void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not set to hidden and
        // some view has focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
 
	
	
	 public void getData(final String page){
		 String token = ((MyApplication)getApplicationContext()).getToken();
         String url = HttpUtil.getURL(this);
         Map<String, String> map = new HashMap<String, String>();
         map.put("type", "videolist");
         map.put("token",token);
         map.put("page", page);
         // Each page asks for at most five ids; onlyid asks for ids only, and the details come
         // from one getvideoinfo request per id.
         map.put("size", "5");
         map.put("onlyid", "1");
         map.put("searchtype", "0");
         map.put("searchkey", searchKey);
         XUtil.Get(url, map, new MyCallBack<String>()
         {
             @Override
             public void onError(Throwable ex, boolean isOnCallback)
             {
                 // A failed request stops both indicators so the user can pull again, and
                 // dismisses the dialog if one is showing.
                 super.onError(ex, isOnCallback);
                 ProgressDialogUtil.dismissPD();
                 listView.stopRefresh();
                 listView.stopLoadMore();
                 ToastUtil.showLongMsg(getApplicationContext(), "服务器连接失败");
             }

             @Override
             public void onSuccess(String result)
             {
                 super.onSuccess(result);
                 LogUtil.i(result);
                 try
                 {
                     // A null document falls to the server-error branch; a reply with no code or
                     // msg tag throws on item(0) and ends in the catch block.
                     Document doc = xmlProvider.parseXML(result);
                     if (null != doc)
                     {
                         Element element = doc.getDocumentElement();
                         String code = element.getElementsByTagName("code")
                                 .item(0).getTextContent();
                         String msg = element.getElementsByTagName("msg").item(
                                 0).getTextContent();
                         if ("1".equals(code))
                         {
                        	 
                             NodeList videolistNodes = element
                                     .getElementsByTagName("videolist");
                             Element videolistele = (Element) videolistNodes
                                     .item(0);
                             
                             if (videolistele!=null) {
                            	 // currPage holds the page index the server reports, not the one
                            	 // requested, and onLoadMore counts from it.
                            	 currPage = videolistele.getAttribute("pageindex");
                            	 picext = videolistele.getAttribute("picext");
                            	 picpath = videolistele.getAttribute("picpath");
                            	 videoext = videolistele.getAttribute("videoext");
                            	 videopath = videolistele.getAttribute("videopath");
                            	
                            	 
                             // A page-0 response empties list before the new details arrive, so
                             // refresh and a new search replace the rows.
                             if ("0".equals(currPage)) {
                     			list.clear();
                     			if (adapter != null) {
                     				adapter.updateAdapter(list);
                     			}
                     		}

                             NodeList videolistChildNodes = videolistele
                                     .getChildNodes();
                             // k counts only item elements, so keys stay consecutive when
                             // whitespace text nodes sit between items; children text, item a,
                             // text, item b give "0" to a and "1" to b.
                             videoIdList.clear();
                               
                             for (int i = 0,k = 0; i < videolistChildNodes.getLength(); i++)
                             {
                                 Node groupNode = videolistChildNodes.item(i);
                                 if (groupNode.getNodeType() == Node.ELEMENT_NODE)
                                 {
                                     Element childElement = (Element) groupNode;
                                     if ("item".equals(groupNode.getNodeName()))
                                     {
                                    	 videoIdList.put(String.valueOf(k), childElement
                                                 .getTextContent());
                                    	 k++;
                                    	 }
                                 }

                             }


                             // Starts the detail chain; the dialog and indicators stay up until it
                             // ends.
                             getVideoDetailList();
                             
                             
                            }else {
                            //隐藏脚部显示
                            listView.stopLoadMore();
                        	// This branch tests the requested page, so an empty first page also
                        	// clears the rows, while an empty later page only shows the
                        	// no-more-data message.
                        	if ("0".equals(page)) {
                                listView.stopRefresh();
                                ProgressDialogUtil.dismissPD();
                                list.clear();
                                if (adapter != null) {
                                    adapter.updateAdapter(list);
                                }
							}
                            
            				ToastUtil.showLongMsg(
            						getApplicationContext(),
            						"暂无更多数据");
						}
                             
                         }
                         else
                         { 
                        	 // A code other than "1" shows the server's msg text.
                        	 ProgressDialogUtil.dismissPD();
                        	 listView.stopRefresh();
                        	 listView.stopLoadMore();
                        	 ToastUtil.showLongMsg(getApplicationContext(), msg);
                         }

                     }
                     else
                     {
                         ProgressDialogUtil.dismissPD();
                         listView.stopRefresh();
                         listView.stopLoadMore();
                         ToastUtil.showLongMsg(getApplicationContext(),
                                 "服务器错误");

                     }
                 }
                 catch (Exception e)
                 {
                     // A parse or lookup failure stops the indicators without a message; the stack
                     // trace goes only to the log.
                     ProgressDialogUtil.dismissPD();
                     listView.stopRefresh();
                     listView.stopLoadMore();
                     e.printStackTrace();
                 }
             }
         });
	 }

	private class itemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(VODActivity.this, VODPalyActivity.class);
			// Row positions are one ahead of list indexes here, so position 1 opens list.get(0).
			intent.putExtra("INFO", list.get(position - 1));
			startActivity(intent);
		}

	}

	@Override
	public void onRefresh() {
		getData("0");
	}

	@Override
	public void onLoadMore() {
		// With currPage "2" this requests page "3"; the value is whatever pageindex the last list
		// response carried.
		int nextPage =Integer.valueOf(currPage) + 1;
		
		getData(String.valueOf(nextPage));
	}
    private String currPage = "0";
	
	/**
	 * Index into videoIdList of the id being fetched; -1 means the next call starts at key "0",
	 * and it is reset to -1 when a chain ends.
	 */
	private int currIndex = -1;
	
	/**
	 * Fetches details one id at a time, in key order. Each detail response calls back here, a
	 * successful one after appending to list, so list keeps the server's item order and an id
	 * whose details fail is skipped.
	 */
	public void getVideoDetailList() {
		// With five ids, calls with currIndex 0 to 4 each fetch one id and the sixth call, at 5,
		// ends the chain; with no ids the first call, at 0, already ends it.
		currIndex++;
		if (currIndex > videoIdList.size()-1) {
			
			ProgressDialogUtil.dismissPD();
			listView.stopLoadMore();
            listView.stopRefresh();
            currIndex = -1;
            // The adapter is built on the first completed load and only refreshed after that; it
            // holds the same list object that later loads clear and append to, and is told of
            // each change as it is made.
            if (adapter == null) {
    			
    			adapter = new VodAdapter(this, list);
    			listView.setAdapter(adapter);
    		}else {
    			
    			// Message 1 makes the handler refresh the adapter from list.
    			Message message = new Message();
    			message.what = 1;
    			handler.sendMessage(message);
    		}
			}else {
				videoDetail(videoIdList.get(String.valueOf(currIndex)));
			}
		
	}

	/**
	 * Built with no looper argument while the activity is constructed, so it is bound to the main
	 * thread's looper and handleMessage runs there; codes other than 1 are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.updateAdapter(list);

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	 /**
	  * Each reply path, success or failure, calls getVideoDetailList once, so the chain always
	  * moves on to the next id; only a successful reply adds a row.
	  */
	 public void videoDetail(String id){
         String url = HttpUtil.getURL(this);
         String token = ((MyApplication)getApplicationContext()).getToken();
         Map<String, String> map = new HashMap<String, String>();
         map.put("type", "getvideoinfo");
         map.put("token",token);
         map.put("id", id);
         XUtil.Get(url, map, new MyCallBack<String>()
         {
             @Override
             public void onError(Throwable ex, boolean isOnCallback)
             {
                 super.onError(ex, isOnCallback);
                 getVideoDetailList();
             }

             @Override
             public void onSuccess(String result)
             {
                 super.onSuccess(result);
                 LogUtil.i(result);
                 try
                 {
                     Document doc = xmlProvider.parseXML(result);
                     if (null != doc)
                     {
                         Element element = doc.getDocumentElement();
                         String code = element.getElementsByTagName("code")
                                 .item(0).getTextContent();
                         String msg = element.getElementsByTagName("msg").item(
                                 0).getTextContent();
                         if ("1".equals(code))
                         {
                        	
                             // Each lookup takes the first element with that tag anywhere under
                             // the root; if one of the used tags is missing, the later
                             // getTextContent call throws and the catch block skips this video.
                             NodeList videoinfoNodes = element
                                     .getElementsByTagName("getvideoinfo");
                             Element videoinfoele = (Element) videoinfoNodes
                                     .item(0);
                             
                             NodeList bynameNodes = element
                                     .getElementsByTagName("byname");
                             Element bynameele = (Element) bynameNodes.item(0);
                             
                             NodeList schoolNodes = element
                                     .getElementsByTagName("school");
                             Element schoolele = (Element) schoolNodes.item(0);
                             
                             
                             
                             NodeList classesNodes = element
                                     .getElementsByTagName("classes");
                             Element classesele = (Element) classesNodes.item(0);
                             
                             NodeList classnameNodes = element
                                     .getElementsByTagName("classname");
                             Element classnameele = (Element) classnameNodes.item(0);
                             
                             NodeList classtypeNodes = element
                                     .getElementsByTagName("classtype");
                             Element classtypeele = (Element) classtypeNodes.item(0);
                             
                             NodeList teachernameNodes = element
                                     .getElementsByTagName("teachername");
                             Element teachernameele = (Element) teachernameNodes.item(0);
                             
                             NodeList descriptionNodes = element
                                     .getElementsByTagName("description");
                             Element descriptionele = (Element) descriptionNodes.item(0);
                             
                             DemandVideoInfo videoInfo = new DemandVideoInfo();
                             
                             // hostAddr falls back to an empty string when it has not been saved.
                             String hostAddr = SPUtils.getSP(VODActivity.this, "hostAddr", "");
                             String name = videoinfoele.getAttribute("name");
                             String imageurl = "http://"+hostAddr+picpath+"/"+name+"/"+name+picext;
                             String playUrl = "http://"+hostAddr+videopath+"/"+name+"/"+name+videoext;
                           // Same folder as playUrl, but the file name carries an "s_" prefix.
                           String playSurl = "http://"+hostAddr+videopath+"/"+name+"/s_"+name+videoext;
                             
                             videoInfo.setClasses(classesele.getTextContent());
                             videoInfo.setSchool(schoolele.getTextContent());
                             videoInfo.setClassname(classnameele.getTextContent());
                             videoInfo.setDescription(descriptionele.getTextContent());
                             videoInfo.setClassType(classtypeele.getTextContent());
                             videoInfo.setPlayUrl(playUrl);
                             videoInfo.setPlaySurl(playSurl);
                             videoInfo.setImgUrl(imageurl);
                             videoInfo.setVideoName(name);
                             videoInfo.setTeacher(teachernameele.getTextContent());
                             videoInfo.setDuration(videoinfoele.getAttribute("time"));
                             videoInfo.setVideoSize(videoinfoele.getAttribute("size"));

                             // The row shows as soon as its details arrive when the adapter
                             // already exists; on a first load the adapter is created only when
                             // the chain ends.
                             list.add(videoInfo);
                             if (adapter != null) {
                                 adapter.updateAdapter(list);
                             }
                             
                             getVideoDetailList();
                            
                             
                         }
                         else
                         { 
                        	 // Shows the server's msg for this id and goes on to the next one.
                        	 ToastUtil.showLongMsg(getApplicationContext(), msg);
                        	 getVideoDetailList();
                         }

                     }
                     else
                     {
                         ToastUtil.showLongMsg(getApplicationContext(),
                                 "服务器错误");
                         getVideoDetailList();

                     }
                 }
                 catch (Exception e)
                 {
                     // Any exception while reading this reply skips the video and continues the
                     // chain.
                     e.printStackTrace();
                     getVideoDetailList();
                 }
             }
         });
	 }
	 
		/**
		 * True when the top activity of the newest running task has a class name starting with
		 * this app's package name, and false when either value is null.
		 */
		public boolean isRunningForeground() {
			String packageName = getPackageName(this);
			String topActivityClassName = getTopActivityName(this);
			if (packageName != null && topActivityClassName != null
					&& topActivityClassName.startsWith(packageName)) {

				return true;
			} else {

				return false;
			}
		}

		public String getTopActivityName(Context context) {
			String topActivityClassName = null;
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task, the most recent, and takes its top activity's class name.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			if (runningTaskInfos != null) {
				topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
			}
			return topActivityClassName;
		}

		/**
		 * Returns the package name of the given context; isRunningForeground passes the activity
		 * itself.
		 */
		public String getPackageName(Context context) {
			return context.getPackageName();
		}
	
}
