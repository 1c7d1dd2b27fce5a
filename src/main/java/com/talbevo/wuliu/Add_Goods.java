/*
 * Collects a goods posting. Cities come from a city picker. Unit, vehicle length and type, goods,
 * remark, price and resend options come from Dialog_GridView. The vehicle count comes from a popup
 * menu, and four EditTexts share one TextWatcher. Picked values are kept as NamedValue tags on
 * their views, so validation and serialisation read the tags rather than the displayed text. Each
 * picker result and popup choice ends in refreshSummary, which rebuilds the summary in infoEdit
 * that buildRequest later length-checks. Both pickers use request code 0, and onActivityResult
 * tells them apart only by the "viewid" the picker returns.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for posting goods. On success it returns RESULT_OK with the request JSON under "data"; the
 * back title returns RESULT_CANCELED with an empty intent.
 */
public class Add_Goods extends Activity implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
    private String logTag = this.getClass().getSimpleName();
    /**
     * Null until a city is chosen; startCity may also be preset from the "city_star" launch extra,
     * and buildRequest builds nothing while either is null.
     */
    private CategoryNode startCity;
    private CategoryNode endCity;
    /**
     * Phone strings from the "tel" launch extra, handed to telAdapter; stays null when the extra
     * is absent.
     */
    private ArrayList telList;
    private String goodsType;
    private TextView    titleBack;
    private TextView    startCityView;
    private TextView    endCityView;
    private EditText    goodsEdit;
    private TextView    selectGoodsView;
    private TextView    goodWeightView;
    private TextView    carTypeView;
    private TextView    carLengthView;
    private TextView    priceButton;
    private TextView    msgButton;
    private TextView    uploadView;
    private TextView    intervalView;
    private TextView    retryCountView;
    private EditText    goodCountEdit;
    private TextView    carCountView;
    private EditText    priceEdit;
    private EditText    msgEdit;
    /**
     * bindViews preselects position 0, and buildRequest requires at least one selected position.
     */
    CheckBoxAdapter     telAdapter;
    private SlidingDrawerGridView telGrid;
    private EditText    infoEdit;
    /**
     * Launch extras, reused by submit as the result bundle, so the caller gets back every key it
     * sent along with the request.
     */
    private Bundle      extras;
    private JSONObject  draftJson;
    private TextWatcher textWatcher = new WatcherListener(this);
    /**
     * Set by buildRequest on the first check that fails and shown by submit; a later success does
     * not clear it.
     */
    private String     errorMessage;

    /**
     * Applies a Dialog_GridView result: the returned "item" becomes the tag of the view whose id
     * came back as "viewid", and its name becomes that view's text. This keeps the tag that
     * buildRequest reads in step with what is shown. A null item, sent by the dialog's cancel
     * text, clears both. The summary is rebuilt afterwards.
     */
    private void restoreFromResult(Bundle b) {
        TextView tv;
        NamedValue name = (NamedValue) b.getSerializable("item");
        int viewId = b.getInt("viewid");
        View v = findViewById(viewId);
        String str;
        if (name != null) {
            str = name.name;
        } else {
            boolean clearable = v.getClass().getSimpleName().equals("EditText");
            if (viewId==R.id.cs_count|| viewId == R.id.cs_jiange || viewId==R.id.select_huowu)
                clearable = false;
            if (clearable) {
                str = "";
            } else {
                str = "";
            }
        }
        // Every target is handled as a TextView, which also covers the EditText targets since
        // EditText extends TextView.
        tv = (TextView) v;
        tv.setText(str);
        tv.setTag(name);
        refreshSummary();
    }

    /**
     * Reads the draft stored under config key "Good_Add"; an empty or unparsable string gives an
     * empty JSONObject, so draftJson is non-null afterwards.
     */
    private void loadDraft() {
        String s = Wlapp.database.getConfig("Good_Add");
        if (s.length() > 0) {
            try {
                draftJson = new JSONObject(s);
            } catch (JSONException ex) {
                draftJson = new JSONObject();
            }
        } else {
            draftJson = new JSONObject();
        }
    }

    /**
     * A "viewid" of txt_star updates the start city and any other id updates the end city. The
     * start label shows the node's own name, while the end label shows the full name from
     * CityLookup. If decoding yields null, the field becomes null and the label keeps its old
     * text.
     */
    private void applyCityResult(Bundle on) {
        int viewId = on.getInt("viewid");
        String cstr = on.getString("city");
        if (viewId == R.id.txt_star) {
            startCity = CategoryNode.fromJsonString(cstr);
            if (startCity != null)
                startCityView.setText(startCity.name);
        } else {
            endCity = CategoryNode.fromJsonString(cstr);
            if (endCity != null)
                endCityView.setText(CityLookup.getFullCityName(endCity));
        }
        refreshSummary();
    }

    /**
     * Must run after setContentView and after onCreate has read telList and startCity, because
     * both are handed to views here.
     */
    private void bindViews() {
        titleBack = (TextView) findViewById(R.id.title_back);
        startCityView = (TextView) findViewById(R.id.txt_star);
        endCityView = (TextView) findViewById(R.id.txt_end);
        goodsEdit = (EditText) findViewById(R.id.edit_huowu);
        selectGoodsView = (TextView) findViewById(R.id.select_huowu);
        goodWeightView = (TextView) findViewById(R.id.edit_good_weight);
        carTypeView = (TextView) findViewById(R.id.edit_car_type);
        carLengthView = (TextView) findViewById(R.id.edit_car_length);
        priceButton = (TextView) findViewById(R.id.btn_price);
        msgButton = (TextView) findViewById(R.id.btn_msg);
        uploadView = (TextView) findViewById(R.id.txt_upload);
        intervalView = (TextView) findViewById(R.id.cs_jiange);
        retryCountView = (TextView) findViewById(R.id.cs_count);
        goodCountEdit = (EditText) findViewById(R.id.edit_good_count);
        carCountView = (TextView) findViewById(R.id.edit_car_count);
        priceEdit = (EditText) findViewById(R.id.edit_price);
        msgEdit = (EditText) findViewById(R.id.edit_msg);

        // Only these four fields are typed; the rest change through pickers or the popup menu.
        goodCountEdit.addTextChangedListener(textWatcher);
        priceEdit.addTextChangedListener(textWatcher);
        msgEdit.addTextChangedListener(textWatcher);
        goodsEdit.addTextChangedListener(textWatcher);

        telGrid = (SlidingDrawerGridView) findViewById(R.id.gridViewTel);
        infoEdit = (EditText) findViewById(R.id.text_info);
        intervalView.setOnClickListener(this);
        retryCountView.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        startCityView.setOnClickListener(this);
        endCityView.setOnClickListener(this);
        selectGoodsView.setOnClickListener(this);
        goodWeightView.setOnClickListener(this);
        carCountView.setOnClickListener(this);
        carTypeView.setOnClickListener(this);
        carLengthView.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        uploadView.setOnClickListener(this);

        telAdapter = new CheckBoxAdapter(this);
        telAdapter.setItems(telList);
        telAdapter.toggleSelection(0);
        telGrid.setAdapter(telAdapter);
        telGrid.setOnItemClickListener(new GoodsItemClickListener(this));

        if (startCity != null) {
            if (startCity.name.length() > 0)
                startCityView.setText(startCity.name);
        }
        // Seeds the weight unit with "吨" (id 0) as its tag, so a unit is already set before the
        // user picks one.
        NamedValue nv = new NamedValue();
        nv.id = 0;
        nv.name = "吨";
        goodWeightView.setText(nv.name);
        goodWeightView.setTag(nv);
    }

    private void cancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * 根据用户输入刷新摘要内容
     *
     * @return 摘要文本
     */

    final String refreshSummary() {
        // Appends groups in order: route, goods, vehicle, price, message, and skips any group
        // whose inputs are empty. For example, take start A, an end city whose full name is F,
        // goods "钢材", count "10", the default unit, no vehicle, price "500" and no message. That
        // gives "A->F 有钢材10吨 运价500元  ".
        StringBuilder sb = new StringBuilder();
        if (startCity != null) {
            sb.append(startCity.name);
            sb.append("->");
        }
        if (endCity != null) {
            sb.append(CityLookup.getFullCityName(endCity));
            sb.append(" ");
        }
        if (goodsEdit.getText().toString().length() > 0
                || goodCountEdit.getText().toString().length() > 0) {
            sb.append("有");
            if (goodsEdit.getText().toString().length() > 0)
                sb.append(goodsEdit.getText().toString());
            if (goodCountEdit.getText().toString().length() > 0)
                sb.append(goodCountEdit.getText().toString());
            if (goodWeightView.getTag() != null)
                sb.append(((NamedValue) goodWeightView.getTag()).name);
            sb.append(" ");
        }
        // The vehicle group opens when any of count text, length tag or type tag is present, and
        // once open it always ends with "车 ".
        if (carCountView.getText().length() > 0
                || carLengthView.getTag() != null
                || carTypeView.getTag() != null) {
            sb.append("用");

            if (!carCountView.getText().equals("1辆")||(carCountView.getText().length()>0&&(carLengthView.getTag()!=null||carTypeView.getTag()!=null)))   {
                sb.append(carCountView.getText().toString());
            }
                if (carLengthView.getTag() != null){
                    sb.append(((NamedValue) carLengthView.getTag()).name);
                sb.append("米");
                }
            if (carTypeView.getTag() != null)
                sb.append(((NamedValue) carTypeView.getTag()).name);
            sb.append("车 ");
            sb.append(" ");
        }
        // A price made only of digits is framed with "运价" and "元"; any other non-empty text is
        // appended as typed.
        if (isDigits(priceEdit.getText().toString())) {
            sb.append("运价");
            sb.append(priceEdit.getText().toString());
            sb.append("元 ");
            sb.append(" ");
        } else if (priceEdit.getText().toString().length()>0){
            sb.append(priceEdit.getText().toString());
            sb.append(" ");
        }
        if (msgEdit.getText().toString().length() > 0) {
            sb.append(msgEdit.getText().toString());
        }
        // Overwrites any hand edits in infoEdit; buildRequest sends this text as "info".
        infoEdit.setText(sb.toString());
        return sb.toString();
    }

    /**
     * 检查用户输入是否符合规则要求
     *
     * @return 请求数据，输入不合规则时为null
     */
    private JSONObject buildRequest() {
        // Validates in a fixed order and stops at the first failure: start city, end city, goods
        // (unit tag or count), unit when a count is given, summary length, resend pair, phone.
        // Each failure sets errorMessage and yields null; rv still points at ot only when every
        // check passes.
        JSONObject rv = null;
        JSONObject ot = null;
        if (ot == null) {
            ot = new JSONObject();
            rv = ot;
        }
        try {
            if (startCity == null) {
                errorMessage = "请填写出发城市";
                rv = null;
            } else {
                ot.put("city_star", startCity.toJson());
                if (endCity == null) {
                    errorMessage = "请填写目的城市";
                    rv = null;
                } else {
                    ot.put("city_end", endCity.toJson());
                    // The unit tag seeded in bindViews satisfies this check on its own.
                    if (goodWeightView.getTag() == null
                            && goodCountEdit.getText().toString().length() <= 0) {
                        errorMessage = "请填写货物信息";
                        rv = null;
                    } else {
                        if (goodsEdit.getText().toString().length() > 0) {
                            ot.put("edit_huowu", goodsEdit.getText().toString());
                        }
                        if (goodCountEdit.getText().toString().length() > 0) {
                            if (goodWeightView.getTag() == null) {
                                errorMessage = "请填写货物单位";
                                return null;
                            } else {
                                ot.put("edit_good_count", goodCountEdit
                                        .getText().toString());
                                ot.put("edit_good_weight", ((NamedValue) goodWeightView
                                        .getTag()).toJson());
                            }
                        }
                        if (carCountView.getText().toString().length() > 0
                                || carLengthView.getTag() != null
                                || carTypeView.getTag() != null) {
                            // The count is sent whenever the view has text; setCarCount sets the
                            // text alone.
                            if (carCountView.getText().length() > 0) {
                                ot.put("edit_car_count", carCountView.getText()
                                        .toString());
                            }
                            if (carLengthView.getTag() != null) {
                                ot.put("edit_car_length", ((NamedValue) carLengthView
                                        .getTag()).toJson());
                            }
                            if (carTypeView.getTag() != null) {
                                ot.put("edit_car_type", ((NamedValue) carTypeView
                                        .getTag()).toJson());
                            }

                        }
                        String infoStr = infoEdit.getText().toString();
                        // The summary must be 5 to 40 characters inclusive: 4 characters fail as
                        // too short and 41 as too long.
                        if (infoStr.length() < 5) {
                            errorMessage = "信息太短";
                            rv = null;
                        } else if (infoStr.length() > 40) {
                            errorMessage = "信息太长";
                            rv = null;
                        } else {
                            // Price and message are sent even when empty.
                            ot.put("edit_price", priceEdit.getText().toString());
                            ot.put("edit_msg", msgEdit.getText().toString());
                            ot.put("info", infoStr);
                            // Resend interval and count are optional but must be given together,
                            // and they are sent as their names rather than as NamedValue JSON.
                            if (intervalView.getTag() != null
                                    || retryCountView.getTag() != null) {
                                if (intervalView.getTag() == null
                                        || retryCountView.getTag() == null) {
                                    errorMessage = "请填写完整重发信息";
                                    return null;
                                }
                                ot.put("cs_jiange",((NamedValue)intervalView.getTag()).name);
                                ot.put("cs_count",((NamedValue)retryCountView.getTag()).name);
                            }

                            if (telAdapter.getSelectedPositions().size() > 0) {
                                ot.put("tel", telAdapter.getSelectedText());
                            } else {
                                errorMessage = "请至少选择一个电话";
                                rv = null;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

        return rv;
    }

    /**
     * When buildRequest returns null, the message from the failing check is shown and the activity
     * stays open.
     */
    public void submit() {
        JSONObject d = buildRequest();
        if (d != null) {
            Intent intentBack = new Intent();
            extras.putString("data", d.toString());
            intentBack.putExtras(extras);
            setResult(RESULT_OK, intentBack);
            finish();
        } else {
            ToastUtil.show(this, errorMessage, 100);
        }
    }

    /**
     * Re-derives a picker field's text from its tag: a NamedValue shows its name, and no tag
     * blanks the text. The tag is set back unchanged. onRestoreInstanceState calls this after
     * restoring each saved tag.
     */
    public void resetField(TextView v) {
        int id = v.getId();
        NamedValue nv = (NamedValue) v.getTag();
        String txt;
        if (nv != null) {
            txt = nv.name;
        } else {

            boolean clearable = v.getClass().getSimpleName().equals("EditText");
            if (id==R.id.cs_count|| id == R.id.cs_jiange|| id==R.id.select_huowu)
                clearable = false;
            if (clearable) {
                txt = "";
            } else {
                txt = "";
            }
        }
        v.setText(txt);
        v.setTag(nv);

    }

    /**
     * "type" selects which items Dialog_GridView loads and titles the dialog, and viewId comes
     * back in the result to name the field to fill. No "is_more" is sent, so the dialog keeps its
     * default mode.
     */
    public void openGridDialog(String type, int viewId) {
        Intent i = new Intent(this, Dialog_GridView.class);
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putInt("viewid", viewId);
        i.putExtras(b);
        startActivityForResult(i, 0);
    }

    /**
     * True only for a non-empty string made entirely of ASCII digits, because matches() requires
     * the whole string to fit. "500" passes; "" and "50.5" do not.
     */
    public boolean isDigits(String str) {
        if (str.length() == 0)
            return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;

    }

    /**
     * Popup choices arrive here with the item title; the count is kept only as text, with no tag.
     */
    public void setCarCount(String count){
        carCountView.setText(count);
        refreshSummary();
    }
    // ///////////////////////////////////////////////////////////////////////////////////////
    // OVERRIDEN METHODS
    // ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent on) {
        // Non-OK results, such as the back title of Dialog_GridView, leave the form as it was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle b;
            b = on.getExtras();
            int vid = b.getInt("viewid");
            // Routes on the echoed "viewid": the two city labels go to applyCityResult, and every
            // other id goes to restoreFromResult.
            switch (vid) {
                case R.id.txt_star:
                    applyCityResult(b);
                    break;
                case R.id.txt_end:
                    applyCityResult(b);
                    break;
                default:
                    restoreFromResult(b);
                    break;
            }
        }
    }

    /**
     * Sends the current city as JSON, or an empty string when none is set; only the end-city
     * request carries "show_cityorxian" 1.
     */
    public void onCitySelect(int viewId) {
        Intent i = new Intent(this, Activity_Select_City.class);
        Bundle b = new Bundle();
        String cstr = "";
        if (viewId == R.id.txt_star && startCity != null) {
            cstr = CategoryNode.toJsonString(startCity);
        }
        if (viewId == R.id.txt_end && endCity != null) {
            cstr = CategoryNode.toJsonString(endCity);
        }
        if (viewId==R.id.txt_end){
            b.putInt("show_cityorxian",1);
        }
        b.putInt("viewid", viewId);
        b.putString("city", cstr);
        b.putInt("is_more", 0);
        i.putExtras(b);
        startActivityForResult(i, 0);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.title_back:
                cancel();
                break;
            case R.id.txt_star:
                onCitySelect(R.id.txt_star);
                break;
            case R.id.txt_end:
                onCitySelect(R.id.txt_end);
                break;
            // The vehicle count comes from a popup menu rather than the grid picker.
            case R.id.edit_car_count:
                onPopupCheliang(carCountView);
                break;
            case R.id.edit_car_length:
                openGridDialog("车长", R.id.edit_car_length);
                break;
            case R.id.edit_car_type:
                openGridDialog("车型", R.id.edit_car_type);
                break;
            // The goods, remark and price buttons name the neighbouring EditText as target, so a
            // picked name replaces whatever was typed there and becomes its tag.
            case R.id.select_huowu:
                openGridDialog("货物", R.id.edit_huowu);
                break;
            case R.id.btn_msg:
                openGridDialog("备注", R.id.edit_msg);
                break;
            case R.id.cs_jiange:
                openGridDialog("重发间隔", R.id.cs_jiange);
                break;
            case R.id.cs_count:
                openGridDialog("重发次数", R.id.cs_count);
                break;
            case R.id.txt_upload:
                submit();
                break;
            case R.id.edit_good_weight:
                openGridDialog("单位", R.id.edit_good_weight);
                break;
            case R.id.btn_price:
                openGridDialog("价格", R.id.edit_price);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must precede setContentView. Extras are read before bindViews
        // because it uses telList and startCity; missing extras leave both null.
        super.onCreate(savedInstanceState);
        Log.v(logTag, "onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_good);
        extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("tel"))
                telList = extras.getStringArrayList("tel");
            if (extras.containsKey("type"))
                goodsType = extras.getString("type");
            if (extras.containsKey("city_star"))
                startCity = CategoryNode.fromJsonString(extras
                        .getString("city_star"));
        }

        loadDraft(); // loads the saved draft json
        bindViews(); // finds the views and sets their listeners
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each item handled here does the same thing: its title becomes the vehicle count text.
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
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(logTag, "onPause");
    }


    /**
     * 弹出车辆选择
     */
    public void onPopupCheliang(View v) {
        // Anchors the menu to the given view; choices come back through onMenuItemClick.
        PopupMenu popupMenu = new PopupMenu(this, v);

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.cheliang, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(logTag, "onRestart");
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so views are already bound; keys match those written in
        // onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        Log.v(logTag, "onRestoreInstanceState");
        startCity = (CategoryNode) savedInstanceState
                .getSerializable("city_star");
        endCity = (CategoryNode) savedInstanceState.getSerializable("city_end");
        if (startCity != null)
            startCityView.setText(startCity.name);
        if (endCity != null)
            endCityView.setText(CityLookup.getFullCityName(endCity));
        goodsEdit.setTag(savedInstanceState.getSerializable("edit_huowu"));
        // A name typed by hand has no tag; the EditText has restored it already.
        if (goodsEdit.getTag() != null)
            resetField(goodsEdit);
        goodWeightView.setTag(savedInstanceState
                .getSerializable("edit_good_weight"));
        // Each picker field gets its tag back and then takes its text from that tag; a field that
        // had no tag comes back blank.
        resetField(goodWeightView);
        carLengthView.setTag(savedInstanceState
                .getSerializable("edit_car_length"));
        resetField(carLengthView);
        carTypeView.setTag(savedInstanceState.getSerializable("edit_car_type"));
        resetField(carTypeView);
        intervalView.setTag(savedInstanceState.getSerializable("cs_jiange"));
        resetField(intervalView);
        retryCountView.setTag(savedInstanceState.getSerializable("cs_count"));
        resetField(retryCountView);
        // Typed fields are set from saved strings, then refreshSummary rebuilds the summary from
        // the restored state.
        goodCountEdit.setText(savedInstanceState
                .getString("edit_good_count"));
        carCountView.setText(savedInstanceState.getString("edit_car_count"));
        priceEdit.setText(savedInstanceState.getString("edit_price"));
        msgEdit.setText(savedInstanceState.getString("edit_msg"));
        refreshSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(logTag, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Picker tags are stored as Serializable NamedValues and typed fields as strings; the
        // summary in infoEdit is not stored.
        super.onSaveInstanceState(outState);
        outState.putSerializable("city_star", startCity);
        outState.putSerializable("city_end", endCity);
        outState.putSerializable("edit_huowu", (Serializable) goodsEdit.getTag());
        outState.putSerializable("edit_good_weight", (Serializable) goodWeightView.getTag());
        outState.putString("edit_good_count", goodCountEdit.getText().toString());
        outState.putString("edit_car_count", carCountView.getText().toString());
        outState.putSerializable("edit_car_length", (Serializable) carLengthView.getTag());
        outState.putSerializable("edit_car_type", (Serializable) carTypeView.getTag());
        outState.putString("edit_price", priceEdit.getText().toString());
        outState.putString("edit_msg", msgEdit.getText().toString());
        outState.putSerializable("cs_jiange", (Serializable)intervalView.getTag());
        outState.putSerializable("cs_count", (Serializable)retryCountView.getTag());
        Log.v(logTag, "onSaveInstanceState");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(logTag, "onStop");
    }

}
