package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.com.valvirio.mms.config.MmsAction;
import standin.server.Accounts.Account;
import standin.server.Gateway.Call;

import static standin.server.Gateway.fail;
import static standin.server.Gateway.ok;

/**
 * Stands in for the circle server (module 800): circles with their members, join requests and
 * notices, shares (posts with images) with likes and comments, and the friends' circles found
 * through the uploaded address books. Notices to members go out as push 800/901 (status), 902
 * (comment) and 903 (like), fetched as {funcode, msgid, message}. Every call needs the caller's
 * appToken.
 */
final class CircleModule {
    private static final String CLOSED = "0";

    private final Accounts accounts;
    private final Mailbox mailbox;
    private final Map<String, Circle> circles = new LinkedHashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private long ids = 1000;

    private static final class Circle {
        final String groupId;
        final String name;
        final long creator;
        final String date = now();
        final String parentId;
        String pic = "";
        String isOpen;
        String isPush;
        String updateTime = now();
        final Set<Long> members = new LinkedHashSet<>();

        Circle(String groupId, String name, long creator, String parentId) {
            this.groupId = groupId;
            this.name = name;
            this.creator = creator;
            this.parentId = parentId;
        }
    }

    private static final class Share {
        final String shareId;
        final String groupId;
        final long userMobile;
        final String parentId;
        String title = "";
        String date = now();
        boolean published;
        final List<Image> images = new ArrayList<>();
        final Set<Long> likes = new LinkedHashSet<>();
        final List<JSONObject> comments = new ArrayList<>();

        Share(String shareId, String groupId, long userMobile, String parentId) {
            this.shareId = shareId;
            this.groupId = groupId;
            this.userMobile = userMobile;
            this.parentId = parentId;
        }
    }

    private static final class Image {
        final String imgListId;
        final String fileId;
        final Set<Long> likes = new LinkedHashSet<>();
        final List<JSONObject> comments = new ArrayList<>();

        Image(String imgListId, String fileId) {
            this.imgListId = imgListId;
            this.fileId = fileId;
        }
    }

    /**
     * A message of the circle message list: a join request to a creator ("2"; waiting until
     * decided), and the notices of removals ("3"), dissolving ("4") and being put out ("5").
     */
    private static final class Notice {
        final String id;
        final long to;
        final Circle circle;
        final long mobile;
        final String type;
        final String date = now();
        String isOK;

        Notice(String id, long to, Circle circle, long mobile, String type) {
            this.id = id;
            this.to = to;
            this.circle = circle;
            this.mobile = mobile;
            this.type = type;
        }
    }

    CircleModule(Accounts accounts, Mailbox mailbox) {
        this.accounts = accounts;
        this.mailbox = mailbox;
    }

    private interface Handler {
        JSONObject handle(Call call, Account account);
    }

    private void on(Gateway gateway, MmsAction action, Handler handler) {
        gateway.on(action, call -> {
            Account account = accounts.byAppToken(call.str("appToken"));
            return account == null ? fail("8001") : handler.handle(call, account);
        });
    }

    void register(Gateway gateway) {
        on(gateway, MmsAction.UPLOAD_CONTACTS, this::uploadAddressBook);
        on(gateway, MmsAction.UPLOAD_CIRCLE_BOOK, this::uploadAddressBook);
        on(gateway, MmsAction.UPLOAD_GROUP_BOOK, this::uploadAddressBook);
        on(gateway, MmsAction.CIRCLE_EVENTS, this::circleLists);
        on(gateway, MmsAction.CIRCLE_DISPATCH, (call, account) -> list(mine(account), account));
        on(gateway, MmsAction.REFRESH_CIRCLE_LIST, (call, account) -> list(joined(account), account));
        on(gateway, MmsAction.CIRCLE_LIST, (call, account) -> list(friends(account), account));
        on(gateway, MmsAction.UPDATE_GROUP_SETTINGS, this::create);
        on(gateway, MmsAction.GROUP_INFO, this::info);
        on(gateway, MmsAction.CIRCLE_INFO, this::info);
        on(gateway, MmsAction.DIRECTORY_CONTENT, this::setPicture);
        on(gateway, MmsAction.REQUEST_GROUP_INFO, this::apply);
        on(gateway, MmsAction.UPDATE_CIRCLE_STATUS, this::decide);
        on(gateway, MmsAction.ADD_GROUP_MEMBER, this::addMember);
        on(gateway, MmsAction.REMOVE_GROUP_MEMBER, this::removeMember);
        on(gateway, MmsAction.GROUP_MEMBER_LIST, this::dissolve);
        on(gateway, MmsAction.GROUP_BIG_IMG_LIST, this::quit);
        on(gateway, MmsAction.CIRCLE_GROUP_EVENT, this::detail);
        on(gateway, MmsAction.SET_GROUP_OPEN, (call, account) -> setting(call, account, "isOpen"));
        on(gateway, MmsAction.SET_GROUP_PUSH, (call, account) -> setting(call, account, "isPush"));
        on(gateway, MmsAction.GET_SHARE_ID, this::newShare);
        on(gateway, MmsAction.PUBLISH_CIRCLE_THEME, this::publish);
        on(gateway, MmsAction.CIRCLE_EVENT_LIST, (call, account) -> events(call, account, null, "indexShareId", true));
        on(gateway, MmsAction.CIRCLE_EVENT_REFRESH, (call, account) -> events(call, account, call.str("groupId"), "indexShareId", true));
        on(gateway, MmsAction.CIRCLE_LIST_PAGE, (call, account) -> events(call, account, null, "indexId", false));
        on(gateway, MmsAction.CIRCLE_LIST_BY_INDEX, (call, account) -> events(call, account, call.str("groupId"), "indexId", false));
        on(gateway, MmsAction.BIG_IMG_LIST, this::images);
        on(gateway, MmsAction.QUERY_TARGET_TYPE, this::like);
        on(gateway, MmsAction.SEND_TARGET_MESSAGE, this::comment);
        on(gateway, MmsAction.SHARE_FORWARD, this::comments);
        on(gateway, MmsAction.SHARE_TEXT, this::deleteShare);
        on(gateway, MmsAction.FORWARD_TARGETS, this::messages);
        gateway.on(800, 490, mailbox.jsonFetch(accounts));
    }

    private JSONObject uploadAddressBook(Call call, Account account) {
        for (String number : call.strings("addBookList")) {
            account.addressBook.add(number);
        }
        return ok();
    }

    private List<Circle> mine(Account account) {
        List<Circle> list = new ArrayList<>();
        for (Circle circle : circles.values()) {
            if (circle.creator == account.mobile) {
                list.add(circle);
            }
        }
        return list;
    }

    private List<Circle> joined(Account account) {
        List<Circle> list = new ArrayList<>();
        for (Circle circle : circles.values()) {
            if (circle.creator != account.mobile && circle.members.contains(account.mobile)) {
                list.add(circle);
            }
        }
        return list;
    }

    /**
     * Open circles of the caller's address book numbers that the caller is not in.
     */
    private List<Circle> friends(Account account) {
        List<Circle> list = new ArrayList<>();
        for (Circle circle : circles.values()) {
            if (!circle.members.contains(account.mobile) && !CLOSED.equals(circle.isOpen)
                    && account.addressBook.contains(String.valueOf(circle.creator))) {
                list.add(circle);
            }
        }
        return list;
    }

    private JSONObject circleLists(Call call, Account account) {
        JSONObject result = ok();
        result.put("myGroupList", toJson(mine(account), account));
        result.put("otherGroupList", toJson(joined(account), account));
        result.put("friendGroupList", toJson(friends(account), account));
        return result;
    }

    private JSONObject list(List<Circle> circles, Account account) {
        JSONObject result = ok();
        result.put("pList", toJson(circles, account));
        return result;
    }

    private JSONArray toJson(List<Circle> circles, Account viewer) {
        JSONArray array = new JSONArray();
        for (Circle circle : circles) {
            array.add(toJson(circle, viewer));
        }
        return array;
    }

    /**
     * The circle as the viewer sees it; its status tells the viewer's join request: "3" waiting,
     * "5" refused, else "0".
     */
    private JSONObject toJson(Circle circle, Account viewer) {
        String status = "0";
        for (Notice notice : notices) {
            if (notice.circle == circle && notice.mobile == viewer.mobile && "2".equals(notice.type)) {
                status = notice.isOK == null ? "3" : "1".equals(notice.isOK) ? "0" : "5";
            }
        }
        JSONObject item = new JSONObject(true);
        item.put("groupId", circle.groupId);
        item.put("name", circle.name);
        item.put("date", circle.date);
        item.put("mobile", String.valueOf(circle.creator));
        item.put("pic", circle.pic);
        item.put("status", status);
        item.put("isOpen", circle.isOpen);
        item.put("isPush", circle.isPush);
        item.put("updateTime", circle.updateTime);
        return item;
    }

    /**
     * Creates a circle named by "groupName"; the caller is its creator and first member.
     */
    private JSONObject create(Call call, Account account) {
        String name = call.str("groupName");
        if (name == null || name.trim().isEmpty()) {
            return fail("80042001");
        }
        for (Circle circle : mine(account)) {
            if (circle.name.equals(name)) {
                return fail("80042002");
            }
        }
        Circle circle = new Circle(String.valueOf(++ids), name, account.mobile, String.valueOf(++ids));
        circle.isOpen = call.str("isOpen");
        circle.isPush = call.str("isPush");
        circle.members.add(account.mobile);
        circles.put(circle.groupId, circle);
        JSONObject result = ok();
        result.put("groupId", circle.groupId);
        return result;
    }

    private JSONObject info(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        JSONObject result = ok();
        result.putAll(toJson(circle, account));
        result.put("parentId", circle.parentId);
        return result;
    }

    /**
     * The creator sets the circle's picture, a file id ("directoryId") in the circle's directory.
     */
    private JSONObject setPicture(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        if (circle.creator != account.mobile || !circle.parentId.equals(call.str("parentId"))) {
            return fail("80042201");
        }
        circle.pic = call.str("directoryId");
        circle.updateTime = now();
        return ok();
    }

    private JSONObject apply(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        if (circle.members.contains(account.mobile)) {
            return fail("80042102");
        }
        for (Notice notice : notices) {
            if (notice.circle == circle && notice.mobile == account.mobile && "2".equals(notice.type) && notice.isOK == null) {
                return fail("80042102");
            }
        }
        Notice notice = new Notice(String.valueOf(++ids), circle.creator, circle, account.mobile, "2");
        notices.add(notice);
        status(circle.creator, notice, "2", "0");
        return ok();
    }

    /**
     * The creator accepts ("1") or refuses ("0") a join request; the applicant is told.
     */
    private JSONObject decide(Call call, Account account) {
        Notice notice = null;
        for (Notice item : notices) {
            if (item.id.equals(call.str("id")) && item.to == account.mobile) {
                notice = item;
            }
        }
        if (notice == null || !circles.containsKey(notice.circle.groupId)) {
            return fail("80042201");
        }
        notice.isOK = call.str("isOK");
        if ("1".equals(notice.isOK)) {
            notice.circle.members.add(notice.mobile);
        }
        status(notice.mobile, notice, "2", notice.isOK);
        return ok();
    }

    private JSONObject addMember(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        long target = call.mobile("targetMobile");
        if (circle == null) {
            return fail("80042101");
        }
        if (circle.creator != account.mobile || target < 0) {
            return fail("80042201");
        }
        circle.members.add(target);
        Notice notice = new Notice(String.valueOf(++ids), target, circle, account.mobile, "2");
        notice.isOK = "1";
        notices.add(notice);
        status(target, notice, "2", "1");
        return ok();
    }

    private JSONObject removeMember(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        long target = call.mobile("targetMobile");
        if (circle == null) {
            return fail("80042101");
        }
        if (circle.creator != account.mobile || !circle.members.remove(target)) {
            return fail("80042201");
        }
        Notice notice = new Notice(String.valueOf(++ids), target, circle, account.mobile, "5");
        notices.add(notice);
        status(target, notice, "5", "1");
        return ok();
    }

    private JSONObject dissolve(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        if (circle.creator != account.mobile) {
            return fail("80042201");
        }
        circles.remove(circle.groupId);
        for (Long member : circle.members) {
            if (member != account.mobile) {
                Notice notice = new Notice(String.valueOf(++ids), member, circle, account.mobile, "4");
                notices.add(notice);
                status(member, notice, "4", "1");
            }
        }
        return ok();
    }

    private JSONObject quit(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        if (circle.creator == account.mobile || !circle.members.remove(account.mobile)) {
            return fail("80042201");
        }
        Notice notice = new Notice(String.valueOf(++ids), circle.creator, circle, account.mobile, "3");
        notices.add(notice);
        status(circle.creator, notice, "3", "1");
        return ok();
    }

    private JSONObject detail(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        JSONArray users = new JSONArray();
        for (Long member : circle.members) {
            JSONObject user = new JSONObject(true);
            user.put("mobile", String.valueOf(member));
            user.put("status", "1");
            users.add(user);
        }
        JSONObject result = ok();
        result.put("isOpen", circle.isOpen);
        result.put("isPush", circle.isPush);
        result.put("users", users);
        return result;
    }

    private JSONObject setting(Call call, Account account, String key) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        if (!circle.members.contains(account.mobile)) {
            return fail("80042201");
        }
        if ("isOpen".equals(key)) {
            if (circle.creator != account.mobile) {
                return fail("80042201");
            }
            circle.isOpen = call.str(key);
        } else {
            circle.isPush = call.str(key);
        }
        return ok();
    }

    /**
     * A new share in the caller's circle, to be published once its images are uploaded.
     */
    private JSONObject newShare(Call call, Account account) {
        Circle circle = circles.get(call.str("groupId"));
        if (circle == null) {
            return fail("80042101");
        }
        if (!circle.members.contains(account.mobile)) {
            return fail("80042201");
        }
        Share share = new Share(String.valueOf(++ids), circle.groupId, account.mobile, String.valueOf(++ids));
        shares.put(share.shareId, share);
        JSONObject result = ok();
        result.put("shareId", share.shareId);
        result.put("parentId", share.parentId);
        return result;
    }

    private JSONObject publish(Call call, Account account) {
        Share share = shares.get(call.str("shareId"));
        if (share == null || share.userMobile != account.mobile || !share.groupId.equals(call.str("groupId"))) {
            return fail("80042201");
        }
        share.title = call.str("title") == null ? "" : call.str("title");
        share.date = now();
        share.published = true;
        JSONArray images = call.json.getJSONArray("imgList");
        for (int i = 0; images != null && i < images.size(); i++) {
            String fileId = images.getJSONObject(i).getString("directoryId");
            if (fileId != null) {
                share.images.add(new Image(String.valueOf(++ids), fileId));
            }
        }
        Circle circle = circles.get(share.groupId);
        if (circle != null) {
            circle.updateTime = now();
        }
        return ok();
    }

    /**
     * The published shares of the caller's circles (or of one), newest first, "count" of them
     * from the index: an offset (the app pages its feeds with "indexShareId" 0, 30, 60, ...) or
     * else the id of the share after which the page starts ("0": from the newest).
     */
    private JSONObject events(Call call, Account account, String groupId, String indexKey, boolean offset) {
        List<Share> list = new ArrayList<>();
        for (Share share : shares.values()) {
            Circle circle = circles.get(share.groupId);
            if (share.published && circle != null && circle.members.contains(account.mobile)
                    && (groupId == null || groupId.equals(share.groupId))) {
                list.add(share);
            }
        }
        Collections.reverse(list);
        String index = call.str(indexKey);
        int from = 0;
        if (offset) {
            from = Math.max(0, call.json.getIntValue(indexKey));
        }
        for (int i = 0; !offset && i < list.size(); i++) {
            if (list.get(i).shareId.equals(index)) {
                from = i + 1;
            }
        }
        int count = call.json.getIntValue("count");
        int to = count > 0 ? Math.min(list.size(), from + count) : list.size();
        JSONArray array = new JSONArray();
        for (Share share : list.subList(Math.min(from, to), to)) {
            array.add(toJson(share, account));
        }
        JSONObject result = ok();
        result.put("pList", array);
        return result;
    }

    private JSONObject toJson(Share share, Account viewer) {
        Circle circle = circles.get(share.groupId);
        JSONArray images = new JSONArray();
        for (Image image : share.images) {
            JSONObject item = new JSONObject(true);
            item.put("smallImg", image.fileId);
            item.put("fileId", image.fileId);
            images.add(item);
        }
        JSONObject item = new JSONObject(true);
        item.put("shareId", share.shareId);
        item.put("date", share.date);
        item.put("userMobile", String.valueOf(share.userMobile));
        item.put("groupName", circle == null ? "" : circle.name);
        item.put("groupId", share.groupId);
        item.put("pic", circle == null ? "" : circle.pic);
        item.put("title", share.title);
        item.put("likeCount", String.valueOf(share.likes.size()));
        item.put("isLike", share.likes.contains(viewer.mobile) ? "0" : "1");
        item.put("comCount", String.valueOf(share.comments.size()));
        item.put("locationName", "");
        item.put("url", "");
        item.put("imgList", images.toJSONString());
        return item;
    }

    private JSONObject images(Call call, Account account) {
        Share share = shares.get(call.str("shareId"));
        if (share == null) {
            return fail("80042201");
        }
        JSONArray array = new JSONArray();
        for (Image image : share.images) {
            JSONObject item = new JSONObject(true);
            item.put("imgListId", image.imgListId);
            item.put("bigImg", image.fileId);
            item.put("originalImg", image.fileId);
            item.put("likeCount", String.valueOf(image.likes.size()));
            item.put("isLike", image.likes.contains(account.mobile) ? "0" : "1");
            item.put("comList", JSON.toJSONString(image.comments));
            array.add(item);
        }
        JSONObject result = ok();
        result.put("pList", array);
        return result;
    }

    /**
     * Likes a share (type 1) or an image (type 2); the share's author is told (push 903, whose
     * "userMobile" names the share's author, as shares do).
     */
    private JSONObject like(Call call, Account account) {
        String type = call.str("type");
        String targetId = call.str("targetId");
        Share share = "1".equals(type) ? shares.get(targetId) : shareOfImage(targetId);
        if (share == null) {
            return fail("80042201");
        }
        JSONObject info = new JSONObject(true);
        info.put("type", type);
        info.put("shareId", share.shareId);
        info.put("userMobile", String.valueOf(share.userMobile));
        if ("1".equals(type)) {
            share.likes.add(account.mobile);
        } else {
            image(share, targetId).likes.add(account.mobile);
            info.put("imgListId", targetId);
        }
        if (share.userMobile != account.mobile) {
            JSONObject message = new JSONObject(true);
            message.put("groupId", share.groupId);
            message.put("groupInfo", info.toJSONString());
            notify(share.userMobile, 903, message);
        }
        return ok();
    }

    /**
     * Comments on a share (type 1) or an image (type 2), answering "targetMobile"; the share's
     * author and the answered member are told.
     */
    private JSONObject comment(Call call, Account account) {
        String type = call.str("type");
        String targetId = call.str("targetId");
        Share share = "1".equals(type) ? shares.get(targetId) : shareOfImage(targetId);
        String content = call.str("content");
        if (share == null || content == null) {
            return fail("80042201");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("type", type);
        comment.put("shareId", share.shareId);
        comment.put("userMobile", String.valueOf(account.mobile));
        comment.put("targetMobile", call.str("targetMobile") == null ? "" : call.str("targetMobile"));
        comment.put("content", content);
        comment.put("date", now());
        if ("1".equals(type)) {
            share.comments.add(comment);
        } else {
            Image image = image(share, targetId);
            comment.put("imgListId", image.imgListId);
            comment.put("smallImg", image.fileId);
            image.comments.add(comment);
        }
        Set<Long> told = new LinkedHashSet<>();
        told.add(share.userMobile);
        long answered = Accounts.mobile(call.str("targetMobile"));
        if (answered > 0) {
            told.add(answered);
        }
        told.remove(account.mobile);
        for (Long mobile : told) {
            JSONObject message = new JSONObject(true);
            message.put("groupId", share.groupId);
            message.put("groupInfo", toJson(share, account).toJSONString());
            message.put("comInfo", comment.toJSONString());
            notify(mobile, 902, message);
        }
        return ok();
    }

    private JSONObject comments(Call call, Account account) {
        Share share = shares.get(call.str("shareId"));
        if (share == null) {
            return fail("80042201");
        }
        JSONArray photoComments = new JSONArray();
        for (Image image : share.images) {
            photoComments.addAll(image.comments);
        }
        JSONObject result = ok();
        result.put("seedComList", new JSONArray(new ArrayList<Object>(share.comments)));
        result.put("photoComList", photoComments);
        return result;
    }

    private JSONObject deleteShare(Call call, Account account) {
        Share share = shares.get(call.str("shareId"));
        if (share == null || share.userMobile != account.mobile) {
            return fail("80042201");
        }
        shares.remove(share.shareId);
        return ok();
    }

    /**
     * The caller's circle messages: join requests waiting for the caller's decision, the ones
     * decided, and the notices about the caller.
     */
    private JSONObject messages(Call call, Account account) {
        JSONArray waiting = new JSONArray();
        JSONArray decided = new JSONArray();
        JSONArray system = new JSONArray();
        for (Notice notice : notices) {
            if (notice.to != account.mobile) {
                continue;
            }
            JSONObject item = toJson(notice);
            if ("2".equals(notice.type) && notice.mobile != notice.circle.creator) {
                (notice.isOK == null ? waiting : decided).add(item);
            } else {
                system.add(item);
            }
        }
        JSONObject result = ok();
        result.put("waitProList", waiting);
        result.put("yetProList", decided);
        result.put("systemList", system);
        return result;
    }

    private static JSONObject toJson(Notice notice) {
        JSONObject item = new JSONObject(true);
        item.put("id", notice.id);
        item.put("groupId", notice.circle.groupId);
        item.put("groupName", notice.circle.name);
        item.put("mobile", String.valueOf(notice.mobile));
        item.put("type", notice.type);
        item.put("status", notice.isOK == null ? "0" : notice.isOK);
        item.put("isOK", notice.isOK);
        item.put("date", notice.date);
        return item;
    }

    /**
     * Push 901: a circle status notice, of type "1" when it waits for the receiver's answer (a
     * join request to the creator), else "2".
     */
    private void status(long to, Notice notice, String functionType, String status) {
        JSONObject message = new JSONObject(true);
        message.put("type", "2".equals(functionType) && notice.isOK == null && to == notice.circle.creator ? "1" : "2");
        message.put("id", notice.id);
        message.put("circleId", notice.circle.groupId);
        message.put("functionType", functionType);
        message.put("status", status);
        message.put("mobile", String.valueOf(notice.mobile));
        message.put("groupName", notice.circle.name);
        message.put("date", notice.date);
        notify(to, 901, message);
    }

    private void notify(long to, int funcode, JSONObject message) {
        JSONObject content = new JSONObject(true);
        content.put("funcode", funcode);
        content.put("message", message.toJSONString());
        String id = mailbox.post(to, 800, funcode, content);
        content.put("msgid", id);
    }

    private Share shareOfImage(String imgListId) {
        for (Share share : shares.values()) {
            if (image(share, imgListId) != null) {
                return share;
            }
        }
        return null;
    }

    private static Image image(Share share, String imgListId) {
        for (Image image : share.images) {
            if (image.imgListId.equals(imgListId)) {
                return image;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
