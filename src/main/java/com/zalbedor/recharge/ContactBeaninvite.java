package com.zalbedor.recharge;

/**
 * One row of the share lists: a contact (name, and a number or e-mail address) and whether it is
 * checked.
 */
public class ContactBeaninvite extends ContactBean {
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
