/*
 * Handles taps in Activity_Select_City's grid, which drills down through three levels picked by
 * cityLevelGroup (rb_sheng, rb_shi, rb_xian). Every tap first toggles the tapped row. It then
 * either loads the next level through loadCities, finishes with one entry through finishWithCity,
 * or selects rows and calls confirmSelection. Which path runs depends on the activity's
 * selectCity, isMore and showMode values, the mulSelCheck box and the cityTabGroup tab. The
 * listener only reads and sets fields on the activity and keeps no state of its own.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class CityGridItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Select_City activity;

    CityGridItemClickListener(Activity_Select_City act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows without a CityHolder tag are ignored.
        CityHolder holder = (CityHolder) view.getTag();
        if (holder == null) {
            return;
        }

        // The row's selection is toggled before the level branch runs.
        activity.cityAdapter.toggleSelection(position);
        // The grid is redrawn right away so the toggled row shows its new state before any level
        // switch or finish.
        activity.cityAdapter.notifyDataSetChanged();

        // If no level button is checked, the id is -1 and no case matches, so the tap only toggles
        // the row.
        int checkedId = activity.cityLevelGroup.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.rb_sheng:
                // Picking at the rb_sheng level resets the city, moves to rb_shi and loads level 2
                // under this id.
                activity.selectedProvince = holder.city;
                activity.selectedCity = null;
                activity.cityLevelGroup.check(R.id.rb_shi);
                activity.loadCities(2, holder.city.id);
                break;
            case R.id.rb_shi:
                // 地级市
                activity.selectedCity = holder.city;

                // With selectCity 1, any entry whose id is not -1 finishes at once; -1 entries go
                // on to the checks below.
                if (activity.selectCity == 1 && activity.selectedCity.id != -1) {
                    // this is only for shi
                    activity.finishWithCity(activity.selectedCity);

                } else {
                    // When multi-select is on and isMore > 1, a click only toggles the row.
                    if (activity.isMore > 1 && activity.mulSelCheck.isChecked()) {
                        // 如果可以多选县级单位
                    } else {
                        // Otherwise the screen finishes when the rb_select_shi tab is checked, or
                        // else moves on to rb_xian and loads level 3.
                        if (activity.showMode > 0
                                && activity.cityTabGroup.getCheckedRadioButtonId() == R.id.rb_select_shi) {
                            activity.finishWithCity(activity.selectedCity);
                        } else {
                            activity.cityLevelGroup.check(R.id.rb_xian);
                            activity.loadCities(3, holder.city.id);
                        }
                    }
                }
                break;
            case R.id.rb_xian:
                // Negative kindId marks the "all" row. selectAll then toggleSelection(0) leaves
                // every row except row 0 selected, and that set is confirmed.
                if (holder.city.kindId < 0) {// 如果选择的是对所有的, 那么就全部县级单位
                    activity.cityAdapter.selectAll();
                    activity.cityAdapter.toggleSelection(0);
                    activity.confirmSelection();
                } else if (holder.city.kindId <= 0 || activity.isMore <= 0) {
                    // When isMore > 0, kindId must be 0 here, so an unchecked mulSelCheck finishes
                    // with the entry, and a checked one leaves only the toggle from the top of the
                    // method.
                    if (activity.isMore > 0) {
                        if (activity.mulSelCheck.isChecked() == false) {
                            activity.finishWithCity(holder.city);
                        } else {
                            if (holder.city.kindId > 0) {
                                // 只有真实的结果读出
                                activity.finishWithCity(holder.city);
                            }
                        }
                    } else {
                        activity.finishWithCity(holder.city);
                    }
                } else {
                    // 多选县级单位
                    activity.cityAdapter.selectAll();
                    activity.cityAdapter.toggleSelection(0);
                    activity.confirmSelection();
                }
                break;
        }
    }
}
