package com.talbevo.wuliu;

/**
 * from is the fragment's tag, and newState true means hidden.
 */
public interface FragmentVisibilityListener {
    /**
     * notify activity current fragment's visibility changed
     * will be called when fragment's onActivityCreated be called
     * @param newState
     */
    void onFragmentHiddenChanged(String from, boolean newState);
}
