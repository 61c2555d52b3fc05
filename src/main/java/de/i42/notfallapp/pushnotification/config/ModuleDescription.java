package de.i42.notfallapp.pushnotification.config;

/**
 * One module of the app as the push backend knows it: its name and its settings.
 */
public interface ModuleDescription {
    String getModuleName();
    String[] getCountries();
    int isMedicineOnly();
    int pushit();
}
