/*
 * Shows a text message under a title bar, both taken from the launching intent's extras, and
 * closes on either the back or the close button.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 显示文字的activity
 */

public class ActivityTextView extends Activity implements View.OnClickListener
{
	private final String	tag	= getClass().getSimpleName();
	private Bundle			extras;
	private TextView		backButton;
	private TextView		closeButton;
	private TextView		titleView;
	private TextView        contentView;
	/**
	 * 准备数据
	 */
	private void prepare()
	{}

	// 开始初始化
	private void initViews()
	{
		titleView = (TextView) findViewById(R.id.title_title);
		backButton = (TextView) findViewById(R.id.title_back);
		closeButton = (TextView) findViewById(R.id.title_close);

		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contentView = (TextView) findViewById(R.id.textview);
		// Both extras are optional; a missing key leaves the layout's own text in place.
		if (extras != null)
		{
			if(extras.containsKey("msg")){
				contentView.setText(extras.getString("msg"));
			}
			if (extras.containsKey("title"))
			{
				titleView.setText(extras.getString("title"));
			}
		}
	}

	/**
	 * 返回
	 */
	private void goBack()
	{
		this.finish();
	}

	/**
	 * 关闭
	 */
	private void closeScreen()
	{
		this.finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Back and close both just finish the activity.
			case R.id.title_back:
				goBack();
				break;
			case R.id.title_close:
				closeScreen();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_textview);
		// getExtras returns null when the intent carries no extras, which initViews checks before
		// reading keys.
		extras = getIntent().getExtras();
		prepare();
		initViews();
		
	}

}
