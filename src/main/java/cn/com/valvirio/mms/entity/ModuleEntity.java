package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;

/**
 * A named row of a single-choice list (modules, mobiles). The id is the row's index in the list.
 */
public class ModuleEntity extends ListItem {

    private int id;
    private String name;
    private boolean isChecked;

    public ModuleEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "ModuleEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
