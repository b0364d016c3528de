/*
 * Each key's string equals its constant's name; the ids and the display names are stored under
 * separate keys.
 */
package com.brasaro.tianshi.utils;

/**
 * SPHelper 中保存的城市、年级、试听科目的键
 */
public class TypeEnum {
    public static final String CITY_ID = "CITY_ID";
    public static final String GRADE_ID = "GRADE_ID";
    public static final String CITY_NAME = "CITY_NAME";
    public static final String GRADE_NAME = "GRADE_NAME";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String PROJECT_NAME = "PROJECT_NAME";
}
