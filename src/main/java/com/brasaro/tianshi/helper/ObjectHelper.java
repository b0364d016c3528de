/*
 * Converts loosely typed values into Java types with defaults instead of nulls. Each reader
 * returns false, 0, "" or a new empty container for null, and the scalar readers treat anything
 * isObjectEmpty finds empty the same way. It also renders objects as JSON through Gson.
 */
package com.brasaro.tianshi.helper;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ObjectHelper {

    public static Boolean getObjectToBoolen(Object t){
        if (t==null){
            return false;
        }
        if (isObjectEmpty(t)) {
            return false;
        }
        if (t instanceof Boolean) {
            // Only real Boolean values count, so the string "true" returns false.
            return Boolean.valueOf(t.toString());
        }
        return false;
    }

    public static int getObjectToInt(Object t){
        if (t==null){
            return 0;
        }
        if (isObjectEmpty(t)) {
            return 0;
        }
        if (t instanceof Double){
            Double d = (Double) t;
            // Truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
            return d.intValue();
        }else if (t instanceof Integer){
           return Integer.valueOf(t.toString());
        }else if (t instanceof String){
            // Reached only for non-empty strings: "42" gives 42, while "4.2" or "abc" throws
            // NumberFormatException.
            return Integer.valueOf(t.toString());
        }
        // Other types, such as Long or Float, fall through to 0.
        return 0;
    }

    public static String getObjectToString(Object t){
        if (t==null){
            return "";
        }
        if (isObjectEmpty(t)) {
            // Empty containers also give "", so an empty list yields "" rather than "[]".
            return "";
        }
        return t.toString();
    }


    public static Map<String, Object> getObjectToMap(Object t){
        if (t==null){
            return new HashMap<>();
        }
        // The generic types are unchecked: a non-Map throws ClassCastException here, but wrong key
        // or value types fail only later when elements are used.
        return (Map<String, Object>) t;
    }
    public static ArrayList<Map<String, Object>> getObjectToArraylist(Object t){
        if (t==null){
            return new ArrayList<>();
        }
        // Only the ArrayList type is checked; element types are not.
        return (ArrayList<Map<String, Object>>) t;
    }
    public static ArrayList<String> getStringToArraylist(Object t){
        if (t==null) {
            return new ArrayList<>();
        }
        return (ArrayList<String>) t;
    }
    /**
     * 判断Object对象是否为空
     */
    public static boolean isObjectEmpty(Object obj) {
        // Checks run in order. Anything non-empty, or of an unlisted type such as a number or
        // Boolean, falls through to false.
        if (obj == null) return true;

        if ((obj instanceof CharSequence) && (((CharSequence) obj).length() == 0)) {
            return true;
        }

        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }

        if ((obj instanceof Collection<?>) && ((Collection<?>) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof Map<?, ?>) && ((Map<?, ?>) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof SimpleArrayMap<?, ?>) && ((SimpleArrayMap<?, ?>) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof SparseArray<?>) && ((SparseArray<?>) obj).size() == 0) {
            return true;
        }
        if ((obj instanceof SparseBooleanArray) && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if ((obj instanceof SparseIntArray) && ((SparseIntArray) obj).size() == 0) {
            return true;
        }

        // SparseLongArray exists only from API 18, so the version test guards the check on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (obj instanceof SparseLongArray) && ((SparseLongArray) obj).size() == 0) {
            return true;
        }

        if ((obj instanceof LongSparseArray<?>) && ((LongSparseArray<?>) obj).size() == 0) {
            return true;
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (obj instanceof LongSparseArray<?>) && ((LongSparseArray<?>) obj).size() == 0;

    }

    public static boolean isStringEmpty(String str) {
        // str must not be null because its length is read directly; whitespace-only strings count
        // as non-empty.
        if (str.length() == 0) {
            return true;
        }
        return false;
    }

    public static String objectToJson(Object obj){
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(obj);
    }
}
