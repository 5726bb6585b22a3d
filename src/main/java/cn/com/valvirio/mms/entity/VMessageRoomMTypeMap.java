/*
 * Lets the protobuf runtime turn a wire number into a RoomMType constant by delegating to
 * RoomMType.valueOf(int).
 */
package cn.com.valvirio.mms.entity;

import com.google.protobuf.Internal;

final    class  VMessageRoomMTypeMap implements Internal.EnumLiteMap<VMessage.RoomMType> {
            @Override
            public VMessage.RoomMType findValueByNumber(int number) {
              return VMessage.RoomMType.valueOf(number);
            }
          }
