// Stand-in for the Kakao sign-in SDK's ErrorResult (the SDK is not served).
package com.kakao.network;

public class ErrorResult {
    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
