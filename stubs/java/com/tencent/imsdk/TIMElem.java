// Stand-in for Tencent IM's com.tencent.imsdk.TIMElem (old TIM API): one element of a message, of one
// kind.
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType type;

    public TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
