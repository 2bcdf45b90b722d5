package com.velnotro.crystalpos.Model;

/**
 * One employee's sales; the total is kept as the text the server sent.
 */
public class Employee {
    String Name;
    String Total;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }
}
