/*
 * Empty base type for LoginForm, declaring no state or behavior.
 */
package com.cybenia.user.login;

public class LoginFormBase {

}
