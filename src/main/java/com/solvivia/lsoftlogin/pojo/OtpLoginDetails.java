/*
 * Wraps a single OTP string, read and written through its getter and setter.
 */
package com.solvivia.lsoftlogin.pojo;

public class OtpLoginDetails {
    String OTP;

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

}
