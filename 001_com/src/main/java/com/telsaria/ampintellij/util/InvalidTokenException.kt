/*
 * A concrete OAuthException for invalid tokens, with no message or cause.
 */
package com.telsaria.ampintellij.util

class InvalidTokenException : OAuthException()
