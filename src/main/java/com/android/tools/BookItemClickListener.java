package com.android.tools;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mellevia.reader.activity.BookSitesActivity;
import com.mellevia.reader.activity.MainActivity;

public class BookItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MainActivity activity;

  public BookItemClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Editing ends before the null check, so a tap on an empty slot still ends editing.
    MainActivity.setEditing(this.activity, false);
    // The grid passes the position with its header rows already taken off, so it indexes the
    // shelf adapter, not the grid's own.
    BookRecord localBookRecord = (BookRecord)MainActivity.getBookAdapter(this.activity).getItem(paramInt);
    if (localBookRecord != null)
    {
      // An online book whose site id is null or 0 goes to site selection instead of opening.
      if ((localBookRecord.getIsOnline()) && ((localBookRecord.getBookSiteId() == null) || (localBookRecord.getBookSiteId().intValue() == 0)))
      {
        Intent localIntent = new Intent(MainActivity.getActivityContext(this.activity), BookSitesActivity.class);
        // The book id goes into the intent under the key BookSitesActivity reads.
        localIntent.putExtra("com.abifong.mfzsxs.bookid", localBookRecord.getId());
        this.activity.startActivity(localIntent);
      }
      else if (paramView != null)
      {
        BookShelfHolder localBookShelfHolder = (BookShelfHolder)paramView.getTag();
        // Rows without a holder tag get no animation.
        if (localBookShelfHolder != null)
        {
          // The animated book takes the cover's window position, size and drawable, so it starts
          // exactly over the tapped cover before the open animation runs.
          MainActivity.animBookView.setVisibility(View.VISIBLE);
          MainActivity.animBookView.setTag(localBookRecord);
          int[] arrayOfInt = new int[2];
          localBookShelfHolder.cover.getLocationInWindow(arrayOfInt);
          MainActivity.animBookView.setLocation(arrayOfInt);
          RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(localBookShelfHolder.cover.getWidth(), localBookShelfHolder.cover.getHeight());
          MainActivity.animBookView.setLayoutParams(localLayoutParams);
          MainActivity.animBookView.setImageDrawable(localBookShelfHolder.cover.getDrawable());
          MainActivity.animBookView.startOpenAnimation();
        }
      }
    }
  }
}
