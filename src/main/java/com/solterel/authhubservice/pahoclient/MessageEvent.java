package com.solterel.authhubservice.pahoclient;

/**
 * EventBus message between the SDK's activities and AuthStateService: a target type and its text.
 */
public class MessageEvent {
    private final String type;
    private final String message;

    public MessageEvent(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
