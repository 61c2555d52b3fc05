/*
 * A titled group of consultant items; ConsultingFragment builds two of these, and each becomes one
 * group of the expandable list.
 */
package de.i42.notfallapp2.consulting.entity;

import java.util.List;

public class ConsultantSection {

    private String title;
    private List<ConsultantItem> items;

    public ConsultantSection(String title, List<ConsultantItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, as the constructor received it.
     */
    public List<ConsultantItem> getItems() {
        return items;
    }
}
