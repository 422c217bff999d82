// Stand-in for the Facebook Android SDK's DialogError: plain, the sign-in dialog could not finish
// (no answer from the server, or an answer that is not a redirect).
package com.facebook.android;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
