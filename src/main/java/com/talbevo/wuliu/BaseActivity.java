/*
 * Hands activity results to support-library fragments. A nonzero upper half of the request code
 * picks a top-level fragment, which then receives the result along with every nested child
 * fragment.
 */
package com.talbevo.wuliu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.List;

/**
 * 基类Activity，将onActivityResult分发给Fragment及其嵌套的子Fragment
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Depth first: each fragment gets the result before its children, each with only the lower 16
     * bits of the code.
     */
    private void dispatchResultToFragment(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // The lower 16 bits hold the original request code.
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> list;
        if ((list = fragment.getChildFragmentManager().getFragments()) != null) {
            for (Fragment f : list)
                if (f != null)
                    dispatchResultToFragment(f, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager manager = this.getSupportFragmentManager();
        // The upper 16 bits hold the 1-based fragment index; 0 means the request did not come from a fragment.
        int index = requestCode >> 16;
        if (index != 0) {
            // Example: 0x00020005 gives index 2, list position 1, and the fragment sees code 5.
            // Results with index 0 go nowhere, since super.onActivityResult is not called.
            index--;
            if (manager.getFragments() == null || index < 0
                    || index >= manager.getFragments().size()) {
                Log.w("BaseActivity",
                        "Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
                return;
            }
            Fragment frag = manager.getFragments().get(index);
            if (frag == null) {
                Log.w("BaseActivity",
                        "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                dispatchResultToFragment(frag, requestCode, resultCode, data);
            }
        }
    }
}
