/*
 * Collects a posting about available trucks looking for cargo and returns it to the caller as
 * JSON. onCreate reads phone numbers, a type and an optional start city from the intent, loads a
 * draft, then wires the views. Each field opens either Dialog_GridView or Activity_Select_City
 * with request code 0 and its view id. onActivityResult routes the answer by that id to
 * handleCityResult or handleResultItem, and both then call refreshInfoText to rebuild the summary
 * line. submit runs buildJson, which checks fields in a fixed order, and either returns the JSON
 * under "data" or shows the first error.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Car extends Activity implements View.OnClickListener,PopupMenu.OnMenuItemClickListener {
 
	private TextView titleBack,  startCityView, endCityView;
	private TextView uploadView;
 
	private TextView msgButton , selectHuowuView , carCountView;
	private TextView carLengthView,carTypeView,csCountView,csJiangeView,infoText ;
	
	private EditText msgEdit,huowuEdit ;
	/**
	 * Message of the first check buildJson failed; submit shows it in a toast.
	 */
	private String type, errorMsg;
	/**
	 * Intent extras kept from onCreate; submit adds "data" to this same bundle before returning
	 * it.
	 */
	private Bundle extras = null;
	private JSONObject goodsJson;
	private SlidingDrawerGridView telGrid, endCityGrid; 
	/**
	 * Phone numbers from the "tel" extra, shown as checkboxes in telGrid.
	 */
	private ArrayList telList   ;  
	CheckBoxAdapter telAdapter; 
	/**
	 * Holds the chosen destination cities; its items feed refreshInfoText and buildJson.
	 */
	CityAdapter endCityAdapter = new CityAdapter(this); 
	private CategoryNode startCityInfo, endCityInfo;
	 
	private TextWatcher textWatcher = new CarInputWatcher(this);
	 
	/**
	 * A result with a "return" key carries a JSON array string and goes to fillItemsText.
	 * Otherwise "item" is a NamedValue whose name becomes the view's text, and a null item clears
	 * the text. The value is also stored as the view's tag, because refreshInfoText and buildJson
	 * judge car type and both resend fields by their tags, not their text.
	 */
	private void  handleResultItem(Bundle b)
	{	 
		if(b.containsKey("return"))
		{
			fillItemsText( b.getString("item"),b.getInt("viewid")); 
		}else
		{
			NamedValue v = (NamedValue) b.getSerializable("item");
			int viewid = b.getInt("viewid");  
			
			View view = findViewById(viewid);
			 
			String txt="";
			if(v!=null)
			{
				txt = v.name;
			}else
			{
				if( view.getClass().getSimpleName().equals("EditText") ||
					viewid == R.id.cs_count ||	viewid == R.id.cs_jiange ||viewid == R.id.select_huowu )
					txt = ""; 
			}
			
			((TextView)view).setText(txt); 
			view.setTag(v);
			refreshInfoText(); 
		}
		
	}

	/**
	 * Falls back to an empty JSONObject when the stored "Good_Add" string is empty or does not
	 * parse.
	 */
	private void loadDraft() {
		String json = Wlapp.database.getConfig("Good_Add");
		
		if(json.length() > 0) { 
			try {
				goodsJson = new JSONObject(json);
			} catch (JSONException e) {
				  
				goodsJson = new JSONObject();
			}
		}else
		{
			goodsJson = new JSONObject();
		}
		  
	}
 
	@Override
	public  void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every child screen is started with request code 0, so only the returned viewid tells the
		// answers apart.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle b  = data.getExtras();
			 
			switch(b.getInt("viewid"))
			{
			case R.id.txt_star:
				handleCityResult(b); 
				break;
			case R.id.txt_end:
				handleCityResult(b);
				break;
			default:
				handleResultItem(b); 
				break; 
			}
		} 
	}

	private void handleCityResult(Bundle b) 
	{
		int viewid = b.getInt("viewid");
		String city_json = b.getString("city");  
		if(viewid == R.id.txt_star)
		{
			startCityInfo = CategoryNode.fromJsonString(city_json);
			if(startCityInfo  != null	)
				startCityView.setText(startCityInfo.name);
		}else
		{
			// Destinations are parsed into the adapter's own list. The end view then shows a fixed
			// label, while the chosen cities appear in endCityGrid.
			CategoryNode.parseListWithHeader(city_json, endCityAdapter.items, true);
			endCityAdapter.notifyDataSetChanged();
			if( city_json != null) 
				endCityView.setText("添加目的地"); 
		}
		
		refreshInfoText();
	}

	/**
	 * Joins each array element's name with "米 ", so [{"name":"4.2"},{"name":"6.8"}] gives "4.2米
	 * 6.8米 ". If parsing fails, whatever was appended before the error is still shown.
	 */
	private void fillItemsText(String json, int viewid) {
		StringBuilder sb = new StringBuilder(); 
		
		View view = this.findViewById(viewid); 
		JSONArray array;
		try {
			array = new JSONArray(json);
			for(int i=0;i<array.length();i++)
			{
				JSONObject obj = (JSONObject) array.get(i); 
				sb.append(obj.opt("name"));
				sb.append("米 ");
			}
		} catch (JSONException e) {
			 
			e.printStackTrace();
		}
		
		// The tag is set to an empty string instead of a NamedValue.
		view.setTag("");
		((TextView)view).setText(sb.toString());
		refreshInfoText();
		
	} 
	 
	private void initViews() {
		titleBack = (TextView) this.findViewById(R.id.title_back);
		startCityView = (TextView) this.findViewById(R.id.txt_star);
		endCityView = (TextView) this.findViewById(R.id.txt_end);
		msgEdit = (EditText) this.findViewById(R.id.edit_msg);
		huowuEdit = (EditText) this.findViewById(R.id.edit_huowu);
		selectHuowuView = (TextView)this.findViewById(R.id.select_huowu); 
		msgButton = (TextView) this.findViewById(R.id.btn_msg); 
		carTypeView = (TextView) this.findViewById(R.id.edit_car_type);  
		carLengthView = (TextView) this.findViewById(R.id.edit_car_length);  
		uploadView = (TextView) this.findViewById(R.id.txt_upload);  
		csJiangeView = (TextView) this.findViewById(R.id.cs_jiange);  
		csCountView = (TextView) this.findViewById(R.id.cs_count);  
		carCountView = (TextView) this.findViewById(R.id.edit_car_count);  
		  
		huowuEdit.addTextChangedListener(textWatcher);  
		msgEdit.addTextChangedListener(textWatcher); 
		
		telGrid = (SlidingDrawerGridView) findViewById(R.id.gridViewTel);  
		infoText = (TextView) findViewById(R.id.text_info);
		 
		carCountView.setOnClickListener(this);
		csJiangeView.setOnClickListener(this); 
		csCountView.setOnClickListener(this); 
		titleBack.setOnClickListener(this);
		startCityView.setOnClickListener(this);
		endCityView.setOnClickListener(this);
		selectHuowuView.setOnClickListener(this);
		carTypeView.setOnClickListener(this);
		carLengthView.setOnClickListener(this);
		msgButton.setOnClickListener(this);
		uploadView.setOnClickListener(this);  
		  
		// The first phone's selection is toggled once at setup; buildJson later requires
		// getSelectedPositions to be non-empty.
		telAdapter = new CheckBoxAdapter(this); 
		telAdapter.setItems(telList);   
		telAdapter.toggleSelection(0);
		
		telGrid.setAdapter(telAdapter); 
		telGrid.setOnItemClickListener(new CarItemClickListener(this) );
		
		endCityGrid  = (SlidingDrawerGridView) this.findViewById(R.id.gridcityend);
		endCityGrid.setAdapter(endCityAdapter);
		endCityGrid.setOnItemClickListener(new CarRemoveItemClickListener(this) );
		
		// Shows a start city passed in through the city_star extra, which onCreate parses before
		// initViews runs.
		if(startCityInfo != null && startCityInfo.name.length() > 0)
		{
			startCityView.setText(  startCityInfo.name );
		}
		 
	}
	
	private void finishCancelled()
	{
		Intent intent = new Intent(); 
		setResult(RESULT_CANCELED, intent);
		 
		finish(); 
	}
	
	/**
	 * Builds the summary from start city, destinations, car count, length, type, cargo and note,
	 * shows it in infoText and returns it. For example, start A, destinations joined as B, count
	 * 两辆, length 4.2, a type named 厢式, no cargo and note 急 give "A->B 有两辆 4.2米厢式车 找货源 急". The 有…车
	 * part appears only when a count, length or type is set.
	 */
	final String refreshInfoText()
	{  
		StringBuilder sb = new StringBuilder(); 
		if(  startCityInfo != null )
		{
			sb.append(  startCityInfo.name  );
			sb.append("->");
		} 
		
		if(endCityAdapter.items.size() > 0 )
		{ 
			sb.append(CategoryNode.joinNames(endCityAdapter.items));
			sb.append(" ");
		}
		 
		if(  carCountView.getText().toString().length() > 0 ||
			 carLengthView.getText().length() > 0 || 
			 carTypeView.getTag() != null
		 		) 
		{
			sb.append("有"); 
			if(  carCountView.getText().toString().length() > 0 )
			{
				sb.append( carCountView.getText().toString() );
				sb.append(" ");
			} 
			
			if( carLengthView.getText().length() > 0 )
			{
				sb.append( carLengthView.getText() );
				// The pattern needs digits at both ends, and its unescaped dot accepts any one
				// character between them. "4.2", "13" and "9" match and get 米.
				if(isNumeric(carLengthView.getText().toString()))
				{
					sb.append("米");
				} 
			}  
			
			if( carTypeView.getTag() != null )
			{
				sb.append( ((NamedValue) carTypeView.getTag()).name  );
			}
			sb.append("车 ");
		}  
		 
		sb.append("找");
		if( huowuEdit.getText().toString().length() > 0 && huowuEdit.getText().toString().length() > 0    )
		sb.append( huowuEdit.getText().toString());
		 
		sb.append("货源");
		
		if(msgEdit.getText().toString().length() > 0 ){
			sb.append(" ");
			sb.append( msgEdit.getText().toString() );
		}
		 
		infoText.setText(sb.toString());
		
		return sb.toString(); 
	}
	  
	
	/**
	 * Checks run in this order and stop at the first failure, which sets errorMsg and returns
	 * null: start city, then at least one destination, then car count, length or type, then resend
	 * interval and count (both set or both unset), then at least one selected phone. A
	 * JSONException from put is caught, and the object built so far is returned.
	 */
	private JSONObject buildJson() 
	{
		JSONObject good_json = null ;
		if(good_json == null) {
			 good_json = new JSONObject();
			}
		
		try {
			
			if(startCityInfo != null)	{
				good_json.put("city_star", startCityInfo.toJson());
			 if(endCityAdapter.items.size() > 0 )	{
					good_json.put("city_end", CategoryNode.toJsonArray(endCityAdapter.items));
				 if(  carCountView.getText().toString().length() > 0 ||
					 	carLengthView.getText().length() > 0 || 
					 	carTypeView.getTag() != null
					) {
							 // Car count is written whenever the view has text; setCarCount sets text alone.
							 if(carCountView.getText().length() > 0)	
								 good_json.put("edit_car_count", carCountView.getText().toString());
							 if(carLengthView.getText().length() > 0)	
								 good_json.put("edit_car_length", carLengthView.getText());
							 if(carTypeView.getTag() != null)	
								 good_json.put("edit_car_type", ((NamedValue)carTypeView.getTag()).toJson());
						} else {
							 errorMsg = "请填写车辆信息";  
							 return null;  
						}
				 if( huowuEdit.getText().toString().length() > 0 && huowuEdit.getText().toString().length() > 0 ) {
					 good_json.put("edit_huowu", huowuEdit.getText().toString());
					}
				 
						// info stores the same summary text that refreshInfoText shows on screen.
						good_json.put("info", refreshInfoText());
					 if( csJiangeView.getTag() != null  || csCountView.getTag() != null )	{ 
						 if(csJiangeView.getTag() == null || csCountView.getTag() == null )	{
							 errorMsg = "请填写完整重发信息";  
							 return null;  
						 } else {
								 good_json.put("cs_jiange", ((NamedValue)csJiangeView.getTag()).name);
								 good_json.put("cs_count", ((NamedValue)csCountView.getTag()).name);
						 } 
					}
					if(telAdapter.getSelectedPositions().size() > 0){
						 good_json.put("tel", (telAdapter.getSelectedText()) ); 
					} else {
					  errorMsg = "请至少选择一个电话";   
					  return null; 
					}
			   } else {
				   errorMsg = "请填写目的城市";
				   return null;
			 }
			}else {
				errorMsg = "请填写出发城市";
			 return null;
			}
		} catch (JSONException e) {
		} 
		
		return good_json ;
		
	}
	 
	/**
	 * On success the caller gets its original extras plus "data", with RESULT_OK; on failure the
	 * screen stays open.
	 */
	public void submit() { 
		JSONObject good_json = buildJson(); 
		if(good_json != null ) {
			Intent intent = new Intent(); 
			extras.putString("data", good_json.toString());
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			finish();
		}else
		{
			ToastUtil.show(this, errorMsg, 100);
		}
	} 
	 
	public void openGridDialog(String type ,int viewid)
	{
		openGridDialog(type ,viewid ,1); 
	}
	
	/**
	 * is_more goes through to Dialog_GridView unchanged; the two-argument form sends 1, and car
	 * length sends 3.
	 */
	public void openGridDialog(String type ,int viewid ,int is_more)
	{
		Intent intent = new Intent(this,  Dialog_GridView.class );
		 
        Bundle b = new Bundle();
        b.putString("type", type); 
        b.putInt("is_more", is_more);
        b.putInt("viewid", viewid);
        
        intent.putExtras(b);
		
		startActivityForResult(intent, 0); 
	}

	 
	/**
	 * Empty text returns false before the pattern is built; refreshInfoText uses the answer to
	 * decide whether to append 米.
	 */
	public boolean isNumeric(String str){  
	    if(str.length() == 0) return false;
	    Pattern pattern = Pattern.compile("[0-9]+(.?[0-9]+)?");  
	    return pattern.matcher(str).matches();     
	 } 
	
	/**
	 * Only the text is set, never a tag, since refreshInfoText and buildJson test car count by
	 * text length.
	 */
	public void setCarCount(String txt)
	{
		carCountView.setText(txt);
	
		refreshInfoText();
		
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// 通过item的id来判断点击了哪一项
		
		switch (item.getItemId()) {
		
		case R.id.yiliang:
			setCarCount(item.getTitle().toString());
			break;
		case R.id.liangliang:
			setCarCount(item.getTitle().toString()); 
			break;
		case R.id.sanliang: 
			setCarCount(item.getTitle().toString());
			break;
		case R.id.duoliang: 
			setCarCount(item.getTitle().toString());
			break;
			
		default:
			
			
			break;
		}
		return false;
	}  
	 
	/**
	 * The popup anchors to msgEdit, and that same view is handed to CarMenuItemClickListener.
	 */
	public void onPopupBeiZhu(View v)
	{
		PopupMenu carPopupMenu = new PopupMenu(this, v);
		carPopupMenu.getMenuInflater().inflate(R.menu.chebeizhu, carPopupMenu.getMenu());
		carPopupMenu.setOnMenuItemClickListener(new CarMenuItemClickListener(this, v));
		carPopupMenu.show();
	}
	
	/**
	 * Anchored to carCountView by onClick; this activity handles the chosen item in
	 * onMenuItemClick.
	 */
	public void onPopupCheliang(View v)
	{
		PopupMenu carPopupMenu = new PopupMenu(this, v);
		carPopupMenu.getMenuInflater().inflate(R.menu.cheliang, carPopupMenu.getMenu());
		carPopupMenu.setOnMenuItemClickListener(this);
		carPopupMenu.show();
	}
	 
	 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_car);
		
		// Extras are read before initViews, which hands telList to the phone adapter and shows
		// startCityInfo.
		extras = this.getIntent().getExtras();
		if(extras != null )	{
			if(extras.containsKey("tel")) telList = extras.getStringArrayList("tel");
			if(extras.containsKey("type")) type = extras.getString("type");
			if(extras.containsKey("city_star")) startCityInfo = CategoryNode.fromJsonString(extras.getString("city_star"));
		}
		
		loadDraft();
		initViews(); 
	} 

	
	@Override
	public void onClick(View v) {
		 
		switch (v.getId()) {
		case R.id.title_back:
			finishCancelled();
			break;
		case R.id.txt_star: 
			onCitySelect(R.id.txt_star);
			break;
		case R.id.txt_end:  
			// Destinations open the city picker with multi 2, while the start city uses 0.
			onCitySelect(R.id.txt_end,2); 
			break;
		case R.id.edit_car_count:
			onPopupCheliang((View)carCountView) ; 
			break;
		case R.id.edit_car_length:
			openGridDialog("车长" ,v.getId(),3);
			break;
		case R.id.edit_car_type:
			openGridDialog("车型" ,v.getId());
			break;
		// The cargo and price dialogs report under the edit view's id, not the clicked one, so
		// handleResultItem writes their answer into that edit view.
		case R.id.select_huowu: 
			openGridDialog("货物" ,R.id.edit_huowu); 
			break; 
		case R.id.btn_msg:  
			onPopupBeiZhu((View)msgEdit);
			break; 
		case R.id.cs_jiange:
			openGridDialog("重发间隔" ,v.getId());
			break;
		case R.id.cs_count:
			openGridDialog("重发次数" ,v.getId());
			break;
		 
			
		case R.id.txt_upload: 
			submit();
			break;
		case R.id.edit_good_weight:
			openGridDialog("单位" ,v.getId());
			break;
		case R.id.btn_price:
			openGridDialog("价格" ,R.id.edit_price);
			break; 
		default:
			break;
		} 
	}

	public void onCitySelect(int id)
	{
		onCitySelect(id , 0);
	}
	
	/**
	 * The picker receives the current choice as JSON when one is set, or an empty string
	 * otherwise, plus viewid and is_more; onActivityResult routes its answer back by viewid.
	 */
	public void onCitySelect(int id, int multi)
	{
		Intent intent = new Intent(this, Activity_Select_City.class);
		 
        Bundle b = new Bundle();
         
        String city_json  = ""; 
        
        if(id == R.id.txt_star && startCityInfo != null) 
        city_json = CategoryNode.toJsonString(startCityInfo);
         
        if(id == R.id.txt_end && endCityInfo != null) 
        	city_json = CategoryNode.toJsonString(endCityInfo);
         
        b.putInt("viewid", id);
        
        b.putString("city", city_json);
        b.putInt("is_more", multi);
        
        intent.putExtras(b); 
		
		startActivityForResult(intent, 0);
		 
		
	}
	  
}
