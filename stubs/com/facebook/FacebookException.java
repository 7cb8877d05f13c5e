// Stand-in for the Facebook SDK (core and share): only the members this project calls.
package com.facebook;

public class FacebookException extends RuntimeException {
}
