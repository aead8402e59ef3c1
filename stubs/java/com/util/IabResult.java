// Stand-in for the app's Google Play billing helper: the response of one billing operation.
package com.util;

public class IabResult {
    private final int response;

    IabResult(int response) {this.response = response;}

    public int getResponse() {return response;}

    public boolean isSuccess() {return response == IabHelper.RESPONSE_OK;}

    public boolean isFailure() {return !isSuccess();}
}
