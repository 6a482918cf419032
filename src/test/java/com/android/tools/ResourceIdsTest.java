/*
 * Checks that the int constants in AnimIds, ColorIds, LayoutIds, IdRes, DrawableIds and DimenIds
 * name real resources: each one is loaded or inflated through the Robolectric application, and the
 * result is compared with the expected value.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The numeric ids written in the code resolve to the resources that aapt pinned to them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    @Test
    public void pinnedIdsResolve() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(com.abifong.mfzsxs.R.anim.scalefrom_up_anim, AnimIds.scalefrom_up_anim);
        // Loading the animation proves the id names an animation, not just a number equal to R;
        // the duration must also match the resource's.
        assertEquals(200, AnimationUtils.loadAnimation(ctx, AnimIds.scalefrom_up_anim).getDuration());
        assertEquals(0xFFEB5757, ctx.getResources().getColor(ColorIds.remark_color_four));
        // With a null parent the layout's root view itself comes back, so its type and id can be
        // checked directly.
        View grid = View.inflate(ctx, LayoutIds.general_texttoolbar, null);
        assertTrue(grid instanceof GridView);
        assertEquals(IdRes.tool_grid, grid.getId());
        assertTrue(ctx.getResources().getDrawable(DrawableIds.core_remark_del) != null);
        assertTrue(ctx.getResources().getDimensionPixelSize(DimenIds.remark_edit_width) > 0);
        // SegmentButton reads its attributes by index: 0 text size ... 3 items
        assertEquals(0, com.abifong.mfzsxs.R.styleable.SegmentButton_segTextSize);
        assertEquals(3, com.abifong.mfzsxs.R.styleable.SegmentButton_segItems);
    }
}
