/*
 * Carries the settings of a contacts page for one room: room id, type (0 for chat, 1 for group),
 * host, selection, phone display and restricted flags. It also holds a MembersProvider that loads
 * the room's members. Each static factory fixes the flags for one kind of room and picks the
 * matching provider; chat and talkie rooms get type 0, plain room ids get type 1. A single static
 * slot, written by setCurrent and read by getCurrent, passes the chosen instance between screens.
 * getMembers runs the provider's query on the caller's thread.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import java.util.List;

/**
 * 联系人页面Model
 */
public class ContactSource {
    /**
     * 当前会话id
     */
    private long mRoomId;

    /**
     * 类型：0 会话，1 群组
     */
    private int mType;

    /**
     * 是否为会话的拥有者
     */
    private boolean mIsHost;

    /**
     * 是否可点击选择联系人
     */
    private boolean mSelectEnable;

    /**
     * 是否显示对方真实号码
     */
    private boolean isShowPhone;

    /**
     * 是否已锁定
     */
    private boolean isRestricted;

    /**
     * Holds one instance for the whole process; each setCurrent call replaces it, and the object
     * stays reachable until the slot is set to another value or null.
     */
    private static ContactSource current;

    /**
     * 使用该方法设置的后，最好{@link #getCurrent()}后释放该对象资源，防止内存泄漏
     */
    public static void setCurrent(ContactSource current) {
        ContactSource.current = current;
    }

    public static ContactSource getCurrent() {
        return current;
    }

    /**
     * Chat room settings: type 0 and members may be selected. Host and phone display come from the
     * dto, and members are read through ChatRoomMembersProvider.
     */
    public static ContactSource ofChatRoom(ChatRoomDto chatRoomDto) {
        ContactSource contactModel = new ContactSource();
        contactModel.setRoomId(chatRoomDto.getId());
        contactModel.setType(0);
        contactModel.setHost(chatRoomDto.isHost());
        contactModel.setSelectEnable(true);
        contactModel.setShowPhone(chatRoomDto.showPhone());
        contactModel.membersProvider = new ChatRoomMembersProvider(contactModel.getRoomId());

        return contactModel;
    }

    public static ContactSource ofRoomId(long roomId) {
        ContactSource contactModel = new ContactSource();
        contactModel.setRoomId(roomId);
        contactModel.setType(1);
        contactModel.setHost(true);
        contactModel.setSelectEnable(true);
        contactModel.setShowPhone(true);
        contactModel.membersProvider = new ChatMembersProvider(roomId);
        return contactModel;
    }

    /**
     * Same type 0 as a chat room, so isChatType is true, but selection is off and members come
     * from TalkieDao.
     */
    public static ContactSource ofTalkieRoom(TalkieRoomDto talkieRoomDto) {
        ContactSource contactModel = new ContactSource();
        contactModel.setRoomId(talkieRoomDto.getRoomId());
        contactModel.setType(0);
        contactModel.setHost(talkieRoomDto.isHost());
        contactModel.setSelectEnable(false);
        contactModel.setShowPhone(talkieRoomDto.showPhone());
        contactModel.membersProvider = new TalkieMembersProvider(contactModel.getRoomId());
        return contactModel;
    }

    /**
     * @param roomId 群时的roomId
     * @param isRestricted 是否已锁群
     */
    public static ContactSource ofRoomIdWithFlag(long roomId, boolean isRestricted){
        // Only this factory sets the restricted flag; the others leave it false. Selection is off
        // here, while ofRoomId, the other type 1 factory, enables it.
        ContactSource contactModel = new ContactSource();
        contactModel.setRoomId(roomId);
        contactModel.setType(1);
        contactModel.setHost(true);
        contactModel.setSelectEnable(false);
        contactModel.setShowPhone(true);
        contactModel.setRestricted(isRestricted);
        contactModel.membersProvider = new GroupMembersLoader(roomId);
        return contactModel;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setRoomId(long mRoomId) {
        this.mRoomId = mRoomId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public boolean isHost() {
        return mIsHost;
    }

    public void setHost(boolean host) {
        this.mIsHost = host;
    }

    /**
     * Only type 0 counts, so every instance from ofRoomId or ofRoomIdWithFlag returns false.
     */
    public boolean isChatType() {
        return mType == 0;
    }

    public boolean isSelectEnable() {
        return mSelectEnable;
    }

    public void setSelectEnable(boolean selectEnable) {
        mSelectEnable = selectEnable;
    }

    public boolean isShowPhone() {
        return isShowPhone;
    }

    public void setShowPhone(boolean showPhone) {
        isShowPhone = showPhone;
    }

    public boolean isRestricted(){
        return isRestricted;
    }

    public void setRestricted(boolean restricted){
        isRestricted = restricted;
    }

    /**
     * Assigned only by the four factories; an instance built with the no-argument constructor
     * keeps it null.
     */
    private MembersProvider membersProvider;

    List<? extends ContactsBaseVO> getMembers() {
        // Without a provider the result is null rather than an empty list, so callers must check
        // for null.
        if (membersProvider != null) {
            return membersProvider.loadMembers();
        }
        return null;
    }

    interface MembersProvider {
        /**
         * 加载群成员
         *
         * @return 成员
         */
        List<? extends ContactsBaseVO> loadMembers();
    }
}
