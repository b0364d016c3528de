/*
 * Static checks and cleanup for text that users type in. Phone numbers, verification codes and
 * course codes are each matched in full against a pattern compiled on every call, and stringFilter
 * strips characters outside an allowed set.
 */
package com.brasaro.tianshi.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegularUtil {
    /**
     * 是否是手机号
     * @param number
     * @return
     */
    public static boolean isPhone(String number) {
        // The length test is a quick rejection; the pattern then needs exactly 11 digits starting
        // with 1, so "13812345678" passes, while "12812345678" fails on its second digit and a
        // 12-digit string also fails.
        if(number ==null||number.length()<11){
            return false;
        }else{
            String numberRegex = "^1[345789]\\d{9}$";
            Pattern numberPat = Pattern.compile(numberRegex);
            Matcher numberMat = numberPat.matcher(number);
            return numberMat.matches();
        }
    }
    /**
     * 是否是验证码
     * @param code
     * @return
     */
    public static boolean isTelCode(String code,int codeNum) {
        if(code ==null||code.length()<codeNum){
            return false;
        }else{
            // The pattern is built from codeNum; with 6 it becomes "^\d{6}$", so "123456" passes
            // and "1234567" or "12345a" fails.
            String codeRegex = "^\\d{"+codeNum+"}$";
            Pattern numberPat = Pattern.compile(codeRegex);
            Matcher numberMat = numberPat.matcher(code);
            return numberMat.matches();
        }
    }
    /**
     * 是否是课程口令
     * @param courseWord
     * @return
     */
    public static boolean isCourseWord(String courseWord) {
        // Needs exactly five ASCII letters or digits: "aB3x9" passes, while "abc12!" and any
        // four-character input fail.
        if(courseWord ==null || "".equals(courseWord)){
            return false;
        }else{
            //只允许数字字母
            String regex = "^[0-9A-Za-z]{5}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(courseWord);
            return matcher.matches();
        }
    }

    /**
     *  只允许字母、数字、汉字和-
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Matches every character except ASCII letters, digits, the hyphen and the CJK ideographs
        // from U+4E00 to U+9FA5. str must not be null, because it is handed straight to the
        // matcher.
        String   regEx = "[^a-zA-Z0-9\\-\u4E00-\u9FA5]";		// 清除掉除汉字、字母、数字和-以外的所有字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Every disallowed character, spaces included, is removed first, so " a b-中!" becomes
        // "ab-中" before trim runs.
        return   m.replaceAll("").trim();
    }



}
