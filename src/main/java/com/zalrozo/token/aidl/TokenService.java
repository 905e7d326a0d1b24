/*
 * Bound service that returns a one-time password over the ITokenService interface. mobiletoken
 * computes it from the token info saved in SaveConfig.
 */
package com.zalrozo.token.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.zalrefen.easthope.util.SaveConfig;

import zalrozo.Android.motp.mobiletoken;

public class TokenService extends Service{
    private SaveConfig config;
    @Override
    public IBinder onBind(Intent arg0) {
        return new MyBinder();
    }

    private class MyBinder extends ITokenService.Stub {
        public String getTokenPsw() throws RemoteException {
            // Created on each call so every call reads the currently saved token info.
            config = new SaveConfig(getBaseContext());
            mobiletoken token = new mobiletoken();
            String tk = config.getTokenInfo();
            // Only saved info of exactly 291 characters is used; any other length returns null to
            // the caller.
            return tk.length() == 291 ? token.GetOneTimePassWord(tk) : null;
        }
    }

    public String getDeviceImei(){
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
