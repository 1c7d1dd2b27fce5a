/*
 * Shows one app-wide loading dialog, with a spinning image and a message, and dismisses it on
 * request. The static currentDialog holds the last dialog shown. showLoading first closes any open
 * one, and dismissLoading closes whichever is current.
 */
package com.talbevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbevo.wuliu.R;

public class LoadingDialog {
    /**
     * Last dialog shown by showLoading. It is not cleared after dismissal, so dismissLoading also
     * checks isShowing.
     */
    static Dialog currentDialog=null;
    public static void dismissLoading(){
        if(currentDialog!=null && currentDialog.isShowing()){
            currentDialog.dismiss();
        }
    }
    public static void showLoading(Context context, String text, boolean black, boolean canCancel) {
        // Closing the previous dialog first means back-to-back calls replace a dialog rather than
        // stack a second one on top.
        dismissLoading();

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.thridlogin_dialog_loading, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);//动画
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(text);// 设置加载信息

        // black selects the TransDialogStyle theme; false selects WhiteDialogStyle.
        final Dialog loadingDialog = new Dialog(context, black ? R.style.TransDialogStyle : R.style.WhiteDialogStyle);// 创建自定义样式dialog
        loadingDialog.setContentView(layout);// 设置布局
        // canCancel decides whether the back key can close the dialog, while the next line stops
        // touches outside from closing it.
        loadingDialog.setCancelable(canCancel);
        loadingDialog.setCanceledOnTouchOutside(false);

        final Window dialogWindow = loadingDialog.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, content height and centred; the changed attributes only take effect once
        // written back with setAttributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        loadingDialog.show();
        // Stored after show(), so from now on dismissLoading acts on this dialog.
        currentDialog = loadingDialog;
    }
}
