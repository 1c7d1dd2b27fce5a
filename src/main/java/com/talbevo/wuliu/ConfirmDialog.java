/*
 * Shows a dialog with a title, a message and a Yes button, plus a No button when buttonMode is 2;
 * a click on either button goes to the ViewClickListener, and then the dialog closes.
 */
package com.talbevo.wuliu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends Dialog implements View.OnClickListener{
	
	int buttonMode; // 1 仅有确定按钮; 2 确定和取消按钮
	String title;
	String content;
	ViewClickListener listener;
	
	TextView  titleView;
	TextView  contentView;
	Button yesButton; 
	Button noButton;
	
	public ConfirmDialog(Context context, int theme, String title, String content, ViewClickListener c) 
	{
		super(context, theme);
		listener = c;
		this.title = title;
		this.content = content;
		buttonMode = 2;
	}
	
	public ConfirmDialog(Context context, int theme, String title, String content, int buttonMode, ViewClickListener c)
	{
		super(context, theme);
		listener = c;
		this.title = title;
		this.content = content;
		this.buttonMode = buttonMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before setupViews, because its findViewById calls look up views
		// in it; touches outside the dialog do not close it.
		this.setContentView(R.layout.dialog);
		this.setCanceledOnTouchOutside(false);
		setupViews();
	}
	
	private void setupViews()
	{
		titleView = (TextView)findViewById(R.id.Dlg_Title);
		contentView = (TextView)findViewById(R.id.Dlg_content);
		titleView.setText(title);
		contentView.setText(content);
		yesButton = (Button)findViewById(R.id.Dlg_Yes);
		noButton = (Button)findViewById(R.id.Dlg_No);
		
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		
		// Any value other than 2 hides the No button, so 1 and 0 both show only Yes.
		if (buttonMode!=2)
			noButton.setVisibility(View.GONE);
	}

	@Override
	public void dismiss() 
	{
		System.out.println("dialog dismiss...");
		super.dismiss();
	}
	
	@Override
	public void onClick(View v)
	{
		// The listener gets the clicked button, so it can tell Yes from No by view id; dismiss
		// runs afterwards unless the listener throws.
		listener.onViewClick(v);
		dismiss();
	}	
	
}
