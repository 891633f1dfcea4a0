/*
 * Holds a platform-settings reply: an error code and message, an MQTT server and port, an SSL
 * setting, a platform name and a logo URL. Each field has a getter and setter, so a JSON binder
 * such as fastjson can fill the object by property name.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class GetPlatformSettingResponseInfo implements Serializable {

    private int    error_code;
    private String error_message;
    /**
     * mqtt_port and use_ssl are ints, so a reply missing them leaves 0 rather than null, and a
     * reader cannot tell an absent value from an explicit zero.
     */
    private int mqtt_port;
    private String    mqtt_server;
    private String    platform_logo_url;
    private String    platform_name;
    private int use_ssl;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public int getMqtt_port() {
        return mqtt_port;
    }

    public String getMqtt_server() {
        return mqtt_server;
    }

    public String getPlatform_logo_url() {
        return platform_logo_url;
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public int getUse_ssl() {
        return use_ssl;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setMqtt_port(int mqtt_port) {
        this.mqtt_port = mqtt_port;
    }

    public void setMqtt_server(String mqtt_server) {
        this.mqtt_server = mqtt_server;
    }

    public void setPlatform_logo_url(String platform_logo_url) {
        this.platform_logo_url = platform_logo_url;
    }

    public void setPlatform_name(String platform_name) {
        this.platform_name = platform_name;
    }

    public void setUse_ssl(int use_ssl) {
        this.use_ssl = use_ssl;
    }
}
