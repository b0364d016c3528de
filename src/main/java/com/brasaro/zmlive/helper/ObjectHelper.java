/*
 * Loosely typed helpers for values read from untyped maps. They convert to int, String, Map and
 * ArrayList, putting defaults in place of null input. An emptiness test lets the int and String
 * conversions treat empty strings, arrays, collections, maps and Android sparse containers like
 * null.
 */
package com.brasaro.zmlive.helper;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ObjectHelper {
    /**
     * Only Double, Integer and String are converted, going through their text. A Double 3.7
     * becomes 3 and "12" becomes 12, while a string such as "1.5" or "x" throws
     * NumberFormatException. Any other type, such as Long, yields 0.
     */
    public static int getObjectToInt(Object value)  {
        if(value==null){
            return 0;
        }else if (ObjectHelper.isObjectEmpty(value)){
            return 0;
        }else{
            if(value instanceof Double){
                return Double.valueOf(String.valueOf(value)).intValue();
            }else if(value instanceof Integer){
               return  Integer.valueOf(String.valueOf(value));
            }else if(value instanceof String){
                return Integer.valueOf(String.valueOf(value));
            }else{
                return 0;
            }

        }
    }

    /**
     * Empty containers and empty text give ""; anything else goes through String.valueOf, so a
     * Double 2.0 gives "2.0".
     */
    public static String getObjectToString(Object value) {
        if(value==null){
            return "";
        }else if (ObjectHelper.isObjectEmpty(value)){
            return "";
        }else{
            return String.valueOf(value);
        }
    }

    /**
     * Null gives a new empty map. Any other value is cast, so a non-Map throws ClassCastException,
     * and the key and value types are not checked.
     */
    public static Map<String,Object> getObjectToMap(Object value) {
        if(value==null){
            return new HashMap<>();
        }else{
            return (Map<String,Object>)value;
        }
    }
    public static ArrayList<Map<String,Object>> getObjectToArraylist(Object value) {
        if(value==null){
            return new ArrayList<>();
        }else{
            return (ArrayList<Map<String,Object>>)value;
        }
    }

    /**
     * 对象是否为空，包括比较复杂情况
     */
    public static boolean isObjectEmpty(Object obj) {
        // Any non-null object that is not one of these container or text types counts as
        // non-empty, including 0, false and blank strings such as " ".
        if (null == obj) {
            return true;
        } else if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        } else if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        } else if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        } else if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        } else if (obj instanceof SimpleArrayMap && ((SimpleArrayMap) obj).isEmpty()) {
            return true;
        } else if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0) {
            return true;
        }
        return false;
    }


    public static boolean isStringEmpty(String str) {
        // Only the length is tested, so " " counts as non-empty.
        if (str.length() == 0) {
            return true;
        }
        return false;
    }
}
