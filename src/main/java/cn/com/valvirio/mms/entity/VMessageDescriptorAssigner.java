/*
 * Fills the static descriptor fields of VMessage once the protobuf runtime has built the file
 * descriptor for its message definitions. assignDescriptors receives that root and stores it. It
 * then looks up fourteen message types, indices 0 to 13, by their position in the file. Each type
 * is paired with a FieldAccessorTable that names its fields, which the generated message classes
 * use for reflective field access.
 */
package cn.com.valvirio.mms.entity;

/**
 * The protobuf runtime calls assignDescriptors after it has parsed and cross-linked the file's
 * descriptor.
 */
final class VMessageDescriptorAssigner implements
            com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner {
          @Override
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            VMessage.descriptor = root;
            // getMessageTypes lists top-level messages in declaration order, so index 0 is
            // GetRoomListInfo only while the proto file declares it first; reordering messages
            // there means shifting every index here.
            VMessage.internal_static_GetRoomListInfo_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(0);
            // Each name is paired with the descriptor field at the same position. The runtime
            // derives accessor method names from it, such as getRoomTotalNum from RoomTotalNum, so
            // a missing or misordered name breaks reflective access to that message.
            VMessage.internal_static_GetRoomListInfo_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_GetRoomListInfo_descriptor,
                new java.lang.String[] { "Op", "Pid", "RoomTotalNum", "RoomList", "Result", });
            // Every block sets the descriptor field before building the table, because the table
            // constructor takes that descriptor as its first argument.
            VMessage.internal_static_RequestRoomSliceList_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(1);
            VMessage.internal_static_RequestRoomSliceList_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_RequestRoomSliceList_descriptor,
                new java.lang.String[] { "Op", "Pid", "PagePos", "PageNum", "AppToken", });
            VMessage.internal_static_GetChatMessageList_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(2);
            VMessage.internal_static_GetChatMessageList_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_GetChatMessageList_descriptor,
                new java.lang.String[] { "Op", "Result", "MessageList", });
            // RequestChatMessageList and RequestRoomMessageList, at index 5, list the same four
            // names, but each keeps its own table because a table is bound to one descriptor.
            VMessage.internal_static_RequestChatMessageList_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(3);
            VMessage.internal_static_RequestChatMessageList_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_RequestChatMessageList_descriptor,
                new java.lang.String[] { "Op", "Pid", "Mid", "AppToken", });
            VMessage.internal_static_GetRoomMessageList_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(4);
            VMessage.internal_static_GetRoomMessageList_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_GetRoomMessageList_descriptor,
                new java.lang.String[] { "Op", "Result", "RoomList", });
            VMessage.internal_static_RequestRoomMessageList_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(5);
            VMessage.internal_static_RequestRoomMessageList_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_RequestRoomMessageList_descriptor,
                new java.lang.String[] { "Op", "Pid", "Mid", "AppToken", });
            // Attendee is the message whose getPid, getName, getHeadportraitId and getIsHost
            // ChatMemberListUpdater reads; its names here are the reflective counterparts of those
            // getters.
            VMessage.internal_static_Attendee_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(6);
            VMessage.internal_static_Attendee_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_Attendee_descriptor,
                new java.lang.String[] { "Name", "Phone", "Gid", "Pid", "InRoom", "IsHost", "IsOnline", "JoinedDate", "JoinedTime", "LastActiveTime", "Mute", "HeadportraitId", "ButtonTime", "IntrudeSwitch", "IosFlag", "UserId", "DeviceTokens", });
            VMessage.internal_static_Room_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(7);
            VMessage.internal_static_Room_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_Room_descriptor,
                new java.lang.String[] { "Op", "RoomType", "RoomId", "RoomName", "RoomPasswd", "ShowPhone", "Pid", "Host", "Result", "Mid", "UtcTime", "LastActivePid", "ServerId", "MicPid", "Attendees", "RoomMType", "IntrudeSwitch", "AppToken", "MicPidTime", "Name", "HeadportraitId", "AttendeeTotalNum", "InRoomNum", "HeadFlag", "TalkTime", "Ip", "Port", "FsTLSPort", "Status", });
            VMessage.internal_static_TalkUserInfo_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(8);
            VMessage.internal_static_TalkUserInfo_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_TalkUserInfo_descriptor,
                new java.lang.String[] { "RoomId", "Mid", "AddList", "SubtractList", "Result", "AttendeeTotalNum", "InRoomNum", });
            VMessage.internal_static_RoomRtp_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(9);
            VMessage.internal_static_RoomRtp_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_RoomRtp_descriptor,
                new java.lang.String[] { "V", "P", "M", "Pt", "Seq", "T", "Ssrc", "Csrc", "Payload", "Padding", "Pid", "RoomId", "Result", "AppToken", "Deviceflag", });
            // RoomChat and ChatContent sit at indices 10 and 11; if their order in the file
            // changed, each table would bind its names to the other message's fields.
            VMessage.internal_static_RoomChat_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(10);
            VMessage.internal_static_RoomChat_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_RoomChat_descriptor,
                new java.lang.String[] { "RoomId", "Pid", "Result", "Mid", "Cmid", "SendType", "Attendees", "Contents", "AppToken", });
            VMessage.internal_static_ChatContent_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(11);
            VMessage.internal_static_ChatContent_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_ChatContent_descriptor,
                new java.lang.String[] { "Text", "Mediatype", "Media", "Mediauri", "Duration", "DurationInt", "Digest", "VideoFirstFrame", "VideoFirstFrameUri", "Date", "Time", "Medialength", "Fileid", "Filename", "Filesize", "Smallfileid", "Bigfileid", "FileType", });
            VMessage.internal_static_RoomUserInfoRequest_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(12);
            VMessage.internal_static_RoomUserInfoRequest_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_RoomUserInfoRequest_descriptor,
                new java.lang.String[] { "Op", "Pid", "RoomId", "AppToken", });
            // RoomUserInfoResponse at index 13 is the last type assigned, so a message added to
            // the file needs its own descriptor field, table and index here.
            VMessage.internal_static_RoomUserInfoResponse_descriptor =
              VMessage.getDescriptor().getMessageTypes().get(13);
            VMessage.internal_static_RoomUserInfoResponse_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                VMessage.internal_static_RoomUserInfoResponse_descriptor,
                new java.lang.String[] { "Op", "Result", "RoomTotalOnlineNum", "RoomTotalNum", "Attendees", });
            // Returning null tells the runtime that no extension registry is supplied.
            return null;
          }
        }
