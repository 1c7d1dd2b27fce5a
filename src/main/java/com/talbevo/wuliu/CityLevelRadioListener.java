/*
 * Handles changes of the city picker's three level radio buttons. It sets cityAdapter.selectMode
 * to 0, 1 or 2 and enables or disables the other level buttons depending on whether selectedCity
 * is set. It also shows or hides bottomBar, and shows or hides cityOrXianLayout when showMode is
 * positive.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.RadioGroup;

class CityLevelRadioListener implements RadioGroup.OnCheckedChangeListener {
    final Activity_Select_City activity;

    CityLevelRadioListener(Activity_Select_City act) {
        activity = act;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_sheng:
                // The second-level button can be used only once a city is chosen; the third-level
                // button is always disabled at this level.
                if (activity.selectedCity == null) {
                    activity.shiButton.setEnabled(false);

                } else {
                    activity.shiButton.setEnabled(true);
                }
                activity.xianButton.setEnabled(false);
                activity.cityAdapter.selectMode = 0;

                activity.bottomBar.setVisibility(View.GONE);

                if (activity.showMode > 0) {
                    activity.cityOrXianLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_shi:
                if (activity.selectedCity == null) {
                    activity.xianButton.setEnabled(false);
                } else {
                    activity.xianButton.setEnabled(true);
                }
                activity.cityAdapter.selectMode = 1;
                // At this level the bottom bar needs isMore > 1. mulSelCheck is restored from
                // mulSelShi so that each level keeps its own multi-select state.
                if (activity.isMore > 1) {
                    activity.bottomBar.setVisibility(View.VISIBLE);
                    activity.mulSelCheck.setChecked(activity.mulSelShi);
                } else {
                    activity.bottomBar.setVisibility(View.GONE);
                }

                if (activity.showMode > 0) {
                    activity.cityOrXianLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_xian:
                activity.shiButton.setEnabled(true);
                activity.cityAdapter.selectMode = 2;

                // Here the threshold is isMore > 0, and when it fails the bar is not hidden, so it
                // keeps whatever visibility it had before.
                if (activity.isMore > 0) {
                    activity.bottomBar.setVisibility(View.VISIBLE);
                    activity.mulSelCheck.setChecked(activity.mulSelXian);
                }

                if (activity.showMode > 0) {
                    activity.cityOrXianLayout.setVisibility(View.GONE);
                }

                break;
        }
    }
}
