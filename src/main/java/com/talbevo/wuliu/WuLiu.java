/*
 * The app's main screen. On first launch it shows a splash layout and initialises the application
 * object, then checks location permissions and starts continuous location updates. It also
 * requests an update check and starts a background polling thread. A countdown in pendingCallbacks
 * decides when startup routing runs: to the login page, to an automatic login with saved
 * credentials, or to the tabbed main view. The tabbed view swaps fragments in one container
 * through a RadioGroup, and a self-update path installs a downloaded APK only if it carries this
 * app's package name and signatures.
 */
package com.talbevo.wuliu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WuLiu extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, FragmentVisibilityListener {

	/**
	 * Set in onCreate to the most recently created instance; never cleared here, so it keeps
	 * pointing at a destroyed activity until a new one replaces it.
	 */
	public static WuLiu  instance = null;
	/**
	 * Evaluated once at class load, so the external storage path is fixed for the life of the
	 * process.
	 */
	private static final String storageDir = Environment.getExternalStorageDirectory().getPath();
	final static String appDir = storageDir + "/" + "appdir";
	private static final String apkPath= appDir + "/wuliu.apk";
	public static boolean loaded = false;
	
	public Wlapp app;
	String tag = this.getClass().getSimpleName();
	public AMapLocationClient locationClient = null;
	int retryCount = 0;
	boolean started = false;
	/**
	 * Number of onInitStep calls still expected before startup routing runs; onCreate sets it to
	 * 2.
	 */
	int pendingCallbacks = 0;
	
	GoodsListFragment goodsListFragment;
	private PublishFragment fragmentPublish;
	private MeFragment fragmentMe;
	private RadioGroup        menuGroup;
	private RadioButton carsTab;
	private RadioButton goodsTab;
	private RadioButton publishTab;
	private RadioButton userTab;
	private View mainView;
	private View logonView;
	private Fragment currentFragment = null;
	public String apkUrl = null;
	ProgressBar progressBar = null;
	public boolean ready = false;
	public int downloadProgress = 0;
	private CheckBox xieyiCheck;
	private TextView xieyiView;
	private int resumeFlag = 0;
	private int stopFlag = 0;
	
	/**
	 * Collects permissions found denied by either check path; entries are only added here, never
	 * removed.
	 */
	private List deniedPermissions = new ArrayList();
	private final int requestCode = 127;
	/**
	 * True only while onCheckedChanged builds its transaction, so onFragmentHiddenChanged can tell
	 * tab switches apart from other visibility changes.
	 */
	private boolean switching = false;
	/**
	 * Shown in the password box instead of the stored hash; OnBtnlogon recognises this exact text
	 * and then sends the saved hash rather than hashing the placeholder.
	 */
	private final String passwordPlaceholder = "**********";
	
	/**
	 * Returns the view most recently passed to setContentView, the first child of the platform
	 * content frame; showLogonPage compares against it to avoid re-setting the same layout.
	 */
	private static View getContentRoot(Activity activity)  
    {  
        return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);  
    }  

	private static boolean hasPermission(Context context, String permission){
	  PackageManager pm = context.getPackageManager();
	  return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Builds options for repeated fixes every 2000 ms, without reverse-geocoded addresses or
	 * cached results, and with a 30000 ms network timeout.
	 */
	private AMapLocationClientOption createLocationOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(false);//可选，设置是否gps优先
		option.setHttpTimeOut(30000);//可选，设置网络请求超时时间
		option.setInterval(2000);//可选，设置定位间隔
		option.setNeedAddress(false);//可选，设置是否返回逆地理地址信息
		option.setOnceLocation(false);//可选，设置是否单次定位
		option.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
		// setLocationProtocol is a static setter, so it changes the protocol for the whole
		// location library, not just this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
		option.setSensorEnable(false);//可选，设置是否使用传感器
		option.setWifiScan(true); //可选，设置是否开启wifi扫描
		option.setLocationCacheEnable(false); //可选，设置是否使用缓存定位
		return option;
	}
	
	/**
	 * Destroys the client and drops the reference so a later startLocation creates a fresh one;
	 * calling it twice is harmless because of the null check.
	 */
	private void stopLocation() {
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}
	
	private void checkUpdate() {
		// The millisecond timestamp makes every request URL different, alongside the current
		// version code and device id the server receives.
		String url = "http://"+Wlapp.baseUrl+"?ver="+Wlapp.versionCode+"&mid="+Wlapp.deviceId+"&t="+System.currentTimeMillis();
		app.requestClient.fetchUrl(url, new UpdateCheckCallback(this));
		
	}
	
	
	/**
	 * Accepts the archive only when its package name equals ours and its signature array matches
	 * ours element by element; an unparsable file, missing signatures or a lookup failure all
	 * yield false.
	 */
	private boolean hasSameSignerAsThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return self.signatures != null && Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Returns true only after the installer intent is started; a missing directory, a missing file
	 * (with a toast) or a signer mismatch all return false with no intent sent.
	 */
	final boolean installApk(){
		boolean installed = false;
		File dir = new File(appDir);
		if(dir.exists()){
			File apk = new File(dir, "wuliu.apk");
			if (apk.exists()) {
				if (!hasSameSignerAsThisApp(apk)) {
					return installed;
				}
				Intent intent = new Intent();  
		        intent.setAction("android.intent.action.VIEW");  
		        Uri data = null;  
		        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上  
		            data = FileProvider.getUriForFile(this, "com.talbevo.wuliu.fileprovider", apk);//在AndroidManifest中的android:authorities值  
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
		            intent.setDataAndType(data, "application/vnd.android.package-archive");  
		        } else {  
		            data = Uri.fromFile(apk);  
		            intent.setDataAndType(data, "application/vnd.android.package-archive");  
		        }
		        
		        startActivity(intent);
		        installed = true;
				
			}else{
				Wlapp.showToast("文件未找到");
			}
		}
		return installed;
	}
	
	private void initTabs(){
		menuGroup = (RadioGroup)findViewById(R.id.radgp_menu);
        menuGroup.setOnCheckedChangeListener(this);
        
		carsTab = (RadioButton)findViewById(R.id.tab_item_cars);
		goodsTab = (RadioButton)findViewById(R.id.tab_item_goods);
		publishTab=(RadioButton)findViewById(R.id.tab_item_fabu);
		userTab = (RadioButton)findViewById(R.id.tab_item_user);
		// The change listener is registered first, so this call fires onCheckedChanged and adds
		// the goods list fragment as the first visible tab.
		goodsTab.setChecked(true);
	}

	@TargetApi(23)
	private void checkPermissions(){
		ArrayList arr = new ArrayList();
		// Below API 23 permissions are granted at install and cannot be requested at runtime, so
		// this branch only reads their state and either reports denial or starts location right
		// away.
		if(Build.VERSION. SDK_INT < 23)  
		{
			arr.add(Manifest.permission.ACCESS_FINE_LOCATION);
			arr.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			for(int i=0; i<arr.size(); i++){
				if (!hasPermission(this, (String)arr.get(i))) {
					deniedPermissions.add(arr.get(i));
				}
			}
			if (deniedPermissions.size()>0) {
				showLocationPermissionDialog();
			}else{
				startLocation();
			}
		}else{
			// From API 23 each missing permission is collected and requested in one batch; the
			// outcome arrives in onRequestPermissionsResult with the same request code.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				arr.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				arr.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				arr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			
			
			if(arr.size()>0){
				Log.v(tag, "++");
				String[] d = new String[arr.size()];
				d = (String[])arr.toArray(d);
				requestPermissions(d, requestCode);
			}else{
				startLocation();
			}
		}
	}
	
	final void openAppSettings(){
		Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		localIntent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(localIntent);
	}
	
	public void OnBtnCallkefu(View v){
		Intent i = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+Wlapp.servicePhone));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(i);
	}
	
	public void OnBtnExit(View v) {
		System.exit(0);
	}
	
	public void OnBtnlogon(View v) {
		EditText accountEdit = (EditText)findViewById(R.id.account);
		EditText passwordEdit = (EditText)findViewById(R.id.password);
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		
		if (account.length()==0 || password.length()==0) {
			Wlapp.showToast(Wlapp.loadString(R.string.input_login_pass));
		} else {

			if (xieyiCheck != null) {
				if (xieyiCheck.isChecked()){
	
					String pass = null;
					// Uses the saved hash only when the field still holds the placeholder and a
					// non-empty hash exists. Example: a returning user who leaves "**********"
					// untouched logs in with the stored value; typing anything else hashes account
					// plus the typed text.
					if (password.equals(passwordPlaceholder) && Wlapp.userInfo.password!=null && Wlapp.userInfo.password.length()>0) {
						pass = Wlapp.userInfo.password;
					} else {
						pass = Wlapp.md5(account+password);
					}
					// The third argument is false here, while loginWithSavedAccount passes true
					// for the automatic login.
					app.login(account, pass, false);
				}else{
					Wlapp.showToastRes(R.string.tongyixieyi);
				}
				
			}else{
				Wlapp.showToastRes(R.string.tongyixieyi);
			}
			
		}
		
		
		
	}
	public void OnClickSearch(View v){
		Intent intent = new Intent(this,OLD_Delete_SearchInfo.class);
        Bundle bundle = new Bundle();
        bundle.putString("info", Wlapp.pendingText);
        intent.putExtras(bundle);
        this.startActivity(intent);
	}
	
	public void OnFabu(View v){
		Intent intent = new Intent(this,AddHuoYunInfo.class);
        Bundle bundle = new Bundle();
        bundle.putString("info", Wlapp.pendingText);
        intent.putExtras(bundle);
        this.startActivity(intent);
	}
	public void OnUserReg(View v){
			Intent intent = new Intent(this,UserReg.class);
	        Bundle bundle = new Bundle();		        
	        intent.putExtras(bundle);
	        this.startActivity(intent);
	}
	
	// GCJ-02 坐标转换为 BD-09 坐标
	public LocationInfo convertCoordinate(LocationInfo info){
		final double x_pi = 52.35987755982988;
    	double z = Math.sqrt(info.longitude * info.longitude + info.latitude * info.latitude) + 0.00002 * Math.sin(info.latitude  * x_pi);
       	double theta = Math.atan2(info.latitude, info.longitude) + 0.000003 * Math.cos(info.longitude * x_pi); 
    	info.longitude = z * Math.cos(theta) + 0.0065; 
    	info.latitude = z * Math.sin(theta) + 0.006;
		return info;
	}
	
	/**
	 * Hides or shows the fragment registered under the given tag; a shown fragment becomes
	 * currentFragment, so the next tab switch hides it. Calls made while a tab switch is in
	 * progress are ignored.
	 */
	@Override
	public void onFragmentHiddenChanged(String tag, boolean hidden){
		if (switching) {
			return;
		}
		Log.v(this.tag, "onMainFragmentFinishCreate is hidden:"+Boolean.toString(hidden) + " TAG:"+tag);
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f = fm.findFragmentByTag(tag);
		if (hidden) {
			ft.hide(f);
		}else{
			ft.show(f);
			currentFragment = f;
		}
		// commitAllowingStateLoss lets the commit proceed even after the activity state has been
		// saved, where a plain commit would throw.
		ft.commitAllowingStateLoss();
	}

	protected void showExitDialog() {    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		builder.setMessage("您确认退出吗？");  
		builder.setTitle("提示");  
		builder.setPositiveButton("确认", new ExitConfirmListener(this));  
		builder.setNegativeButton("取消", new DismissListener(this));  
		builder.create().show();   
	}   
	
    /**
     * Handler created on the thread that constructs the activity, which is the main thread, so
     * messages posted to it run on the UI thread.
     */
    public Handler handler = new UpdateHandler(this);

	
    
	Runnable downloadTask = new ApkDownloadTask(this);

	AMapLocationListener locationListener = new WuLiuLocationListener(this);
	
	public void showLocationPermissionDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(this, R.style.dialog_queren, "提示", "请设置允许位置权限", 1, new FinishClickListener(this));

		confirmDialog.show();
	
	}

    
	/**
	 * Each call consumes one expected step. Example: starting from 2, the first call leaves 1 and
	 * only logs, the second reaches 0 and routes. Denied permissions block everything behind the
	 * dialog. Otherwise saved user info is reloaded and decides between the login page, automatic
	 * login, or the main view.
	 */
	public void onInitStep() {
		pendingCallbacks--;
		if(pendingCallbacks==0){
			if (deniedPermissions.size()>0) {
				showLocationPermissionDialog();
			}else{
				Wlapp.database.loadUserInfo(Wlapp.userInfo);
				if (!Wlapp.userInfo.loggedIn) {
					if (Wlapp.userInfo.login==null || Wlapp.userInfo.password==null) {
						showLogonPage();
					} else {
						loginWithSavedAccount();
					}
				} else {
			        showMainFragment();
				}
			}
		}else{
			Log.v(tag, "........................");
		}
		
	}
	
	public void loginWithSavedAccount(){
		Wlapp.instance.login(Wlapp.userInfo.login, Wlapp.userInfo.password, true);
	}
	
	public void initApp() {
		app = (Wlapp)this.getApplication();
		
        app.initialize();
        
        app.initData();
        
        checkPermissions();
        
        checkUpdate();
        
        new Thread(new PeriodicPollTask(this)).start();
        
	} 
	
	/**
	 * Creates a new client each time without releasing an earlier one; stopLocation in onDestroy
	 * releases only the client currently referenced.
	 */
	public void startLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = createLocationOption();
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(locationListener); 
		locationClient.startLocation();
	}

    
    public void showIndexPage() {
		Log.v(tag, String.format("index %d", android.os.Process.myTid()));
    	setContentView(R.layout.index);
		
	}
	
    /**
     * The login layout is inflated and wired once and reused on later calls. The agreement
     * checkbox, however, is refreshed from the stored "xieyi" config every time, so it reflects
     * the last saved choice.
     */
    public void showLogonPage() {
		Log.v(tag, String.format("Show %d", android.os.Process.myTid()));
    	if (logonView==null) {
    		logonView = LayoutInflater.from(this).inflate(R.layout.logon, null);
    		xieyiCheck = (CheckBox)logonView.findViewById(R.id.check_xieyi);
    		xieyiView = (TextView)logonView.findViewById(R.id.view_xieyi);
    		xieyiView.setOnClickListener(this);
    		xieyiCheck.setOnClickListener(this);
    		Button kefuBtn = (Button)logonView.findViewById(R.id.button3);
    		kefuBtn.setText(Wlapp.servicePhone);
    		
    		EditText accountEdit = (EditText)logonView.findViewById(R.id.account);
    		accountEdit.setText(Wlapp.userInfo.login);
        	EditText passwordEdit = (EditText)logonView.findViewById(R.id.password);
        	if (Wlapp.userInfo.password!=null && Wlapp.userInfo.password.length()>0) {
        		passwordEdit.setText(passwordPlaceholder);
        	}
		}
		
    	View currentView = getContentRoot(this);  
		if (!(logonView.equals(currentView))) {  
			setContentView(logonView);  
		}
		xieyiCheck.setChecked(Boolean.parseBoolean(Wlapp.database.getConfig("xieyi"))); 
		Log.v(tag, String.format("ShowEnd %d", android.os.Process.myTid()));
	}
    
    /**
     * The main layout and its tabs are built only on the first call; later calls just reattach the
     * same view, keeping the tab listener and checked state.
     */
    public void showMainFragment() {
    	Log.v(tag, "showFragment"); 
    	if (mainView==null) {
    		mainView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
			setContentView(mainView);
			initTabs();
		}else{
			setContentView(mainView);  
		}
    	
    }
        
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		try {
			
			// Set before any hide or show so that fragment visibility callbacks triggered during
			// this switch do not start a second transaction; the finally block always clears it.
			switching = true;
			if (currentFragment!=null) {
				ft.hide(currentFragment);
			}
			switch(checkedId){
			// The cars and goods tabs share one fragment under the tag "Fragment_GoodsList"; only
			// the info type differs, "1" here and "2" for goods, set either at creation or before
			// showing.
			case R.id.tab_item_cars:
				if (goodsListFragment ==null){
					goodsListFragment = (GoodsListFragment)fm.findFragmentByTag("Fragment_GoodsList");
					// 已存在则不再处理
					if(goodsListFragment!=null){
						break;
					}
					if(goodsListFragment!=null && !goodsListFragment.isAdded()){
						ft.add(R.id.tabcontent, goodsListFragment, "Fragment_GoodsList");
					}
				}
				if (goodsListFragment ==null) {
					goodsListFragment = GoodsListFragment.newInstance("1");
					goodsListFragment.setListener(this);
					ft.add(R.id.tabcontent, goodsListFragment, "Fragment_GoodsList");
				}else{
					goodsListFragment.setInfoType("1");
					ft.show(goodsListFragment);
				}
				currentFragment = goodsListFragment;
				break;
			case R.id.tab_item_goods:
				if (goodsListFragment ==null){
					goodsListFragment = (GoodsListFragment)fm.findFragmentByTag("Fragment_GoodsList");
					// 已存在则不再处理
					if(goodsListFragment!=null){
						break;
					}
					if(goodsListFragment!=null && !goodsListFragment.isAdded()){
						ft.add(R.id.tabcontent, goodsListFragment, "Fragment_GoodsList");
					}
				}
				if (goodsListFragment ==null) {
					goodsListFragment = GoodsListFragment.newInstance("2");
					goodsListFragment.setListener(this);
					ft.add(R.id.tabcontent, goodsListFragment, "Fragment_GoodsList");
				}else{
					goodsListFragment.setInfoType("2");
					ft.show(goodsListFragment);
				}
				currentFragment = goodsListFragment;
				break;
			case R.id.tab_item_fabu:
				if (fragmentPublish==null){
					fragmentPublish = (PublishFragment)fm.findFragmentByTag("Fragment_Fabu");
					if(fragmentPublish!=null){
						if (!fragmentPublish.isAdded()) {
							ft.add(R.id.tabcontent, fragmentPublish, "Fragment_Fabu");
						}
					}
				}
				if (fragmentPublish==null) {
					// Decided only when the fragment is first created; a later change in
					// clientDevice does not recreate it.
					if (Wlapp.userInfo.clientDevice==3){
						fragmentPublish = PublishFragment.newInstance(this, true);
					} else {
						fragmentPublish = PublishFragment.newInstance(this, false);
					}
					ft.add(R.id.tabcontent, fragmentPublish, "Fragment_Fabu");
				}else{
					ft.show(fragmentPublish);
				}
				currentFragment = fragmentPublish;
				break;
			case R.id.tab_item_user:
				if (fragmentMe==null){
					fragmentMe = (MeFragment)fm.findFragmentByTag("Fragment_Me");
					if(fragmentMe!=null){
						if (!fragmentMe.isAdded()) {
							ft.add(R.id.tabcontent,fragmentMe, "Fragment_Me");
						}
					}
				}
				if (fragmentMe==null){
					fragmentMe = MeFragment.newInstance("我的信息");
					ft.add(R.id.tabcontent,fragmentMe, "Fragment_Me");
				}else {
					ft.show(fragmentMe);
				}
				currentFragment = fragmentMe;
				break;
			default:
				break;
			}
		} finally {
			// Committing in finally applies whatever hide and show steps were queued even if a
			// case throws, and switching is reset either way.
			ft.commitAllowingStateLoss();
			switching = false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.view_xieyi){
			Intent intent = new Intent(this,ActivityTextView.class);
	        Bundle bundle = new Bundle();
	        bundle.putString("msg", Wlapp.readAsset("xieyi.txt"));
	        bundle.putString("title", "使用协议");
	        intent.putExtras(bundle);
	        this.startActivity(intent);
		}
		if (id==R.id.check_xieyi){
			// Persists the checkbox state on every tap, so showLogonPage can restore it on the
			// next visit.
			Wlapp.database.saveConfig("xieyi", Boolean.toString(xieyiCheck.isChecked()));
		}
	}

	
	
	public void onCitySelect(View v){
		Intent intent = new Intent(this,OLD_CitySelect.class);
        Bundle bundle = new Bundle();
        bundle.putString("info", Wlapp.pendingText);
        intent.putExtras(bundle);
        this.startActivity(intent);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initApp starts the work that reports back through onInitStep.
		pendingCallbacks = 2;
		Log.v(tag, String.format("viewFragment:%b", mainView!=null));
		
		instance = this;
		Wlapp.mainActivity = this;
		// Window features must be requested before any setContentView, which both branches below
		// call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// An already logged-in user, whose info is still in memory from a previous activity, skips
		// splash and initialisation entirely and goes straight to the tabs.
		if (Wlapp.userInfo!=null && Wlapp.userInfo.loggedIn) {
			showMainFragment();
		} else {
			showIndexPage();
			initApp();
		}
		Log.i(tag, "run");
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// menuGroup is null until the main view exists, so on the splash or login screens Back
		// gets default handling. On a tab other than goods, Back first returns to goods; on goods
		// it asks before exiting.
		if (KeyEvent.KEYCODE_BACK == keyCode && menuGroup != null) {
			if (menuGroup.getCheckedRadioButtonId() == R.id.tab_item_goods) {
				showExitDialog();
				return true;
			} else {
				menuGroup.check(R.id.tab_item_goods);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int code, final String[] permissions, final int[] grantResults){
		switch(code){
		case requestCode:
			for(int i=0; i<permissions.length; i++){
				// A denied storage permission is ignored; only denied location permissions block
				// startup behind the settings dialog.
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED && !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])){
					deniedPermissions.add(permissions[i]);
				}
			}
			if(deniedPermissions.size()>0){
				showLocationPermissionDialog();
			}else{
				startLocation();
			}
			break;
		default:
			super.onRequestPermissionsResult(code, permissions, grantResults);
		}
	}

	

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.v(tag, "onRestoreInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(tag, "onResume"); 
		// resumeFlag and stopFlag copy each other's value on resume and stop; nothing else in this
		// class reads them.
		resumeFlag = stopFlag;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(tag, "onSaveInstanceState");
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopFlag = resumeFlag;
	}

	

	
}
