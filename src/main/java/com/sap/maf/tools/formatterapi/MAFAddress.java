package com.sap.maf.tools.formatterapi;

import android.location.Address;

import java.util.Locale;

/**
 * Container for an address object and the locale used to format it.
 *
 */
public class MAFAddress {
    private Address address = new Address(Locale.getDefault());
    private Locale locale;

    /**
     * @param address the Android Address object
     */
    public MAFAddress(Address address){
        this.address = address;
        locale = Locale.getDefault();
    }

    /**
     * @param address the Android Address object
     * @param locale the locale
     */
    public MAFAddress(Address address, Locale locale){
        this.address = address;
        this.locale = locale;
    }

    /**
     * Creates an address for the default locale that only carries the given value as country name.
     *
     * @param countryID the value stored as country name
     */
    public MAFAddress(String countryID){
        // Both the locale and the new Address take the default locale at construction, so a later
        // change of the default doesn't affect this object.
        locale = Locale.getDefault();
        address = new Address(Locale.getDefault());
        address.setCountryName(countryID);
    }

    /**
     * 
     * @return the Android Address object
     */
    public Address getAddress() {
        return address;
    }

    /**
     * 
     * @param address the Android Address object
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * 
     * @return the locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * 
     * @param locale the locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * True only when both address and locale are non-null; the constructors and setters accept
     * null for either.
     */
    public boolean checkVars(){
        return locale != null && address != null;
    }
}
