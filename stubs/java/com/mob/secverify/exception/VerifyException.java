// Stand-in for MobTech SecVerify (com.mob.secverify): why a verification failed.
package com.mob.secverify.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "VerifyException{" + code + ", " + getMessage() + "}";
    }
}
