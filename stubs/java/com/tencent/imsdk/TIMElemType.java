// Stand-in for Tencent IM's com.tencent.imsdk.TIMElemType (old TIM API): the kinds of message element
// the TIC layer sends.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Custom
}
