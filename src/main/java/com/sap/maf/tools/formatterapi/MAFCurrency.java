package com.sap.maf.tools.formatterapi;

import java.util.Currency;
import java.util.Locale;

/**
 * Object container for Currency pattern
 *
 */
public class MAFCurrency {

    private Currency curr;
    private Locale loc;
    private String amount;

    /**
     * A generic class which represents the Currency management class.
     * Default locale is taken
     *
     * @param amount - The currency amount
     * @param currIso - The ISO 4217 currency
     */
    public MAFCurrency(String amount, Currency currIso) {
        this.amount = amount;
        curr = currIso;
        loc = Locale.getDefault();
    }

    /**
     * @param amount - The currency amount
     * @param currIso - The ISO 4217 currency
     * @param locale - The current locale to be used
     */
    public MAFCurrency(String amount, Currency currIso, Locale locale){
        this.amount = amount;
        this.curr = currIso;
        loc = locale;
    }

    /**
     *
     * @param amount - The currency amount
     */
    public MAFCurrency(String amount) {
        this.amount = amount;
        loc = Locale.getDefault();
        // Currency.getInstance(Locale) throws IllegalArgumentException when the default locale's
        // country isn't a supported ISO 3166 code, and can return null for a country without a
        // currency.
        curr = Currency.getInstance(loc);
    }

    /**
     * 
     * @return the iso code as currency object
     */
    public Currency getCurr() {
        return curr;
    }

    /**
     * 
     * @param curr the currency object
     */
    public void setCurr(Currency curr) {
        this.curr = curr;
    }

    /**
     * 
     * @return the locale to be taken for currency
     */
    public Locale getLoc() {
        return loc;
    }

    /**
     * 
     * @param loc the Locale to be taken for currency
     */
    public void setLoc(Locale loc) {
        this.loc = loc;
    }

    /**
     * 
     * @return the currency amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * 
     * @param amount the currency amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean checkVars(){
        // The amount isn't checked, so it may still be null or not a number when this returns
        // true.
        return loc != null && curr != null;
    }
}
