/*
 * Builds a city picker in code, without a layout file: a Spinner of top-level names from
 * Wlapp.cityData.nodes above a ListView backed by cityAdapter. The spinner's CitySpinnerListener
 * supplies each province's cities through selectCity, and CityItemClickListener handles list taps.
 * Both screens and Wlapp.pendingText share data through the static Wlapp fields, so Wlapp.cityData
 * must be loaded before the screen opens.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

/**
 * The older city picker: a province spinner over the list of that province's cities. Picking a
 * city hands its position to cityListener and closes the screen. An "info" extra naming a city
 * preselects its province.
 */
public class OLD_CitySelect extends Activity {

	/**
	 * Receives the tapped row's position in cityAdapter, not a node, so the listener reads the
	 * name back from the adapter.
	 */
	interface CityListener {
		void onCitySelected(int position);
	}

	CityListAdapter cityAdapter = new CityListAdapter(this, this);

	/**
	 * By default the picked city becomes Wlapp.pendingText, the "info" that WuLiu hands the older
	 * screens: the search-key screen's key and this screen's preselected province.
	 */
	CityListener cityListener = new CityListener() {
		public void onCitySelected(int position) {
			Wlapp.pendingText = cityAdapter.getItemText(position);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// provinceNames is built in the same order as cityData.nodes, so spinner position i always
		// names node i; the indexOf lookup below relies on this.
		int count = Wlapp.cityData.nodes.size();
		String[] provinceNames = new String[count];
		for (int i = 0; i < count; i++) {
			provinceNames[i] = ((XmlNode) Wlapp.cityData.nodes.get(i)).name;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Spinner provinceSpinner = new Spinner(this);
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinceNames);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);
		root.addView(provinceSpinner, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView cityList = new ListView(this);
		// The list starts empty and is filled only when the spinner listener first runs
		// selectCity.
		cityAdapter.setItems(new String[0]);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new CityItemClickListener(this));
		root.addView(cityList, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		// getExtras() is dereferenced directly, so the starting intent must carry extras; a
		// missing "info" only skips the preselection.
		String info = getIntent().getExtras().getString("info");
		if (info != null) {
			XmlNode city = Wlapp.cityData.findNode(info);
			if (city != null) {
				// The selection is set before the listener is attached, so the listener's first
				// call already sees the preselected province.
				provinceSpinner.setSelection(Wlapp.cityData.nodes.indexOf(city.parent));
			}
		}

		// Fires once for the initial selection too, which fills the city list.
		provinceSpinner.setOnItemSelectedListener(new CitySpinnerListener(this, provinceNames));
	}

	/**
	 * Shows the names of the given XmlNode cities.
	 */
	final void selectCity(List cities) {
		// Each element must be an XmlNode. The names keep the list's order, so a row position maps
		// back to the same index in cities.
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((XmlNode) cities.get(i)).name;
		}
		cityAdapter.setItems(names);
		cityAdapter.notifyDataSetChanged();
	}
}
