/*
 * Lists book download tasks, each row showing its title, progress and one action button, and
 * starts or stops chapter caching when that button is tapped. reloadItems fills the list from
 * BookCacheDownloadManager.loadCompleted and refreshes the view. getView binds each row, and
 * onClick acts on the task at the row position stored in the row's view holder. Each click ends
 * with a reload, so the rows follow whatever status the manager returns.
 */
package com.android.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

import java.util.List;

public class BookCacheAdapter
  extends BaseAdapter
  implements View.OnClickListener
{
  private Context context;
  /**
   * Replaced as a whole by reloadItems, and the position stored in each view holder indexes into
   * it.
   */
  private List<BookCacheTask> items;
  
  public BookCacheAdapter(Context paramContext)
  {
    // The context must be set first because reloadItems uses it to reach BookCacheDownloadManager.
    this.context = paramContext;
    reloadItems();
  }
  
  public int getCount()
  {
    return items.size();
  }
  
  public Object getItem(int paramInt)
  {
    return null;
  }
  
  public long getItemId(int paramInt)
  {
    return 0L;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    BookCacheViewHolder localBookCacheViewHolder;
    // A new row caches its views in a holder, and the button's tag holds the same holder so that
    // onClick can find the row position.
    if (paramView == null)
    {
      paramView = View.inflate(this.context, R.layout.item_book_cache, null);
      localBookCacheViewHolder = new BookCacheViewHolder();
      localBookCacheViewHolder.titleView = ((TextView)paramView.findViewById(R.id.title));
      localBookCacheViewHolder.progressText = ((TextView)paramView.findViewById(R.id.progress_text));
      localBookCacheViewHolder.progressBar = ((ProgressBar)paramView.findViewById(R.id.progress));
      localBookCacheViewHolder.button = ((TextView)paramView.findViewById(R.id.button));
      localBookCacheViewHolder.button.setOnClickListener(this);
      localBookCacheViewHolder.button.setTag(localBookCacheViewHolder);
      paramView.setTag(localBookCacheViewHolder);
    }
    else
    {
      localBookCacheViewHolder = (BookCacheViewHolder)paramView.getTag();
    }
    // Recycled rows are bound to different positions, so the position is updated on every bind.
    localBookCacheViewHolder.position = paramInt;
    BookCacheTask localBookCacheTask = (BookCacheTask)items.get(paramInt);
    // Status 1 enables the button and status 0 enables it with a different label; status 2
    // disables it.
    if (localBookCacheTask.getStatus().intValue() == 1)
    {
      localBookCacheViewHolder.button.setText("暂停");
      localBookCacheViewHolder.button.setEnabled(true);
    }
    else if (localBookCacheTask.getStatus().intValue() == 2)
    {
      localBookCacheViewHolder.button.setText("已完成");
      localBookCacheViewHolder.button.setEnabled(false);
    }
    else if (localBookCacheTask.getStatus().intValue() == 0)
    {
      localBookCacheViewHolder.button.setText("开始");
      localBookCacheViewHolder.button.setEnabled(true);
    }
    else if (localBookCacheTask.getCurrentIndex().intValue() == localBookCacheTask.getEndIndex().intValue())
    {
      // Reached only for a status other than 0, 1 or 2: a task whose current index equals its end
      // index is set to 2 and passed to the manager's delete.
      localBookCacheTask.setStatus(Integer.valueOf(2));
      localBookCacheViewHolder.button.setText("已完成");
      localBookCacheViewHolder.button.setEnabled(false);
      BookCacheDownloadManager.getInstance(this.context).delete(localBookCacheTask);
    }
    localBookCacheViewHolder.titleView.setText(localBookCacheTask.getBookTitle());
    // Progress counts from the start index, so start 10, end 50 and current 30 give the text
    // "20/40", a bar maximum of 40 and a bar progress of 20.
    localBookCacheViewHolder.progressText.setText(localBookCacheTask.getCurrentIndex().intValue() - localBookCacheTask.getStartIndex().intValue() + "/" + (localBookCacheTask.getEndIndex().intValue() - localBookCacheTask.getStartIndex().intValue()));
    localBookCacheViewHolder.progressBar.setMax(localBookCacheTask.getEndIndex().intValue() - localBookCacheTask.getStartIndex().intValue());
    localBookCacheViewHolder.progressBar.setProgress(localBookCacheTask.getCurrentIndex().intValue() - localBookCacheTask.getStartIndex().intValue());
    return paramView;
  }
  
  public void onClick(View paramView)
  {
    BookCacheViewHolder localBookCacheViewHolder = (BookCacheViewHolder)paramView.getTag();
    // The list can shrink after the row was bound, so a position past the end only reloads the
    // list and does nothing else.
    if (localBookCacheViewHolder.position >= items.size())
    {
      reloadItems();
      return;
    }
    BookCacheTask localBookCacheTask = (BookCacheTask)items.get(localBookCacheViewHolder.position);
    // Tapping a status 1 task cancels all chapter downloads, sets the task to 0 and resets the
    // manager's downloading status to 0; any other status restarts the task.
    if (localBookCacheTask.getStatus().intValue() == 1)
    {
      ChapterDownloadTask.cancelAll();
      ChapterCacheManager.stopAll();
      localBookCacheTask.setStatus(Integer.valueOf(0));
      BookCacheDownloadManager.getInstance(this.context).resetDownloadingStatus(0);
    }
    else
    {
      // Running work is cancelled and stopped before a new ChapterCacheManager starts for this
      // task.
      ChapterDownloadTask.cancelAll();
      ChapterCacheManager.stopAll();
      // The run counts every chapter of the range again, those already saved first.
      localBookCacheTask.setCurrentIndex(localBookCacheTask.getStartIndex());
      new ChapterCacheManager(this.context, localBookCacheTask).start();
    }
    reloadItems();
  }
  
  public void reloadItems()
  {
    this.items = BookCacheDownloadManager.getInstance(this.context).loadCompleted();
    notifyDataSetChanged();
  }
}
