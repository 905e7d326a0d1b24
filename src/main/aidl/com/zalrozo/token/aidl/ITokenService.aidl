package com.zalrozo.token.aidl;

interface ITokenService {
    String getTokenPsw();
}
