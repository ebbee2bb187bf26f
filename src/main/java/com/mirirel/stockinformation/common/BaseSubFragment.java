/*
 * A BaseFragment with a public parentFragment reference that callers assign.
 */
package com.mirirel.stockinformation.common;

import androidx.fragment.app.Fragment;

public abstract class BaseSubFragment extends BaseFragment {
    public Fragment parentFragment;
}
