/*
 * Base of the reply types here; each subclass adds its own data fields beside this status.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

/**
 * Server status of a reply: error_code (0 = OK) and error_message.
 */
public class GeneralResponse implements Serializable {
    /**
     * An int the reply leaves unset stays 0, which reads as OK.
     */
    private int error_code;
    private String error_message;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
