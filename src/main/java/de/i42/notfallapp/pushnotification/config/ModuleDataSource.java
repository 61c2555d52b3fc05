package de.i42.notfallapp.pushnotification.config;

import java.util.List;

/**
 * Gives the push service the ids of this app and device and the modules to register.
 */
public interface ModuleDataSource {
    String getAppId();
    String getDeviceId();
    String getLanguage();
    List<ModuleDescription> getModulesDescription();
}
