/*
 * Holds an item name and its current stock, both as text and both null until set.
 */
package com.velnotro.crystalpos.Model;

public class Reoder {
    String ItemName;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getCurrentStock() {
        return CurrentStock;
    }

    public void setCurrentStock(String currentStock) {
        CurrentStock = currentStock;
    }

    String CurrentStock;
}
