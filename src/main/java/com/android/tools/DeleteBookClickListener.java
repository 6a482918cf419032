/*
 * Confirm action of the delete-book dialog: it removes the stored book, closes the dialog, then
 * reloads the shelf. The reload comes after the delete, so the rebuilt shelf no longer lists the
 * book.
 */
package com.android.tools;

import android.content.DialogInterface;

import com.mellevia.reader.activity.MainActivity;

class DeleteBookClickListener
  implements DialogInterface.OnClickListener
{
  final BookItemLongClickListener listener;
  final BookRecord book;

  DeleteBookClickListener(BookItemLongClickListener paramBookItemLongClickListener, BookRecord paramBookRecord)
  {
    this.listener = paramBookItemLongClickListener;
    this.book = paramBookRecord;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DeviceIdReader.deleteBook(MainActivity.getActivityContext(this.listener.activity), this.book);
    paramDialogInterface.dismiss();
    MainActivity.reloadBookShelf(this.listener.activity);
  }
}
