/*
 * Lets the protobuf runtime turn a wire number into a MediaType constant by delegating to
 * MediaType.valueOf(int).
 */
package cn.com.valvirio.mms.entity;

import com.google.protobuf.Internal;

final    class  VMessageMediaTypeMap implements Internal.EnumLiteMap<VMessage.MediaType> {
            @Override
            public VMessage.MediaType findValueByNumber(int number) {
              return VMessage.MediaType.valueOf(number);
            }
          }
