/*
 * Carries one ledger transaction row as plain text: date, number, name, payment mode, type, amount
 * and remarks. Every value is a String, the amount included, so callers must parse it before doing
 * any arithmetic.
 */
package com.velnotro.crystalpos.Model;

public class Ledger {
    String TransDate;
    String TransNo;
    String Name;
    String PayMode;
    String TransType;
    String Amount;
    String Remarks;

    /**
     * Leaves every field null, to be filled in through the setters.
     */
    public Ledger() {
    }

    /**
     * Arguments are assigned in field-declaration order. Swapping two String arguments still
     * compiles but mislabels the row.
     */
    public Ledger(String transDate, String transNo, String name, String payMode, String transType, String amount, String remarks) {
        TransDate = transDate;
        TransNo = transNo;
        Name = name;
        PayMode = payMode;
        TransType = transType;
        Amount = amount;
        Remarks = remarks;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransNo() {
        return TransNo;
    }

    public void setTransNo(String transNo) {
        TransNo = transNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPayMode() {
        return PayMode;
    }

    public void setPayMode(String payMode) {
        PayMode = payMode;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }
}
