/*
 * Holds one account group's id, name, sharing flag with shared name, type and editable flag as a
 * serializable value object. Four of these fields have getter and setter pairs, and toString
 * prints all six.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;

public class AccountGroup implements Serializable {
    /**
     * Fixed serial version; changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1076225640027442802L;

    private String accountGroupId;
    private String accountGroupName;
    /**
     * Read through isAccountShared but written through setIsAccountShared, so callers must use
     * that exact setter name.
     */
    private boolean isAccountShared;
    private String accountSharedName;
    private String accountGroupType;
    private boolean isEditable;

    public String getAccountGroupId() {
        return accountGroupId;
    }
    public void setAccountGroupId(String accountGroupId) {
        this.accountGroupId = accountGroupId;
    }
    public String getAccountGroupName() {
        return accountGroupName;
    }
    public void setAccountGroupName(String accountGroupName) {
        this.accountGroupName = accountGroupName;
    }
    public boolean isAccountShared() {
        return isAccountShared;
    }
    public void setIsAccountShared(boolean isAccountShared) {
        this.isAccountShared = isAccountShared;
    }
    public String getAccountSharedName() {
        return accountSharedName;
    }
    public void setAccountSharedName(String accountSharedName) {
        this.accountSharedName = accountSharedName;
    }

    @Override
    public String toString() {
        // Lists all six fields, including type and editable flag; string fields that are null
        // print as null.
        return "AccountGroup [accountGroupId=" + accountGroupId
                + ", accountGroupName=" + accountGroupName
                + ", isAccountShared=" + isAccountShared
                + ", accountSharedName=" + accountSharedName
                + ", accountGroupType=" + accountGroupType + ", isEditable="
                + isEditable + "]";
    }

}
