/*
 * Displays one posted entry. onCreate fills the publish time and text from the Intent's string
 * array, shows a progress bar and calls Wlapp.getClientInfo with the parsed id and a
 * JsonResponseCallback. showDetail takes a JSON reply and hides the progress bar. It then shows or
 * hides the company and address rows, lists phone numbers pulled from the tel field in a grid and
 * marks the text by the State value.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class viewinfoitem extends Activity implements View.OnClickListener {
	private TextView infoView; 
	private GridView gridView;
	public StringListAdapter adapter=new StringListAdapter(this,this);

	/**
	 * Returns each non-overlapping match of patternStr in input, in order of appearance.
	 */
	private static List findAllMatches(String patternStr, String input) {  
		Pattern pattern = Pattern.compile(patternStr);  
		Matcher matcher = pattern.matcher(input);  
		List matchStrs = new ArrayList();  
		while (matcher.find()) {  
			matchStrs.add(matcher.group(0));  
		}  
		return matchStrs;
	}
	public Wlapp app;
	public void showDetail(JSONObject jo)
	{
		ProgressBar pb=(ProgressBar)this.findViewById(R.id.progressBar1);
		pb.setVisibility(View.INVISIBLE);
		if(jo!=null){
			TextView tv=(TextView)this.findViewById(R.id.company);
			// optString yields an empty string for a missing key, so absent and blank values both
			// hide the row.
			if(jo.optString("company").trim().length()==0)
				tv.setVisibility(View.GONE);
			else{
				tv.setText("单位名称："+jo.optString("company"));	
				tv.setVisibility(View.VISIBLE);
			}
			tv=(TextView)this.findViewById(R.id.infostatus);
			if(jo.optString("dizhi").trim().length()>0){
				tv.setText(jo.optString("dizhi"));
				tv.setVisibility(View.VISIBLE);
			}else
				tv.setVisibility(View.GONE);
			if(!jo.optString("tel").equals("")){
				// extract the phone numbers from the tel field
				List telphone=findAllMatches("([0-9]{3,5}[\\- ]{0,2}[0-9]{7,13})|([0-9]{7,13})",jo.optString("tel"));
				adapter.setItems(telphone);
				gridView.setAdapter(adapter);
			}
			// This runs after the tel check, so a 302 code replaces any phone list with a single
			// no-tel message.
			if(jo.optInt("code")==302){
				List arr=new ArrayList();
				arr.add(getString(R.string.notel));
				adapter.setItems(arr);				
				gridView.setAdapter(adapter);
			}
			// State 1 prefixes a marker to the current text, 2 and 3 replace it outright, and
			// other values change nothing.
			switch(jo.optInt("State")){
			case 1:
				String jy=infoView.getText().toString();				
				infoView.setText("[已成交]"+jy);
				break;
			case 2:
				infoView.setText("[已删除]");
				break;				
			case 3:
				infoView.setText("[已删除]");
				break;				
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
        if(v.getId()==R.id.title_back)
        {
        	finish();
        }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.info);  
		// s[0] must parse as an int id, s[2] is the entry text and s[3] the publish time; a
		// missing extra, a shorter array or a non-numeric id throws.
		String[] s=getIntent().getExtras().getStringArray("info");
		
		int id=Integer.parseInt(s[0]);
		Integer.parseInt(s[1]);
		
		TextView tv=(TextView)findViewById(R.id.fabutime);
		tv.setText("发布时间："+s[3]);		
		infoView=(TextView)findViewById(R.id.infoview);
		ProgressBar pb=(ProgressBar)this.findViewById(R.id.progressBar1);
		infoView.setText(s[2]);

		tv=(TextView)findViewById(R.id.company);
		tv.setText("单位名称：");		
		app=(Wlapp)getApplication();
		
		gridView=(GridView)this.findViewById(R.id.gridView1);
		findViewById(R.id.title_back).setOnClickListener(this);
		gridView.setOnItemClickListener(new DialOnItemClickListener(this));
		
		pb.setVisibility(View.VISIBLE);
		app.getClientInfo(id, new JsonResponseCallback(this,Wlapp.buildDate));		
	}
	
    @Override  
    protected void onPause() {  
        super.onPause();  
           
    }  

    @Override  
    protected void onResume() {  
        super.onResume();
        Log.v("tag","onResume");
         
    }  	    
	
}
