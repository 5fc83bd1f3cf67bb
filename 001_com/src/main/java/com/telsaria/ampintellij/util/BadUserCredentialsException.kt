/*
 * Exception type extending OAuthException with no constructor arguments or state.
 */
package com.telsaria.ampintellij.util

class BadUserCredentialsException : OAuthException()
