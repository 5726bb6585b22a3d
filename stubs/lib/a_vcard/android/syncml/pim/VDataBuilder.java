/*
 * Stands in for a_vcard's VDataBuilder (a_vcard.android.syncml.pim), which no registry serves:
 * collects the records VCardParser reads into vNodeList.
 */
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VDataBuilder {

    public List<VNode> vNodeList = new ArrayList<>();
    private VNode current;

    public void startRecord(String type) {
        current = new VNode();
        current.name = type;
    }

    public void addProperty(PropertyNode property) {
        current.propList.add(property);
    }

    public void endRecord() {
        vNodeList.add(current);
        current = null;
    }
}
