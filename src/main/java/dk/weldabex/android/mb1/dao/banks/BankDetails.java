package dk.weldabex.android.mb1.dao.banks;

import java.io.Serializable;

/**
 * The bank fields of a bank ad. Logos and the my-bank and department flags are set from the
 * settings after decoding; type and works are read there by the templates.
 */
public class BankDetails implements Serializable {

    private String bankId;
    private String name;
    private String phone;
    private String type;
    private String works;
    private Boolean hasAtm;
    private Boolean isMyBank;
    private Boolean isDepartment;
    private Integer logoName;
    private Integer mapLogoName;

    public String getBankId() {
        return bankId;
    }
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getWorks() {
        return works;
    }
    public void setWorks(String works) {
        this.works = works;
    }
    public Boolean getHasAtm() {
        return hasAtm;
    }
    public void setHasAtm(Boolean hasAtm) {
        this.hasAtm = hasAtm;
    }
    public Boolean getIsMyBank() {
        return isMyBank;
    }
    public void setIsMyBank(Boolean isMyBank) {
        this.isMyBank = isMyBank;
    }
    public Boolean getIsDepartment() {
        return isDepartment;
    }
    public void setIsDepartment(Boolean isDepartment) {
        this.isDepartment = isDepartment;
    }
    public Integer getLogoName() {
        return logoName;
    }
    public void setLogoName(Integer logoName) {
        this.logoName = logoName;
    }
    public Integer getMapLogoName() {
        return mapLogoName;
    }
    public void setMapLogoName(Integer mapLogoName) {
        this.mapLogoName = mapLogoName;
    }
}
