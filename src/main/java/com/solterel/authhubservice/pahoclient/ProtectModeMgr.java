/*
 * Manages the enabled protect modes, stored in AuthPreferences as one string of single-character
 * codes such as "123", along with a default mode and the stored RP protect modes. Mgr adds or
 * removes one code, saves the new string, and falls back to password as the default when the
 * removed code was the default. isEnable is a plain substring test over the same string.
 */
package com.solterel.authhubservice.pahoclient;

import android.content.Context;

public class ProtectModeMgr {
    public static String Get(Context context){
        AuthPreferences authPreferences  =   new AuthPreferences();
        return authPreferences.getProtectModes(context);
    }

    /**
     * A null or empty current string means the saved one is used as the base. Example: with saved
     * "13", selecting "2" gives "132"; deselecting "3" while the default is "3" gives "1" and
     * resets the default to "1".
     */
    public static String Mgr(Context context, String sCurrentProtectModes, String protectMode, boolean isSelected){
        AuthPreferences authPreferences  =   new AuthPreferences();
        String sProtectModes = (sCurrentProtectModes == null ? "" : sCurrentProtectModes);
        if (sProtectModes.length() < 1){
            sProtectModes = authPreferences.getProtectModes(context);
        }
        String sResult = "";
        if (isSelected){
            sResult = add(sProtectModes, protectMode);
        } else {
            sResult = remove(sProtectModes, protectMode);
        }

        authPreferences.setProtectModes(context, sResult);
        if ((!isSelected) && (protectMode.contentEquals(authPreferences.getDefaultProtectMode(context)))){
            authPreferences.setDefaultProtectMode(context, IConstDef.PMS_PASSWORD);
        }

        return sResult;
    }

    private static String add(String sString, String sWanted){
        String sResult = sString;
        // Appends only when the code is absent, so adding "3" to "13" leaves it unchanged.
        int nIndex = sString.indexOf(sWanted);
        if (nIndex < 0)
            sResult = sString + sWanted;

        return sResult;
    }

    /**
     * Drops every character equal to sWanted, duplicates included, so "1331" minus "3" becomes
     * "11".
     */
    private static String remove(String sString, String sWanted){
        String sResult = sString;
        int nIndex = sString.indexOf(sWanted);
        if (nIndex < 0)
            return sResult;

        sResult = "";
        for (int i = 0; i < sString.length(); i++){
            String one = "" + sString.charAt(i);
            if (!one.equals(sWanted)){
                sResult += one;
            }
        }
        return sResult;
    }

    public static String getDefault(Context context){
        return new AuthPreferences().getDefaultProtectMode(context);
    }

    public static boolean isEnable(String sProtectModes, String sProtectMode){
        int nIndex = sProtectModes.indexOf(sProtectMode);
        if (nIndex > -1)
            return true;
        return false;
    }

    /**
     * Returns true only when the stored value equals protect_method, ignoring case. Otherwise it
     * stores protect_method and returns false, so a new value gives false on the first call and
     * true when repeated. Null or empty input returns false and stores nothing.
     */
    public static boolean isRPPMSVar(Context context, String protect_method) {
        AuthPreferences authPreferences = new AuthPreferences();
        String sRP_VAR = authPreferences.getRPProtectModes(context);
        if (protect_method == null || protect_method.length() < 1)
            return false;

        if (sRP_VAR == null || sRP_VAR.length() < 1) {
            authPreferences.setRPProtectModes(context, protect_method);
        } else{
            if  (sRP_VAR.compareToIgnoreCase(protect_method) == 0){
                return true;
            } else{
                authPreferences.setRPProtectModes(context, protect_method);
            }
        }
        return false;
    }

    public static void setDefault(Context context, String newProtectMode){
        AuthPreferences authPreferences = new AuthPreferences();
        if (!authPreferences.getDefaultProtectMode(context).equals(newProtectMode)) {
            authPreferences.setDefaultProtectMode(context, newProtectMode);
        }
    }
}
