/*
 * Carries one sales invoice summary as String fields: date, code, name, payment mode, discount,
 * subtotal, total payable and received amount. No field is derived from another. The total payable
 * is not computed from the subtotal and discount here, so callers must set each value themselves.
 */
package com.velnotro.crystalpos.Model;

public class Sales {
    String SalesInvoiceDate;
    String SalesInvoiceCode;
    String Name;
    String PaymentMode;
    /**
     * Money values are text, so parse them before comparing or adding them. Expect null for any
     * value that was never set.
     */
    String DiscountAmount;
    String SubTotal;
    String TotalPayable;

    public String getReceivedAmount() {
        return ReceivedAmount;
    }

    public void setReceivedAmount(String receivedAmount) {
        ReceivedAmount = receivedAmount;
    }

    /**
     * Set independently of TotalPayable; nothing here checks the received amount against what is
     * payable.
     */
    String ReceivedAmount;



    public String getTotalPayable() {
        return TotalPayable;
    }

    public void setTotalPayable(String totalPayable) {
        TotalPayable = totalPayable;
    }

    public String getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(String subTotal) {
        SubTotal = subTotal;
    }


    public String getSalesInvoiceDate() {
        return SalesInvoiceDate;
    }

    public void setSalesInvoiceDate(String salesInvoiceDate) {
        SalesInvoiceDate = salesInvoiceDate;
    }

    public String getSalesInvoiceCode() {
        return SalesInvoiceCode;
    }

    public void setSalesInvoiceCode(String salesInvoiceCode) {
        SalesInvoiceCode = salesInvoiceCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        DiscountAmount = discountAmount;
    }

}
