/*
 * Event object holding one user's permission change map from the socket, kept as received.
 */
package com.brasaro.zmlive.event.play.socket;

import java.util.Map;

/**
 * socket permission：单个用户权限操作
 */
public class PermissionPeoPleEvent {

    public Map<String, Object> permission;

    public PermissionPeoPleEvent(Map<String, Object> permission) {
        this.permission = permission;
    }
}
