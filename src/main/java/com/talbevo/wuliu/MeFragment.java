/*
 * Profile tab that binds its row views in onCreateView, routes every tap through one onClick
 * switch, and reloads the name and end date from Wlapp.userInfo each time it resumes. Most rows
 * open either a web page in ActivityWebView through openPage, or a bundled asset as text in
 * ActivityTextView through openText. Relative page names are resolved against ApiClient.BASE_HTML
 * under html/. Tapping the name asks to log out, and four quick taps on the avatar open a map
 * page.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

public class MeFragment extends VisibilityFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private final String logTag = getClass().getSimpleName();
    /**
     * Set only by newInstance, as a plain field rather than a fragment argument.
     */
    private String argument;
    //最近四次点击头像的时间
    private long[] clickTimes = new long[4];
    
    private View myInfoView;
    private View myCarView;
    private View identityView;
    private View serviceView;
    private View renewView;
    private View feedbackView;
    private View shareView;
    private View headView;
    private TextView nameText;
    private TextView endDateText;
    
    public static MeFragment newInstance(String param) {
    	MeFragment tf = new MeFragment();
        tf.argument = param;
        return tf;
    }
    
    public void initData() {
        
    }

    /**
     * Must run before onResume, which writes to nameText and endDateText; onCreateView calls it.
     * The name text and the avatar are also clickable.
     */
    public void bindViews(View contentView) {
    	myInfoView = contentView.findViewById(R.id.lin_my_info);
    	myCarView = contentView.findViewById(R.id.lin_my_car);
    	identityView = contentView.findViewById(R.id.txt_shenfen);
    	serviceView = contentView.findViewById(R.id.lin_service);
    	renewView = contentView.findViewById(R.id.lin_xufei);
    	feedbackView = contentView.findViewById(R.id.lin_feedback);
    	shareView = contentView.findViewById(R.id.lin_share);
    	headView = contentView.findViewById(R.id.img_me_head);
    	nameText = (TextView)contentView.findViewById(R.id.txt_name);
    	endDateText = (TextView)contentView.findViewById(R.id.end_date);
    	
    	myInfoView.setOnClickListener(this);
    	myCarView.setOnClickListener(this);
    	identityView.setOnClickListener(this);
    	serviceView.setOnClickListener(this);
    	renewView.setOnClickListener(this);
    	feedbackView.setOnClickListener(this);
    	shareView.setOnClickListener(this);
    	headView.setOnClickListener(this);
    	nameText.setOnClickListener(this);
    }
    
    public void openPage(String url, String title) {
    	openPage(url, title, false);
    }
    
    public void openPage(String url, String title, boolean isCache) {
    	if (!url.startsWith("http://")) {
    		ApiClient client = Wlapp.instance.requestClient;
    		String html = ApiClient.BASE_HTML;
    		url = html + "html/" + url;
    	}
    	Context context=getHostContext();
        Intent i = new Intent(context, ActivityWebView.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        // The two-argument overload passes false for is_cache; ActivityWebView receives it as an
        // intent extra.
        i.putExtra("is_cache", isCache);
        startActivity(i);
    }
    
    public void openText(String url, String title) {
    	// Here url names an asset file, which is read whole into a string and sent in the intent.
    	String msg = Wlapp.readAsset(url);
    	Context context=this.getHostContext();
        Intent i = new Intent(context, ActivityTextView.class);
        i.putExtra("msg", msg);
        i.putExtra("title", title);
        startActivity(i);
    }
    
    public void confirmLogout() {
    	// Does nothing when no one is logged in, so tapping the name then has no effect.
    	if (Wlapp.userInfo.loggedIn) {
	    	ConfirmDialog dlg = new ConfirmDialog(this.getActivity(), R.style.dialog_queren, "提示", "您要退出当前登陆账号吗？", 
	    		new LogoutConfirmListener(this));
	    	dlg.show();
    	}
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v(logTag, "onAttach");
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.img_me_head:
    		// Shifts the four-slot history left, dropping the oldest time, then stores this tap in
    		// the last slot.
    		System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
    		clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
    		// Example: taps at 5000, 5200, 5500 and 5900 ms give [5000,5200,5500,5900]. The check
    		// runs at about 5900, and 5000 >= 4900 holds, so four taps within one second open the
    		// map. Until four taps have happened, slot 0 still holds 0, which fails once uptime
    		// passes one second.
    		if (clickTimes[0] >= SystemClock.uptimeMillis() - 1000) {
    			openPage("ditu.html", "沧州廊坊地图");
    		}
    		break;
    	case R.id.txt_name:
    		this.confirmLogout();
    		break;
    	case R.id.lin_my_info:
    	    // Opens ActivityMyInfo in the host context.
    	    Context context=this.getHostContext();
	        Intent i = new Intent(context, ActivityMyInfo.class);
	        this.startActivity(i);
	        break;
    	case R.id.lin_my_car:
    	    openPage("http://www.freight.example/soft/jiaoyi.asp", "供求信息");
    		break;
    	case R.id.txt_shenfen:
    		// Login and password are URL-encoded as query values, so special characters stay
    		// intact in the URL.
    		openPage("http://www.freight.example/soft/id5.asp?formuser=agent&uname=" + 
    			UrlEncodeUtil.encode(Wlapp.userInfo.login) + "&upass=" + 
    			UrlEncodeUtil.encode(Wlapp.userInfo.password), "身份查验");
    		break;
    	case R.id.lin_service:
    		openPage("kefu.html", "联系客服");
    		break;
    	case R.id.lin_xufei:
    		openPage("jiaofei.html", "续费");
    		break;
    	case R.id.lin_feedback:
    		openText("shuoming.txt", "使用说明");
    		break;
    	case R.id.lin_share:
    		// Shares the share string as plain text through the system chooser, which is titled
    		// with share_to.
    		Intent intent = new Intent();
    		intent.setAction(Intent.ACTION_SEND);
    		intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share));
    		intent.setType("text/plain");
    		startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_to)));
    		break;
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View myFragmentView=inflater.inflate(R.layout.fragment_me, container, false);
      //界面实例化
        this.bindViews(myFragmentView);
        this.initData();
        return myFragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override public void onResume() {
    	super.onResume();
		Log.v("tag", "onResume");
    	
    	// When both are set, the login is shown because it is written second. The name shows only
    	// when the login is empty; with both empty, the text stays as laid out.
    	if (Wlapp.userInfo.name.length() > 0 || Wlapp.userInfo.login.length() > 0) {
    		if (Wlapp.userInfo.name.length() > 0) {
    			this.nameText.setText(Wlapp.userInfo.name);
    		}
    		if (Wlapp.userInfo.login.length() > 0) {
    			this.nameText.setText(Wlapp.userInfo.login);
    		}
    	}
    	
    	// A null end date leaves the previous text in place.
    	if (Wlapp.userInfo.endDate != null) {
    		this.endDateText.setText(DateFormatter.format(Wlapp.userInfo.endDate));
    	}
    }
}
