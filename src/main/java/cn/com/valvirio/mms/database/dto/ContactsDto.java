/*
 * Holds one phone number of a contact: the contacts table row plus state used only on screen.
 * setData fills it from a ContactWriter, update copies a fresher row for the same dataId onto it,
 * and clearContact wipes the contact identity but keeps the number. The user flag v_msg_user only
 * moves upward through its setter, but setData and update assign it directly. The getters for
 * name, head and sort label fall back to other values or rewrite them for display.
 */
package cn.com.valvirio.mms.database.dto;

import android.text.TextUtils;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.cursor.ContactWriter;
import cn.com.valvirio.mms.entity.DetailNumEntity;
import cn.com.valvirio.mms.utils.PhoneUtils;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 联系人数据库对应dto
 */
@Table(name = "contacts")
public class ContactsDto extends ContactsBaseVO {

    public static final String COL_ID = "_id";
    public static final String COL_DID = "data_id";
    public static final String COL_RC_ID = "raw_contact_id";
    public static final String COL_NUMBER = "number";
    public static final String COL_NUMBER_TYPE = "number_type";
    public static final String COL_NAME = "name";
    public static final String COL_NAME_LABEL = "name_label";
    public static final String COL_HEAD_URI = "head_uri";
    public static final String COL_CID = "contact_id";
    public static final String COL_VMSG_USER = "v_msg_user";
    public static final String COL_LOCAL_HEAD_URI = "local_head_uri";
    public static final String COL_LOCAL_NAME = "local_name";

    public static final String COL_VERSION = "version";
    public static final String COL_ADDRESS_ID = "addressId";
    public static final String COL_IS_SYNC_BY_CIRCLE = "isSyncByCircle";

    /**数据库无该值*/
    public static final byte V_USER_NONE = 0;
    /**非节电宝用户*/
    public static final byte V_USER_NO = 1;
    /**节电宝用户*/
    public static final byte V_USER_YES = 2;

    @Column(name = COL_ID, isId = true)
    private int id;

    @Column(name = COL_DID)
    private int dataId;

    @Column(name = COL_CID)
    private int contactId;

    @Column(name = COL_RC_ID)
    private int rawContactId;

    @Column(name = COL_NUMBER_TYPE)
    private int numberType;

    /**
     * Stored in the number column. setData fills it from the writer's formatted number, not a raw
     * one.
     */
    @Column(name = COL_NUMBER)
    private String displayMobile;

    @Column(name = COL_NAME)
    private String contactName;

    @Column(name = COL_NAME_LABEL)
    private String nameLabel;

    /**
     * These annotations use literal names equal to COL_LOCAL_HEAD_URI and COL_LOCAL_NAME, so
     * changing only those constants would not move these columns.
     */
    @Column(name = "local_head_uri")
    private String localHeadUri;

    @Column(name = "local_name")
    private String localName;

    @Column(name = COL_HEAD_URI)
    private String headUri;

    /**
     * Holds V_USER_NONE, V_USER_NO or V_USER_YES. setV_msg_user and isValvirioUser both rely on
     * their order 0 < 1 < 2.
     */
    @Column(name = COL_VMSG_USER)
    private byte v_msg_user;

    @Column(name = COL_VERSION)
    private int version;

    @Column(name = COL_ADDRESS_ID)
    private int addressId;

    @Column(name = COL_IS_SYNC_BY_CIRCLE)
    private boolean isSyncByCircle;

    private boolean isCheck;
    private boolean isCur;
    private int defHeadRes = -1;
    private List<DetailNumEntity> numList;

    public ContactsDto() {
    }

    /**
     * Builds straight from a ContactWriter. id and addressId stay 0 and headUri stays null until
     * set.
     */
    public ContactsDto(ContactWriter contactWriter){
        setData(contactWriter);
    }

    public String getLocalHeadUri() {
        return localHeadUri;
    }

    public void setLocalHeadUri(String localHeadUri) {
        this.localHeadUri = localHeadUri;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }


    /**
     * Copies ids, name, number, version and label from the writer. localName comes from the same
     * contact name as contactName, and headUri, addressId and isSyncByCircle keep whatever values
     * they held.
     */
    public void setData(ContactWriter contactWriter){

        this.dataId = contactWriter.getDataId();
        this.contactId = contactWriter.getContactId();
        this.rawContactId = contactWriter.getRawContactId();
        this.numberType = contactWriter.getNumberType();

        this.contactName = contactWriter.getContactName();
        this.displayMobile = contactWriter.getFormattedNumber();

        this.localHeadUri = contactWriter.getLocalHeadUri();
        this.localName = contactWriter.getContactName();
        this.version = contactWriter.getVersion();
        // Assigned directly rather than through setV_msg_user, so this can lower an earlier value.
        // A mobile starts unknown (V_USER_NONE) until the V user sync asks the server; any other number
        // can never be a user (V_USER_NO).
        this.v_msg_user = PhoneUtils.isPhoneNumber(this.displayMobile) ? V_USER_NONE : V_USER_NO;
        this.nameLabel = contactWriter.getNameLabel();
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public String getHeadUri() {
        // Never returns null: a missing head URI reads as an empty string, and that empty string
        // is also what update copies across.
        return headUri==null?"":headUri;
    }

    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(int rawContactId) {
        this.rawContactId = rawContactId;
    }

    public byte getV_msg_user() {
        return v_msg_user;
    }

    public void setV_msg_user(byte v_msg_user) {
        // Only raises the flag. With the flag at V_USER_NO (1), passing V_USER_NONE (0) changes
        // nothing, while V_USER_YES (2) is kept, so a later unknown answer cannot undo a known
        // one.
        if(this.v_msg_user < v_msg_user){
            this.v_msg_user = v_msg_user;
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getNameLabel() {
        return nameLabel;
    }

    public void setNameLabel(String nameLabel) {
        this.nameLabel = nameLabel;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDisplayMobile(String displayMobile) {
        this.displayMobile = displayMobile;
    }

    public List<DetailNumEntity> getNumList() {
        return numList;
    }
    public void setNumList(List<DetailNumEntity> numList) {
        this.numList = numList;
    }

    public boolean isCur(){
        return isCur;
    }

    public void setCur(boolean cur) {
        isCur = cur;
    }

    public int getDefHeadRes() {
        return defHeadRes;
    }

    public void setDefHeadRes(int defHeadRes) {
        this.defHeadRes = defHeadRes;
    }

    public void clearContact(){
        // Resets the contact identity to zero and the name and head to empty. It keeps
        // displayMobile, localName, localHeadUri, v_msg_user, addressId, nameLabel and id, so the
        // object still stands for its number.
        dataId = 0;
        contactId = 0;
        rawContactId = 0;
        numberType = 0;
        version = 0;
        contactName = "";
        headUri = "";
    }
    public void update(ContactsDto contactsDto){
        // A row with a different dataId is ignored without notice, so only a refreshed copy of the
        // same phone data row can overwrite this one.
        if(this.getDataId()!=contactsDto.getDataId())
            return;
        // id, dataId and isSyncByCircle are not copied. contactName and headUri come through the
        // other object's getters, so an empty name arrives as the number and a null head arrives
        // as an empty string.
        this.contactId = contactsDto.getContactId();
        this.rawContactId = contactsDto.getRawContactId();
        this.numberType = contactsDto.getNumberType();
        this.displayMobile = contactsDto.getDisplayMobile();
        this.contactName = contactsDto.getContactName();

        this.localHeadUri = contactsDto.getLocalHeadUri();
        this.headUri = contactsDto.getHeadUri();
        this.localName = contactsDto.getLocalName();

        // Assigned directly, bypassing setV_msg_user, so the incoming row may lower the flag.
        this.v_msg_user = contactsDto.getV_msg_user();
        this.version = contactsDto.getVersion();
        this.addressId = contactsDto.getAddressId();
        this.nameLabel = contactsDto.getNameLabel();
    }

    @Override
    public String toString() {
        // The leading newline puts each contact on its own line when a list of them is logged or
        // printed.
        return "\nContactsDto{" +
                "id=" + id +
                ", dataId=" + dataId +
                ", contactId=" + contactId +
                ", rawContactId=" + rawContactId +
                ", displayMobile='" + displayMobile + '\'' +
                ", numberType=" + numberType +
                ", contactName='" + contactName + '\'' +
                ", nameLabel='" + nameLabel + '\'' +
                ", headUri='" + headUri + '\'' +
                ", v_msg_user=" + v_msg_user +
                ", version=" + version +
                ", addressId=" + addressId +
                ", isSyncByCircle=" + isSyncByCircle +
                ", localHeadUri='" + localHeadUri + '\'' +
                ", localName='" + localName + '\'' +
                ", isCheck=" + isCheck +
                ", isCur=" + isCur +
                ", numList=" + numList +
                '}';
    }

    /**是否为节电宝用户*/
    @Override
    public boolean isValvirioUser() {
        // True only for V_USER_YES or higher. NONE and NO both count as not a user.
        return v_msg_user>=V_USER_YES;
    }

    @Override
    public String getDisplayMobile() {
        return this.displayMobile;
    }

    @Override
    public String getContactName() {
        // A null or empty name falls back to the number, so a contact that has a number never
        // shows a blank name.
        return TextUtils.isEmpty(this.contactName)?displayMobile:contactName;
    }

    @Override
    public String getSortLabel() {
        // Turns every underscore in nameLabel into '#', so "_" becomes "#". nameLabel must be
        // non-null; setData takes it from the writer.
        return nameLabel.replace('_','#');
    }

    @Override
    public String getHead() {
        // Prefers the local head URI. The headUri field is used only when the local one is null or
        // empty, and it is read directly here, so it may be null.
        return TextUtils.isEmpty(this.localHeadUri)?headUri:localHeadUri;
    }

    public boolean isSyncByCircle() {
        return isSyncByCircle;
    }

    public void setSyncByCircle(boolean syncByCircle) {
        isSyncByCircle = syncByCircle;
    }
}
