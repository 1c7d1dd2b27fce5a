/*
 * Holds one checkbox row's label and checked state for HuoYunCheckAdapter.
 */
package com.talbevo.wuliu;

class CheckItem
{
	final AddHuoYunInfo activity;
	boolean checked;
	String text;

	CheckItem(AddHuoYunInfo activity)
	{
		this.activity 	= activity;

	}
}
