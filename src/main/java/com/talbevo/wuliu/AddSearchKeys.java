/*
 * Builds a comma-separated list of place names and returns it to the calling screen. onCreate
 * fills a province spinner from Wlapp.cityData. When the intent's "info" extra names a region, it
 * also preselects that region's province and the region itself in the city spinner, and shows the
 * region's children in a grid. loadCities and loadCounties swap the names shown in the city
 * spinner and the grid. The add buttons append every listed city or grid name to the edit text,
 * skipping names already present, and OnSetSearch returns the text as the "search" extra with
 * RESULT_OK.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.List;

public class AddSearchKeys extends Activity {
	Wlapp app;
	XmlNode selectedRegion = null;   
	private XmlNode selectedProvince = null;
	StringArrayAdapter countyGridAdapter = new StringArrayAdapter(this);   
	EditText searchEdit = null;
	StringArrayAdapter provinceAdapter = new StringArrayAdapter(this);   
	StringArrayAdapter cityAdapter = new StringArrayAdapter(this);  
	GridView countyGrid = null;
	/**
	 * Names of the cities now shown, kept in step with cityAdapter by loadCities; OnAddAllShi
	 * reads it.
	 */
	String[] cityNames  = new String[0]; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app  =(Wlapp) this.getApplication(); 
		
		// The intent must carry extras; a null info leaves both selections null, so no province or
		// city is preselected.
		String str = this.getIntent().getExtras().getString("info");  
		
		if(str != null )
		{ 	 
			selectedRegion = Wlapp.cityData.findNode(str);
			this.selectedProvince  = selectedRegion.parent;
		}
		
		int count = Wlapp.cityData.nodes.size();
		String [] provinceNames = new String[count];
		for(int i=0;i<count;i++)
		{
			provinceNames[i] = ((XmlNode)Wlapp.cityData.nodes.get(i) ).name;
		}
		  
		setContentView(R.layout.search_city_select);
		countyGrid = (GridView) findViewById(R.id.gridView1);  
		searchEdit = (EditText) findViewById(R.id.reg_login);
		 
		countyGridAdapter.setItems(new String[0]);  
		countyGrid.setAdapter(countyGridAdapter); 
		countyGrid.setOnItemClickListener(new SearchKeysItemClickListener(this));
		
		  
		provinceAdapter.setItems(provinceNames);
		Spinner sheng  = (Spinner) findViewById(R.id.spinner1); 
		Spinner shi  = (Spinner) findViewById(R.id.spinner2); 
		sheng.setAdapter(provinceAdapter); 
		 
		if(selectedProvince != null)
		{
			for(int i=0;i<provinceNames.length;i++)
			{
				if(selectedProvince.name.equals(provinceNames[i]) )
				{
					sheng.setSelection(i); 
					// loadCities also fills the grid with the first city's children; if the region
					// is later found among cityNames, its own children replace them.
					loadCities(selectedProvince.children);
				}
			}
		}
		
		
		// cityNames stays empty unless loadCities ran in the province loop above; the province
		// spinner's first selection fills it then.
		cityAdapter.setItems(cityNames);    
		shi.setAdapter(cityAdapter); 
		 
		
		if(selectedRegion != null)
		{
			for(int i=0;i<cityNames.length;i++)
			{
				if(selectedRegion.name.equals(cityNames[i]) )
				{
					shi.setSelection(i); 
					loadCounties(selectedRegion.children);
				}
			}
		}
		
		
		sheng.setOnItemSelectedListener(new SearchKeysSpinnerSelectListener(this));
		
		shi.setOnItemSelectedListener(new  SearchKeysSpinnerListener(this));
		
	}

	/**
	 * cities must be non-empty, because the grid is filled from the first city's children.
	 */
	final void loadCities(List cities)
	{
		 cityNames = new String[cities.size()];
		 for(int i=0;i<cityNames.length;i++)
		 {
			 cityNames[i] = ((XmlNode)cities.get(i)).name;
		 } 
		 cityAdapter.setItems(cityNames);   
		 cityAdapter.notifyDataSetChanged();
		 
		 loadCounties(  ((XmlNode)cities.get(0)).children );
	}
	 
	 
	final void loadCounties(List counties)
	{
		String[]  countyNames  =new String[counties.size()]; 
		for(int i=0;i<countyNames.length;i++)
		{
			countyNames[i] = ((XmlNode)counties.get(i)).name;
		}  
		
		countyGridAdapter.setItems(countyNames); 
		countyGridAdapter.notifyDataSetChanged(); 
	}
	public void OnAddAllShi(View view)
	{
		// Each city name not yet among the comma-separated entries is appended, with a leading
		// comma unless the text is empty. For example, text "A,B" with cities {B, C} becomes
		// "A,B,C". Entries are compared exactly, so " B" with a space does not match B.
		String strs[]=searchEdit.getText().toString().split(",");
		for(int i=0;i<cityNames.length;i++)
		{
			boolean isUsed = false;
			if(strs.length > 0)
			{
				for(int j = 0 ;j<strs.length;j++ )
				{
					if(strs[j].equals(cityNames[i]))
					{
						isUsed = true;
					}
				}
			}else
			{
				isUsed = false;
			}
			
			if(!isUsed)
			{ 
				if( searchEdit.getText().toString().length() > 0 ) 
				 searchEdit.getText().append(","+cityNames[i]); 
				else
				 searchEdit.getText().append(cityNames[i]);   
			}
		} 
	} 
	
	public void OnAddAllXian(View view)
	{
		// Same rule as OnAddAllShi, applied to the names currently in the county grid.
		String strs[] = searchEdit.getText().toString().split(",");
		for(int i=0;i<countyGridAdapter.getCount();i++)
		{
			boolean isUsed = false;
			if(strs.length > 0)
			{
				for(int j = 0 ;j<strs.length;j++ )
				{
					if(strs[j].equals(countyGridAdapter.getItemAt(i)))
					{
						isUsed = true;
					}
				}
			}else
			{
				isUsed = false;
			}
			
			if(!isUsed)
			{ 
				if( searchEdit.getText().toString().length() > 0 ) 
				searchEdit.getText().append(","+countyGridAdapter.getItemAt(i)); 
				else
				 searchEdit.getText().append(countyGridAdapter.getItemAt(i));   
			}
		} 
	} 
	 
	public void OnClearList(View view)
	{
		searchEdit.setText("");
	}
	 
	/**
	 * The raw text goes back as is, including an empty string after OnClearList.
	 */
	public void OnSetSearch(View view)
	{
		Intent intent = new Intent();
		intent.putExtra("search", searchEdit.getText().toString()  );
		setResult(RESULT_OK, intent);
		 
		finish(); 
	}
 
}
