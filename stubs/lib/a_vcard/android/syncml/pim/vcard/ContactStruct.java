/*
 * Stands in for a_vcard's ContactStruct (a_vcard.android.syncml.pim.vcard), which no registry
 * serves: the name, phone numbers and e-mail addresses of one parsed vCard record.
 */
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContactStruct {

    public String name;
    /** Null when the record has no TEL. */
    public List<PhoneData> phoneList;
    /** E-mail addresses; null when the record has no EMAIL. */
    public List<ContactMethod> contactmethodList;

    public static class PhoneData {
        public String data;
        /** Custom label from an "X-" type, else null. */
        public String label;
        public boolean isPrimary;
    }

    public static class ContactMethod {
        public String data;
        /** Custom label from an "X-" type, else null. */
        public String label;
        public boolean isPrimary;
    }

    /**
     * @param nameOrderType used only when the record has no FN and the name is built from N:
     *                      1 puts the family name first, any other value the given name first
     */
    public static ContactStruct constructContactFromVNode(VNode node, int nameOrderType) {
        ContactStruct contact = new ContactStruct();
        String structuredName = null;
        for (PropertyNode property : node.propList) {
            String value = property.propValue == null ? "" : property.propValue.trim();
            switch (property.propName) {
                case "FN":
                    if (!value.isEmpty()) {
                        contact.name = value;
                    }
                    break;
                case "N":
                    structuredName = nameFromParts(property.propValueList, nameOrderType);
                    break;
                case "TEL":
                    if (!value.isEmpty()) {
                        PhoneData phone = new PhoneData();
                        phone.data = value;
                        phone.label = customLabel(property.paramTypes);
                        phone.isPrimary = property.paramTypes.contains("PREF");
                        if (contact.phoneList == null) {
                            contact.phoneList = new ArrayList<>();
                        }
                        contact.phoneList.add(phone);
                    }
                    break;
                case "EMAIL":
                    if (!value.isEmpty()) {
                        ContactMethod email = new ContactMethod();
                        email.data = value;
                        email.label = customLabel(property.paramTypes);
                        email.isPrimary = property.paramTypes.contains("PREF");
                        if (contact.contactmethodList == null) {
                            contact.contactmethodList = new ArrayList<>();
                        }
                        contact.contactmethodList.add(email);
                    }
                    break;
                default:
                    break;
            }
        }
        if (contact.name == null && structuredName != null && !structuredName.isEmpty()) {
            contact.name = structuredName;
        }
        return contact;
    }

    /**
     * N is family;given;middle;prefix;suffix.
     */
    private static String nameFromParts(List<String> parts, int nameOrderType) {
        String family = part(parts, 0);
        String given = part(parts, 1);
        String[] order = nameOrderType == 1
                ? new String[]{part(parts, 3), family, given, part(parts, 2), part(parts, 4)}
                : new String[]{part(parts, 3), given, part(parts, 2), family, part(parts, 4)};
        StringBuilder name = new StringBuilder();
        for (String piece : order) {
            if (!piece.isEmpty()) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(piece);
            }
        }
        return name.toString();
    }

    private static String part(List<String> parts, int index) {
        return parts != null && index < parts.size() ? parts.get(index).trim() : "";
    }

    private static String customLabel(Set<String> types) {
        for (String type : types) {
            if (type.startsWith("X-") && type.length() > 2) {
                return type.substring(2);
            }
        }
        return null;
    }
}
