// Stand-in for LeanCloud's SNS component (com.avos.sns): only the log tag the app uses.
package com.avos.sns;

public class SNSBase {

	public static final String TAG = "SNSBase";
}
