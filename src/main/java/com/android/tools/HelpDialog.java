/*
 * Help overlay dialog in the AppReadTheme style whose layout is chosen by type: 1 for the main
 * help and 10 or 11 for the two reading help pages. Clicking the view with id close dismisses it.
 * The five-argument constructor also sizes the type-1 image and moves its wrapper to a given y
 * position.
 */
package com.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abifong.mfzsxs.R;

public class HelpDialog extends Dialog implements View.OnClickListener {
    private int type = 1;

    private View closeButton;
    private View helpWrapper;
    private ImageView helpImage;

    public HelpDialog(Context context, int type) {
        super(context, R.style.AppReadTheme);

        this.type = type;
        // type must be 1, 10 or 11; for other values no layout is set and there is no close view
        // to look up below.
        switch (this.type) {
            case 1:
                setContentView(R.layout.dlg_help_main_1);
                helpWrapper = this.findViewById(R.id.help_wrapper);
                helpImage = (ImageView) this.findViewById(R.id.help_img);
                break;
            case 10:
                setContentView(R.layout.dlg_help_read_1);
                break;
            case 11:
                setContentView(R.layout.dlg_help_read_2);
                break;
        }

        closeButton = this.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }

    public HelpDialog(Context context, int type, int boxTop, int helpWidth, int helpHeight) {
        this(context, type);
        // helpImage and helpWrapper are only looked up for type 1, so sizing and positioning apply
        // only then; boxTop is the wrapper's y in pixels.
        if(this.type == 1) {
            helpImage.setLayoutParams(new LinearLayout.LayoutParams(helpWidth, helpHeight));
            helpWrapper.setY(boxTop);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
