/*
 * Holds a login reply: an array of LoginDetails records and an int success code, exposed through
 * plain getters and setters.
 */
package com.solvivia.lsoftlogin.pojo;

public class LoginResponse {

    LoginDetails[] loginDetails ;

    int success ;

    public LoginDetails[] getLoginDetails() {
        return loginDetails;
    }

    public void setLoginDetails(LoginDetails[] loginDetails) {
        this.loginDetails = loginDetails;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
