// Stand-in for CalendarView (com.haibin.calendarview): one day, with its mark (scheme text and
// colour). toString() is "yyyyMMdd", the key setSchemeDate matches days by.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public class Calendar {
    int year;
    int month;
    int day;
    int schemeColor;
    String scheme;
    final List<Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    public void addScheme(int color, String text) {
        Scheme scheme = new Scheme();
        scheme.color = color;
        scheme.scheme = text;
        schemes.add(scheme);
    }

    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    /** One more mark of a day (kept; the month grid draws the day's main scheme). */
    public static class Scheme {
        int color;
        String scheme;
    }
}
