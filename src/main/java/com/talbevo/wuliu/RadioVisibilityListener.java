/*
 * Switches between two views when the radio group changes. rb_all shows the first view and hides
 * the second, rb_changyong does the reverse, and any other id leaves both unchanged.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.RadioGroup;

class RadioVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    final Activity_Select_City activity;

    private final View firstView;

    private final View secondView;

    RadioVisibilityListener(Activity_Select_City act, View view1, View view2) {
        activity = act;
        firstView = view1;
        secondView = view2;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_all:
                firstView.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE, so the hidden view takes no layout space.
                secondView.setVisibility(View.GONE);
                break;

            case R.id.rb_changyong:
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
