/*
 * Formats an error message with its code appended in brackets, e.g. "Timeout" and 1042 give
 * "Timeout [1042]".
 */
package com.solterel.errorcode;

public class ErrorMsgCode {

    public static String getErrorMsg(String errorMessage, int errorCode) {
        return errorMessage + " [" + errorCode + "]";
    }

}
