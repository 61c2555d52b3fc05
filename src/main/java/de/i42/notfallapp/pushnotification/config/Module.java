/*
 * Pairs a module name with its Settings for the push backend's JSON. It also builds the module
 * array that the push requests send, from the data source's module descriptions.
 */
package de.i42.notfallapp.pushnotification.config;

import java.util.List;

/**
 * A module as sent to the push backend: its name and its settings.
 */
public class Module {
    String name;
    Settings settings;

    public Module(String name, Settings settings) {
        this.name = name;
        this.settings = settings;
    }

    /**
     * Keeps list order, so description i becomes module i, and an empty list gives an empty array.
     * Settings get the countries, the medicine-only value and the pushit value, in that order.
     */
    public static Module[] getModulesFormDataSources(List<ModuleDescription> moduleDescriptionList) {
        Module[] modules = new Module[moduleDescriptionList.size()];
        for (int i = 0; i < modules.length; i++) {
            ModuleDescription description = moduleDescriptionList.get(i);
            modules[i] = new Module(description.getModuleName(),
                    new Settings(description.getCountries(), description.isMedicineOnly(), description.pushit()));
        }
        return modules;
    }

    public String getName() {
        return this.name;
    }

    public Settings getSettings() {
        return this.settings;
    }
}
