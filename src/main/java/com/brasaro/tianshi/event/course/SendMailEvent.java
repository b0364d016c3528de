/*
 * Holds one string-keyed value map, stored by reference exactly as the constructor receives it.
 */
package com.brasaro.tianshi.event.course;

import java.util.Map;

/**
 * 发邮件
 */
public class SendMailEvent {

    public Map<String, Object> stringObjectMap;

    public SendMailEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
