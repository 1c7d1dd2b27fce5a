/*
 * Shows a web page in a WebView with JavaScript enabled. The URL, title and caching choice come
 * from the launching intent's extras, and the back and close buttons both finish the activity.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 显示网页的activity
 */

public class ActivityWebView extends Activity implements View.OnClickListener
{
	private final String	tag	= "Web";
	private Bundle			extras;
	private WebView			webView;
	private TextView		backButton;
	private TextView		closeButton;
	private TextView		titleView;

	/**
	 * 准备数据
	 */
	private void prepare()
	{}

	// 开始初始化
	private void initViews()
	{
		webView = (WebView) findViewById(R.id.webview);
		// Set before loadUrl below, so the client is in place for the first page load.
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.getSettings().setJavaScriptEnabled(true);

		titleView=(TextView)findViewById(R.id.title_title);
		backButton = (TextView) findViewById(R.id.title_back);
		closeButton = (TextView) findViewById(R.id.title_close);

		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// With no extras at all, caching keeps its default and no page is loaded.
		if (extras != null)
		{
			// Caching is turned off unless is_cache is present; only the key's presence counts,
			// not its value.
			if(! extras.containsKey("is_cache"))
			{
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
			// Without a url extra the WebView stays blank.
			if (extras.containsKey("url"))
			{
				webView.loadUrl(extras.getString("url"));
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
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		extras = getIntent().getExtras();
		prepare();
		initViews();
	}

}
