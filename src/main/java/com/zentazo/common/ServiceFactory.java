package com.zentazo.common;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Map;

/**
 * Process-wide registry of the switch services: each module registers the service that opens its
 * screens (LOGIN by LoginApplication, MAIN by ElecApplication), and other modules look it up by type.
 */
public class ServiceFactory {
    private static final ServiceFactory instance = new ServiceFactory();

    private final Map<AppConfig.SWITCH_TYPE, ISwitchService<Bundle>> services = new EnumMap<>(AppConfig.SWITCH_TYPE.class);

    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return instance;
    }

    /**
     * Registers the service for the type; a later call replaces the earlier one.
     */
    public synchronized void setISwitchService(ISwitchService<Bundle> service, AppConfig.SWITCH_TYPE type) {
        services.put(type, service);
    }

    /**
     * Returns null while nothing is registered for the type.
     */
    public synchronized ISwitchService<Bundle> getISwitchService(AppConfig.SWITCH_TYPE type) {
        return services.get(type);
    }
}
