/*
 * Event object carrying one public boolean flag, set once at construction.
 */
package com.brasaro.zmupdate.update.event;

public class UpdateButtonCheckEvent {
   public boolean mCanCheck;
   public UpdateButtonCheckEvent(boolean canCheck) {
      this.mCanCheck = canCheck;
   }
}
