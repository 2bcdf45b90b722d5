/*
 * Carries one product's names, description, purchase, selling and average prices and current
 * stock, all as Strings with one getter and setter each. The field declarations are spread between
 * the accessors, which does not change how they behave.
 */
package com.velnotro.crystalpos.Model;

public class Product {

    String ItemName;
    String ArbicItemName;
    String ItemDescription;
    /**
     * Prices and stock are text rather than numbers, so callers must parse them before any
     * arithmetic. Any field that was never set reads as null.
     */
    String PurchasePrice;

    public String getSellingPrice() {
        return SellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        SellingPrice = sellingPrice;
    }

    String SellingPrice;
    String CurrentStock;

    public String getAvgPrice() {
        return AvgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        AvgPrice = avgPrice;
    }

    /**
     * Declared after its own accessors. Java allows this, and the field defaults to null like the
     * others.
     */
    String AvgPrice;
    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getArbicItemName() {
        return ArbicItemName;
    }

    public void setArbicItemName(String arbicItemName) {
        ArbicItemName = arbicItemName;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public String getPurchasePrice() {
        return PurchasePrice;
    } public String getCurrentStock() {
        return CurrentStock;
    }

    public void setCurrentStock(String currentStock) {
        CurrentStock = currentStock;
    }
    public void setPurchasePrice(String purchasePrice) {
        PurchasePrice = purchasePrice;
    }
}
