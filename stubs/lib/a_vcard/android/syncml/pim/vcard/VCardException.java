/*
 * Stands in for a_vcard's VCardException (a_vcard.android.syncml.pim.vcard), which no registry
 * serves: the text is not a well-formed vCard.
 */
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {

    public VCardException(String message) {
        super(message);
    }
}
