/*
 * Fills a RecyclerView with reading-background choices, each a name and a small preview, and shows
 * the current one disabled. The constructor stores the list, the page view and itself in static
 * fields, which ReadBgItemClickListener reads when a row is tapped; creating a second adapter
 * replaces them for both classes.
 */
package com.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.abifong.mfzsxs.R;

import java.util.List;

/**
 * 阅读背景Adapter
 */
public class LightAdapter extends BaseRecyclerAdapter<ReadBgViewHolder> {

    static LightAdapter instance;

    static List<ReadBg> bgList;

    static BookPageView readConfig;
    private Context context;

    public LightAdapter(Context context, List<ReadBg> bg, BookPageView readConfig1) {
        super();
        bgList = bg;
        this.context = context;
        readConfig = readConfig1;
        instance = this;
    }

    @Override
    public int getItemCount() {
        return bgList.size();
    }

    @Override
    public ReadBgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View readBgView = View.inflate(context, R.layout.item_readpage_bg, null);
        ReadBgViewHolder viewHolder = new ReadBgViewHolder(readBgView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReadBgViewHolder holder, int position) {

        // The name colour set in this branch is replaced a few lines below by the background's own
        // text colour, so only the row background drawable depends on night mode.
        if (EditorSettings.nightMode) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.read_toolbar_divider_night));
            holder.rootView.setBackgroundResource(R.drawable.font_type_selector_night);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.rootView.setBackgroundResource(R.drawable.font_type_selector);
        }

        ReadBg bg = bgList.get(position);
        holder.position = position;
        holder.nameView.setText(bg.getName());
        holder.nameView.setTextColor(bg.getTextcolor());
        // A path containing a slash is treated as an image file and decoded to a 40 dp square, for
        // example 80 by 80 pixels at density 2; any other path is looked up by name as a mipmap in
        // the app's package.
        if (bg.getPath().indexOf("/") != -1) {
            Bitmap bitmap = UiHelper.decodeSampledBitmap(bg.getPath(),
                    (int) (40 * LayoutSettings.getDisplayMetrics2().density),
                    (int) (40 * LayoutSettings.getDisplayMetrics2().density));
            // When decoding fails, the image the recycled holder showed before is left in place.
            if (bitmap != null) {
                holder.bgImageView.setImageBitmap(bitmap);
            }
        } else {
            int resID = AppContextHolder.getContext().getResources().getIdentifier(bg.getPath(), "mipmap",
                    AppContextHolder.getContext().getPackageName());
            holder.bgImageView.setImageResource(resID);
        }
        // The row whose path equals EditorSettings.readBgImg is shown disabled.
        if (EditorSettings.readBgImg.equals(bg.getPath())) {
            holder.rootView.setEnabled(false);
        } else {
            holder.rootView.setEnabled(true);
        }
    }
}
