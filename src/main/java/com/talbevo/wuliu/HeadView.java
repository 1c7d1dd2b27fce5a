/*
 * LinearLayout whose content is the head layout, inflated directly into this view as its parent
 * during construction.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class HeadView extends LinearLayout {
    private LayoutInflater inflater;
	public HeadView(Context context){
		super(context);
		inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.head,this);
	}
}
