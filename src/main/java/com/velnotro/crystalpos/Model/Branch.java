/*
 * Holds a branch name and an int audit balance, which reads as 0 until set and is boxed to Integer
 * by the getter.
 */
package com.velnotro.crystalpos.Model;

public class Branch {
    int AuditBalance;
    String BranchName;

    public Integer getAuditBalance() {
        return AuditBalance;
    }

    public void setAuditBalance(int auditBalance) {
        AuditBalance = auditBalance;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

}
