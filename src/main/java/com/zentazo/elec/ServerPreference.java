/*
 * Reads and writes the chosen server address and the position of the default server in the private
 * SharedPreferences file gwServerConfig. Each call opens that file again, and the instance itself
 * holds no state.
 */
package com.zentazo.elec;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerPreference {
    private static final String  SERVER_ADDR           = "serverAddr";
    private static final String  DEFAULT_SERVER_POS    = "defaultServerPos";
    private static final String  GW_SERVER_CONFIG      = "gwServerConfig";

    public int getDefaultServerPos(Context context){
        SharedPreferences preference = context.getSharedPreferences(GW_SERVER_CONFIG,
                Context.MODE_PRIVATE);
        // The position is kept as a string and parsed back, so the default "0" yields 0, and a
        // stored non-numeric value makes parseInt throw NumberFormatException.
        String value = preference.getString(DEFAULT_SERVER_POS, "0");
        return Integer.parseInt(value);
    }

    public String getServer(Context context){
        SharedPreferences preference = context.getSharedPreferences(GW_SERVER_CONFIG,
                Context.MODE_PRIVATE);
        return preference.getString(SERVER_ADDR, "");
    }
    public void setDefaultServerPos(Context context, int pos) {
        SharedPreferences preference = context.getSharedPreferences(GW_SERVER_CONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(DEFAULT_SERVER_POS, pos + "");
        // commit writes synchronously on the calling thread, and its success flag is not checked.
        editor.commit();
    }
    public void setServer(Context context, String server) {
        SharedPreferences preference = context.getSharedPreferences(GW_SERVER_CONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(SERVER_ADDR, server);
        editor.commit();
    }

}
