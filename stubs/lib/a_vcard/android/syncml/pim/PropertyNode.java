/*
 * Stands in for a_vcard's PropertyNode (a_vcard.android.syncml.pim), which no registry serves: one
 * property line of a record, decoded.
 */
package a_vcard.android.syncml.pim;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropertyNode {

    /** Upper-case name without its group, e.g. "TEL". */
    public String propName;
    /** The value, decoded and unescaped. */
    public String propValue;
    /** The value split at its unescaped ';', each part unescaped (the fields of N or ADR). */
    public List<String> propValueList;
    /** Upper-case TYPE values, from "TYPE=CELL,PREF" (3.0) and bare "CELL;PREF" (2.1) alike. */
    public Set<String> paramTypes = new HashSet<>();
}
