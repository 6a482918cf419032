/*
 * Routes each message code posted to this handler to the owning page view: a drag step on the
 * selection handle, a tap-up, or showing a remark popup or tip. Unknown codes are ignored.
 */
package com.android.tools;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class MessageHandler extends Handler {
  final BookPageView owner;
  
  MessageHandler(BookPageView owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case MessageHandler.MSG_TASK_DRAG:
        // Drag messages carry no payload; the handle follows the owner's last stored motion event
        // rather than msg.obj.
        owner.dragSelectionHandle(owner.lastMotionEvent);
        break;
      case MessageHandler.MSG_TASK_SINGLE_TAP_UP:
        // The touch counts as handled even when touch input is disabled; only the tap dispatch
        // depends on the setting.
        owner.isTouchHandled = true;
        if(EditorSettings.touchEnabled) {
          owner.handleTapUp((MotionEvent) msg.obj);
        }
        break;
      case MessageHandler.MSG_MENU_ITEM_ACTION_ID:
        // Unboxing requires msg.obj to be a Long; a null or other object makes this throw.
        long id = (Long)msg.obj;
        owner.remarkPopupManager.showRemarkPopup(id);
        break;
      case MessageHandler.MSG_MENU_ITEM_ACTION:
        EditAction action = (EditAction)msg.obj;
        owner.remarkPopupManager.showRemarkTip(action);
        break;
    }
  }
  public static final int MSG_TASK_DRAG = 1;
  public static final int MSG_TASK_SINGLE_TAP_UP = 20;
  public static final int MSG_MENU_ITEM_ACTION_ID = 50004;
  public static final int MSG_MENU_ITEM_ACTION = 50005;
}
