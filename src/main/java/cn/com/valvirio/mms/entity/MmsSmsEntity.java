/*
 * Holds one message's fields, mostly as text, and converts them between three forms: a JSON object
 * written by toJSON and read by fillByJson, a "$#VALVIRIO"-prefixed XML string written by buildXml
 * and read by fillObject, and typed getters that parse the stored text on each call. The class is
 * its own SAX content handler, so fillObject routes parsed element text through characters back
 * into the same setters, with xmlTag and xmlText as per-parse state. The TAG_ constants serve as
 * both XML element names and JSON keys. Display helpers map the numeric content type to a tip
 * string, a file source code or an audio icon.
 */
package cn.com.valvirio.mms.entity;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;

/**
 * 短信实体类, 短信发送内容配置类
 */
public class MmsSmsEntity extends DefaultHandler implements Serializable {

    private String appPackageName;

	/**
	 * Most of these are kept as the text received from XML or JSON, and numeric getters parse them
	 * on demand, so a bad value shows up only when a getter runs.
	 */
	private String msgId;
	private String contentType;
	private String msgType;
	/**
	 * getSmsStatus parses this as a byte and getMsgStatus parses it as an int, so both views come
	 * from the same text.
	 */
	@Deprecated
	private String msgStatus;
	private String msgSendTime;
	private String msgContent;
	private String srcMobile;
	private String mobiles;
	private String type;
	private String fileSize;
	private String fileName;
	private String filePath;
    private String otherSideNumber;
	private String voiceTimeLength;
	private String smallCompressedId;
	private String mediumCompressedId;
	private String bigCompressedId;
	private String isReceipt;
	private boolean isSms;
	/**
	 * Starts as "0", but fillByJson overwrites it with null when the "read" key is absent.
	 */
	private String isRead = "0";
	private String delTime;
	/**
	 * Starts at -1 and is set only by the constructor and setSubId, because neither JSON nor XML
	 * carries it.
	 */
	private int subId = -1;
	private int errorCode;
	private long smsId;
	private long currFileSize;
    private long msgDownTime;    // 消息下载完成的时间
    private boolean isForceSms;
	private boolean isHideMsg;
	/**
	 * Returned by getCallbackWhat until setCallbackWhat changes it, and left out of both wire
	 * forms.
	 */
	private int callbackWhat = 100001;

    private String fileType;

    /**
     * These are the values fileType is compared against. Unlike the TAG_ constants, they are not
     * final.
     */
    public static String FILED_TYPE_ORIGIN = "0";
    public static String FILED_TYPE_NO_ORIGIN = "1";
    public static String FILED_TYPE_ORIGIN_DOWN = "2";

    /**
     * Each TAG_ value is both an XML element name (buildXml, characters) and a JSON key (toJSON,
     * fillByJson), so renaming one changes both wire forms and stops earlier data under the old
     * name from being read.
     */
    public static final String TAG_BIGCOMPRESSEDID = "bc";
    public static final String TAG_CONTENTTYPE = "ct";
    public static final String TAG_DEL_TIME = "dt";
    public static final String TAG_FILENAME = "fn";
    public static final String TAG_FILEPATH = "fp";
    public static final String TAG_FILESIZE = "fs";
    public static final String TAG_FILETYPE = "ft";
    public static final String TAG_ISRECEIPT = "ic";
    public static final String TAG_IS_READ = "read";
    public static final String TAG_MEDIUMCOMPRESSEDID = "mc";
    public static final String TAG_MOBILES = "mobs";
    public static final String TAG_MSGCONTENT = "tc";
    public static final String TAG_MSGID = "id";
    public static final String TAG_MSGSENDTIME = "sti";
    public static final String TAG_MSGSTATUS = "mst";
    public static final String TAG_MSGTYPE = "mt";
    public static final String TAG_MSG_DOWNTIME = "msg_dt";
    public static final String TAG_SMALLCOMPRESSEDID = "sc";
    public static final String TAG_SRCMOBILE = "sm";
    public static final String TAG_TYPE = "type";
    public static final String TAG_VOICETIMELENGTH = "vtl";

	public MmsSmsEntity(){
	}
	/**
	 * msgStatus is stored as the decimal text of the byte. For example, (byte) 3 becomes "3",
	 * which getSmsStatus later maps to 64.
	 */
	public MmsSmsEntity(String msgId, String contentType, String msgType, String msgContent, String msgSendTime,
						String type, byte msgStatus, int subId) {
		this.msgId = msgId;
		this.contentType = contentType;
		this.msgType = msgType;
		this.msgContent = msgContent;
		this.msgSendTime = msgSendTime;
		this.type = type;
		this.msgStatus = String.valueOf(msgStatus);
		this.subId = subId;
	}

	/**
	 * Requires mobiles to be set. An empty string yields a one-element array holding "".
	 */
	public String[] getMobileArr() {
        return mobiles.split(",");
    }

	/**
	 * Builds a comma-joined list and does not check for duplicates. For example, starting empty,
	 * adding "a" then "b" gives "a" and then "a,b".
	 */
	public String addMobile(String mobile) {
        if(StringUtils.isEmpty(this.mobiles))
            this.mobiles = mobile;
        else
            this.mobiles = this.mobiles + "," +  mobile;
		return this.mobiles;
	}

	/**
	 * Parses msgStatus with -1 as the fallback. "3" gives 64, "1" gives 0, "7" gives 32, and any
	 * other or unparseable value leaves the result at -1.
	 */
	public int getSmsStatus() {
		int result = -1;
		byte status = StringUtils.parseByte(msgStatus, (byte) -1);
		switch (status) {
			case 3:
				result = 64;
				break;
			case 1:
				result = 0;
				break;
			case 7:
				result = 32;
				break;
		}
		return result;
	}

	public String getSnippet() {
		String result = "";

		// A missing or unparseable contentType parses as 1, which matches no case and falls
		// through to the raw message content.
		byte contentType = StringUtils.parseByte(this.contentType, (byte) 1);
		switch (contentType) {
			case 5:
				result = MmsUtils.getString(R.string.tip_image, "", "");
				break;
			case 2:
				result = MmsUtils.getString(R.string.tip_audio, "", "");
				break;
			case 4:
				result = MmsUtils.getString(R.string.tip_card, "", "");
				break;
			case 3:
			case 6:
				result = MmsUtils.getString(R.string.tip_file, "", "");
				break;
			default:
				result = getMsgContent();
		}

		return result;
	}

    /**
     * Same type mapping as getSnippet, but the tip string is formatted with the "$#VALVIRIO" marker
     * and the tip_view_app text instead of empty arguments.
     */
    public String getBody() {
        String result = "";

        // With the same fallback of 1, an untyped message returns its own text and gets no marker.
        byte contentType = StringUtils.parseByte(this.contentType, (byte) 1);
        switch (contentType) {
            case 5:
                result = MmsUtils.getString(R.string.tip_image, "$#VALVIRIO", MmsUtils.getString(R.string.tip_view_app));
                break;
            case 2:
                result = MmsUtils.getString(R.string.tip_audio, "$#VALVIRIO", MmsUtils.getString(R.string.tip_view_app));
                break;
            case 4:
                result = MmsUtils.getString(R.string.tip_card, "$#VALVIRIO", MmsUtils.getString(R.string.tip_view_app));
                break;
            case 3:
            case 6:
                result = MmsUtils.getString(R.string.tip_file, "$#VALVIRIO", MmsUtils.getString(R.string.tip_view_app));
                break;
            default:
                result = getMsgContent();
        }

        return result;
    }

	/**
	 * The fallback here is 3 rather than 1, so a null contentType lands in the default branch. For
	 * example, null, "3" and "6" all give "4003".
	 */
	public String getFileSource() {
		String result = "";
		byte contentType = StringUtils.parseByte(this.contentType, (byte) 3);
		switch (contentType) {
			case 2:
				result = "4001";
				break;
			case 5:
				result = "4002";
				break;
			case 4:
				result = "4004";
				break;
			default:
				result = "4003";
		}
		return result;
	}

	public int getCallbackWhat() {
		return callbackWhat;
	}

	public void setCallbackWhat(int callbackWhat) {
		this.callbackWhat = callbackWhat;
	}

	/**
	 * Goes through getContentType, so a missing type counts as 1 and is not audio.
	 */
	public boolean isAudioMessage() {
		return getContentType() == 2;
	}
	public boolean isUnRead(){
		return "1".equals(getIsRead());
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	/**
	 * The fallback is 1. The two setters store either the given text or the byte's decimal text,
	 * and both come back here as a byte.
	 */
	public byte getContentType() {
		return StringUtils.parseByte(contentType, (byte) 1);
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setContentType(byte contentType) {
		this.contentType = String.valueOf(contentType);
	}
	public int getMsgType() {
		return StringUtils.parseInt(msgType);
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public void setMsgType(byte msgType) {
		this.msgType = String.valueOf(msgType);
	}


	public int getMsgStatus() {
		return StringUtils.parseInt(msgStatus);
	}
	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}
	public void setMsgStatus(byte msgStatus) {
		this.msgStatus = String.valueOf(msgStatus);
	}
	public long getMsgSendTime() {
		return StringUtils.toLong(msgSendTime);
	}
	public void setMsgSendTime(String msgSendTime) {
		this.msgSendTime = msgSendTime;
	}

	public void setMsgSendTime(long msgSendTime) {
		this.msgSendTime = String.valueOf(msgSendTime);
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getSrcMobile() {
		return srcMobile;
	}
	public void setSrcMobile(String srcMobile) {
		this.srcMobile = srcMobile;
	}
	public String getMobiles() {
		return mobiles;
	}
	public String getDealMobiles() {
		return ContactSync.formatMobile(mobiles);
	}
	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}
	public int getType() {
		return StringUtils.parseInt(type);
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setType(int type) {
		this.type = String.valueOf(type);
	}
	public long getFileSize() {
		return StringUtils.toLong(fileSize);
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = String.valueOf(fileSize);
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}

    public String getOtherSideNumber() {
        return otherSideNumber;
    }

    public void setOtherSideNumber(String otherSideNumber) {
        this.otherSideNumber = otherSideNumber;
    }

	/**
	 * Returns filePath unchanged only when it is null or empty. Otherwise it ignores filePath and
	 * returns the cache path built from smallCompressedId, or null when that id is empty. For
	 * example, filePath "x" with an empty smallCompressedId gives null.
	 */
	public String getMsgFilePath() {
		if(TextUtils.isEmpty(filePath))	// 文件filePath不存在
			return filePath;
		// 取small id 路径下的文件
		String result = null;
		if(!TextUtils.isEmpty(smallCompressedId)) {
			result = MsgFileHelper.getImageCachePath(smallCompressedId);
		}
		return result;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getVoiceTimeLength() {
		return StringUtils.parseInt(voiceTimeLength);
	}

	/**
	 * Returns the raw stored text, whereas getVoiceTimeLength parses it to an int.
	 */
	public String getVoiceLength(){
		return voiceTimeLength;
	}

	public void setVoiceTimeLength(String voiceTimeLength) {
		this.voiceTimeLength = voiceTimeLength;
	}
	public void setVoiceTimeLength(int voiceTimeLength) {
		this.voiceTimeLength = String.valueOf(voiceTimeLength);
	}
	public String getSmallCompressedId() {
		return smallCompressedId;
	}
	/**
	 * Turns null into "", so the isEmpty check in getMsgFilePath sees an empty id. fillByJson
	 * assigns the field directly and can still leave it null.
	 */
	public void setSmallCompressedId(String compressedId) {
		this.smallCompressedId = (compressedId == null) ? "" : compressedId;
	}
	public String getMediumCompressedId() {
		return mediumCompressedId;
	}
	public void setMediumCompressedId(String mediumCompressedId) {
		this.mediumCompressedId = mediumCompressedId;
	}
	public String getBigCompressedId() {
		return bigCompressedId;
	}
	public void setBigCompressedId(String bigCompressedId) {
		this.bigCompressedId = bigCompressedId;
	}
	/**
	 * True only for the text "1". Null or any other value is false, and setReceipt writes "1" or
	 * "0".
	 */
	public boolean isReceipt() {
		return "1".equals(isReceipt);
	}
	public void setReceipt(boolean isReceipt) {
		this.isReceipt = isReceipt ? "1" : "0";
	}
	public String getIsReceipt() {
		return isReceipt;
	}
	public void setIsReceipt(String isReceipt) {
		this.isReceipt = isReceipt;
	}
	public boolean isSms() {
		return isSms;
	}

	public String getIsRead(){
		return isRead;
	}

	public void setIsRead(String isRead){
		this.isRead = isRead;
	}
	public String getDelTime() {
		return delTime;
	}
	public void setDelTime(long delTime) {
		this.delTime = String.valueOf(delTime);
	}

	public void setSms(boolean isSms) {
		this.isSms = isSms;
	}

	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getSmsId() {
		return smsId;
	}

	public void setSmsId(long smsId) {
		this.smsId = smsId;
	}
	public int getSubId() {
		return subId;
	}
	public void setSubId(int subId) {
		this.subId = subId;
	}
	public long getCurrFileSize() {
		return currFileSize;
	}
	public void setCurrFileSize(long currFileSize) {
		this.currFileSize = currFileSize;
	}

    public long getMsgDownTime() {
        return msgDownTime;
    }

    public void setMsgDownTime(long value) {
        this.msgDownTime = value;
    }

    /**
     * Long.valueOf throws NumberFormatException on null or non-numeric text. During fillObject
     * that ends the parse, and fillObject returns false.
     */
    public void setMsgDownTime(String value) {
        this.msgDownTime = Long.valueOf(value);
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

	public boolean isForceSms() {
		return isForceSms;
	}

	public void setForceSms(boolean forceSms) {
		isForceSms = forceSms;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public boolean isHideMsg() {
		return isHideMsg;
	}

	public void setHideMsg(boolean hideMsg) {
		isHideMsg = hideMsg;
	}

	/**
	 * Parses the stored duration text and lets AudioPlayer pick the icon for that length. The
	 * receive variant below works the same way.
	 */
	public int getAudioSendIcon() {
		return AudioPlayer.getSendIcon(StringUtils.parseInt(voiceTimeLength));
	}
	
	public int getAudioReceiveIcon() {
		return AudioPlayer.getReceiveIcon(StringUtils.parseInt(voiceTimeLength));
	}

	/**
	 * Synchronized because the parse state lives in this object's xmlTag and xmlText fields.
	 * Fields assigned before a parse error keep their new values even though false is returned.
	 */
	@Deprecated
	public synchronized boolean fillObject(String msgInfo) {
		boolean bSuc = false;

		String pxmlc = msgInfo;
		InputStream is = null;
		try {
			// Example: "$#VALVIRIO5<msg>…" becomes "<msg>…". This drops the 10-character marker and
			// the type characters up to the first '<', the layout buildXml writes.
			if(pxmlc.startsWith("$#VALVIRIO")) {
				// 跳过标题及其后的内容类型
				pxmlc = pxmlc.substring(pxmlc.indexOf('<'));
			}
			is = new ByteArrayInputStream(pxmlc.getBytes());
			// A new reader is made per call. Registering this object as the content handler sends
			// every element to startElement, characters and endElement below.
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser()
                    .getXMLReader();
			// 禁止加载外部实体
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputSource source = new InputSource(is);
			xmlReader.setContentHandler(this);
			xmlReader.parse(source);
			// Reached only when parse returns normally. Any exception is logged together with the
			// text that was being parsed.
			bSuc = true;
		} catch (Exception e) {
			LogUtil.e("xml content to object error. \n" + pxmlc, e);
		}finally {
            IOUtil.closeQuietly(is);
        }
		return bSuc;
	}

    /**
     * Proceeds only when the JSON has an "id" key. Each listed field is then overwritten, and keys
     * that are absent give null, while fields not listed here, such as subId, smsId, isSms or
     * errorCode, keep their values. Returns true only for a non-blank msgId. A parse failure is
     * logged and yields false.
     */
    public boolean fillByJson(String json) {
        JSONObject object = null;
        try {
            object = StringUtils.parseJson(json);
            if (object != null && object.containsKey(TAG_MSGID)) {
                this.msgId = object.getString(TAG_MSGID);
                this.contentType = object.getString(TAG_CONTENTTYPE);
                this.msgType = object.getString(TAG_MSGTYPE);
                this.msgStatus = object.getString(TAG_MSGSTATUS);
                this.msgSendTime = object.getString(TAG_MSGSENDTIME);
                this.msgContent = object.getString(TAG_MSGCONTENT);
                this.srcMobile = object.getString(TAG_SRCMOBILE);
                this.mobiles = object.getString(TAG_MOBILES);
                this.type = object.getString(TAG_TYPE);
                this.fileSize = object.getString(TAG_FILESIZE);
                this.fileName = object.getString(TAG_FILENAME);
                this.filePath = object.getString(TAG_FILEPATH);
                this.voiceTimeLength = object.getString(TAG_VOICETIMELENGTH);
                this.smallCompressedId = object.getString(TAG_SMALLCOMPRESSEDID);
                this.mediumCompressedId = object.getString(TAG_MEDIUMCOMPRESSEDID);
                this.bigCompressedId = object.getString(TAG_BIGCOMPRESSEDID);
                this.isReceipt = object.getString(TAG_ISRECEIPT);
                this.isRead = object.getString(TAG_IS_READ);
                // Read as a nullable Long so that a missing key becomes 0 instead of failing on
                // unboxing.
                Long msgDownTime = object.getLong(TAG_MSG_DOWNTIME);
                this.msgDownTime = (msgDownTime == null) ? 0 : msgDownTime;
                this.delTime = object.getString(TAG_DEL_TIME);
                this.fileType = object.getString(TAG_FILETYPE);
				return !StringUtils.isBlank(msgId);
            }
        } catch (Exception e) {
            LogUtil.e("Fill MmsSmsEntity error. content = " + json, e);
        }
        return false;
    }

    /**
     * The numeric getters write numbers, not the stored text. For example, a null contentType is
     * written as 1. fillByJson reads those numbers back through getString as their decimal text.
     */
    public String toJSON() {
        JSONObject object = new JSONObject();
        object.put(TAG_MSGID, getMsgId());
        object.put(TAG_CONTENTTYPE, getContentType());
        object.put(TAG_MSGTYPE, getMsgType());
        object.put(TAG_MSGSTATUS, getMsgStatus());
        object.put(TAG_MSGSENDTIME, getMsgSendTime());
        object.put(TAG_MSGCONTENT, getMsgContent());
        object.put(TAG_SRCMOBILE, getSrcMobile());
        object.put(TAG_MOBILES, getMobiles());
        object.put(TAG_TYPE, getType());
        object.put(TAG_FILESIZE, getFileSize());
        object.put(TAG_FILENAME, getFileName());
        object.put(TAG_FILEPATH, getFilePath());
        object.put(TAG_VOICETIMELENGTH, getVoiceTimeLength());
        object.put(TAG_SMALLCOMPRESSEDID, getSmallCompressedId());
        object.put(TAG_MEDIUMCOMPRESSEDID, getMediumCompressedId());
        object.put(TAG_BIGCOMPRESSEDID, getBigCompressedId());
        object.put(TAG_ISRECEIPT, getIsReceipt());
        object.put(TAG_IS_READ, getIsRead());
        object.put(TAG_MSG_DOWNTIME, getMsgDownTime());
        object.put(TAG_DEL_TIME, getDelTime());
        object.put(TAG_FILETYPE, getFileType());
        return object.toString();
    }

	/**
	 * Wire form: "$#VALVIRIO", then the raw contentType, then <msg>…</msg>. Null or empty string
	 * fields are left out. Numeric fields always appear because their getter returns a number.
	 * "read" and "dt" are not written here.
	 */
	public String buildXml() {
		// The marker and the raw contentType text come before the first '<', and fillObject strips
		// exactly that span.
		StringBuilder sb = new StringBuilder();
		sb.append("$#VALVIRIO");
		// fillObject skips everything after the marker up to the first '<'.
		sb.append(contentType);
		sb.append("<msg>");
		setValue(sb, TAG_MSGID, getMsgId());
		// The parsed byte is written here, so a null contentType gives <ct>1</ct> even though the
		// prefix holds the raw text.
		setValue(sb, TAG_CONTENTTYPE, getContentType());
		setValue(sb, TAG_MSGTYPE, getMsgType());
		setValue(sb, TAG_MSGSTATUS, getMsgStatus());
		setValue(sb, TAG_MSGSENDTIME, getMsgSendTime());
		// Only the message text is wrapped in CDATA, so '<' or '&' in it does not split the
		// element. Every other value is appended without escaping.
		setCDataValue(sb, TAG_MSGCONTENT, getMsgContent());
		setValue(sb, TAG_SRCMOBILE, getSrcMobile());
		setValue(sb, TAG_MOBILES, getMobiles());
		setValue(sb, TAG_TYPE, getType());
		setValue(sb, TAG_FILESIZE, getFileSize());
		setValue(sb, TAG_FILENAME, getFileName());
		setValue(sb, TAG_FILEPATH, getFilePath());
		setValue(sb, TAG_VOICETIMELENGTH, getVoiceTimeLength());
		setValue(sb, TAG_SMALLCOMPRESSEDID, getSmallCompressedId());
		setValue(sb, TAG_MEDIUMCOMPRESSEDID, getMediumCompressedId());
		setValue(sb, TAG_BIGCOMPRESSEDID, getBigCompressedId());
		setValue(sb, TAG_ISRECEIPT, getIsReceipt());
		setValue(sb, TAG_MSG_DOWNTIME, getMsgDownTime());
		setValue(sb, TAG_FILETYPE, getFileType());
		sb.append("</msg>");
		return sb.toString();
	}

    /**
     * This is null between elements, so text after a closing tag, including whitespace, is
     * ignored.
     */
    private String xmlTag; // XML元素遍历时的标签
    /**
     * Transient because it is only meaningful during a parse.
     */
    private transient StringBuilder xmlText;
    
	/**
	 * Every element, including the outer msg, starts a fresh buffer, so text from one field never
	 * carries into the next.
	 */
	@Override
    public void startElement(String uri, String localName, String qName,
    		Attributes attributes) throws SAXException {
		xmlTag = qName;
		xmlText = new StringBuilder();
	}

	/**
	 * Clearing the tag, and not the buffer, is what stops characters from storing stray text
	 * outside an element.
	 */
	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
		xmlTag = null;
    }

	/**
	 * SAX may deliver one element's text in several calls. Each call appends and then re-assigns
	 * the whole text so far, so the last call leaves the complete value. For example, "12" then
	 * "34" inside id sets msgId to "12" and then to "1234". Tags not in the switch, such as msg,
	 * are ignored.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
        if(xmlTag == null) return;
        
        xmlText.append(ch, start, length);
        String value = xmlText.toString();
        switch (xmlTag) {
        case TAG_MSGID:
            setMsgId(value);
            break;
        case TAG_CONTENTTYPE:
            setContentType(value);
            break;
        case TAG_MSGTYPE:
            setMsgType(value);
            break;
        case TAG_MSGSTATUS:
            setMsgStatus(value);
            break;
        case TAG_MSGSENDTIME:
            setMsgSendTime(value);
            break;
        case TAG_MSGCONTENT:
            setMsgContent(value);
            break;
        case TAG_SRCMOBILE:
            setSrcMobile(value);
            break;
        case TAG_MOBILES:
            setMobiles(value);
            break;
        case TAG_TYPE:
            setType(value);
            break;
        case TAG_FILESIZE:
            setFileSize(value);
            break;
        case TAG_FILENAME:
            setFileName(value);
            break;
        case TAG_FILEPATH:
            setFilePath(value);
            break;
        case TAG_VOICETIMELENGTH:
            setVoiceTimeLength(value);
            break;
        case TAG_SMALLCOMPRESSEDID:
            setSmallCompressedId(value);
            break;
        case TAG_MEDIUMCOMPRESSEDID:
            setMediumCompressedId(value);
            break;
        case TAG_BIGCOMPRESSEDID:
            setBigCompressedId(value);
            break;
        case TAG_ISRECEIPT:
            setIsReceipt(value);
            break;
		case TAG_IS_READ:
			setIsRead(value);
			break;
		case TAG_MSG_DOWNTIME:
			setMsgDownTime(value);
			break;
		case TAG_FILETYPE:
			setFileType(value);
			break;
        }
    }

    /**
     * Converting a number to text gives a non-empty string, so a zero is still written, as
     * <fs>0</fs> for example.
     */
    private void setValue(StringBuilder sb, String key, long value) {
    	setValue(sb, key, String.valueOf(value));
    }
    /**
     * Null or empty text leaves the element out entirely, so the reader leaves that field
     * untouched.
     */
    private void setValue(StringBuilder sb, String key, String value) {
    	if(StringUtils.isEmpty(value)) return;
        sb.append("<").append(key).append(">").append(value).append("</").append(key).append(">");
    }
    /**
     * Like setValue, this skips null or empty content, but it wraps the value in a CDATA section,
     * which the SAX parser hands back to characters as plain text.
     */
    private void setCDataValue(StringBuilder sb, String key, String value) {
    	if(StringUtils.isEmpty(value)) return;
        sb.append("<").append(key).append(">")
        	.append("<![CDATA[").append(value).append("]]>")
        	.append("</").append(key).append(">");
    }
    
	/**
	 * Prints the raw stored text, including isSms, but leaves out subId, smsId, errorCode, delTime
	 * and isRead.
	 */
	@Override
	public String toString() {
		return "\nMmsSmsEntity{" +
				"msgId='" + msgId + '\'' +
				", contentType='" + contentType + '\'' +
				", msgType='" + msgType + '\'' +
				", msgStatus='" + msgStatus + '\'' +
				", msgSendTime='" + msgSendTime + '\'' +
				", msgContent='" + msgContent + '\'' +
				", srcMobile='" + srcMobile + '\'' +
				", mobiles='" + mobiles + '\'' +
				", type='" + type + '\'' +
				", fileSize='" + fileSize + '\'' +
				", fileName='" + fileName + '\'' +
				", filePath='" + filePath + '\'' +
				", voiceTimeLength='" + voiceTimeLength + '\'' +
				", smallCompressedId='" + smallCompressedId + '\'' +
				", mediumCompressedId='" + mediumCompressedId + '\'' +
				", bigCompressedId='" + bigCompressedId + '\'' +
				", isReceipt='" + isReceipt + '\'' +
				", isSms='" + isSms + '\'' +
                ", msgDownTime='" + msgDownTime + '\'' +
                ", fileType='" + fileType + '\'' +
				'}';
	}
}
