package com.solterel.authhubservice.AuthApi;

/**
 * Outcome of a QR code login (AuthScan, AuthScanVC).
 */
public interface IAuthScanQRCodeNotify {
    void OnScanQRCodeSucceeded(String data);

    void OnScanQRCodeFailed(int errorCode, String message);

    void OnScanQRCodeCancel(String message);
}
