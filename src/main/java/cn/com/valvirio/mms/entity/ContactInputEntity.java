/*
 * Gathers a contact's name with phone and email entries in two forms. The nested PhoneInfo and
 * EmailInfo lists start empty, while the lists of ContactStruct phone and contact-method records
 * stay null until set. The two forms are stored independently, and nothing here converts one into
 * the other.
 */
package cn.com.valvirio.mms.entity;

import a_vcard.android.syncml.pim.vcard.ContactStruct;

import java.util.ArrayList;
import java.util.List;

public class ContactInputEntity {
    private List<PhoneInfo> phoneList = new ArrayList<>();
    private List<EmailInfo> email = new ArrayList<>();

    private List<ContactStruct.ContactMethod> emailList;
    private List<ContactStruct.PhoneData> phoneDataList;

    private String name;

    public ContactInputEntity(String name) {
        this.name = name;
    }
    
    /**
     * Returns this so calls can be chained after construction.
     */
    public ContactInputEntity setName(String name) {
        this.name = name;
        return this;
    }
    
    public String getName() {
        return name;
    }

    public void setPhoneList(List<PhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }

    public List<PhoneInfo> getPhoneList() {
        return phoneList;
    }

    public void setEmail(List<EmailInfo> email) {
        this.email = email;
    }

    public List<EmailInfo> getEmail() {
        return email;
    }

    public List<ContactStruct.ContactMethod> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<ContactStruct.ContactMethod> emailList) {
        this.emailList = emailList;
    }

    public List<ContactStruct.PhoneData> getPhoneDataList() {
        return phoneDataList;
    }

    public void setPhoneDataList(List<ContactStruct.PhoneData> phoneDataList) {
        this.phoneDataList = phoneDataList;
    }

    /**
     * Prints only the name and the nested-class lists. PhoneInfo and EmailInfo do not override
     * toString, so their entries appear as default object strings.
     */
    @Override
    public String toString() {
        return "{" +
                "name: " + name +
                ", number: " + phoneList +
                ", email: " + email +
                '}';
    }

    /**
     * Plain public fields with no accessors; callers read and write them directly.
     */
    public static class PhoneInfo {
        public String number;
        public String label;
        public int type;
        public boolean isPrimary;
    }

    public static class EmailInfo {
        public String email;
        public boolean isPrimary;
        public int kind;
        public String label;
        public int type;
    }
}
