// Stand-in for the Kakao sign-in SDK's user lookup result (the SDK is not served).
package com.kakao.usermgmt.response;

public class MeV2Response {
    private final long id;
    private final String nickname;

    public MeV2Response(long id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
