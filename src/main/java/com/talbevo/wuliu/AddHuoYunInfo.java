/*
 * Lets the user post a freight info message. onCreate fills a province spinner and a city spinner
 * from Wlapp.cityData, plus a grid of the user's non-blank phone numbers, each starting checked.
 * OnAddinfo reads the radio choice, the typed text, the selected city's value and the checked
 * numbers, and validates them. It then hands them to submitInfo, which signs a parameter map and
 * sends it as action "addinfo" through Wlapp.instance.requestClient with an AddHuoYunInfoCallback.
 * OnInfoLog lists Wlapp.searchConfig.infoKeys in a dialog, and submitInfo passes each sent text to
 * addInfoKey.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddHuoYunInfo extends Activity{
	Spinner provinceSpinner;
	Spinner citySpinner;
	XmlNode selectedProvince;
	XmlNode selectedCity; 
	GridView infoGrid ;
	SelectItemAdapter provinceAdapter = new SelectItemAdapter(this, this);  
	SelectItemAdapter cityAdapter = new SelectItemAdapter(this, this);   
	HuoYunCheckAdapter infoAdapter = new HuoYunCheckAdapter(this, this); 
	/**
	 * Phone entries built once in onCreate and shared with infoAdapter; OnAddinfo reads each
	 * CheckItem's checked flag when posting.
	 */
	List infoItems = new ArrayList(); 
 
	
	public  void OnAddinfo(View view)
	{
		// Type is 2 when radio0 is checked, otherwise 1.
		int type =1;
		RadioButton btn = (RadioButton) findViewById(R.id.radio0);
		if(btn.isChecked()) type = 2;
		
		String info = ((EditText)findViewById(R.id.reg_login)).getText().toString().trim(); 
		// cid stays -1 when the city adapter returns no node for the selected position; otherwise
		// it becomes that node's value.
		int cid = -1;
		int selectCityPos = citySpinner.getSelectedItemPosition();
		XmlNode allAddrs = cityAdapter.getItemAt(selectCityPos);
		if(allAddrs != null)
		{
			cid = allAddrs.value;
		}
		
		String tel="";
		
		// checked phone numbers, each prefixed with a space
		for(int  i=0;i<infoItems.size();i++)
		{
			if(((CheckItem)infoItems.get(i)).checked)
			{
				tel+=" " +((CheckItem)infoItems.get(i)).text; 
			}
		}
		
		// With nothing checked tel is empty and this check fails. One checked number "1234567"
		// gives " 1234567", which has a trimmed length of 7 and passes.
		if(tel.trim().length() < 7  )
		{
			Toast toast = Toast.makeText(getApplicationContext(), "至少选择一部电话..", 100);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show(); 
			return ;
		}
		
		// The message must be 4 to 100 characters after trimming; a 3-character text is rejected
		// with a toast and nothing is sent.
		if(info.trim().length() < 4 |info.trim().length() > 100 )
		{
			Toast toast = Toast.makeText(getApplicationContext(), "信息太短，或者太长..", 100);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show(); 
			return ;
		}
		 

		submitInfo(type, cid, 0, tel, info);
	}
	public void OnExit(View view)
	{
		try{
			this.finish(); 
		}catch(Throwable  e)
		{
			e.printStackTrace();
		}
	}
	
	public  void OnInfoLog(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
        builder.setTitle("历史记录"); 
        builder.setItems(Wlapp.searchConfig.infoKeys, new RegLoginDialogListener(this) );
        builder.setNegativeButton("确定", null);
        builder.show(); 
         
	} 
	
	public void submitInfo(int type, int cid, int found, String tel, String info )
	{
		// Millisecond timestamp, sent as the t parameter and present in the map when it is signed.
		Long  tt = System.currentTimeMillis();   
		
		Wlapp.searchConfig.addInfoKey(info);
		
		Map params = new HashMap();   
		params.put("type", Integer.toString(type));
		params.put("cid",  Integer.toString(cid));
		params.put("tel", tel);
		params.put("info",  info);
		params.put("uid",  Wlapp.userInfo.login);
		params.put("t",  Long.toString(tt));
		params.put("token", Wlapp.userInfo.token);
		// Wlapp.sign receives the map while it still holds the token. The token is then removed,
		// so it is not among the parameters sent, while uid, t and the other fields are.
		params.put("sign", Wlapp.sign(params));
		params.remove("token");
		Wlapp.instance.requestClient.requestWithAction(
				0 , "addinfo", 
				"addinfo", params, new AddHuoYunInfoCallback(this, Wlapp.buildDate) ); 
		 
	}
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addhuoyuninfo);
		provinceSpinner = (Spinner)findViewById(R.id.spinner1);
		citySpinner = (Spinner)findViewById(R.id.spinner2);
		 
		// A nonzero clientDevice starts from the city named by config.cityName and its parent
		// province, and findNode must find that name because its parent is read at once. Otherwise
		// the first province and its first city are used.
		if(Wlapp.userInfo.clientDevice != 0)
		{
			// the user's own city (LoginCallback names it in config.cityName)
			selectedCity = Wlapp.cityData.findNode(Wlapp.config.cityName);
			selectedProvince = selectedCity.parent;
		}else
		{
			selectedProvince = (XmlNode) Wlapp.cityData.nodes.get( 0 );
			selectedCity = (XmlNode) selectedProvince.children.get(0); 	
			
		}
		 
		provinceAdapter.setItems( Wlapp.cityData.nodes);  
		provinceSpinner.setAdapter(provinceAdapter);  
		
		// Preselects the province by name; if several share the name, the last match wins.
		for(int i=0;i< Wlapp.cityData.nodes.size();i++ )
		{
			if(selectedProvince.name.equals( ((XmlNode) Wlapp.cityData.nodes.get(i)).name ))
			{
				provinceSpinner.setSelection(i); 
			}
		} 
		
		cityAdapter.setItems(  selectedProvince.children);  
		citySpinner.setAdapter(cityAdapter); 
		 
		// Same name match for the city; the last equal name wins.
		for(int i=0;i< selectedProvince.children.size();i++ )
		{
			if(selectedCity.name.equals( ((XmlNode) selectedProvince.children.get(i)).name ))
			{
				citySpinner.setSelection(i); 
			}
		} 
		
		// The province listener is attached only after the initial selections are set.
		provinceSpinner.setOnItemSelectedListener( new AddInfoItemSelectedListener(this) );
		 
        infoGrid = (GridView) findViewById(R.id.gridView1);
        
        // Up to five numbers are offered, in the order tel1, mobile, tel2, netTel, telX; blank
        // ones are skipped and each shown one starts checked.
        if(  Wlapp.userInfo.tel1.trim().length() > 0 )
        {
        	CheckItem item = new CheckItem(this); 
        	item.checked = true;
        	item.text = Wlapp.userInfo.tel1.trim();
        	infoItems.add(item);
        }
        
        if(  Wlapp.userInfo.mobile.trim().length() > 0 )
        {
        	CheckItem item = new CheckItem(this); 
        	item.checked = true;
        	item.text = Wlapp.userInfo.mobile.trim();
        	infoItems.add(item);
        }
        
        if(  Wlapp.userInfo.tel2.trim().length() > 0 )
        {
        	CheckItem item = new CheckItem(this); 
        	item.checked = true;
        	item.text = Wlapp.userInfo.tel2.trim();
        	infoItems.add(item);
        }
        
        if(  Wlapp.userInfo.netTel.trim().length() > 0 )
        {
        	CheckItem item = new CheckItem(this); 
        	item.checked = true;
        	item.text = Wlapp.userInfo.netTel.trim();
        	infoItems.add(item);
        }
        
        if(  Wlapp.userInfo.telX.trim().length() > 0 )
        {
        	CheckItem item = new CheckItem(this); 
        	item.checked = true;
        	item.text = Wlapp.userInfo.telX.trim();
        	infoItems.add(item);
        }
        
        infoAdapter.setItems(infoItems);
        infoGrid.setAdapter(infoAdapter); 
        infoGrid.setOnItemClickListener(new AddInfoItemClickListener( this ));
        
	}
	 
}
