/*
 * Declares one static method, resourceSign, whose empty body does nothing.
 */
package com.brasaro.tianshi.helper;

public class ResourceSignHelper {

    public static void resourceSign(String value){
    }
}
