/*
 * Holds the cached views of one BookCacheAdapter row, plus the position that row is bound to.
 */
package com.android.tools;

import android.widget.ProgressBar;
import android.widget.TextView;

class BookCacheViewHolder
{
  int position;
  ProgressBar progressBar;
  TextView progressText;
  TextView titleView;
  TextView button;
}
