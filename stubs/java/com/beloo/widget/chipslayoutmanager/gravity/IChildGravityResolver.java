// Stand-in for ChipsLayoutManager's IChildGravityResolver (com.beloo.widget.chipslayoutmanager, library not
// served): the vertical gravity of one item in its row.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
