/*
 * Holds the API base address as a public, non-final static string.
 */
package com.brasaro.zmlive.http;

public class ApiUrlConfig {

    public static String BASE_URL_ZJCLASS = "https://api.example";
}
