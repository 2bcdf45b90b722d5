/*
 * Holds the server addresses the app calls: one full licence-check URL, a base web service URL,
 * and relative endpoint paths that form complete URLs when appended to BASE_URL, since the base
 * ends with a slash and no path starts with one.
 */
package com.velnotro.crystalpos.url;

public class Appconfig {

    /**
     * Not final, unlike every other constant here, so code elsewhere can reassign it at runtime.
     */
    public static  String LICENCE_URL= "http://203.0.113.10/LocationTracker/KeyChecking/CheckKey";

    public static final String BASE_URL = "https://pos-service.example/CrystalPOSWebservice/";

    public static final String LOGIN="WebService/Login";

    /**
     * For example, BASE_URL + ITEM_LIST yields the base followed by WebService/ItemList.
     */
    public static final String ITEM_LIST="WebService/ItemList";
    public static final String ITEM_DETAIL="WebService/ItemDetails";
    /**
     * Same path as ITEM_LIST, so both reach one endpoint.
     */
    public static final String ITEM_LIST_GROPWISE="WebService/ItemList";

    public static final String CUSTOMER_LIST="WebService/CustomerList";
    public static final String SUPPLIER_LIST="WebService/SupplierList";
    public static final String CATEGORY_LIST="WebService/CategoryList";
    public static final String GROUP_LIST="WebService/GroupList";
    public static final String REODER_LIST="WebService/ReorderItemList";


    public static final String SALES_REPORT="WebService/SalesReport";
    public static final String PURCHASE_REPORT="WebService/PurchaseReport";

    public static final String TRANSACTION_SUMMERY="WebService/DashBoard";

    public static final String BRANCH_LIST="WebService/BranchList";

    public static final String LEDGERSHEET="WebService/LedgerSheet";

    public static final String SCANER="WebService/ScanBarcode";

    public static final String BRANCHWISE_MONTHLYREPORT="WebService/SalesSummaryMonthWise";

    public static final String SALES_REPORT_EMPLOYEE="WebService/SalesReportEmployeeWise";

    public static final String TOTAL_STOCK="WebService/TotalStockReport";

    public static final String EMPLOYEE_LIST="WebService/EmployeeList";
}
