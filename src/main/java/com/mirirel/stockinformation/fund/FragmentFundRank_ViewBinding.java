/*
 * Binds FragmentFundRank's fund table field to the view with id ffr_fund_listview, and clears that
 * field on unbind. Unbind throws if it is called a second time.
 */
package com.mirirel.stockinformation.fund;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentFundRank_ViewBinding implements Unbinder
{
    private FragmentFundRank target;
    
    public FragmentFundRank_ViewBinding(FragmentFundRank target, View source)
    {
        this.target = target;
        
        // Throws if the layout under source has no view with this id, or if that view is not a
        // TableFixHeaders.
        target.stockFundListView = Utils.findRequiredViewAsType(source, R.id.ffr_fund_listview, "field 'stockFundListView'", TableFixHeaders.class);
    }

    @Override
    public void unbind()
    {
        FragmentFundRank target = this.target;
        // A null target means unbind already ran, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stockFundListView = null;
    }
}
