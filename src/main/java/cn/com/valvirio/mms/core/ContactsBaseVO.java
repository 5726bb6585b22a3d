/*
 * List-item base for contacts: viewType marks an item as a section title or a content row,
 * isChecked holds a selection flag, and contains decides whether the item matches a search string.
 */
package cn.com.valvirio.mms.core;

import android.text.TextUtils;

import cn.com.valvirio.mms.interfaces.IContactsEntity;
import cn.com.valvirio.mms.utils.StringUtils;

public abstract class ContactsBaseVO extends ListItem implements IContactsEntity {

    public static final byte VIEW_TYPE_TITLE = 100;
    public static final byte VIEW_TYPE_CONTENT = 101;

    private byte viewType;

    private boolean isChecked;

    public void setFirst(boolean isFirst){
        // Only VIEW_TYPE_TITLE counts as first; setViewType can store any other byte, and isFirst
        // treats that as not first.
        this.viewType = isFirst ? VIEW_TYPE_TITLE : VIEW_TYPE_CONTENT;
    }

    public boolean isFirst(){
        return viewType == VIEW_TYPE_TITLE;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean contains(CharSequence val){
        String name = getContactName();
        boolean isContain = false;
        // The checks run in order: contact name, displayed mobile number, then the pinyin and
        // pinyin-initials forms of the name, and the first hit returns true. A null val throws
        // NullPointerException on every path.
        if (TextUtils.isEmpty(name) || !name.contains(val)){
            String number = getDisplayMobile();
            if (TextUtils.isEmpty(number) || !number.contains(val)){
                return StringUtils.matches(val.toString(), StringUtils.toPinyin(name)) || StringUtils.matches(val.toString(), StringUtils.toPinyinInitials(name));
            }else {
                isContain = true;
            }
        }else {
            isContain = true;
        }
        return isContain;
    }

    public void setViewType(byte viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public abstract String getContactName();

    @Override
    public abstract String getDisplayMobile();

    @Override
    public abstract String getHead();

    @Override
    public abstract String getSortLabel();

    @Override
    public abstract boolean isValvirioUser();
}
