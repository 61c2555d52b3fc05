/*
 * Holds the country ISO codes and two int flags, medicine and pushit. The List constructors turn
 * the list into an array first, and the two-argument forms set medicine to 0.
 */
package de.i42.notfallapp.pushnotification.config;

import java.util.List;

public class Settings {
    String[] countires;
    int medicine;
    int pushit;

    public Settings(String[] countires, int medicine, int pushit) {
        setup(countires, medicine, pushit);
    }

    /**
     * A null list throws NullPointerException; an empty list yields an empty array.
     */
    public Settings(List<String> iso_list, int medicine, int pushit) {
        setup(iso_list.toArray(new String[iso_list.size()]), medicine, pushit);
    }

    public Settings(String[] countires, int pushit) {
        setup(countires, 0, pushit);
    }

    public Settings(List<String> iso_list, int pushit) {
        setup(iso_list.toArray(new String[iso_list.size()]), 0, pushit);
    }

    private void setup(String[] countires, int medicine, int pushit) {
        this.countires = countires;
        this.medicine = medicine;
        this.pushit = pushit;
    }

    public String[] getCountires() {
        return this.countires;
    }

    public void setCountires(String[] countires) {
        this.countires = countires;
    }

    /**
     * Returns the raw int and not a boolean, whatever value was stored.
     */
    public int isMedicineOnly() {
        return this.medicine;
    }

    public void setMedicine(int medicine) {
        this.medicine = medicine;
    }

    public int isPushit() {
        return this.pushit;
    }

    public void setPushit(int pushit) {
        this.pushit = pushit;
    }
}
