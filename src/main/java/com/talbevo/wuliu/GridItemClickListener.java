/*
 * Handles a grid click by toggling that position in the dialog's adapter, then deciding whether
 * the dialog finishes. With the multi-select box unchecked, every click finishes with the clicked
 * item. With it checked, the dialog finishes once the selection count equals selectMode.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final Dialog_GridView dialog;

	GridItemClickListener(Dialog_GridView gridView) {
		dialog = gridView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
	        long id) {
		dialog.gridAdapter.toggleSelection(position);
		NamedValue item = (NamedValue) dialog.gridAdapter.getItem(position);
		List selectedIds = dialog.gridAdapter.getSelectedIds();
		if(dialog.multiSelectBox.isChecked()) {
			// With selectMode 1, clicking the one selected item again drops the count to 0, so the
			// dialog does not finish.
			if(selectedIds.size() == dialog.selectMode && dialog.selectMode == 1) {
				dialog.finishWithItem(item);
			}
			// For example, with selectMode 3 the third selected position ends the dialog with the
			// whole selection.
			if((selectedIds.size() > 1)&&(selectedIds.size() == dialog.selectMode)) {//完成多选
				dialog.finishWithSelection();
			}
		}else {
			dialog.finishWithItem(item);
		}

	}
}
