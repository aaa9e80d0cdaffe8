/*
 * Declares an empty type; it holds no fields or methods.
 */
package com.solvivia.lsoftlogin.pojo;

public class LoginDetails {
}
