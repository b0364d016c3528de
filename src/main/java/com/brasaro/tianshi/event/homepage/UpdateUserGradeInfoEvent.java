/*
 * Carries a single boolean flag, set at construction and readable or replaceable through the
 * accessor pair below, with no map attached.
 */
package com.brasaro.tianshi.event.homepage;

/**
 * 年级信息更新
 */
public class UpdateUserGradeInfoEvent {

    private boolean isUpdata;

    public UpdateUserGradeInfoEvent(boolean isUpdata) {
        this.isUpdata = isUpdata;
    }

    public boolean isUpdata() {
        return isUpdata;
    }

    public void setUpdata(boolean updata) {
        isUpdata = updata;
    }
}
