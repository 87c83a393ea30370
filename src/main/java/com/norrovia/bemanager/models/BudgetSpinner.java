/*
 * Mutable holder that pairs a budget value with a difficulty label, both kept as plain strings and
 * set at construction or through the setters.
 */
package com.norrovia.bemanager.models;

public class BudgetSpinner {
    /**
     * Fields are package-private, so classes in this package can read them without going through
     * the getters.
     */
    String budgetValue;
    String budgetDifficult;

    public BudgetSpinner(String budgetValue, String budgetDifficult) {
        this.budgetValue = budgetValue;
        this.budgetDifficult = budgetDifficult;
    }


    public String getBudgetValue() {
        return budgetValue;
    }

    public void setBudgetValue(String budgetValue) {
        this.budgetValue = budgetValue;
    }

    public String getBudgetDifficult() {
        return budgetDifficult;
    }

    public void setBudgetDifficult(String budgetDifficult) {
        this.budgetDifficult = budgetDifficult;
    }

}
