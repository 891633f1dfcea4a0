package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

/**
 * Result of a worker thread: the handler message id (getOrPost), error code (0 = OK), error message
 * and the server's reply. MessageEx turns it into a Message.
 */
public class ReturnValue implements Serializable {
    private int getOrPost;
    private int errorCode;
    private String errorMsg;
    private String response;

    public int getGetOrPost() {
        return getOrPost;
    }

    public void setGetOrPost(int getOrPost) {
        this.getOrPost = getOrPost;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
