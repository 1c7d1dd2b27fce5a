/*
 * Grid picker: onCreate reads the launch extras, loadItems fetches the items for the "type" extra
 * from the database, and bindViews shows them with that type in the heading. Results are returned
 * by adding to the launch extras, so keys such as "viewid" travel back to the caller unchanged.
 * finishWithItem returns one NamedValue under "item". finishWithSelection returns a JSON array
 * string under the same key, with "return" 1. The back title returns RESULT_CANCELED.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;

public class Dialog_GridView extends Activity implements View.OnClickListener {

    private TextView titleBack;
    private GridView gridView;
    private TextView cancelView;
    private View doneView;
    private View selectBar;
    CityGridAdapter gridAdapter;
    private String type;
    private Bundle extras;
    /**
     * Taken from "is_more"; a value above 1 shows the multi-select bar with its box checked.
     * Callers that omit the key keep the default of 1.
     */
    int        selectMode = 1;
    private List items;

    final void finishWithItem(NamedValue item) {
        Intent i = new Intent();
        extras.putSerializable("item", item);
        i.putExtras(extras);
        this.setResult(RESULT_OK, i);
        finish();
    }

    private void finishWithString(String item,int ret) {
        Intent i = new Intent();
        extras.putString("item", item);
        extras.putInt("return",ret);
        i.putExtras(extras);
        this.setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Must run before bindViews, which puts type in the heading and hands items to the adapter.
     */
    private void loadItems() {
        type = extras.getString("type");
        items = Wlapp.database.getLinkageItems(type);
    }

    CheckBox multiSelectBox;

    private void bindViews() {
        titleBack = (TextView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        TextView txt = (TextView) findViewById(R.id.textView1);
        txt.setText("请选择 " + type);
        gridView = (GridView) findViewById(R.id.gv_item);
        gridAdapter = new CityGridAdapter(this, this);
        gridAdapter.items = items;
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        cancelView = (TextView) findViewById(R.id.textCancel);
        cancelView.setOnClickListener(this);
        selectBar = findViewById(R.id.rl_sel);
        doneView = findViewById(R.id.tv_done);
        multiSelectBox = (CheckBox) findViewById(R.id.cb_mulSel);
        doneView.setOnClickListener(this);
        if (selectMode > 1) {
            selectBar.setVisibility(View.VISIBLE);
            multiSelectBox.setChecked(true);
        }
    }

    private void cancel() {
        Intent intentBack = new Intent();
        this.setResult(RESULT_CANCELED, intentBack);
        finish();
    }

    /**
     * Each selected position is looked up through the adapter and written as NamedValue JSON; no
     * selection gives "[]".
     */
    public void finishWithSelection() {
        List<Integer> lst = gridAdapter.getSelectedIds();
        JSONArray array = new JSONArray();
        for (int ii = 0; ii < lst.size(); ii++) {
            array.put(((NamedValue) gridAdapter.getItem(lst.get(ii)))
                    .toJson());
        }
        finishWithString(array.toString(),1);
    }

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// OVERRIDDEN
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gridview);
        // The launch extras are assumed to be present.
        extras = this.getIntent().getExtras();
        if (extras.containsKey("is_more"))
            selectMode = extras.getInt("is_more");
        loadItems();
		bindViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			cancel();
			break;
		case R.id.textCancel:
			// Unlike the back title, the cancel text reports RESULT_OK with a null item, which
			// Add_Goods takes as clearing the target field.
			finishWithItem(null);
			break;
		case R.id.tv_done:
			finishWithSelection();
			break;
		}
	}
}
