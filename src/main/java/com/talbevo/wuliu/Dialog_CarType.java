/*
 * Shows the search layout without a title bar and registers itself as click listener for the back
 * label; onCreate calls prepare before bindViews.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class Dialog_CarType extends Activity implements View.OnClickListener {
    private TextView titleBackView;

    private void prepare(){}
    private void bindViews(){
        titleBackView = (TextView) findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
          // requestWindowFeature has to be called before setContentView adds content.
          setContentView(R.layout.activity_search);
        prepare();
        bindViews();
    }

}
