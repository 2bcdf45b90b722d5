package com.velnotro.crystalpos.fragment;

import com.velnotro.crystalpos.url.Appconfig;

/**
 * Lists every item with its current stock, as ReoderItem lists the items to reorder.
 */
public class TotalStock extends ReoderItem {

    public TotalStock() {
        listPath = Appconfig.TOTAL_STOCK;
    }
}
