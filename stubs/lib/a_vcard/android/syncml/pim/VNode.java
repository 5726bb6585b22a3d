/*
 * Stands in for a_vcard's VNode (a_vcard.android.syncml.pim), which no registry serves: one parsed
 * record (BEGIN:VCARD ... END:VCARD) with its properties in file order.
 */
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VNode {

    /** Record type, e.g. "VCARD". */
    public String name;
    public List<PropertyNode> propList = new ArrayList<>();
}
