/*
 * Opens Balance Code from drawer position 9 and checks that the grid lists twelve operators, each
 * labelled with its name, a newline and its code, with the operator image hidden. It then presses
 * Back and checks that the home grid returns with its image shown.
 */
package com.zalbedor.recharge;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The Balance Code screen (drawer item 9) and Back to home. */
@RunWith(RobolectricTestRunner.class)
public class BalanceCodeTest {

    @Test
    public void listsOperatorsWithTheirCodesAndBackReturnsHome() {
        MainActivity activity = TestSupport.startMain(1);
        ((ListView) activity.findViewById(R.id.listview_drawer)).performItemClick(null, 9, 9);
        TestSupport.idle();
        GridView grid = (GridView) activity.findViewById(R.id.gridoperator);
        // FragmentBalancecode builds one item for each entry in the balance codes array.
        assertEquals(12, grid.getCount());
        assertEquals("Vodafone\n*111*2#", label(grid, 0));
        assertEquals("Aircel\n*125#", label(grid, 11));
        // In the text-only grid the operator image is expected to be GONE.
        assertEquals(View.GONE, grid.getChildAt(11).findViewById(R.id.imageViewrecharge).getVisibility());

        activity.onBackPressed();
        TestSupport.idle();
        grid = (GridView) activity.findViewById(R.id.gridoperator);
        assertEquals("Recharge", label(grid, 0));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imageViewrecharge).getVisibility());
    }

    private static String label(GridView grid, int position) {
        // getChildAt indexes laid-out children, so this works only while all twelve cells are laid
        // out.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.textViewgrid)).getText().toString();
    }
}
