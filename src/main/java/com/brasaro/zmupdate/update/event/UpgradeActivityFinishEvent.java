/*
 * Empty marker event that the forced update dialog posts through EventBus when declined.
 */
package com.brasaro.zmupdate.update.event;

public final class UpgradeActivityFinishEvent {
}
