/*
 * Exposes a contact only through getters; extending Serializable lets implementations go through
 * Java serialization.
 */
package cn.com.valvirio.mms.interfaces;

import java.io.Serializable;

/**
 * 通讯录联系人实体类
 */
public interface IContactsEntity extends Serializable {

    public boolean isValvirioUser();

    public String getSortLabel();

    public String getContactName();

    public String getDisplayMobile();

    public String getHead();

}
