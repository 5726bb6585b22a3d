/*
 * Lets the protobuf runtime turn a wire number into a RoomType constant by delegating to
 * RoomType.valueOf(int).
 */
package cn.com.valvirio.mms.entity;

import com.google.protobuf.Internal;

final    class  VMessageRoomTypeMap implements Internal.EnumLiteMap<VMessage.RoomType> {
            @Override
            public VMessage.RoomType findValueByNumber(int number) {
              return VMessage.RoomType.valueOf(number);
            }
          }
