/*
 * Builds and positions the floating dialogs for a page remark: a detail popup with comment, time,
 * color choices and delete; a full-width comment editor; and a read-only tip. Popups are anchored
 * to the remark's bounds from the BookPageView, placed above or below it with an arrow pointing at
 * it, and clamped to the parent RelativeLayout. Small listener classes call back into selectColor,
 * showEditDialog and the page view; those handlers then redraw the page. Only the edit dialog is
 * stored in the dialog field, because RemarkSaveListener dismisses it through that field and
 * DialogClearListener nulls it.
 */
package com.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.readcore.views.CoverTextView;

public class RemarkPopupManager {
  /**
   * Holds only the edit dialog from showEditDialog; the popup and the tip use local dialogs. It is
   * null before the first edit and after that dialog is dismissed.
   */
  Dialog dialog = null;
  /**
   * Page view that supplies remark data and bounds, receives text and color updates, and redraws.
   */
  BookPageView store;
  private Context context;
  /**
   * Every x/y clamp below uses this layout's size, so positions are relative to the page view's
   * parent.
   */
  private RelativeLayout parentLayout;

  /**
   * The page view must already be attached to a RelativeLayout parent when this runs, or the cast
   * fails.
   */
  public RemarkPopupManager(BookPageView store, Context context) {
    this.store = store;
    this.context = context;
    this.parentLayout = (RelativeLayout)store.getParent();
  }

  /**
   * Shows the detail popup for one remark. It returns silently if the remark is unknown or its
   * bounds are empty.
   */
  public void showRemarkPopup(long id) {
    BookRemark remark = store.getItem(id);
    if (remark == null) {
      return;
    }
    // Filled by getItemBounds; index 0 is used as the arrow x when the popup sits above the
    // remark, and index 1 when it sits below.
    int locations[] = new int[2];
    Rect r = store.getItemBounds(id, locations);
    if (r.isEmpty()) {
      return;
    }
    // Minimum clearance in pixels, used both for the vertical fit test and to keep the arrow away
    // from the popup's side edges.
    int margin = UiHelper.dipToPx(context, 30);
    Dialog dialog = new Dialog(context, 3);
    View view = LayoutInflater.from(context).inflate(LayoutIds.remark_edit_layout, null);

    ImageView iv_up_arrow = (ImageView)view.findViewById(IdRes.remark_top_arrow_iv);
    iv_up_arrow.bringToFront();
    ImageView iv_down_arrow = (ImageView)view.findViewById(IdRes.remark_bottom_arrow_iv);
    LinearLayout remark_panel_ll = (LinearLayout)view.findViewById(IdRes.remark_panel_ll);
    CoverTextView tv_edit = (CoverTextView)view.findViewById(IdRes.remark_content_tv);
    tv_edit.setHeadDrawable(context.getResources().getDrawable(
        DrawableIds.core_remark_edit));
    // An empty comment shows a placeholder prompt instead of blank text.
    if (StringUtils.isEmpty(remark.iComment)) {
      tv_edit.setText("点击输入备注...");
    } else {
      tv_edit.setText(remark.iComment);
    }
    TextView tv_time = (TextView)view.findViewById(IdRes.remark_date_tv);
    // With no stored time, the current time is shown in the same yyyy-MM-dd HH:mm shape. A stored
    // time must have at least 16 characters, or substring throws.
    if (StringUtils.isEmpty(remark.iUpdateTime)) {
      Time now = new Time();
      now.setToNow();
      tv_time.setText(now.format("%Y-%m-%d %H:%M"));
    } else {
      tv_time.setText(remark.iUpdateTime.substring(0, 16));
    }

    // Each child of this group, by index, is a ViewGroup whose child 0 is a label TextView and
    // whose child 1 is the selectable swatch. Color indices 0 to 4 address these children
    // directly.
    RadioGroup rg = (RadioGroup)view.findViewById(IdRes.remark_color_select_rg);

    if (EditorSettings.nightMode) {
      iv_up_arrow.setImageResource(DrawableIds.core_remark_up_arrow_night);
      iv_down_arrow.setImageResource(DrawableIds.core_remark_down_arrow_night);
      remark_panel_ll.setBackgroundResource(DrawableIds.core_indicator_bg);
      tv_edit.setTextColor(0xff7c7c7c);
      tv_time.setTextColor(0xff5a5a5a);

      rg.findViewById(IdRes.remark_color_one_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_one_selector_night);
      rg.findViewById(IdRes.remark_color_two_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_two_selector_night);
      rg.findViewById(IdRes.remark_color_three_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_three_selector_night);
      rg.findViewById(IdRes.remark_color_four_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_four_selector_night);
      rg.findViewById(IdRes.remark_color_five_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_five_selector_night);
    } else {
      iv_up_arrow.setImageResource(DrawableIds.core_remark_up_arrow);
      iv_down_arrow.setImageResource(DrawableIds.core_remark_down_arrow);
      remark_panel_ll.setBackgroundResource(DrawableIds.core_indicator_bg_day);
      tv_edit.setTextColor(0xff5a5a5a);
      tv_time.setTextColor(0xff7c7c7c);

      rg.findViewById(IdRes.remark_color_one_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_one_selector);
      rg.findViewById(IdRes.remark_color_two_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_two_selector);
      rg.findViewById(IdRes.remark_color_three_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_three_selector);
      rg.findViewById(IdRes.remark_color_four_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_four_selector);
      rg.findViewById(IdRes.remark_color_five_rb).setBackgroundResource(
          ColorSelectorIds.remarkcolor_five_selector);
    }

    // Receives this popup's dialog so it can close the popup after opening the editor.
    tv_edit.setOnClickListener(new RemarkEditClickListener(this,id, remark, dialog));
    // iColor must be a valid child index of the group; getChildAt returns null otherwise, and the
    // next call then throws.
    ViewGroup seltedVG = (ViewGroup)rg.getChildAt(remark.iColor);
    seltedVG.getChildAt(1).setSelected(true);
    // The default color's label is always written; the selected color gets the other label only
    // when it differs from the default.
    ViewGroup rd = (ViewGroup)rg.getChildAt(EditorSettings.defaultRemarkColor);
    TextView defaultTextv = (TextView)rd.getChildAt(0);
    defaultTextv.setText("默认");
    if (remark.iColor != EditorSettings.defaultRemarkColor) {
      TextView tv_colorSetAsDefault = (TextView)seltedVG.getChildAt(0);
      tv_colorSetAsDefault.setText("设为默认");
    }
    // Each option's listener passes a fixed index: one is 0, two is 1, three is 2, four is 3, five
    // is 4.
    rg.findViewById(IdRes.remark_color_one_ll).setOnClickListener(
        new ColorOneClickListener(this, id, remark, rg));
    rg.findViewById(IdRes.remark_color_two_ll).setOnClickListener(
        new ColorTwoClickListener(this, id, remark, rg));
    rg.findViewById(IdRes.remark_color_three_ll).setOnClickListener(
        new ColorThreeClickListener(this, id, remark, rg));
    rg.findViewById(IdRes.remark_color_four_ll).setOnClickListener(
        new ColorFourClickListener(this, id, remark, rg));
    rg.findViewById(IdRes.remark_color_five_ll).setOnClickListener(
        new ColorFiveClickListener(this, id, remark, rg));

    ImageView del = (ImageView)view.findViewById(IdRes.remark_del_iv);
    del.setOnClickListener(new RemarkDeleteListener(this, id, dialog));

    // The view is measured before it is attached so its height can drive placement. Width is left
    // unconstrained, and height is exact only when the layout params give a positive size.
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp == null) {
      lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    int childw = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
    int childh = lp.height;
    int childWs, childHs;
    if (childh > 0) {
      childHs = View.MeasureSpec.makeMeasureSpec(childh, View.MeasureSpec.EXACTLY);
    } else {
      childHs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    childWs = childw;
    view.measure(childWs, childHs);
    int hh1 = view.getMeasuredHeight();

    int height = hh1;
    // The popup is never wider than the parent. For example, a 1200 px dimension on a 1080 px wide
    // parent becomes 1080.
    int width = context.getResources().getDimensionPixelSize(
        DimenIds.remark_edit_width);
    if (width > parentLayout.getWidth())
      width = parentLayout.getWidth();

    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    Window w = dialog.getWindow();
    WindowManager.LayoutParams lp1 = w.getAttributes();
    lp1.width = width;
    lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // With LEFT|TOP gravity, lp1.x and lp1.y are offsets from the window's top-left corner.
    lp1.gravity = Gravity.LEFT | Gravity.TOP;

    RelativeLayout.LayoutParams lp_iv_center = null;
    // The down-arrow drawable's intrinsic width is used to center whichever arrow stays visible.
    Drawable d_up = context.getResources().getDrawable(
        DrawableIds.core_remark_down_arrow);
    int indicator_width = d_up.getIntrinsicWidth();
    int centerX = 0;
    // Above the remark when the space over it exceeds margin. For example, top 400, height 250 and
    // margin 90 give 150 > 90, so y = 150 and the down arrow shows.
    if (r.top - height > margin) {
      centerX = locations[0];
      iv_up_arrow.setVisibility(View.GONE);
      lp1.y = r.top - height;
      lp_iv_center = (RelativeLayout.LayoutParams)iv_down_arrow
          .getLayoutParams();
    } else if (parentLayout.getBottom() - r.bottom > margin + height) {
      // Below the remark, 10dp under its bottom edge with the up arrow, when the space below
      // exceeds margin plus height.
      centerX = locations[1];
      iv_down_arrow.setVisibility(View.GONE);
      lp1.y = r.bottom + UiHelper.dipToPx(context, 10);
      lp_iv_center = (RelativeLayout.LayoutParams)iv_up_arrow
          .getLayoutParams();
    } else {
      // Neither side fits, so the popup's bottom is placed at the remark's vertical middle,
      // clamped to 0 at the top, with the arrow at the remark's center x.
      centerX = r.centerX();
      iv_up_arrow.setVisibility(View.GONE);
      lp1.y = (r.bottom + r.top) / 2 - height;
      if (lp1.y < 0)
        lp1.y = 0;
      lp_iv_center = (RelativeLayout.LayoutParams)iv_down_arrow
          .getLayoutParams();
    }
    // In landscape, when the popup fits centered on the arrow x, it is centered there. Otherwise
    // it is centered in the parent and shifted so the arrow stays at least margin from either
    // edge.
    if (parentLayout.getWidth() > parentLayout.getHeight() && centerX >= width / 2
        && centerX <= parentLayout.getWidth() - width / 2) {
      lp1.x = centerX - width / 2;
    } else {
      // For example, a 1080 parent with width 900 gives x = 90. With centerX 100 (< 180), x
      // becomes 10. With centerX 1000 (> 900), x becomes 190, which is clamped to 1080 - 900 =
      // 180.
      lp1.x = (parentLayout.getWidth() - width) / 2;
      if (centerX < lp1.x + margin) {
        lp1.x = centerX - margin;
        if (lp1.x < 0)
          lp1.x = 0;
      } else if (centerX > lp1.x + width - margin) {
        lp1.x = centerX - width + margin;
        if (lp1.x + width > parentLayout.getRight())
          lp1.x = parentLayout.getRight() - width;
      }
    }
    // Arrow offset inside the popup, so the arrow's midpoint lands on centerX.
    lp_iv_center.leftMargin = centerX - lp1.x - indicator_width / 2;
    w.setAttributes(lp1);
    dialog.show();
    // Registered after show(), so saveConfig runs when this popup closes.
    dialog.setOnDismissListener(new RemarkDismissListener(this));
  }

  /**
   * Applies a tap on color index to the remark and the radio group. Tapping the selected color
   * again makes it the default; tapping another color moves the selection and updates labels. The
   * branch order matters: the fourth test only sees cases where the current color is not the
   * default.
   */
  final void selectColor(int index, long id, BookRemark remark, RadioGroup rg) {
    // The selected color is already the default, so a repeated tap changes nothing.
    if (index == remark.iColor && remark.iColor == EditorSettings.defaultRemarkColor) {
      return;
    } else if (index == remark.iColor && remark.iColor != EditorSettings.defaultRemarkColor) {
      // 设为默认
      ViewGroup preSelected = (ViewGroup)rg.getChildAt(EditorSettings.defaultRemarkColor);
      // The remark's color is unchanged here, so there is no store update or redraw; only the
      // labels and the default move.
      TextView defaultText = (TextView) preSelected.getChildAt(0);
      defaultText.setText(""); //clear default
      
      preSelected = (ViewGroup)rg.getChildAt(index);
      TextView defaultTextv = (TextView)preSelected.getChildAt(0);
      defaultTextv.setText("默认");
      // set the color index to default.
      EditorSettings.defaultRemarkColor = remark.iColor;
    } else if (index != remark.iColor && remark.iColor == EditorSettings.defaultRemarkColor) {
      // the current color is the default; offer the new one as default.
      ViewGroup preSelected = (ViewGroup)rg.getChildAt(remark.iColor);
      // The old default keeps its default label, because it is still the default.
      preSelected.getChildAt(1).setSelected(false);
      remark.iColor = index;
      ViewGroup selected = (ViewGroup)rg.getChildAt(remark.iColor);
      selected.getChildAt(1).setSelected(true);
      TextView tv_colorSetAsDefault = (TextView)selected.getChildAt(0);
      tv_colorSetAsDefault.setText("设为默认");
      // Pushes the new color to the page view before the redraw shows it.
      store.setItemIndent(id, remark.iColor);
      store.redrawPage();
    } else if (index != remark.iColor && index == EditorSettings.defaultRemarkColor) {
      // new select is default, set new color as pre select.
      ViewGroup preSelected = (ViewGroup)rg.getChildAt(remark.iColor);
      // Clears the candidate label from the old selection; the newly chosen default already
      // carries its default label.
      TextView defaultText = (TextView) preSelected.getChildAt(0);
      defaultText.setText(""); //clear default
      
      preSelected.getChildAt(1).setSelected(false);
      remark.iColor = index;
      ViewGroup selected = (ViewGroup)rg.getChildAt(remark.iColor);
      selected.getChildAt(1).setSelected(true);
      store.setItemIndent(id, remark.iColor);
      
      store.redrawPage();
    } else {
      // Neither the old nor the new color is the default, so the candidate label moves from the
      // old child to the new one.
      ViewGroup preSelected = (ViewGroup)rg.getChildAt(remark.iColor);
      TextView defaultText = (TextView) preSelected.getChildAt(0);
      defaultText.setText(""); //clear default
      
      preSelected.getChildAt(1).setSelected(false);
      remark.iColor = index;
      
      preSelected = (ViewGroup)rg.getChildAt(remark.iColor);
      defaultText = (TextView) preSelected.getChildAt(0);
      defaultText.setText("设为默认");
      
      ViewGroup selected = (ViewGroup)rg.getChildAt(remark.iColor);
      selected.getChildAt(1).setSelected(true);
      store.setItemIndent(id, remark.iColor);
      
      store.redrawPage();
    }
  }

  /**
   * Opens a top-anchored, full-width editor for a remark's comment. Save goes through
   * RemarkSaveListener, which reads this dialog back from the field.
   */
  public void showEditDialog(final long id, String content) {
    // Replaces any earlier reference; the save listener below dismisses whatever the field holds
    // when it is tapped.
    dialog = new Dialog(context, 3);
    dialog.setContentView(LayoutIds.remark_edit_context_layout);
    dialog.setCanceledOnTouchOutside(true);
    View v = dialog.findViewById(IdRes.remark_content_panel);
    EditText ed = (EditText)dialog.findViewById(IdRes.remark_content);
    // The editor opens empty when there is no comment, so its hint shows instead.
    if (StringUtils.isNotEmpty(content))
      ed.setText(content);
    TextView save = (TextView)dialog.findViewById(IdRes.save_tv);
    Window w = dialog.getWindow();
    if (EditorSettings.nightMode) {
      dialog.getWindow().getDecorView()
          .setBackgroundResource(DrawableIds.core_read_titlebg_night);
      v.setBackgroundResource(DrawableIds.core_edit_bg_night);
      Resources r = context.getResources();
      ed.setTextColor(r.getColor(ColorIds.custom_edit_text_color_night));
      ed.setHintTextColor(r.getColor(ColorIds.custom_edit_text_hint_color_night));
      save.setTextColor( Color.parseColor( "#FF5A8EAD" ));
    } else {
      dialog.getWindow().getDecorView()
          .setBackgroundResource(DrawableIds.core_read_titlebg);

      v.setBackgroundResource(DrawableIds.core_edit_bg);
      Resources r = context.getResources();
      ed.setTextColor(r.getColor(ColorIds.custom_edit_text_color));
      ed.setHintTextColor(r.getColor(ColorIds.custom_edit_text_hint_color));
      save.setTextColor(r.getColor(ColorIds.custom_edit_text_color));
    }
    WindowManager.LayoutParams lp = w.getAttributes();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.TOP;
    lp.x = 0;
    lp.y = 0;
    // Asks for the soft keyboard to be shown when the editor window gets focus.
    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

    w.setAttributes(lp);
    w.setWindowAnimations(AnimIds.scalefrom_up_anim);
    dialog.show();
    // Once the editor is dismissed, the field is nulled by DialogClearListener.
    dialog.setOnDismissListener(new DialogClearListener(this));
    dialog.setOnCancelListener(new RemarkCancelListener(this));
    save.setOnClickListener(new RemarkSaveListener(this, ed, id));
  }

  /**
   * Shows a read-only bubble with a remark's comment near ea.bounds, sized from the measured text
   * rather than from a layout pass.
   */
  public void showRemarkTip(EditAction ea) {
    BookRemark remark = store.getItem(ea.id);
    if (remark == null) {
      return;
    }
    int margin = UiHelper.dipToPx(context, 30);
    Dialog dialog = new Dialog(context, 3);
    View view = LayoutInflater.from(context).inflate(LayoutIds.remark_tip_layout, null);

    ImageView iv_up_arrow = (ImageView)view.findViewById(IdRes.remarktip_top_arrow_iv);
    iv_up_arrow.bringToFront();
    ImageView iv_down_arrow = (ImageView)view.findViewById(IdRes.remarktip_bottom_arrow_iv);
    TextView tv_edit = (TextView)view.findViewById(IdRes.remarktip_content_tv);
    if (EditorSettings.nightMode) {
      view.findViewById(IdRes.remarktip_panel).setBackgroundResource(
          DrawableIds.core_pop_window_bg_default1);
      iv_up_arrow.setImageResource(DrawableIds.core_pop_window_top_pointer_bg_default1);
      iv_down_arrow.setImageResource(DrawableIds.core_pop_window_bottom_pointer_bg_default1);
    } else {
      view.findViewById(IdRes.remarktip_panel).setBackgroundResource(
          DrawableIds.core_pop_window_bg_default);
      iv_up_arrow.setImageResource(DrawableIds.core_pop_window_top_pointer_bg_default);
      iv_down_arrow.setImageResource(DrawableIds.core_pop_window_bottom_pointer_bg_default);
    }
    view.findViewById(IdRes.remarktip_panel).setPadding(0, 0, 0, 0);
    tv_edit.setText(remark.iComment);

    TextPaint tp = tv_edit.getPaint();
    int textWidthMargin = UiHelper.dipToPx(context, 18);
    // The comment must be non-null here, because measureText is called on it directly.
    int w = (int)tp.measureText(remark.iComment);
    int l = 1;
    int maxWidth = this.store.getResources().getDimensionPixelSize(
        DimenIds.remark_edit_width);
    if (maxWidth > parentLayout.getWidth()) {
      maxWidth = parentLayout.getWidth();
    }
    // Short text shrinks the bubble to fit one line; longer text wraps. For example, a max width
    // of 900 and a margin of 54 leave 792; text 2000 px wide gives 2000 / 792 + 1 = 3 lines.
    if (w < maxWidth - textWidthMargin * 2) {
      maxWidth = textWidthMargin * 2 + w;
    } else {
      l = w / (maxWidth - textWidthMargin * 2) + 1;
    }
    // At most 10 lines are allowed for, so very long comments do not grow the height further.
    if (l > 10)
      l = 10;

    Drawable d_up = context.getResources().getDrawable(
        DrawableIds.core_pop_window_top_pointer_bg_default);
    int indicator_width = d_up.getIntrinsicWidth();

    int width = maxWidth;
    // Each line takes the text size plus 6dp, plus margins top and bottom. For example, 3 lines at
    // textSize 42 with 6dp = 18 and margin 54 give 3 × 60 + 108 = 288.
    int height = (int)(l * (tp.getTextSize() + UiHelper.dipToPx(context, 6)) + textWidthMargin * 2);

    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    Window w1 = dialog.getWindow();
    WindowManager.LayoutParams lp1 = w1.getAttributes();

    RelativeLayout.LayoutParams lp_iv_center = null;
    Rect r = ea.bounds;
    // Unlike the detail popup, the tip sits flush against the remark's bottom when placed below,
    // with no extra gap.
    if (r.top - height > margin) {
      iv_up_arrow.setVisibility(View.GONE);
      lp1.y = r.top - height;
      lp_iv_center = (RelativeLayout.LayoutParams)iv_down_arrow.getLayoutParams();
    } else if (parentLayout.getBottom() - r.bottom > margin + height) {
      iv_down_arrow.setVisibility(View.GONE);
      lp1.y = r.bottom;
      lp_iv_center = (RelativeLayout.LayoutParams)iv_up_arrow.getLayoutParams();
    } else {
      // Neither side fits with margin, so the larger side is chosen and the height is shrunk to
      // the space available there.
      if (r.top > parentLayout.getBottom() - r.bottom) {
        iv_up_arrow.setVisibility(View.GONE);
        if (r.top < height) {
          height = r.top;
        }
        lp1.y = r.top - height;
        lp_iv_center = (RelativeLayout.LayoutParams)iv_down_arrow.getLayoutParams();
      } else {
        iv_down_arrow.setVisibility(View.GONE);
        if (parentLayout.getBottom() - r.bottom < height) {
          height = parentLayout.getBottom() - r.bottom;
        }
        lp1.y = r.bottom;
        lp_iv_center = (RelativeLayout.LayoutParams)iv_up_arrow.getLayoutParams();
      }
    }
    int centerX = r.centerX();
    // A narrow tip (under two-thirds of the parent width) or landscape allows centering on the
    // remark when it fits; otherwise the same edge-clamping as the detail popup applies.
    if ((width * 1.5f < parentLayout.getWidth() || parentLayout.getWidth() > parentLayout.getHeight())
        && centerX >= width / 2 && centerX <= parentLayout.getWidth() - width / 2) {
      // enough room to center the popup on the remark.
      lp1.x = centerX - width / 2;
    } else {
      lp1.x = (parentLayout.getWidth() - width) / 2;
      if (centerX < lp1.x + margin) {
        lp1.x = centerX - margin;
        if (lp1.x < 0)
          lp1.x = 0;
      } else if (centerX > lp1.x + width - margin) {
        lp1.x = centerX - width + margin;
        if (lp1.x + width > parentLayout.getRight())
          lp1.x = parentLayout.getRight() - width;
      }
    }
    // The arrow is aligned with the remark's center x; width and height are set afterwards from
    // the estimates above.
    lp_iv_center.leftMargin = centerX - lp1.x - indicator_width / 2;
    lp1.width = width;
    lp1.height = height;
    lp1.gravity = Gravity.LEFT | Gravity.TOP;
    w1.setAttributes(lp1);
    dialog.show();
    dialog.setOnDismissListener(new TipDismissListener(this));
  }
}
